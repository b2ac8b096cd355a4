/*
 * When the fields tab becomes the selected tab, hides the check boxes for the current config's
 * first and second field names; other tab changes are ignored.
 */
package solsavo.viewer.presentation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StructureTabListener implements ChangeListener {
	final JTabbedPane mainTabs;
	final JPanel fieldsPanel;
	final GenericLinkedView view;
	final StructureSettingsPanel structurePanel;

    StructureTabListener(StructureSettingsPanel structurepanel,
    		JTabbedPane jtabbedpane,
            JPanel jpanel, GenericLinkedView genericlinkedview) {
    	structurePanel = structurepanel;
        mainTabs = jtabbedpane;
        fieldsPanel = jpanel;
        view = genericlinkedview;
    }

    public void stateChanged(ChangeEvent changeevent) {
        if(mainTabs.getSelectedComponent() != fieldsPanel)
            return;
        // The list is rebuilt on each visit, so it follows the config current at that moment.
        // hideOptions shows every other box, so a box hidden earlier reappears once its name is no
        // longer used.
        List list = new ArrayList();
        list.add(StructureSettingsPanel.currentConfigOf(structurePanel).getFirstFieldName());
        list.add(StructureSettingsPanel.currentConfigOf(structurePanel).getSecondFieldName());
        StructureSettingsPanel.checkBoxPanelOf(structurePanel).hideOptions(list);
    }
}
