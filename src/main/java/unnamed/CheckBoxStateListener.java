/*
 * Reapplies the settings dialog's font when an item event comes from a checkbox or reports a
 * selection.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

class CheckBoxStateListener
implements ItemListener
{
    final SettingsDialog2 dialog;
    
    CheckBoxStateListener(final SettingsDialog2 dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void itemStateChanged(final ItemEvent itemEvent) {
        // Returns only when the source is not a JCheckBox and the change is not SELECTED (value
        // 1). So every checkbox toggle, on or off, reaches applyFont.
        if (!(itemEvent.getSource() instanceof JCheckBox) && itemEvent.getStateChange() != 1) {
            return;
        }
        this.dialog.applyFont();
    }
}
