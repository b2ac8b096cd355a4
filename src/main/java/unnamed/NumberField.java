/*
 * Text field for editing a number, whose text is read back as a Double.
 */
package unnamed;

class NumberField extends UndoableTextField implements ValueEditor {
    public NumberField(int columns) {
        super(columns);
        setMinimumSize(getPreferredSize());
    }

    public void setValue2(Object value) {
        setText(value.toString());
    }

    public Object getValue3() {
        final String s = getText();
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException nfe) {
            // Text that does not parse, including empty text, reads as zero instead of throwing.
            return Double.valueOf(0);
        }
    }
}
