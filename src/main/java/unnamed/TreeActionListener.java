package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

/*
 * Dispatches popup commands to the manager for the paths held by its popup.
*/
class TreeActionListener implements ActionListener{

   // manager that handles the commands
   final ActionManager manager;
   private static String[] decodedCommands = {
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars(""))
   };

   TreeActionListener(ActionManager manager){
      this.manager = manager;
   }

   // runs the manager method matching the command
   public void actionPerformed(ActionEvent actionEvent) 
   {
      String command = actionEvent.getActionCommand();
      if(command.equals(decodedCommands[0])) 
      {
        manager.openTreeSelection((TreePath[]) manager.folderPopup2.getValue());
      } 
      else if( command.equals(decodedCommands[3])) 
      {
        manager.removeEntries((TreePath[]) manager.folderPopup2.getValue(), false);
      } 
      else if(command.equals(decodedCommands[2])) 
      {
        manager.setEntryBases((TreePath[]) manager.folderPopup2.getValue(), true);
      } 
      else if(command.equals(decodedCommands[1])) 
      {
        manager.setEntryBases((TreePath[]) manager.folderPopup2.getValue(), false);
      }
   }

   // first step of decoding a command string
   private static char[] decryptChars(String k) {
    char now[] = k.toCharArray();
    if (now.length == 1) now[0] ^= 0x15;
    return now;
  }

  // second step of decoding a command string
  private static String decryptString(char c[]) {
    for (int i = 0, n = c.length; i < n; i++)
      switch (i%5) {
        case 0:
          c[i] ^= 0x28;
          break;
        case 1:
          c[i] ^= 0x15;
          break;
        case 2:
          c[i] ^= 0x77;
          break;
        case 3:
          c[i] ^= 0x76;
          break;
        default:
          c[i] ^= 0x15;
          break;
      }
    return(new String(c)).intern();
  }
}
