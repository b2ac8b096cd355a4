/*
 * Event for a chosen help link. Its three final fields are set once in the constructor, and the
 * getters return them exactly as given.
 */
package unnamed;

import java.util.EventObject;

/** A link chosen in a help side pane: the page, the anchor on it and the entry's title. */
public class LinkEvent extends EventObject {
    private final String page;
    private final String anchor;
    private final String title;

    public LinkEvent(Object source, String page, String anchor, String title) {
        super(source);
        this.page = page;
        this.anchor = anchor;
        this.title = title;
    }

    public String getPage() {
        return page;
    }

    public String getAnchor() {
        return anchor;
    }

    public String getTitle() {
        return title;
    }
}
