/*
 * Three flags of a result: it continues, it is an error, it is void.
 */
package unnamed;

/** Flags of an interactions-pane result. */
public enum ResultFlag {
    CONTINUED, IS_ERROR, IS_VOID
}
