/*
 * Handles the buttons of a paste-choice dialog. For one command it maps the list's selected string
 * to a numeric mode and has the EditorPanel insert the held transferable with that mode and the
 * replace flag. The dialog is hidden afterwards, except when nothing is selected.
 */
package unnamed;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

import solsavo.tool.SolsaVoDialog;

class PasteChoiceListener implements ActionListener {
   final JList list;
   final Transferable transferable;
   final boolean replace;
   final SolsaVoDialog dialog;
   final EditorPanel owner;
   /**
    * Built at class load; index 1 is the command that triggers an insert, and the other four are
    * the list choices.
    */
   private static String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

   PasteChoiceListener(EditorPanel owner, JList list, Transferable transferable, boolean replace, SolsaVoDialog dialog) {
      this.owner = owner;
      this.list = list;
      this.transferable = transferable;
      this.replace = replace;
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      // Any other command skips the insert and goes straight to hiding the dialog.
      if(e.getActionCommand().equals(strings[1])) {
         // The list must hold strings for this cast. With no selection the method returns before
         // hiding the dialog, so it stays open.
         String selection = (String)this.list.getSelectedValue();
         if(selection == null) {
            return;
         }

         // Modes do not follow array order: strings[3] gives 1, strings[2] gives 2, strings[0]
         // gives 3 and strings[4] gives 4. A selection matching none inserts nothing but still
         // hides the dialog.
         if(selection.equals(strings[3])) {
            this.owner.insertTransfer(this.transferable, 1, this.replace);
         } else if(selection.equals(strings[2])) {
            this.owner.insertTransfer(this.transferable, 2, this.replace);
         } else if(selection.equals(strings[4])) {
            this.owner.insertTransfer(this.transferable, 4, this.replace);
         } else if(selection.equals(strings[0])) {
            this.owner.insertTransfer(this.transferable, 3, this.replace);
         }
      }

      this.dialog.setVisible(false);
   }

   /**
    * Only text of exactly one char is changed here, by XOR with 0x46.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 0x46);
      }

      return chars;
   }

   /**
    * XORs each char with a key chosen by its index mod 5, then interns the string.
    */
   private static String xorDecode(char[] chars) {
      for(int i = 0; i < chars.length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 34;
            break;
         case 1:
            key = 22;
            break;
         case 2:
            key = 78;
            break;
         case 3:
            key = 41;
            break;
         default:
            key = 70;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
