/*
 * Orders ManagedWindow entries by their frame's position in the shared desktop. The higher index
 * comes first, and entries without a frame come last.
 */
package unnamed;

import java.util.Comparator;

class EntryOrderComparator implements Comparator {

    // orders entries by the index of their frame in the desktop
    public int compareEntries(  ManagedWindow entryOne, ManagedWindow entryTwo  )
    {
        // entries without a frame sort last
        if( entryOne.internalFrame == null )
        {
            if( entryTwo.internalFrame == null )
            {
                return 0;
            }
            // Only entryOne lacks a frame, so it sorts after entryTwo.
            return 1;
        } 
        else if( entryTwo.internalFrame == null )
        {
            return -1;
        }
        // Example: frames at indices 0 and 2 give 1, so the entry at index 2 sorts first.
        if( ManagedWindow.desktop.getIndexOf( entryOne.internalFrame ) < ManagedWindow.desktop.getIndexOf( entryTwo.internalFrame ) )
        {
            return 1;
        } 
        else 
        {
            return -1;
        }
    }

    public int compare(Object target, Object source) {
        ManagedWindow first = (ManagedWindow) target;
        ManagedWindow second = (ManagedWindow) source;
        return compareEntries( first, second );
    }
}
