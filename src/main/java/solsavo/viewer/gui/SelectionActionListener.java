/*
 * Reacts to the viewer's selection combo box. It handles only events that carry the expected
 * action command and that arrive while the viewer is not updating its selection. The chosen
 * TypedVariable is wrapped in a SelectionUpdater and handed to the viewer's builder to run later.
 */
package solsavo.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.TypedVariable;

class SelectionActionListener implements ActionListener {
    final TreeViewer viewer;
    
    SelectionActionListener(TreeViewer viewerParameter) {
        viewer = viewerParameter;
    }
    
    public void actionPerformed(final ActionEvent e) {
        if (!e.getActionCommand().equals(actionCommand))
            return;
        // Events that arrive while updatingSelection is set are dropped, so no SelectionUpdater is
        // queued for them.
        if (viewer.updatingSelection)
            return;
        
        // The cast expects every combo item to be a TypedVariable; any other item throws
        // ClassCastException.
        TypedVariable selected = (TypedVariable)viewer.selectionCombo.getSelectedItem();
        // queue this update so that it gets performed when the debug
        // context is obtained
        viewer.builder.handleEvent(new SelectionUpdater(this, selected));
    }

    private static char[] decodeChars(String str) {
        char[] charRay = str.toCharArray();
        if (charRay.length == 1)
            charRay[0] ^= 17;
        return charRay;
    }

    private static String decodeString(char[] charRay) {
        for (int i = 0, _len = charRay.length; i < _len; i++) {
            char[]cr = charRay;
            int pos = i;
            cr[pos] = (char)(cr[pos] ^ ( i % 5 == 0 ?
            72 : i % 5 == 1 ?
            76 : i % 5 == 2 ?
            105 : i % 5 == 3 ?
            100 : 
            17));
        }
        String str = new String(charRay).intern();
        return str;
    }

    /**
     * Built once when the class loads, then compared with each event's command.
     */
    private static String actionCommand =
    decodeString(decodeChars(""));


}
