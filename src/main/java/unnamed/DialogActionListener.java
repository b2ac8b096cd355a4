/*
 * Routes action commands from a help browser's controls to the matching browser operation by
 * comparing each command with nine strings decoded at class load. Commands hide the window, open a
 * file chooser or options dialog, repaint, reload the HTML pane or set always-on-top. Two commands
 * defer their work to the event queue through reload tasks that receive this listener. An
 * unmatched command shows an error message taken from the same table.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

class DialogActionListener implements ActionListener {
   final HelpBrowser browser;
   /**
    * Nine entries: every index except 7 is matched against a command, index 8 being reached as
    * length - 1, while index 7 holds the error message text.
    */
   private static String[] lookupStrings = {decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))

   };

   DialogActionListener(HelpBrowser browser) {
      this.browser = browser;
   }

   public void actionPerformed(ActionEvent event) {
      // The command is dereferenced directly, so a null action command throws
      // NullPointerException.
      String command = event.getActionCommand();
      // Checks run in a fixed order and the first match wins, so if two table entries were equal
      // the earlier branch would take the command.
      if(command.equals(lookupStrings[1])) {
         this.browser.setVisible(false);
      } else if(command.equals(lookupStrings[6])) {
         this.browser.openFileChooser();
      } else if(command.equals(lookupStrings[5])) {
         // invokeLater queues the task on the event dispatch thread to run after the events
         // already pending.
         SwingUtilities.invokeLater(new ReloadTask(this));
      } else if(command.equals(lookupStrings[4])) {
         SwingUtilities.invokeLater(new ReloadTask2(this));
      } else if(command.equals(lookupStrings[2])) {
         this.browser.showOptionsDialog();
      } else if(command.equals(lookupStrings[0])) {
         this.browser.repaint();
      } else if(command.equals(lookupStrings[lookupStrings.length - 1])) {
         this.browser.htmlPane.reload();
      } else if(command.equals(lookupStrings[3])) {
         // The event source is cast to AbstractButton, and its selected state after the click
         // becomes the always-on-top setting; any other source type throws ClassCastException.
         this.browser.setAlwaysOnTop(((AbstractButton)event.getSource()).isSelected());
      } else {
         MessageDialog.showError(this.browser, lookupStrings[7]);
      }

   }

   /**
    * Only a one-character input is pre-masked, with the key decodeXor uses in its default branch.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= '+';
      }

      return chars;
   }

   // Decodes the XOR-masked string constants.
   private static String decodeXor(char[] chars) {
      int length = chars.length;
      char[] buffer = chars;

      for(int index = 0; length > index; ++index) {
         char[] target = buffer;
         int position = index;
         char current = buffer[index];
         int key;
         // Keys cycle every five positions, so index 6 uses key 112 again.
         switch(index % 5) {
         case 0:
            key = 52;
            break;
         case 1:
            key = 112;
            break;
         case 2:
            key = 62;
            break;
         case 3:
            key = 110;
            break;
         default:
            key = 43;
         }

         target[position] = (char)(current ^ key);
      }

      return (new String(buffer)).intern();
   }
}
