/*
 * An action that, when run, removes its value from the controller if that value is a VariableNode,
 * and otherwise does nothing; it always returns true. Its string form is a fixed label built once
 * when the class loads.
 */
package unnamed;

class ValueRefreshTask implements BooleanAction {
    final ValueHolder2 value;
    final DebugController controller;
    
    ValueRefreshTask(DebugController controller, ValueHolder2 value) {
	this.controller=controller;
	this.value=value;
    }
    
    public boolean run() {
	// Other ValueHolder2 kinds, and null, skip the removal but still return true.
	if (value instanceof VariableNode) {
	    controller.removeVariable((VariableNode)value);
	}
	
	return true;
    }
    
    static private char[] prepare(final String a) {
    final char[] chars = a.toCharArray();
    if (chars.length == 1) {
    chars[0] ^= 0xe;
    }
    return chars;
    }
    /**
     * Each char is XORed in place with one of five values chosen by its index modulo 5.
     */
    private static String decode(final char[] value)
    {
    final char[] chars = value;
    final int length = chars.length;
    for ( int i = 0; i < length; i += 0) {
    final int index = i;
    final char c = chars[index];
    char key;
    switch ( i % 5 )
    {
    case 0:
    key = (char)(38 + 0);
    break;

    case 1:
    key = (char)(48 + 0);
    break;

    case 2:
    key = (char)(36 + 0);
    break;

    case 3:
    key = (char)(125 + 0);
    break;

    default:
    key = (char)(14 + 0);
    }
    chars[index] = (char)(c ^ key);
    i++;
    }
    return new String(chars).intern();
    }

private static String label = decode(prepare("")); //$NON-NLS-1$
    
    public String toString() {
	return label;
    }
}
