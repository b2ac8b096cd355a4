/*
 * Updates the given input row, passing false, whenever the component it is attached to loses
 * focus.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostListener extends FocusAdapter {
    final InputRow inputRow;
    final FormPanel formPanel;

    FocusLostListener(InputRow row, FormPanel panel) {
        super();
        this.inputRow = row;
        this.formPanel = panel;
    }

    @Override
    public void focusLost(FocusEvent event) {
        InputRow.update(this.inputRow, false);
    }
}
