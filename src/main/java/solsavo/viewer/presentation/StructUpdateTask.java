/*
 * Runnable that makes sure the linked view has a panel, then shows the given structures and sort
 * keys through the static showStructurePanel. The list and the array are held as passed.
 */
package solsavo.viewer.presentation;

import java.util.List;

class StructUpdateTask implements Runnable {
    StructUpdateTask(GenericLinkedView view, List structs, SortKey[] fieldData) {
        this.owner = view;
        this.structs = structs;
        this.fieldData = fieldData;
    }

    public void run() {
        if (owner.panel == null) owner.buildPanel();
        GenericLinkedView.showStructurePanel(owner, structs, fieldData);
    }
    final GenericLinkedView owner;
    final List structs;
    final SortKey fieldData[];
}
