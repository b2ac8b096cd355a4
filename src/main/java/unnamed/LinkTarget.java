/*
 * Groups a document element with its link URL and a home URL; the constructor ignores its listener
 * argument.
 */
package unnamed;

import java.net.URL;

import javax.swing.text.Element;

class LinkTarget {

    Element element;

    URL url;

    URL homeUrl;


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
