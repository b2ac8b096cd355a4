/*
 * Matches a menu command against the section labels, sets or clears that section's bit in the
 * static DocumentFrame.toolBarFlags, then refreshes all frames.
 */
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

    // sets or clears the flag of the matching command; from index firstInvertedSection on the
    // selection is inverted
    public void actionPerformed(ActionEvent ev) {

        String menuItem = ev.getActionCommand();

        boolean checked = false;

        // A source that is not a button counts as unchecked.
        if(ev.getSource() instanceof AbstractButton) {
            checked = ( (AbstractButton) ev.getSource() ).isSelected();
        }
        for( int i = 0; i < DocumentFrame.sectionCount; i++){
            // Only the first matching label is handled; if no label matches, the flags stay as
            // they are and nothing is refreshed.
            if(!menuItem.equals(DocumentFrame.sectionLabels[i])) continue;
            if(i < DocumentFrame.firstInvertedSection) {
                if(checked) {
                    DocumentFrame.toolBarFlags |= DocumentFrame.sectionMasks[i];
                } else {
                    // -1 - mask equals ~mask, so only the mask bits are cleared: mask 4 gives -5,
                    // binary ...11111011.
                    DocumentFrame.toolBarFlags &= -1 - DocumentFrame.sectionMasks[i];
                }
            }
            else if(!checked) {
                // Sections from firstInvertedSection on store the opposite of the check state, so
                // unchecking sets the bit.
                DocumentFrame.toolBarFlags |= DocumentFrame.sectionMasks[i];
            } else {
                DocumentFrame.toolBarFlags &= -1 - DocumentFrame.sectionMasks[i];
            }
            DocumentFrame.refreshAll2();
            break;
        }
    }
}
