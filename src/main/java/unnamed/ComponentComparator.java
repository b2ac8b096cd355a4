/*
 * Orders toolbar components ascending by the count of the item each ToolbarButton2 holds; compare
 * casts its arguments, so every element must be a ToolbarButton2.
 */
package unnamed;

import java.awt.Component;
import java.util.Comparator;

class ComponentComparator implements Comparator
{
	public int compareComponents(Component item1, Component item2) 
	{
		Stateful2 i1 = ToolbarButton2.getItem((ToolbarButton2)item1);
		Stateful2 i2 = ToolbarButton2.getItem((ToolbarButton2)item2);

		int p1 = i1.getCount();
		int p2 = i2.getCount();

		if(p1 < p2) return -1;
		else if(p1 > p2) return 1;
		return 0;
	}

	public int compare(Object item1, Object item2) 
	{
		return compareComponents((Component)item1, (Component)item2);
	}
}
