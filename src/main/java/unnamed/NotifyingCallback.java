/*
 * A BooleanAction whose run asks the controller to describe the class path, passes that text to
 * the notifier, and always returns true. Its toString returns a fixed description built at class
 * load from a literal through encodeChars and decodeString. These work like the HistoryDialog
 * helpers but with different XOR keys.
 */
package unnamed;

class NotifyingCallback implements BooleanAction {
  final Notifier notifier;
  final DebugController controller;

  NotifyingCallback(DebugController controller, Notifier n) {
    super();
    this.controller = controller;
    notifier = n;
  }

  public boolean run() {
    String formatted = controller.describeClassPath();
    notifier.onMessage(formatted);
    return true;
  }

  private static String description = decodeString(encodeChars(""));
  @Override
  public String toString() {
    return description;
  }

  /**
   * Returns the characters unchanged unless there is exactly one, which is XOR-ed with 36.
   */
  private static char[] encodeChars(String secretMessage) {
    char[] encodedChars = secretMessage.toCharArray();
    if (encodedChars.length == 1) encodedChars[0] = (char) (encodedChars[0] ^ 36);
    return encodedChars;
  }

  /**
   * XORs each character with one of five keys picked by its position modulo 5, in place, and
   * returns the interned string.
   */
  private static String decodeString(char[] encodedChars) {
    String decodedString = null;
    for (int i = 0, n = encodedChars.length; i < n; i++) {
      char c = encodedChars[i];
      switch (i % 5) {
        case 0:
          c = (char) (c ^ 19);
          break;
        case 1:
          c = (char) (c ^ 75);
          break;
        case 2:
          c = (char) (c ^ 103);
          break;
        case 3:
          c = (char) (c ^ 115);
          break;
        default:
          c = (char) (c ^ 36);
      }
      encodedChars[i] = c;
    }
    decodedString = new String(encodedChars);
    return decodedString.intern();
  }
};
