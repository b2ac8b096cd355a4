/*
 * Reports the outcome of a MethodInvokeDialog action. A null value closes the owner's dialog; any
 * other value is shown as an error after a fixed prefix, and the dialog is enabled again. The
 * prefix is built once, when the class loads.
 */
package unnamed;

class DialogMessageUpdater implements Runnable {
   final String value;
   final MethodInvokeDialog owner;
   private static String messagePrefix = decodeString(decodeChars(""));

   DialogMessageUpdater(MethodInvokeDialog d, String m) {
    owner = d;
    value = m;
   }

   public void run() {
    // Null means there is nothing to report, so the dialog is disposed instead of re-enabled.
    if (value == null) {
     owner.dialog.dispose();
     return;
    }

    MessageDialog.showError(owner.dialog, messagePrefix + value);
    owner.dialog.setEnabled(true);
   }

   private static char[] decodeChars(String s) {
  char[] chars = s.toCharArray();
  if (chars.length == 1) {
   chars[0] ^= 16;
  }

  return chars;
 }

 /**
  * Each char is XORed with a key picked by its position modulo 5: for example, index 7 gives 7 % 5
  * = 2 and key 36.
  */
 private static String decodeString(char[] cs) {
  int iLen = cs.length;
  char[] chars = cs;
  int i = 0;
  while (iLen > i) {
   char c = (char)chars[i];
   int key;
   switch (i % 5)
 {
      case 0:
    key = 57;
    break;
      case 1:
    key = 47;
    break;
      case 2:
    key = 36;
    break;
      case 3:
    key = 15;
    break;
      default:
    key = 16;
    break;
 }
  chars[i] = (char)(c ^ key);
  i++;
 }

  return new String(chars).intern();
 }
}
