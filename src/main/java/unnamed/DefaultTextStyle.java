/*
 * Defines a default style node that starts enabled and selected, with a fixed colour and key
 * characters and a label decoded at class load. Byte content is turned into text by TextDecoder
 * with the given settings and encoding. getConfig hands every instance one shared DefaultConfig
 * built on first use, while getDescriptor makes a fresh one on each call.
 */
package unnamed;

import java.awt.Color;

class DefaultTextStyle extends BaseNode {
   /**
    * Shared by all instances; assigned only on the first getConfig call and not reassigned
    * afterwards.
    */
   private static ColorScheme renderer;
   private static String lookupStrings = decodeXor(toXorChars(""));

   public DefaultTextStyle() {
      super(null);
      this.title = "";
      this.selected = true;
      this.enabled = true;
      this.label = lookupStrings;
      this.prefix = "";
      this.mnemonic = 'C';
      this.accelerator = 'c';
      this.color = new Color(235, 180, 90);
   }

   @Override
   protected String formatValue(Settings context, byte[] bytes, int length, String encoding) {
      return TextDecoder.decode(context, bytes, length, encoding);
   }

   @Override
   public ColorScheme getConfig() {
      if(renderer == null) {
         renderer = new DefaultConfig();
      }

      return renderer;
   }

   @Override
   public ByteSink getDescriptor() {
      return new DefaultConfig();
   }

   @Override
   public String getLabel(Settings context) {
      // The label is returned only when settings flag 63 is on; otherwise callers get null.
      return context.getTextFlag(63)?this.label:null;
   }

   /**
    * Only a one-character input is pre-masked, with the key decodeXor uses in its default branch;
    * other input passes through unchanged.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 'J';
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
         // Keys cycle every five positions, so index 5 wraps back to key 8.
         switch(index % 5) {
         case 0:
            key = 8;
            break;
         case 1:
            key = 1;
            break;
         case 2:
            key = 63;
            break;
         case 3:
            key = 16;
            break;
         default:
            key = 74;
         }

         target[position] = (char)(current ^ key);
      }

      return (new String(buffer)).intern();
   }
}
