/*
 * On the expected command, turns the file chosen in the URL chooser's file dialog into a file URL,
 * writes that URL's text into the URL field and hides the file dialog. A conversion failure is
 * shown as an error with the exception message, and the dialog stays open.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

class OpenUrlAction implements ActionListener
{

   OpenUrlAction(UrlChooserDialog urlchooserdialog)
   {
      dialog = urlchooserdialog;
   }

   public void actionPerformed(ActionEvent actionevent)
   {
      // Any other command is ignored.
      if (!actionevent.getActionCommand().equals(strings[0]))
         return;
      File file = dialog.fileDialog.getSelectedFile();
      if (file == null)
         return;
      URL url;
      try
      {
         // Goes through toURI first, which yields an absolute file URI with illegal characters
         // escaped, then converts that to a URL.
         url = file.toURI().toURL();
      }
      catch (MalformedURLException malformedurlexception)
      {
         // Both failure kinds show the same message, strings[1] followed by the exception text,
         // and return without touching the URL field.
         MessageDialog.showError(dialog.fileDialog, strings[1] + malformedurlexception.getMessage());
         return;
      }
      catch (IllegalArgumentException illegalargumentexception)
      {
         MessageDialog.showError(dialog.fileDialog, strings[1] + illegalargumentexception.getMessage());
         return;
      }
      dialog.urlField.setCurrentText(url.toString());
      dialog.fileDialog.setDialogVisible(false);
   }

   /**
    * Only a single-character input is XORed with 0xe here; longer inputs pass through unchanged.
    */
   private static char[] toXorChars(String s)
   {
      char ac[] = s.toCharArray();
      if (ac.length == 1)
         ac[0] ^= 0xe;
      return ac;
   }

   // Reverses the XOR obfuscation of string constants.
   private static String decodeString(char ac[])
   {
      // Each char is XORed with a key picked by its index mod 5, and the decoded text is interned.
      for (int i = 0; i < ac.length; i++)
      {
         int j;
         switch (i % 5)
         {
         case 0:
            j = 53;
            break;
         case 1:
            j = 59;
            break;
         case 2:
            j = 115;
            break;
         case 3:
            j = 36;
            break;
         default:
            j = 14;
            break;
         }
         ac[i] = (char)(ac[i] ^ j);
      }
      return new String(ac).intern();
   }

   final UrlChooserDialog dialog;
   private static String strings[] = {
      decodeString(toXorChars("")), decodeString(toXorChars(""))
   };

}
