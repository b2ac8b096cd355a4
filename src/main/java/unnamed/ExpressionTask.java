/*
 * Holds an expression and a result notifier until run passes both to the controller's buildNode,
 * then reports true.
 */
package unnamed;

/**
 * A pending task to evaluate an expression.
 *
 */
class ExpressionTask implements BooleanAction {
  final String expression;
  final ResultNotifier notifier;
  final DebugController controller;
  
  /**
   * Built once at class load by the two helpers below and returned by toString.
   */
  private static String strings = decodeToString(toCharArrayXor(""));

  ExpressionTask(DebugController c, String expr, ResultNotifier n) {
    controller = c;
    expression = expr;
    notifier = n;
  }
  
  public boolean run() {
    controller.buildNode(expression, notifier);
    return true;
  }

  public @Override String toString() {
    return strings;
  }
  
  private static char[] toCharArrayXor(String s) {
    char[] a = s.toCharArray();
    if (a.length == 1)
      a[0] ^= 54;
    return a;
  }
  
  private static String decodeToString(char[] a) {
    final short mask[] = { 52, 33, 69, 27,  54 };
    // Each char is xored with the mask entry at its index modulo five, so the mask repeats.
    for (int i = 0, len = a.length; i < len; i++)
      a[i] ^= mask[i % mask.length];
    return new String(a).intern();
  }

}
