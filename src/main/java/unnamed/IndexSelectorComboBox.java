package unnamed;

/**
 * Combo box whose value is the selected index.
 */

class IndexSelectorComboBox extends UndoComboBox implements ValueEditor {

  public IndexSelectorComboBox() {
  }

  public void setValue2(Object value) {
    int index=((Integer)value).intValue();
    if(index<0||index>=getItemCount()) {
      return;
    }
    setSelectedIndex(index);
  }
  
  public Object getValue3() {
    return getSelectedIndex();
  }
  
  @Override
  public void setEditable(boolean newState) { 
    // Enables or disables the combo box instead of changing editability.
    super.setEnabled(newState); 
  }       
}
