/*
 * Handles menu actions for a ButtonOwner. A command equal to one stored string copies the source
 * check-box item's state into setOpen; a command starting with the other toggles the owner's
 * single mode. Any other command does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class MenuToggleListener implements ActionListener {
   final ButtonOwner owner;
   /**
    * Built at class load; index 1 must match the command exactly, index 0 only as its prefix.
    */
   private static String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

   MenuToggleListener(ButtonOwner owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();
      if(command.equals(strings[1])) {
         // The source must be a JCheckBoxMenuItem here, or the cast throws ClassCastException.
         boolean state = ((JCheckBoxMenuItem)e.getSource()).getState();
         this.owner.setOpen(state);
      } else if(command.startsWith(strings[0])) {
         this.owner.setSingleMode(!this.owner.singleMode);
      }

   }

   /**
    * A lone character is XORed with 0x36; longer or empty text is returned as is.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 0x36);
      }

      return chars;
   }

   /**
    * XORs every char with the key for its position mod 5, index 5 reusing the index-0 key, and
    * interns the result.
    */
   private static String xorDecode(char[] chars) {
      for(int i = 0; i < chars.length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 98;
            break;
         case 1:
            key = 76;
            break;
         case 2:
            key = 21;
            break;
         case 3:
            key = 51;
            break;
         default:
            key = 54;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
