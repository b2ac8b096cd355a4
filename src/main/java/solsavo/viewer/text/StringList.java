/*
 * A JList over the given model that also keeps a reference to its owning view.
 */
package solsavo.viewer.text;

import javax.swing.JList;
import javax.swing.ListModel;

/**
* The list showing the visible page of a {@code StringListView}.
*/
class StringList extends JList {
    final StringListView view;

    StringList(final StringListView view, final ListModel model) {
        super(model);
        this.view = view;
    }
}
