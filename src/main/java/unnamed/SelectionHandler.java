/*
 * Shows details for the method selected in the dialog's list once a selection change settles; an
 * empty selection clears the details, and values that are not MethodInfo are ignored.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler implements ListSelectionListener {
    final MethodInvokeDialog dialog;
    
    SelectionHandler(MethodInvokeDialog dialog) {
	this.dialog=dialog;
    }
    
    public void valueChanged(ListSelectionEvent e) {
	if (e.getValueIsAdjusting()) return;
	Object obj=dialog.methodList.getSelectedValue();
	if (obj==null) {
	    dialog.showDetails(null);
	    return;
	}
	
	if (!(obj instanceof MethodInfo)) return;
	
	dialog.showDetails((MethodInfo)obj);
    }
}
