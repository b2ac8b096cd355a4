/*
 * Inherits everything from JTextField; the constructor sets nothing beyond the default empty
 * field.
 */
package unnamed;

import javax.swing.JTextField;

/** The read-only field at the top of the method-invoke dialog that names the method. */
class InfoTextField extends JTextField {
    InfoTextField() {
    }
}
