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
        if(StructureSettingsPanel._access$1600(panel))
            return;
        int index = StructureSettingsPanel._access$1700(panel).getSelectedIndex();
        GenericLinkedView.StructureTypeOption structuretypeoption =
        		(GenericLinkedView.StructureTypeOption) panel.linkedView.options.get(index);
        StructureSettingsPanel._access$1400(panel, structuretypeoption.structureType_, true);
    }
}
