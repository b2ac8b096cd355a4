/*
 * A two-value enum with no logic; callers choose formatting by it.
 */
package unnamed;

/** How a value node formats its value: as a primitive or as an object. */
enum Formatter {
    PRIMITIVE, OBJECT
}
