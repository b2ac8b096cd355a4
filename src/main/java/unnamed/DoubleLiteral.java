/*
 * Wraps a double value; the superclass receives the constant 6.
 */
package unnamed;

public class DoubleLiteral extends Counter2
{
	public DoubleLiteral(double value)
	{
		super(6);
		this.doubleValue = value;
	}

	public double getValue2()
	{
		return doubleValue;
	}

	private double doubleValue;
}
