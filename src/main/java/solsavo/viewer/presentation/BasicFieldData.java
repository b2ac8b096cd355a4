/*
 * Holds one displayed field row: its name, the text shown, an integer kind, the Value read and a
 * cast type, all fixed at construction and exposed through getters.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

public class BasicFieldData implements PresentationElement.FieldInfo
{
	private String name, text;
	private int type;
	private Value value;
	private String castType;
	
	public BasicFieldData(String name, String text, int type, Value value, String castType)
	{
		this.name = name;
		this.text = text;
		this.type = type;
		this.value = value;
		this.castType = castType;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getText()
	{
		return text;
	}
	
	public int getType()
	{
		return type;
	}
	
	public Value getValue()
	{
		return value;
	}

	public String getCastType()
	{
		return castType;
	}
}
