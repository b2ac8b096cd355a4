/*
 * Compares a node location with an earlier one for movement or repositioning.
 */
package solsavo.viewer.presentation;

public interface Locatable {
   boolean isMoved(NodeLocation location);
   boolean isRepositioned(NodeLocation location);
}
