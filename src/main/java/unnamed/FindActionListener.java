/*
 * Handles the help browser's find dialog buttons: one command hides the options dialog, and two
 * others run a search in the HTML pane using the field text and the case and whole-word
 * checkboxes. An empty query, or a non-null message returned by the search, is shown as an error
 * over the options dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

class FindActionListener implements ActionListener
{

   FindActionListener(HelpBrowser helpbrowser, JTextField jtextfield, JCheckBox jcheckbox, JCheckBox jcheckbox1)
   {
      browser = helpbrowser;
      findText = jtextfield;
      caseSensitive = jcheckbox;
      wordsOnly = jcheckbox1;
   }

   public void actionPerformed(ActionEvent actionevent)
   {
      String s = actionevent.getActionCommand();
      // strings[2] closes the options dialog; strings[0] and strings[1] both search and differ
      // only in the last argument passed to find.
      if (s.equals(strings[2]))
      {
         browser.optionsDialog.setVisible(false);
         return;
      }
      if (s.equals(strings[0]) || s.equals(strings[1]))
      {
         String s1 = findText.getText();
         // For a case-insensitive search the query is lowercased before the empty check and before
         // find; the case flag is still passed to find.
         if (!caseSensitive.isSelected())
            s1 = s1.toLowerCase();
         // An empty field stops here with an error instead of searching.
         if (s1.length() == 0)
         {
            MessageDialog.showError(browser.optionsDialog, strings[3]);
            return;
         }
         String s2 = browser.htmlPane.find(s1, wordsOnly.isSelected(), caseSensitive.isSelected(), s.equals(strings[1]));
         // A non-null result from find is shown as an error message; a null result shows nothing.
         if (s2 != null)
            MessageDialog.showError(browser.optionsDialog, s2);
      }
   }

   /**
    * Only a single-character input is XORed with 0x76 here; longer inputs pass through unchanged.
    */
   private static char[] toXorChars(String s)
   {
      char ac[] = s.toCharArray();
      if (ac.length == 1)
         ac[0] ^= 0x76;
      return ac;
   }

   // Reverses the XOR obfuscation of string constants.
   private static String decodeString(char ac[])
   {
      // The key for each char cycles through five values by position mod 5, and the decoded string
      // is interned.
      for (int i = 0; i < ac.length; i++)
      {
         int j;
         switch (i % 5)
         {
         case 0:
            j = 38;
            break;
         case 1:
            j = 73;
            break;
         case 2:
            j = 5;
            break;
         case 3:
            j = 48;
            break;
         default:
            j = 118;
            break;
         }
         ac[i] = (char)(ac[i] ^ j);
      }
      return new String(ac).intern();
   }

   final JTextField findText;
   final JCheckBox caseSensitive;
   final JCheckBox wordsOnly;
   final HelpBrowser browser;
   private static String strings[] = {
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
   };

}
