/*
 * A plain enum with no fields; its ordinals follow declaration order, from SHOW_DEFAULT to
 * SHOW_DECLARED_IN.
 */
package unnamed;

/**
 * Which methods the method-invoke dialog lists; options are ordered by this order.
 */
enum DisplayMode {
    SHOW_DEFAULT,
    SHOW_ALL,
    SHOW_VISIBLE,
    SHOW_DECLARED_IN
}
