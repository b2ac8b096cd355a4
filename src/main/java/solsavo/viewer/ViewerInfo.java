/*
 * Mutable holder for a viewer's short and long descriptions, both of which stay null until set.
 */
package solsavo.viewer;

/**
 * Descriptions of a viewer, filled in by the viewer's getInfo.
 */
public class ViewerInfo {
    private String shortDescription;
    private String longDescription;

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }
}
