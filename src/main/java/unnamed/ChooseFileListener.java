/*
 * Saves the current document when the matching command arrives. It takes the chosen file from
 * documentFrame.leftTreeNode and looks up the chosen format name in DocumentFrame.formatNames to
 * get a code from the parallel formatCodes table. It switches the editor to that table index and
 * then calls saveToFile. The chooser is dismissed only if the save reports success.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ChooseFileListener implements ActionListener
{
   final DocumentFrame documentFrame;
   /**
    * The command string is decoded once at class load and compared on every event.
    */
   private static String actionCommand = decodeString(decodeChars(""));

   ChooseFileListener(DocumentFrame documentFrame)
   {
      this.documentFrame = documentFrame;
   }

   public void actionPerformed(ActionEvent e)
   {
      if (e.getActionCommand().equals(actionCommand))
      {
         File selectedFile = documentFrame.leftTreeNode.getSelectedFile();
         if (selectedFile != null)
         {
            // Stays 0 when no name matches. The loop starts at 1, so entry 0 of formatNames is
            // never matched.
            int formatIndex = 0;
            String selectedName = documentFrame.leftTreeNode.getSelectedOption();
            for (int i = 1; i < DocumentFrame.formatNames.length; i++)
            {
               if (selectedName.equals(DocumentFrame.formatNames[i]))
               {
                  formatIndex = DocumentFrame.formatCodes[i];
                  // The editor mode is set to the table index, not the code. If the name matches
                  // formatNames[2], the mode becomes 2 and formatIndex becomes formatCodes[2].
                  documentFrame.editor.setMode(i); 
                  break;
               }
            }
            boolean saved = documentFrame.saveToFile(selectedFile, formatIndex,
               documentFrame.leftTreeNode);
            // A failed save leaves the chooser open so the user can retry.
            if (saved)
            {
               documentFrame.leftTreeNode.dismiss(false);
            }
         }
      }
   }

    /**
     * XORs a single-character input with 49. Inputs of any other length pass through unchanged.
     */
    private static char[] decodeChars(String  x) {
        char[] a = x.toCharArray();
        if (a.length == 1) {
            a[0] ^= 49;
        }
        return a;
    }

    /**
     * XORs each char in place with a key that cycles every five positions by i % 5, then returns
     * the interned result.
     */
    private static String  decodeString(char[] a) {
        int m = ((a.length) - 1);
        char[] b = a;

         for (int i = 0 ; i <= m; i++) {
            b[i] ^= switch (i % 5) {
                case 0:
                    yield 32;
                case 1:
                    yield 30;
                case 2:
                    yield 1;
                case 3:
                    yield 105;
                default:
                    yield 49;
            };
        }
        return (new String(b)).intern();
    }
}
