/*
 * Compares two ListItem2 entries by getRank, lower rank first, and falls back to compareItems when
 * the ranks are equal.
 */
package unnamed;

import java.util.Comparator;

/** Orders the diagram's member-list entries by their rank first, then in their natural order. */
class SortComparator implements Comparator {
	/**
	 * Ranks 1 and 3 give -1 without calling compareItems; objects of other types fail the casts.
	 */
	public int compare(Object first, Object second) {
		ListItem2 a = (ListItem2) first;
		ListItem2 b = (ListItem2) second;
		int ra = ListItem2.getRank(a);
		int rb = ListItem2.getRank(b);
		if (ra != rb)
			return ra < rb ? -1 : 1;
		return a.compareItems(b);
	}
}
