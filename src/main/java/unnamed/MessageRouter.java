/*
 * Handles reports for a document frame. Plain messages go to the frame's reset confirmation.
 * Errors open an options dialog over the editor, with texts drawn from five strings decoded at
 * class load, and the frame's save dialog is shown only if the user confirms.
 */
package unnamed;

class MessageRouter implements ErrorHandler {
   final DocumentFrame frame;
   private static String[] lookupStrings = {decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))

   };


   MessageRouter(DocumentFrame frame) {
      this.frame = frame;
   }

   public void reportMessage(String message) {
      this.frame.confirmReset(message);
   }

   public void reportError(String message) {
      // The dialog text is the error followed by entries 4 then 3; entries 0, 2 and 1 and false
      // fill the remaining arguments, and only a true return opens the save dialog.
      if(MessageDialog.confirmWithOptions(this.frame.editor, message + lookupStrings[4] + lookupStrings[3], lookupStrings[0], lookupStrings[2], lookupStrings[1], false)) {
         this.frame.showSaveDialog();
      }

   }

   /**
    * Only a one-character input is pre-masked, with the key decodeXor uses in its default branch.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= '\u0015';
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
         // Keys cycle every five positions, so index 5 reuses key 77.
         switch(index % 5) {
         case 0:
            key = 77;
            break;
         case 1:
            key = 71;
            break;
         case 2:
            key = 104;
            break;
         case 3:
            key = 28;
            break;
         default:
            key = '\u0015';
         }

         target[position] = (char)(current ^ key);
      }

      return (new String(buffer)).intern();
   }
}
