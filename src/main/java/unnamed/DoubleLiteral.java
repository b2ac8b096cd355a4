package unnamed;

public class DoubleLiteral extends Counter2
{
	public DoubleLiteral(double value)
	{
		super(6);
		this.value3 = value;
	}

	public double getValue2()
	{
		return value3;
	}

	private double value3;
}
