/*
 * Reads the typed text from the combo box's editor, which must be a JTextField.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTextField;

public class ComboBoxTextReader extends LayoutSafeComboBox {
	public String init() {
		Component comp = this.getEditor().getEditorComponent();
		return ((JTextField) comp).getText();
	}
}
