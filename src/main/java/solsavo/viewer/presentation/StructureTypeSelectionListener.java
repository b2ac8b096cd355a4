/*
 * Reacts to a new handler choice in a structure settings panel. It resolves the chosen holder to
 * its view config, makes that config current, and swaps in the config's own settings panel.
 */
package solsavo.viewer.presentation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StructureTypeSelectionListener implements ItemListener {
	final StructureSettingsPanel panel;

	StructureTypeSelectionListener(
			StructureSettingsPanel structurepanel) {
        panel = structurepanel;
    }

    public void itemStateChanged(ItemEvent itemevent) {
        // 1 is ItemEvent.SELECTED; the matching deselect event is skipped, so each change acts
        // once.
        if(itemevent.getStateChange() != 1)
            return;
        // Skipped while the panel updates the combo itself.
        if(StructureSettingsPanel.isUpdatingHandler(panel))
            return;
        ViewConfig viewconfig = ((LinkedViewHolder)StructureSettingsPanel.handlerComboOf(panel).getSelectedItem()).getTarget();
        StructureSettingsPanel.setConfig(panel, viewconfig, false);
        StructureSettingsPanel.settingsHolderOf(panel).removeAll();
        StructureSettingsPanel.settingsHolderOf(panel).add(StructureSettingsPanel.currentConfigOf(panel).getSettingsPanel());
        // revalidate makes the holder lay out again with its new child.
        StructureSettingsPanel.settingsHolderOf(panel).revalidate();
    }
}
