/*
 * Holds a view's visibility, count, element infos, entries and loaded flag. The private
 * constructor allows creation only from inside this class.
 */
package solsavo.viewer.presentation;

import java.util.List;

class ViewState {
    private boolean visible;
    private int count;
    private ElementInfo[] elements;
    private List entries;
    private boolean loaded;

    private ViewState() {
    }
}
