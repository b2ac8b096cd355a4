/*
 * One callback per flag change, given the FlaggedEntry that changed.
 */
package unnamed;

import java.util.EventListener;

/** Receives the changes of a debug session's flag (see {@link FlaggedEntry}). */
public interface UpdateListener extends EventListener {
	void onUpdate(FlaggedEntry entry);
}
