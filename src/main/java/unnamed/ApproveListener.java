/*
 * Handles the approve action of a file panel. When the command equals the second stored string, it
 * reads the selected file from mainWindow.infoPanel and, if the panel's option equals the first
 * stored string, passes the file through ShortcutResolver first. It then opens the file with
 * DocumentFrame.openWindow using the panel's filter index, and hides the dialog only when a window
 * came back and the panel is not pinned.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ApproveListener implements ActionListener
{
   final ActionManager mainWindow;
   /**
    * Built once when the class loads. Index 1 is matched against the action command, and index 0
    * is matched against the panel's selected option.
    */
   private static String[] optionStrings = { decodeString(decodeChars("")),
      decodeString(decodeChars(""))};

   ApproveListener(ActionManager mainWindow)
   {
      this.mainWindow = mainWindow;
   }

   public void actionPerformed(ActionEvent e)
   {
      if (e.getActionCommand().equals(optionStrings[1]))
      {
         File selectedFile = mainWindow.infoPanel.getSelectedFile();
         if (mainWindow.infoPanel.getSelectedOption().equals(optionStrings[0]))
         {
            selectedFile = ShortcutResolver.resolveFile(selectedFile);
         }
         int formatIndex = mainWindow.infoPanel.getFilterIndex();
         // The null check comes after the optional resolution, so a null from either
         // getSelectedFile or resolveFile skips opening.
         if (selectedFile != null)
         {
            // Flags are 1 | 2 always, plus 4 when the option matches optionStrings[0]. This gives
            // 7 for that option and 3 otherwise.
            if (DocumentFrame.openWindow(selectedFile.getAbsolutePath(), 
               formatIndex, 1 | (mainWindow.infoPanel.getSelectedOption().equals(optionStrings[0]) ?
                  4 : 0) | 2, mainWindow.infoPanel, 0L) != null)
            {
               if (!mainWindow.infoPanel.isPinned()) 
               {
                  mainWindow.infoPanel.setDialogVisible(false);
               }
            }
         }
      }
   }

    /**
     * Only a one-character input is XORed with 52. Inputs of any other length come back as the
     * unchanged toCharArray copy.
     */
    private static char[] decodeChars(String  x) {
        char[] a = x.toCharArray();
        if (a.length == 1) {
            a[0] ^= 52;
        }
        return a;
    }

    /**
     * Each char is XORed in place with a five-entry key chosen by i % 5; for example, index 7 uses
     * the key for 2, which is 112. The result is interned.
     */
    private static String  decodeString(char[] a) {
        int m = ((a.length) - 1);
        char[] b = a;

         for (int i = 0 ; i <= m; i++) {
            b[i] ^= switch (i % 5) {
                case 0:
                    yield 86;
                case 1:
                    yield 24;
                case 2:
                    yield 112;
                case 3:
                    yield 66;
                default:
                    yield 52;
            };
        }
        return (new String(b)).intern();
    }
}
