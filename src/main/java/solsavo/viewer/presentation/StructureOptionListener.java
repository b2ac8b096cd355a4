/*
 * Applies the structure type picked in a settings panel's combo box, ignoring events raised while
 * the panel resets that combo.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StructureOptionListener implements ActionListener {
	final StructureSettingsPanel panel;

	StructureOptionListener(
			StructureSettingsPanel structurepanel) {
        panel = structurepanel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        if(StructureSettingsPanel.isResettingStructureType(panel))
            return;
        // The combo index is used directly on the view's options list, so both must list options
        // in the same order.
        int index = StructureSettingsPanel.structureTypeComboOf(panel).getSelectedIndex();
        GenericLinkedView.StructureTypeOption option =
        		(GenericLinkedView.StructureTypeOption) panel.linkedView.options.get(index);
        // This listener passes true, while the handler-combo listener passes false.
        StructureSettingsPanel.setConfig(panel, option.structureType_, true);
    }
}
