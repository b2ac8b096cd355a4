/*
 * Passes the provider chosen in the panel's combo box to the view model as its selected candidate.
 * It reacts only to one command string built at class load. It does nothing while the panel's
 * updatingProviders flag is set.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionListener7
implements ActionListener
{
    final ProviderPanel panel;
    
    SelectionListener7(final ProviderPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        if (!actionEvent.getActionCommand().equals(SelectionListener7.command)) {
            return;
        }
        // Without this guard, combo events fired while the flag is set would reach the view model.
        if (this.panel.updatingProviders) {
            return;
        }
        // With no selection the item is null, and null is passed on. An item that is not a
        // TypedItem throws ClassCastException here.
        final TypedItem loader = (TypedItem)this.panel.providerCombo.getSelectedItem();
        this.panel.viewModel.setSelectedCandidate(loader);
    }
    
    private static String command;
    
    static {
        SelectionListener7.command = xorDecode(xorChars(""));
    }
    
    private static char[] xorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= 'Q';
        }
        return charArray;
    }
    
    /**
     * Each char is XORed with a key chosen by its index modulo 5, and the result is interned.
     */
    private static String xorDecode(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 81;
                    break;
            }
            array2[n] ^= (char)key;
        }
        return new String(array).intern();
    }
}
