/*
 * A lockable text field that knows its position in an ArrayTypeOptionsPanel.
 */
package unnamed;

public class IndexedTextField extends LockableTextField {
  private int index;
  
  final ArrayTypeOptionsPanel owner;
  
  public IndexedTextField(ArrayTypeOptionsPanel panel, int columns, boolean opaque, int index) {
    super(columns, opaque);
    this.owner = panel;
    this.index = index;
  }
  
  public void setValue2(Object value) {
    String current = getText();
    super.setValue2(value);
    // The old text is compared with the new value object, so a value that is not an equal String,
    // such as an Integer, always counts as a change and makes the element panel at this index
    // select its current value.
    if (!current.equals(value)) {
      owner.elementPanels[index].selectCurrentValue();
    }
  }
}
