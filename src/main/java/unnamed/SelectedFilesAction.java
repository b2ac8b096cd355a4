/*
 * Adds the files selected in a project's add chooser to the project, counts how many were already
 * present and how many were newly added, and shows a summary in the chooser. The project node in
 * the action manager is refreshed when putFile reports a change for any file.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SelectedFilesAction implements ActionListener
{

   SelectedFilesAction(ProjectFile projectfile)
   {
      projectFile = projectfile;
   }

   public void actionPerformed(ActionEvent actionevent)
   {
      if (!actionevent.getActionCommand().equals(strings[2]))
         return;
      File afile[] = projectFile.addChooser.getSelectedFiles();
      boolean flag = false;
      // One chooser option selects the mode passed to putFile for every file in the batch.
      boolean flag1 = projectFile.addChooser.getSelectedOption().equals(strings[5]);
      int i = 0;
      File file = null;
      int j = 0;
      File file1 = null;
      for (int k = 0; k < afile.length; k++)
      {
         // Membership is checked before putFile, so a file already in the project counts as a
         // duplicate even if putFile then returns true; only files not already present can count
         // as added.
         boolean flag2 = projectFile.fileEntries.contains(afile[k]);
         boolean flag3 = projectFile.putFile(afile[k], flag1);
         if (flag2)
         {
            // The first duplicate and the first added file are kept for the single-file wording
            // below.
            if (file == null)
               file = afile[k];
            i++;
         } else
         if (flag3)
         {
            if (file1 == null)
               file1 = afile[k];
            j++;
         }
         flag |= flag3;
      }

      String s = "";
      // One duplicate names the file, several give a count, and none adds no text. For example,
      // adding a.txt and b.txt with a.txt already present and b.txt accepted gives i = 1 and j =
      // 1, so both parts name their file.
      if (i == 1)
         s = strings[6] + file.getName() + strings[1];
      else
      if (i > 0)
         s = " " + i + strings[3];
      // Any j other than 1, zero included, uses the count wording.
      if (j == 1)
      {
         String s1 = strings[4] + file1.getName() + strings[0];
         projectFile.addChooser.showMessage(s1 + s);
      } else
      {
         String s2 = j + strings[7];
         projectFile.addChooser.showMessage(s2 + s);
      }
      // The refresh happens if any putFile call returned true, whether or not that file was a
      // duplicate.
      if (flag)
      {
         ActionManager actionmanager = ActionManager.getInstance();
         actionmanager.refreshProjectNode(projectFile);
      }
   }

   /**
    * Only a single-character input is XORed with 1 here; longer inputs pass through unchanged.
    */
   private static char[] toXorChars(String s)
   {
      char ac[] = s.toCharArray();
      if (ac.length == 1)
         ac[0] ^= 1;
      return ac;
   }

   // Reverses the XOR obfuscation of string constants.
   private static String decodeString(char ac[])
   {
      // The key cycles through five values by index mod 5, and the decoded string is interned.
      for (int i = 0; i < ac.length; i++)
      {
         int j;
         switch (i % 5)
         {
         case 0:
            j = 56;
            break;
         case 1:
            j = 21;
            break;
         case 2:
            j = 5;
            break;
         case 3:
            j = 36;
            break;
         default:
            j = 1;
            break;
         }
         ac[i] = (char)(ac[i] ^ j);
      }
      return new String(ac).intern();
   }

   final ProjectFile projectFile;
   private static String strings[] = {
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
   };

}
