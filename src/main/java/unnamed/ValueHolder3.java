/*
 * Holds a double and a string; only this class can construct it.
 */
package unnamed;

final class ValueHolder3
{
	double value;
	String text = "";
	
	private ValueHolder3()
	{
		// prevent instantiation
	}
}
