/*
 * Shows the chosen help entry once a list selection settles, then clears the selection.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener4 implements ListSelectionListener{

    final HelpPane helpPane;


    /**
     * Instantiates a new selection listener4.
     * 
     * @param helpPane the help pane
     */
    SelectionListener4(HelpPane helpPane) {
        super();
        this.helpPane = helpPane;
    }


    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        // Events fired while the selection is still adjusting are skipped, so the entry is shown
        // once per settled change.
        if (!listSelectionEvent.getValueIsAdjusting()) {
            // Runs before clearSelection, while the chosen row is still selected.
            helpPane.showSelectedEntry();
            helpPane.entryList.clearSelection();
        }
    }
}
