/*
 * Text field that can be made permanently read-only at construction, and that exposes its text as
 * a generic value through setValue2 and getValue3.
 */
package unnamed;

class LockableTextField extends UndoableTextField implements ValueEditor {
    protected boolean locked;

    public LockableTextField() {
    }

    public LockableTextField(int columns) {
        super(columns);
    }

    public LockableTextField(int columns, boolean editable) {
        super(columns);
        // Once locked, the setEditable override below does nothing, so the field can never be made
        // editable again.
        this.locked = !editable;
        if (this.locked) {
            super.setEditable(false);
        }
    }

    public void setValue2(Object value) {
        // Expects a String; any other type fails the cast.
        this.setText((String) value);
    }

    public Object getValue3() {
        return this.getText();
    }

    public void setEditable(boolean editable) {
        if (!this.locked) {
            super.setEditable(editable);
        }
    }
}
