/*
 * Forwards a button's action command to ChoiceDialog.handleButton, which does the work, along with
 * the debug view, node, dialog and combo box captured at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import solsavo.tool.SolsaVoDialog;

class CommandActionListener implements ActionListener
{
    public void actionPerformed(ActionEvent actionevent)
    {
        ChoiceDialog.handleButton(actionevent.getActionCommand(), this.debugView, this.node, this.dialog, this.inputCombo);
    }

    final DebugViewListener debugView;
    final ValueNode node;
    final SolsaVoDialog dialog;
    final ChoiceComboBox inputCombo;

    CommandActionListener(DebugViewListener debugviewlistener, ValueNode valuenode, SolsaVoDialog jgraspdialog, ChoiceComboBox choicecombobox)
    {
        super();
        debugView = debugviewlistener;
        node = valuenode;
        dialog = jgraspdialog;
        inputCombo = choicecombobox;
    }
}
