/*
 * Orders MethodEntry objects by rank first and falls back to their natural compareTo order only to
 * break ties in rank.
 */
package unnamed;

import java.util.Comparator;

class RankedEntryComparator implements Comparator
{
	public int compareEntries(MethodEntry entry,MethodEntry other)
	{
		int i=entry.compareRank(other);
		if (i!=0)
			return i;
		return entry.compareTo(other);
	}

	public int compare(Object obj,Object other)
	{
		// Both arguments must be MethodEntry instances; any other type throws ClassCastException.
		return compareEntries((MethodEntry) obj,(MethodEntry) other);
	}
}
