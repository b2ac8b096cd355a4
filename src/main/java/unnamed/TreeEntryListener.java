/*
 * One callback per debug location event, receiving the TreeEntry that describes it.
 */
package unnamed;

import java.util.EventListener;

/** Receives the program locations of a debug session. */
public interface TreeEntryListener extends EventListener {
	void dispatch(TreeEntry entry);
}
