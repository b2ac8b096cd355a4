package unnamed;

import java.util.Comparator;
import java.util.Map;

class MappedComparator
    implements Comparator
{
    public int compareEntries(NamedFile systementry, NamedFile systementry1)
    {
        Integer integer = (Integer)map.get(systementry.getName());
        Integer integer1 = (Integer)map.get(systementry1.getName());
        if(integer == null || integer1 == null)
            return systementry.getName().compareToIgnoreCase(systementry1.getName());
        else
            return integer.compareTo(integer1);
    }

    public int compare(Object obj, Object obj1)
    {
        NamedFile systementry = (NamedFile)obj;
        NamedFile systementry1 = (NamedFile)obj1;
        return compareEntries(systementry, systementry1);
    }

    public MappedComparator(Map map1)
    {
        map = map1;
    }

    private Map map;
}
