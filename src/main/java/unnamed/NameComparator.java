/*
 * Orders MethodEntry items case-insensitively by primary key, then by secondary key, and finally
 * by the items' own compareTo.
 */
package unnamed;

import java.util.Comparator;

class NameComparator
    implements Comparator
{
    public int compareByName(MethodEntry item, MethodEntry item1)
    {
        int i = item.getPrimaryKey().compareToIgnoreCase(item1.getPrimaryKey());
        if(i != 0)
            return i;
        int j = item.getSecondaryKey().compareToIgnoreCase(item1.getSecondaryKey());
        // The natural order decides only when both keys match ignoring case, for example "Foo"
        // against "foo".
        if(j != 0)
            return j;
        else
            return item.compareTo(item1);
    }

    public int compare(Object obj, Object obj1)
    {
        MethodEntry item = (MethodEntry)obj;
        MethodEntry item1 = (MethodEntry)obj1;
        return compareByName(item, item1);
    }

    NameComparator()
    {
    }
}
