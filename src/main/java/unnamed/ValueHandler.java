/*
 * Settings-dialog handlers are handed each editor component through register.
 */
package unnamed;

/** Something that follows the values of the editors registered with it in a settings dialog. */
interface ValueHandler {
    void register(ValueComponent component);
}
