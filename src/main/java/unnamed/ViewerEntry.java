package unnamed;

import solsavo.Viewer;

/**
 * An entry holding a viewer and associated state.
 */
class ViewerEntry {

    /** A time stamp for this entry. */
    public long stamp;

    /** The viewer reference. */
    public Viewer viewer;

    /** The first index. */
    public int firstIndex;

    /** The last index. */
    public int lastIndex;

    /** The level. */
    public int level;

    /** Data associated with this entry. */
    public Object payload;
}
