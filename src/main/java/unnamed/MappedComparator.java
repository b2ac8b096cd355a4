/*
 * Orders NamedFile objects by the Integer rank the map holds for each name, and falls back to
 * case-insensitive name order.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

class MappedComparator
    implements Comparator
{
    public int compareEntries(NamedFile first, NamedFile second)
    {
        Integer firstRank = (Integer)map.get(first.getName());
        Integer secondRank = (Integer)map.get(second.getName());
        // If either name has no rank, names decide: a ranked "b" against an unranked "A" puts "A"
        // first.
        if(firstRank == null || secondRank == null)
            return first.getName().compareToIgnoreCase(second.getName());
        else
            return firstRank.compareTo(secondRank);
    }

    public int compare(Object obj, Object obj1)
    {
        NamedFile first = (NamedFile)obj;
        NamedFile second = (NamedFile)obj1;
        return compareEntries(first, second);
    }

    public MappedComparator(Map map1)
    {
        map = map1;
    }

    private Map map;
}
