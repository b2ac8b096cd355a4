/*
 * Four kinds of selection target: none, node, value, or field.
 */
package solsavo.viewer.presentation;

/**
 * What a selection in a linked view points at: nothing, a node (container),
 * a value in a node, or a displayed field of the structure.
 */
public enum SelectionType {
    NONE, CONTAINER, VALUE, FIELD
}
