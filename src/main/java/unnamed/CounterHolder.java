package unnamed;

/**
 * A simple holder for a count.
 * 
 */
public class CounterHolder
{
    /**
     * The held count.
     */
    private int value;

    /**
     * Sets the value of this holder.
     * 
     * @param thecount
     *            the new count
     */
    public void setValue(int thecount)
    {
        value = thecount;
    }

    /**
     * Returns the value of this holder.
     * 
     * @return the held count
     */
    public int getValue()
    {
        return value;
    }
}
