/*
 * A mutable int holder whose public value starts at 0 with the no-argument constructor.
 */
package unnamed;

public class IntBox
{
    public int value;

    public IntBox(int i)
    {
        value = i;
    }

    public IntBox()
    {
    }
}
