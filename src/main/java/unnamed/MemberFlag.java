/*
 * Plain constants with no fields or methods of their own.
 */
package unnamed;

/** The properties of a method or constructor that the invoke dialog shows and checks. */
enum MemberFlag {
    STATIC, ABSTRACT, CONSTRUCTOR, SYNTHETIC, ENTRY_POINT, CAN_INVOKE_NONVIRTUAL
}
