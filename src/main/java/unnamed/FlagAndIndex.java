/*
 * Immutable pair of a boolean and an int, read through static accessors; the constructor is
 * private, so instances can only be made inside this class.
 */
package unnamed;

final class FlagAndIndex
{
	private FlagAndIndex(boolean flag, int index)
	{
		this.flag = flag;
		this.index = index;
	}

	static boolean flagOf(FlagAndIndex entry)
	{
		return entry.flag;
	}

	static int indexOf(FlagAndIndex entry)
	{
		return entry.index;
	}

	private boolean flag;

	private int index;
}
