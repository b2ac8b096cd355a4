/*
 * A Counter2 built with the value 5 that also carries a delay in milliseconds.
 */
package unnamed;

public class DelayOption extends Counter2 {
	private long millis;
	
	public DelayOption(long delay)
	{
		super(5);
		millis = delay;
	}
	public long getMillis()
	{
		return millis;
	}
}
