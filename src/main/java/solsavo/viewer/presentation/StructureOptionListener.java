package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StructureOptionListener implements ActionListener {
	final StructurePanel panel;

	StructureOptionListener(
			StructurePanel structurepanel) {
        panel = structurepanel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        if(StructurePanel._access$1600(panel))
            return;
        int index = StructurePanel._access$1700(panel).getSelectedIndex();
        GenericLinkedView.StructureTypeOption structuretypeoption =
        		(GenericLinkedView.StructureTypeOption) panel.view.structureTypeOptions.get(index);
        StructurePanel._access$1400(panel, structuretypeoption.structureType_, true);
    }
}
