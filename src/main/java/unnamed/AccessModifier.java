/*
 * Names the access modifiers found on a parsed type or member, plus abstract.
 */
package unnamed;

/** The access modifier of a type or member that parsing a source file found (see EntryName); ABSTRACT marks an abstract class. */
enum AccessModifier {
    PUBLIC,
    PROTECTED,
    PRIVATE,
    ABSTRACT
}
