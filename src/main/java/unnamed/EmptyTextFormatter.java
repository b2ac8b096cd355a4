/*
 * Node formatter that reports the same constant text for both value and type, whatever settings,
 * bytes, offset or name are passed in, and uses a second constant as its title.
 */
package unnamed;

class EmptyTextFormatter extends BaseNode
{

   public EmptyTextFormatter()
   {
      super(null);
      // strings is static, so it is filled during class initialisation, before this constructor
      // runs.
      title = strings[1];
   }

   @Override
   protected String formatValue(Settings settings, byte abyte0[], int i, String s)
   {
      return strings[0];
   }

   @Override
   protected String formatType(Settings settings, byte abyte0[], int i, String s)
   {
      return strings[0];
   }

   /**
    * Only a single-character input has that character XORed with 0x2b; longer inputs pass through
    * unchanged as a char array.
    */
   private static char[] toXorChars(String s)
   {
      char ac[] = s.toCharArray();
      if (ac.length == 1)
         ac[0] ^= 0x2b;
      return ac;
   }

   // Reverses the XOR obfuscation of string constants.
   private static String decodeString(char ac[])
   {
      // Each char is XORed with a key chosen by its position mod 5, so positions 0, 5, 10 and so
      // on share the first key; the result is interned.
      for (int i = 0; i < ac.length; i++)
      {
         int j;
         switch (i % 5)
         {
         case 0:
            j = 56;
            break;
         case 1:
            j = 107;
            break;
         case 2:
            j = 99;
            break;
         case 3:
            j = 56;
            break;
         default:
            j = 43;
            break;
         }
         ac[i] = (char)(ac[i] ^ j);
      }
      return new String(ac).intern();
   }

   private static String strings[] = {
      decodeString(toXorChars("")), decodeString(toXorChars(""))
   };

}
