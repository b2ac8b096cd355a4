/*
 * Mutable start/end int pair that only this package can construct.
 */
package unnamed;

class IntRange
{
	public int start;
	public int end;

	IntRange()
	{
		//hide constructor
	}
}
