package unnamed;

import java.awt.Component;

class ExpressionAction implements BooleanAction
{
   final String expression;
   final Component locationRef;
   final DebugController controller;
   private static String text = decode(toXorChars(""));

   ExpressionAction(DebugController controller, String expression, Component location)
   {
      this.controller = controller;
      this.expression = expression;
      locationRef = location;
   }

   public boolean run()
   {
      String result = controller.inspectExpression(expression, locationRef);
      if (result != null)
         DebugController.showErrorLater(locationRef, result);
      return true;
   }

   public String toString()
   {
      return text;
   }
   private static char[] toXorChars(String s) {
      char[] cs = s.toCharArray();
      if (cs.length == 1) {
         cs[0] = (char)(cs[0] ^ '\u000e');
      }

      return cs;
   }

   // Decodes an XOR-obfuscated string constant.
   private static String decode(char[] cs) {
      int length = cs.length;

      for(int i = 0; length > i; ++i) {
         char[] array = cs;
         int n = i;
         char c = array[n];
         int n2;
         switch(i % 5) {
            case 0:
               n2 = 17;
               break;
            case 1:
               n2 = 80;
               break;
            case 2:
               n2 = 35;
               break;
            case 3:
               n2 = 81;
               break;
            default:
               n2 = 14;
         }

         array[n] = (char)(c ^ n2);
      }

      return new String(cs).intern();
  }
}
