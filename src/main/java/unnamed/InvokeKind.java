/*
 * Three constants without fields or methods, with ordinals 0, 1 and 2 in this order.
 */
package unnamed;

/** What the invoke dialog calls: an instance method, a static method or a constructor. */
enum InvokeKind {
    METHOD, STATIC_METHOD, CONSTRUCTOR
}
