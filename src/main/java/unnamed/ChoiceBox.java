package unnamed;

import java.awt.Dimension;

/**
 * An undo combo box with an optional guard for editable combo boxes.
 */
public class ChoiceBox extends UndoComboBox {
  /** True if the guard for editable combo boxes is on. */
  private boolean guardEnabled;
  
  /** True between start and end of preferred size calculation. */
  private boolean inPreferredSize;
        
  /** Construct a combo control with no guard. */
  public ChoiceBox() {
    // No guards.
  }
  
  /**
   * Constructor.
   *@param guardEnabled  true to turn on the guard for editable combo boxes
   */
  public ChoiceBox(boolean guardEnabled) {
    this.guardEnabled = guardEnabled;
  }

  
  //------------------------------- Drawing Methods -------------------------------
  
  /**
   * Updates the UI with editing briefly turned off, if guarded and editable.
   */
  @Override
  public void updateUI() {
    if (guardEnabled && isEditable()) {
      setEditable(false);
      super.updateUI();
      setEditable(true);
    }
    else
      super.updateUI();
  }
  
  /** Computes the preferred size as if uneditable, if guarded and editable. */
  @Override
  public Dimension getPreferredSize() {
    Dimension dSuper;

    if (guardEnabled && isEditable()) {
      inPreferredSize = true;
      dSuper = super.getPreferredSize();
      inPreferredSize = false;
    }
    else
      dSuper = super.getPreferredSize();
    
    return dSuper;
  }
  
  
  //-------------------------------- Other Methods --------------------------------
  
  /**
   * Reports uneditable while the preferred size is being computed.
   */
  @Override
  public boolean isEditable() {
    if (inPreferredSize)
      return false;
    else
      return super.isEditable();
  }
} // class ChoiceBox
