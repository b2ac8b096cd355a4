/*
 * Runs a menu-style action: run() asks the owning DebugController to show a type dialog for the
 * command, class name, anchor component and flags captured at construction, then returns true.
 * toString returns one fixed label, built once at class load by passing a literal through
 * decodeChars and then decodeString.
 */
package unnamed;

import java.awt.Component;

class CommandAction implements BooleanAction {
   final String command;
   final String className;
   final Component locationRef;
   final int flags;
   final DebugController owner;
   private static String text = decodeString(decodeChars(""));

   CommandAction(DebugController owner, String command, String className, Component locationRef, int flags) {
      super();
      this.owner = owner;
      this.command = command;
      this.className = className;
      this.locationRef = locationRef;
      this.flags = flags;
   }

   public boolean run() {
      this.owner.showTypeDialog(this.command, this.className, this.locationRef, this.flags);
      return true;
   }

   public String toString() {
      return text;
   }

   private static char[] decodeChars(String input) {
      char[] chars = input.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 31);
      }

      return chars;
   }

   /**
    * Rewrites the array in place from the last char back to the first, XOR-ing each char with one
    * of five keys picked by its index modulo 5. It then interns the result, so every instance
    * shares one label string.
    */
   private static String decodeString(char[] chars) {
      for(int position = chars.length; position > 0; --position) {
         char c = chars[position - 1];
         switch((position - 1) % 5) {
         case 0:
            c = (char)(c ^ 122);
            break;
         case 1:
            c = (char)(c ^ 98);
            break;
         case 2:
            c = (char)(c ^ 53);
            break;
         case 3:
            c = (char)(c ^ 59);
            break;
         case 4:
            c = (char)(c ^ 31);
         }

         chars[position - 1] = c;
      }

      return (new String(chars)).intern();
   }
}
