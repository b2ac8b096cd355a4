package unnamed;

import java.util.Comparator;

import solsavo.Tool;

/** Tool comparator class. Orders tools by menu name, then by hash code. */
class ToolComparator implements Comparator {
    /** Compares two tools. */
    public int compareTools(Tool tool1, Tool tool2) {
        int result = tool1.getMenuName().compareTo(tool2.getMenuName());
        if (result != 0) {
            return result;
        }
        return Integer.valueOf(tool1.hashCode()).compareTo(
            Integer.valueOf(tool2.hashCode()) );
    }

    /** This is just a wrapper for public int compareTools( Tool, Tool ).
        @throws ClassCastException if o1 or o2 are not instance of the Tool
        class. */
    public int compare(Object o1, Object o2) {
        return compareTools( (Tool)o1, (Tool)o2 );
    }
}
