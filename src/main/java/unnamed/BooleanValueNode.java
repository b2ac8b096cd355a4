/*
 * Holds a changeable boolean for the expression evaluator and turns it into a JDI value on
 * request. The constructor registers the node's primitive type with the evaluator using a string
 * decoded once at class load. getValue mirrors the current flag through the evaluator's vm on each
 * call, so after toggle the next call mirrors the new value.
 */
package unnamed;

import com.sun.jdi.Value;

public class BooleanValueNode extends TypeNameOperation {
   private boolean value;
   final ExpressionEvaluator2 evaluator;
   /**
    * Computed once at class initialisation, before any constructor runs, then passed to
    * primitiveType by every constructor.
    */
   private static String lookupStrings = decodeXor(toXorChars(""));

   public BooleanValueNode(ExpressionEvaluator2 evaluator, boolean value) {
      super(evaluator, evaluator.primitiveType(lookupStrings));
      this.evaluator = evaluator;
      this.value = value;
   }

   @Override
   public String toString() {
      return String.valueOf(this.value);
   }

   @Override
   public Value getValue() {
      return this.evaluator.vm.mirrorOf(this.value);
   }

   public void toggle() {
      this.value = !this.value;
   }

   @Override
   public String getStringValue() {
      return Boolean.valueOf(this.value).toString();
   }

   @Override
   public String getTypeName() {
      return "";
   }

   /**
    * Static accessor that reads another node's flag directly, so no mirror value is created.
    */
   static boolean getValue(BooleanValueNode node) {
      return node.value;
   }

   /**
    * Only a one-character input is pre-masked, with the same key decodeXor uses in its default
    * branch; empty or longer input is returned unchanged.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 31;
      }

      return chars;
   }

   // Decodes the XOR-masked string constant.
   private static String decodeXor(char[] chars) {
      int length = chars.length;
      // Aliases the input array, so decoding overwrites the caller's characters in place.
      char[] buffer = chars;

      for(int index = 0; length > index; ++index) {
         char[] target = buffer;
         int position = index;
         char current = buffer[index];
         int key;
         // The five keys repeat by position; for example index 7 gives 7 % 5 = 2 and uses key 9.
         switch(index % 5) {
         case 0:
            key = 10;
            break;
         case 1:
            key = 39;
            break;
         case 2:
            key = 9;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 31;
         }

         target[position] = (char)(current ^ key);
      }

      return (new String(buffer)).intern();
   }
}
