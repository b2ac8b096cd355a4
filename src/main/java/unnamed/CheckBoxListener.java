/*
 * Reapplies the options panel's font settings when an item event arrives.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

class CheckBoxListener implements ItemListener{

    final ArrayTypeOptionsPanel optionsPanel;


    /**
     * Instantiates a new check box listener.
     * 
     * @param optionsPanel the options panel
     */
    CheckBoxListener(ArrayTypeOptionsPanel optionsPanel) {
        super();
        this.optionsPanel = optionsPanel;
    }


    public void itemStateChanged(ItemEvent itemEvent) {
        // Because the test uses OR, a check box triggers on both select and deselect, while any
        // other source triggers only on SELECTED.
        if ((itemEvent.getSource() instanceof JCheckBox) || itemEvent.getStateChange() == ItemEvent.SELECTED) {
            optionsPanel.applyFontSettings();
        }
    }
}
