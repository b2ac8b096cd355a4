/*
 * Lists the five levels of access a caller can have to a type's members.
 */
package unnamed;

/** The access a caller has to the members of a type. */
enum AccessLevel {
    PUBLIC, PACKAGE, PPP, SUPER, CLASS
}
