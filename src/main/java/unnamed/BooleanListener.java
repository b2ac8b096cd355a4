/*
 * Callback type with a single method that is handed a boolean value.
 */
package unnamed;

public interface BooleanListener {

    void onChange(boolean value);
}
