/*
 * Presents a BitFlag as a check box: the selection mirrors the flag's value, and disabling the box
 * makes it read-only.
 */
package unnamed;

import javax.swing.JCheckBox;

class CheckBoxValueEditor extends JCheckBox implements ValueEditor
{
	public CheckBoxValueEditor(String text)
	{
		super(text);
	}

	public void setValue2(Object value)
	{
		setSelected(((BitFlag)value).getValue());
	}

	public Object getValue3()
	{
		return new BitFlag(isSelected());
	}

	public void setEditable(boolean editable)
	{
		setEnabled(editable);
	}
}
