/*
 * Holds minimum sizes, defaulting to 40, and three flags; outside code must construct it with an
 * AccessMarker.
 */
package solsavo.viewer.presentation;

class ViewOptions
{
    private ViewOptions() {}

    ViewOptions(AccessMarker marker) {
        this();
    }
    
    public int minWidth = 40, minHeight = 40;
    public boolean visible;
    public boolean fixed;
    public boolean enabled;
}
