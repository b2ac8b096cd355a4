/*
 * Nine relations a type can have to a declared type, from none to marker.
 */
package unnamed;

/** How a type relates to the declared type of a variable or member. */
enum Applicability {
    NOT_APPLICABLE, NONE, CLASS, SUPER, SUB, INTERFACE, SUB_INTERFACE, IMPLEMENTATION, MARKER
}
