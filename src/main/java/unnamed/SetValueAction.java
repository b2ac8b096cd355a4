/*
 * Runs a menu-style action: run() asks the owning DebugController to open a node viewer at the
 * anchor component for the captured value and name, passing false as the last argument, and
 * returns true. toString returns one fixed label, built once at class load by decodeChars followed
 * by decodeString.
 */
package unnamed;

import java.awt.Component;

class SetValueAction implements BooleanAction {
   final Component locationRef;
   final ValueNode value;
   final String name;
   final DebugController owner;
   private static String text = decodeString(decodeChars(""));

   SetValueAction(DebugController owner, Component locationRef, ValueNode value, String name) {
      super();
      this.owner = owner;
      this.locationRef = locationRef;
      this.value = value;
      this.name = name;
   }

   public boolean run() {
      this.owner.openNodeViewer(this.locationRef, this.value, this.name, false);
      return true;
   }

   public String toString() {
      return text;
   }

   private static char[] decodeChars(String input) {
      char[] chars = input.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 90);
      }

      return chars;
   }

   /**
    * Rewrites each char in place from the last to the first, XOR-ing it with one of five keys
    * chosen by its index modulo 5, then returns the interned string so all instances share one
    * label.
    */
   private static String decodeString(char[] chars) {
      for(int position = chars.length; position > 0; --position) {
         char c = chars[position - 1];
         switch((position - 1) % 5) {
         case 0:
            c = (char)(c ^ 36);
            break;
         case 1:
            c = (char)(c ^ 41);
            break;
         case 2:
            c = (char)(c ^ 111);
            break;
         case 3:
            c = (char)(c ^ 48);
            break;
         case 4:
            c = (char)(c ^ 90);
         }

         chars[position - 1] = c;
      }

      return (new String(chars)).intern();
   }
}
