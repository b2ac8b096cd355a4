/*
 * Single callback reporting a change as two booleans and an int.
 */
package unnamed;

public interface BooleanIntListener {

    void onChange(boolean newEventValue, int newList, boolean newSelection);
}
