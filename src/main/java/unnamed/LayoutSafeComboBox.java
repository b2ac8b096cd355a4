package unnamed;

import javax.swing.JComboBox;

/** The combo box the dialogs use; its subclasses adjust its sizes and history. */
public class LayoutSafeComboBox extends JComboBox {
}
