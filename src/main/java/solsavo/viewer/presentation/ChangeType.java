/*
 * Two tags for a node's change since the last update: added or moved.
 */
package solsavo.viewer.presentation;

/**
 * How a node changed since the previous update of a linked view.
 */
public enum ChangeType {
    CHANGE_NEW, CHANGE_MOVED
}
