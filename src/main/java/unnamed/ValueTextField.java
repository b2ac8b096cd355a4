/*
 * Text-area editor whose value is its text: setValue2 expects a String, and getValue3 returns the
 * current text.
 */
package unnamed;

class ValueTextField extends UndoTextArea implements ValueEditor
{
	public ValueTextField(int rows,int columns)
	{
		super(rows,columns);
	}

	public void setValue2(Object obj)
	{
		setText((String) obj);
	}

	public Object getValue3()
	{
		return getText();
	}
}
