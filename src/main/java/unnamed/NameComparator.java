package unnamed;

import java.util.Comparator;

class NameComparator
    implements Comparator
{
    public int compareByName(SortableItem item, SortableItem item1)
    {
        int i = item.getPrimaryKey().compareToIgnoreCase(item1.getPrimaryKey());
        if(i != 0)
            return i;
        int j = item.getSecondaryKey().compareToIgnoreCase(item1.getSecondaryKey());
        if(j != 0)
            return j;
        else
            return item.compareTo(item1);
    }

    public int compare(Object obj, Object obj1)
    {
        SortableItem item = (SortableItem)obj;
        SortableItem item1 = (SortableItem)obj1;
        return compareByName(item, item1);
    }

    NameComparator()
    {
    }
}
