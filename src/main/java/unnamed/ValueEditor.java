/*
 * Interface for editors that can set, return and lock a value.
 */
package unnamed;

interface ValueEditor {
    public abstract void setValue2(Object value);

    public abstract Object getValue3();

    public abstract void setEditable(boolean editable);
}
