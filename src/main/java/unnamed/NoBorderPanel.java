/*
 * Text field that drops any border set on it and raises its preferred height to at least that of
 * the form field reached through its input row.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.border.Border;

@SuppressWarnings("serial")
class NoBorderPanel extends UndoableTextField {
	final FormPanel form;
	final InputRow inputRow;
	NoBorderPanel( InputRow inputRow, FormPanel form ) {
		this.inputRow = inputRow;
		this.form = form;
	}
	public void setBorder( Border value ) {
		// Any border passed in is replaced by null.
		super.setBorder( null );
	}
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// The height comes from inputRow.form, not from this.form.
		Dimension fieldSize = inputRow.form.field.getPreferredSize();
		if( fieldSize.height > size.height ) {
			size.height = fieldSize.height;
		}
		return size;
	}
}
