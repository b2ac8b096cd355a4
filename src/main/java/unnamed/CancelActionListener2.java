package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener2 implements ActionListener
{
    // The form panel we're in
    final FormPanel formPanel;

    // The row the command is attached to
    final InputRow inputRow;

    /**
     * Constructor saves the row & the formPanel reference
     * @param row
     * @param formPanel
     */
    CancelActionListener2(InputRow row, FormPanel formPanel)
    {
        this.formPanel = formPanel;
        this.inputRow = row;
    }

    /**
     * Updates the row from the text entered
     * @param evt
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        InputRow.update(inputRow, false);
    }
}
