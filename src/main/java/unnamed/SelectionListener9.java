/*
 * Listener contract with a single callback that receives a SelectionEvent2.
 */
package unnamed;

import java.util.EventListener;

public interface SelectionListener9 extends EventListener {
    void onSelected(SelectionEvent2 event);
}
