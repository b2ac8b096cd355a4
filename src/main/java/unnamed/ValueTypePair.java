package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

public class ValueTypePair 
{
	private Value value; // the JDI value
	private Type type;   // the JDI type of the value

	public ValueTypePair(Value value,Type type)
	{
		this.value=value;
		this.type=type;
	}
	
	public Value getValue()
	{
		return value;
	}

	public Type getType()
	{
		return type;
	}
}
