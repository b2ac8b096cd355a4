package solsavo.viewer.presentation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StructureTypeSelectionListener implements ItemListener {
	final StructurePanel panel;

	StructureTypeSelectionListener(
			StructurePanel structurepanel) {
        panel = structurepanel;
    }

    public void itemStateChanged(ItemEvent itemevent) {
        if(itemevent.getStateChange() != 1)
            return;
        if(StructurePanel._access$1200(panel))
            return;
        ViewConfig viewconfig = ((LinkedViewHolder)StructurePanel._access$1300(panel).getSelectedItem()).getTarget();
        StructurePanel._access$1400(panel, viewconfig, false);
        StructurePanel._access$1500(panel).removeAll();
        StructurePanel._access$1500(panel).add(StructurePanel._access$800(panel).getSettingsPanel());
        StructurePanel._access$1500(panel).revalidate();
    }
}
