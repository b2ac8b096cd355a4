/*
 * Deletes the primary and secondary lock files named by Main's static fields when the thread runs,
 * skipping any that are null. Each deletion goes through FileUtils.deleteOrWarn with a message
 * string built once when the class loads.
 */
package unnamed;

class CleanupThread extends Thread {
   /**
    * Built at class load; index 1 is passed with the primary lock file and index 0 with the
    * secondary.
    */
   private static String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

   @Override
   public void run() {
      if(Main.primaryLockFile != null) {
         FileUtils.deleteOrWarn(Main.primaryLockFile, strings[1]);
      }

      if(Main.secondaryLockFile != null) {
         FileUtils.deleteOrWarn(Main.secondaryLockFile, strings[0]);
      }

   }

   /**
    * A one-character text has its char XORed with 0x54 here; texts of any other length are
    * returned unchanged.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 0x54);
      }

      return chars;
   }

   /**
    * XORs each char in place with a key picked by its index mod 5, so index 7 uses the index-2 key
    * of 26, then interns the result.
    */
   private static String xorDecode(char[] chars) {
      for(int i = 0; i < chars.length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 13;
            break;
         case 1:
            key = 14;
            break;
         case 2:
            key = 26;
            break;
         case 3:
            key = 116;
            break;
         default:
            key = 84;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
