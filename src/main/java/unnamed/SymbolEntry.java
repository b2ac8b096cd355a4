/*
 * Supplies two lists for a named entry: its item names, and the names of its characters as looked
 * up through its PageSource. When built with only one name, that name is also the sole item.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SymbolEntry
    implements ItemSource
{

    public SymbolEntry(PageSource source, String s, char ac[])
    {
        this(source, s, new String[] {
            s
        }, ac);
    }

    public SymbolEntry(PageSource source, String s, String as[], char ac[])
    {
        this.source = source;
        name = s;
        names = as;
        // The arrays are stored as given, not copied, so later changes by the caller show up in
        // the lists.
        chars = ac;
    }

    public String toString()
    {
        return name;
    }

    @Override
	public List getItems()
    {
        // Each call builds a new list from names and wraps it as unmodifiable, so callers get a
        // snapshot they cannot change.
        ArrayList arraylist = new ArrayList();
        String as[];
        int j = (as = names).length;
        for(int i = 0; i < j; i++)
        {
            String s = as[i];
            arraylist.add(s);
        }

        return Collections.unmodifiableList(arraylist);
    }

    @Override
	public List getSelectedItems()
    {
        ArrayList arraylist = new ArrayList();
        char ac[];
        int j = (ac = chars).length;
        for(int i = 0; i < j; i++)
        {
            char c = ac[i];
            // Each stored char is turned into a name by PageSource.charName, keeping the order of
            // the chars.
            arraylist.add(PageSource.charName(source, c));
        }

        return Collections.unmodifiableList(arraylist);
    }

    private String name;
    private String names[];
    private char chars[];
    final PageSource source;
}
