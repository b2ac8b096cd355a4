/*
 * Responds to one action command by opening the file chosen in the manager's first tab, after
 * resolving it through ShortcutResolver. That tab's dialog is hidden only when openFile reports
 * success.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileActionListener implements ActionListener
{

   OpenFileActionListener(ActionManager actionmanager)
   {
      manager = actionmanager;
   }

   public void actionPerformed(ActionEvent actionevent)
   {
      // Any other command from the same source is ignored.
      if (!actionevent.getActionCommand().equals(command))
         return;
      File file = ShortcutResolver.resolveFile(manager.firstTab.getSelectedFile());
      // A null from the resolver ends here without opening anything.
      if (file == null)
         return;
      if (manager.openFile(file, manager.firstTab.getDialog(), true, true, true))
         manager.firstTab.setDialogVisible(false);
   }

   /**
    * Only a single-character input is XORed with 0xf before the position-keyed pass in
    * decodeString.
    */
   private static char[] toXorChars(String s)
   {
      char ac[] = s.toCharArray();
      if (ac.length == 1)
         ac[0] ^= 0xf;
      return ac;
   }

   // Reverses the XOR obfuscation of string constants.
   private static String decodeString(char ac[])
   {
      // Each char is XORed with one of five keys chosen by its index mod 5, and the result is
      // interned.
      for (int i = 0; i < ac.length; i++)
      {
         int j;
         switch (i % 5)
         {
         case 0:
            j = 117;
            break;
         case 1:
            j = 54;
            break;
         case 2:
            j = 106;
            break;
         case 3:
            j = 49;
            break;
         default:
            j = 15;
            break;
         }
         ac[i] = (char)(ac[i] ^ j);
      }
      return new String(ac).intern();
   }

   final ActionManager manager;
   /**
    * Computed once at class load and compared with equals against each event's command.
    */
   private static String command = decodeString(toXorChars(""));

}
