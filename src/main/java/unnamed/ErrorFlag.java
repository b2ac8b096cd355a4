/*
 * Constant names only, with no fields or methods; the ordinal follows declaration order.
 */
package unnamed;

/** The marks a value node carries: error, change and watch states. */
enum ErrorFlag {
    IS_ERROR, IS_WORKBENCH, CHANGED, MASKED, INACCESSIBLE, STATIC,
    ACCESS_WATCHED, ACCESS_WATCHED_ALL, MODIFICATION_WATCHED, MODIFICATION_WATCHED_ALL
}
