/*
 * Reacts to a combo box selection by passing the selected item's text through the debug panel's
 * token parser and showing the result in the dialog's second label.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Updates the dialog's label from the item selected in a combo box.
 */
class ComboItemListener implements ItemListener {
    final SettingsDialog3 dialog;
    final DebugPanel debugPanel;

    ComboItemListener(SettingsDialog3 dialog, DebugPanel debugPanel)
    {
        super();

        this.dialog = dialog;
        this.debugPanel = debugPanel;
    }

    public void itemStateChanged( ItemEvent event )
    {
        // A selection change also fires a DESELECTED event for the old item, so skipping it gives
        // one label update per change.
        if (event.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        String selected = ((JComboBox)event.getSource()).getSelectedItem().toString();
        String title = debugPanel.parseTokens( selected, true );

        SettingsDialog3.getSecondLabel(dialog).setText(title);
    }
}
