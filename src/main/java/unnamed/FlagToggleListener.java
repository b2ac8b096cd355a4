package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class FlagToggleListener implements ActionListener {

    // frame whose flags are toggled
    final DocumentFrame frame;

    FlagToggleListener( DocumentFrame frame ) {
        this.frame = frame;
    }

    // sets or clears the flag of the matching command; from index columns on the selection is inverted
    public void actionPerformed(ActionEvent ev) {

        String menuItem = ev.getActionCommand();

        boolean checked = false;

        if(ev.getSource() instanceof AbstractButton) {
            checked = ( (AbstractButton) ev.getSource() ).isSelected();
        }
        for( int i = 0; i < DocumentFrame.instanceCount; i++){
            if(!menuItem.equals(DocumentFrame.defaults[i])) continue;
            if(i < DocumentFrame.columns) {
                if(checked) {
                    DocumentFrame.activeTabIndex |= DocumentFrame.columnWidths[i];
                } else {
                    DocumentFrame.activeTabIndex &= -1 - DocumentFrame.columnWidths[i];
                }
            }
            else if(!checked) {
                DocumentFrame.activeTabIndex |= DocumentFrame.columnWidths[i];
            } else {
                DocumentFrame.activeTabIndex &= -1 - DocumentFrame.columnWidths[i];
            }
            DocumentFrame.refreshAll2();
            break;
        }
    }
}
