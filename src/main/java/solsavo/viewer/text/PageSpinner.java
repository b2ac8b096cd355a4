/*
 * Plain text field sized to the given column count; both constructors only pass that count on.
 */
package solsavo.viewer.text;

import javax.swing.JTextField;

/**
* The Go To field of a list or table view: the index to scroll to is typed in.
*/
class PageSpinner extends JTextField {
    PageSpinner(final StringListView view, final int columns) {
        super(columns);
    }

    PageSpinner(final StringTableView view, final int columns) {
        super(columns);
    }
}
