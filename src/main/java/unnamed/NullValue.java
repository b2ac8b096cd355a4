/*
 * A JDI Value that has no type and no virtual machine: both accessors return null, and toString
 * returns a fixed string decoded once at class load.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class NullValue implements Value {
   private static String lookupStrings = decodeXor(toXorChars(""));

   /**
    * Callers must handle null here instead of a Type.
    */
   public Type type() {
      return null;
   }

   public VirtualMachine virtualMachine() {
      return null;
   }

   @Override
   public String toString() {
      return lookupStrings;
   }

   /**
    * Only a one-character input is pre-masked, with the key decodeXor uses in its default branch.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= '1';
      }

      return chars;
   }

   // Decodes the XOR-masked string constant.
   private static String decodeXor(char[] chars) {
      int length = chars.length;
      char[] buffer = chars;

      for(int index = 0; length > index; ++index) {
         char[] target = buffer;
         int position = index;
         char current = buffer[index];
         int key;
         // Keys cycle every five positions, so index 8 uses key 112.
         switch(index % 5) {
         case 0:
            key = 20;
            break;
         case 1:
            key = 1;
            break;
         case 2:
            key = 45;
            break;
         case 3:
            key = 112;
            break;
         default:
            key = 49;
         }

         target[position] = (char)(current ^ key);
      }

      return (new String(buffer)).intern();
   }
}
