package unnamed;

/**
 * A combo box that will autocomplete entered text. The return value is the entered text that
 * matched a selection in the combo.
 * If it is editable it acts like an ordinary editable combo box.
 */
class ItemComboField extends UndoComboBox implements ValueEditor {
    // If the user has typed a partial string, and it has been matched to something,
    // then typedText will be what the user typed, and completedItem will
    // be the string in the combo that matches.
    private String typedText, completedItem;

    public ItemComboField() {
    }

    /** For use with non-editable combos, to select the item corresponding to the input text. */
    public void setEnteredText(String input) {
        if (isEditable()) {
            setSelectedItem(input);
            return;
        }
        int bestIndex = 0;
        boolean found = false;
        typedText = null;
        completedItem = null;
        for (int i = 0; i < getItemCount(); i++) {
            Object s = getItemAt(i);
            if (input.equals(s)) {
                setSelectedIndex(i);
                return;
            }
            else if (!found && ((String)s).startsWith(input)) {
                bestIndex = i;
                found = true;
            }
        }
        setSelectedIndex(bestIndex);
        if (found) {
            typedText = input;
            completedItem = (String)getItemAt(bestIndex);
        }
    }

    /** Returns the user's input. */
    public String init() {
        String s = (String)getSelectedItem();
        if (completedItem != null && s.equals(completedItem)) {
            return typedText;
        }
        else {
            return s;
        }
    }

    /** For use with ValueEditor interface. */
    public void setValue2(Object value) {
        setEnteredText((String)value);
    }

    /** For use with ValueEditor interface. */
    public Object getValue3() {
        return init();
    }

    @Override
    public void setEditable(boolean enabling) {
        super.setEnabled(enabling);
    }

    public void setEditableRaw(boolean enabling) {
        super.setEditable(enabling);
    }
}
