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
	Object obj=dialog.list.getSelectedValue();
	if (obj==null) {
	    dialog.setSelectedItem(null);
	    return;
	}
	
	if (!(obj instanceof MethodListItem)) return;
	
	dialog.setSelectedItem((MethodListItem)obj);
    }
}
