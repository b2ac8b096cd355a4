package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintains a {@link List} of {@link EntryHolder} objects forming a dotted
 * path.
 * 
 */
public class NamePath
{
    /**
     * A {@link List} of {@link EntryHolder} objects that make up the path.
     */
    List segments;
    
    /**
     * Copy of the location of the first entry. Its y value is updated on
     * each {@link #append}.
     */
    Location2 root;

    /**
     * Creates an instance of the <code>NamePath</code> with the given
     * element name and {@link Location2}.
     * @param partName The {@link String} name of the first entry.
     * @param partLocn The {@link Location2} of the first entry.
     */
    public NamePath(String partName, Location2 partLocn)
    {
        segments = new ArrayList();
        this.root = partLocn.copy();
        segments.add(new EntryHolder(partName, partLocn, null));
    }

    /**
     * Appends an entry to the path.
     * @param partName Name of the entry.
     * @param partLocn Location2 of the entry.
     * @param subLocn Location2 of the element reference.
     */
    public void append(String partName, Location2 partLocn,
            Location2 subLocn)
    {
        root.y = partLocn.y;
        segments.add(new EntryHolder (partName, partLocn, subLocn));
    }

    /**
     * Returns the number of sub-elements of the path.
     * @return The number of sub-elements of the path.
     */
    public int size()
    {
        return segments.size();
    }

    /**
     * Returns the name of the entry identified by the given index.
     * @param index The index required.
     * @return The corresponding {@link String} name of the path entry.
     */
    public String segmentAt(int index)
    {
        return ((EntryHolder) segments.get(index)).getName();
    }

    /**
     * Returns a {@link String} representation of the path and all its entries.
     * @return A dot separated {@link String} representation of the path.
     */
    @Override
    public String toString()
    {
        return pathUpTo(segments.size());
    }

    /**
     * Returns the names of the first entries joined by dots.
     * 
     * @param index
     *            the number of entries to include
     * @return a string
     */
    public String pathUpTo(int index)
    {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < index; i++)
        {
            if (i > 0)
                buffer.append('.');
            buffer.append(((EntryHolder) segments.get(i)).getName());
        }
        return buffer.toString();
    }

    static List getSegments(NamePath path)
    {
        return path.segments;
    }

    static Location2 getRoot(NamePath path)
    {
        return path.root;
    }
}
