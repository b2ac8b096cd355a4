/*
 * A text field for an integer value: setValue2 shows the value's string form, and getValue3 parses
 * the text back into an Integer.
 */
package unnamed;

class IntegerField extends UndoableTextField implements ValueEditor {
  /**
   * Creates a new integer valued text field.
   */
  public IntegerField(int columns) {
    super(columns);
    // Fixes the minimum size at the preferred size for the given column count.
    this.setMinimumSize(this.getPreferredSize());
  }

  public void setValue2(Object value) {
    this.setText(value.toString());
  }

  public Object getValue3() {
    String text = this.getText();
    Object value;
    try {
      value = Integer.valueOf(text);
    } catch (NumberFormatException e) {
      // Empty text, non-numeric text or a number outside the int range all read as 0 rather than
      // throwing.
      value = Integer.valueOf(0);
    }

    return value;
  }
}
