package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintActionListener implements ActionListener {
   final EditorPanel3 panel;
   private static String[] lookupStrings = {decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))

   };

   PrintActionListener(EditorPanel3 panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent event) {
      String command = event.getActionCommand();
      if(command.equals(lookupStrings[0])) {
         this.panel.commit();
      } else if(command.equals(lookupStrings[lookupStrings.length - 1])) {
         this.panel.editor.trimToLastLine();
      } else if(command.equals(lookupStrings[lookupStrings.length - 5])) {
         this.panel.editor.insertChar(null, '\u0004', false);
      } else if(command.equals(lookupStrings[lookupStrings.length - 8])) {
         this.panel.editor.paste();
      } else if(command.equals(lookupStrings[lookupStrings.length - 3])) {
         this.panel.editor.deactivate();
      } else if(command.equals(lookupStrings[1])) {
         ActionManager.getInstance().showSaveDialog();
      } else if(command.equals(lookupStrings[lookupStrings.length - 4])) {
         this.panel.discard();
      } else if(command.equals(lookupStrings[lookupStrings.length - 2])) {
         ActionManager.getInstance().printDocument(this.panel, PrintFormat.PRINT_PS_FILE);
      } else if(command.equals(lookupStrings[lookupStrings.length - 7])) {
         ActionManager.getInstance().printDocument(this.panel, PrintFormat.PRINT_POSTSCRIPT);
      } else if(command.equals(lookupStrings[4])) {
         ActionManager.getInstance().printDocument(this.panel, PrintFormat.PRINT_RTF);
      } else if(!command.startsWith(lookupStrings[lookupStrings.length - 6]) && !command.equals(lookupStrings[5])) {
         if(command.equals(lookupStrings[6])) {
            ActionManager.getInstance().printDocument(this.panel, PrintFormat.PRINT_JAVA);
         } else if(command.equals(lookupStrings[3])) {
            this.panel.editor.setMode(UndoTextArea2.MODE_DEFAULT);
         } else if(command.equals(lookupStrings[2])) {
            this.panel.editor.setMode(UndoTextArea2.MODE_ALTERNATE);
         } else {
            ActionManager.getInstance().actionPerformed(event);
         }
      } else {
         ActionManager.getInstance().printDocument(this.panel, PrintFormat.PRINT_NATIVE);
      }

   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 'a';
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
         switch(index % 5) {
         case 0:
            key = 47;
            break;
         case 1:
            key = 112;
            break;
         case 2:
            key = 28;
            break;
         case 3:
            key = 59;
            break;
         default:
            key = 97;
         }

         target[position] = (char)(current ^ key);
      }

      return (new String(buffer)).intern();
   }
}
