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
        if(itemevent.getStateChange() != 1)
            return;
        if(StructureSettingsPanel._access$1200(panel))
            return;
        ViewConfig viewconfig = ((LinkedViewHolder)StructureSettingsPanel._access$1300(panel).getSelectedItem()).getTarget();
        StructureSettingsPanel._access$1400(panel, viewconfig, false);
        StructureSettingsPanel._access$1500(panel).removeAll();
        StructureSettingsPanel._access$1500(panel).add(StructureSettingsPanel._access$800(panel).getSettingsPanel());
        StructureSettingsPanel._access$1500(panel).revalidate();
    }
}
