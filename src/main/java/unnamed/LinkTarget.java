package unnamed;

import java.net.URL;

import javax.swing.text.Element;

class LinkTarget {

    private Element element;

    private URL url;

    private URL homeUrl;


    /**
     * Instantiates a new link target.
     */
    private LinkTarget() {
        super();
    }


    LinkTarget(OwnerPropertyListener listener) {
        this();
    }
}
