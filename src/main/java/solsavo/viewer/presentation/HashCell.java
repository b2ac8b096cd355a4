/*
 * Holds the display state of one hash table entry: its key and value text, plus flags for null,
 * hidden, changed, expandable, truncated and exception.
 */
package solsavo.viewer.presentation;

/**
 * One key/value entry of a bucket in a hash table view. A null key or value
 * is neither drawn nor selectable.
 */
class HashCell {
    String keyText;
    String valueText;
    boolean keyNull;
    boolean valueNull;
    boolean keyHidden;
    boolean valueHidden;
    boolean keyChanged;
    boolean valueChanged;
    boolean expandable;
    boolean truncated;
    boolean isException;

    HashCell(String key, String value, boolean expandable, boolean changed,
        boolean truncated, boolean isException)
    {
        keyText = key;
        valueText = value;
        // A null key or value starts both null and hidden; a non-null one starts with both flags
        // false.
        keyNull = keyHidden = key == null;
        valueNull = valueHidden = value == null;
        // One changed argument marks the key and the value alike.
        keyChanged = valueChanged = changed;
        this.expandable = expandable;
        this.truncated = truncated;
        this.isException = isException;
    }
}
