/*
 * Editable combo box that keeps a newest-first history of typed entries, capped at maxItems, with
 * a block of fixedCount pinned entries after it at the bottom. commitEntry inserts the editor text
 * at index 0, or moves it there, and drops the last history item when the box is full. getEntries
 * and setEntries read and write only the history part, while setFixedEntries replaces the pinned
 * tail. Pinned entries are capped at half of maxItems.
 */
package unnamed;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;

public class HistoryComboBox extends LayoutSafeComboBox {

    private int maxItems = 10;
    private int maxLength = 40;
    private int fixedCount;

    private static String documentProperty = decode(toChars(""));

    public HistoryComboBox(boolean editable) {
    	// The box is made editable whatever the argument; the flag only decides whether an empty
    	// first item is added.
    	setEditable(true);
        if (editable) {
            addItem("");
        }
    }

    public HistoryComboBox(int maxLength, int maxItems, boolean editable) {
        this(maxLength, maxItems, editable, null);
    }

    public HistoryComboBox(int maxLength, int maxItems, boolean editable, String[] fixedEntries) {
        this(editable);
        this.maxLength = maxLength;
        this.maxItems = maxItems;
        // The popup shows at least 10 rows, even when maxItems is smaller.
        setMaximumRowCount(Math.max(this.maxItems, 10));
        if (fixedEntries != null) {
            // Example: 7 fixed entries with maxItems 10 keep only the first 5.
            this.fixedCount = Math.min(fixedEntries.length, maxItems / 2);
            for (int i = 0; i < fixedCount; i++) {
                addItem(fixedEntries[i]);
            }
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        JTextField field = (JTextField) getEditor().getEditorComponent();
        // Set again after super.updateUI, so the editor's current document carries the property
        // after each look-and-feel change.
        field.getDocument().putProperty(documentProperty, Boolean.FALSE);
    }

    public void commitEntry() {
        String value = (String) getEditor().getItem();
        if (value == null) {
            return;
        }
        // getIndexOf matches by equals and returns -1 when the text is absent; the cast needs the
        // model to be a DefaultComboBoxModel.
        int idx = ((DefaultComboBoxModel) getModel()).getIndexOf(value);
        int count = getItemCount();
        if (idx < 0) {
            // Only non-empty text shorter than maxLength is recorded. With maxLength 40, a
            // 40-character entry is not added, but it still becomes the selection below.
            if (value.length() < maxLength && value.length() > 0) {
                if (count >= maxItems) {
                    // Removes the last history item just above the pinned block: with 10 items and
                    // 3 pinned, index 6 goes.
                    removeItemAt((count - 1) - fixedCount);
                }
                insertItemAt(value, 0);
            }
        } else if (idx != 0 && idx < count - fixedCount) {
            Object obj = getItemAt(idx);
            removeItemAt(idx);
            insertItemAt(obj, 0);
        }
        setSelectedItem(value);
    }

    public String currentText() {
        String value = (String) getEditor().getItem();
        if (value == null) {
            // A null editor item is returned as an empty string.
            value = "";
        }
        return value;
    }

    public void setCurrentText(String text) {
        getEditor().setItem(text);
    }

    public String[] getEntries() {
        int count = getItemCount();
        // Only the history part is returned; the pinned tail is excluded.
        String[] entries = new String[count - fixedCount];
        int i = 0;
        while (i < count - fixedCount) {
            entries[i] = (String) getItemAt(i);
            i++;
        }
        return entries;
    }

    public void setEntries(String[] entries) {
        int size;
        if (entries == null) {
            size = 0;
        } else {
            // At most maxItems - fixedCount entries are taken. A null array adds nothing, but the
            // trimming below still runs.
            size = Math.min(entries.length, maxItems - fixedCount);
        }
        // Removes items from the top until the new entries fit within maxItems. With 8 items, 4
        // new entries and maxItems 10, the first 2 go, and the new entries are then inserted at
        // indices 0 to 3.
        int count = Math.max(getItemCount() + size - maxItems, 0);
        for (int i = 0; i < count; i++) {
            removeItemAt(0);
        }
        for (int i = 0; i < size; i++) {
            insertItemAt(entries[i], i);
        }
    }

    public void setFixedEntries(String[] entries) {
        // base is the index of the first pinned item, and removing at base repeatedly deletes the
        // whole pinned block.
        int base = getItemCount() - fixedCount;
        for (int i = 0; i < fixedCount; i++) {
            removeItemAt(base);
        }
        // entries must be non-null here. The new pinned entries, capped at half of maxItems, are
        // appended after the history.
        int count = Math.min(entries.length, maxItems / 2);
        for (int i = 0; i < count; i++) {
            addItem(entries[i]);
        }
        fixedCount = count;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 9;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key.
    private static String decode(char[] chars) {
        // Key slot i % 5 repeats every five characters; the array is changed in place, then
        // interned.
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
