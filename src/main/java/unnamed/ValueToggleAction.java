/*
 * Action that sets a watchpoint on a value through the debug controller, keeping the on, all and
 * modification flags it was built with.
 */
package unnamed;

class ValueToggleAction implements BooleanAction {

    final ValueNode value;
    final boolean on;
    final boolean all;
    final boolean modification;
    final DebugController controller;
    private static String text;

    ValueToggleAction(DebugController controller,ValueNode value,boolean on,boolean all,boolean modification) {
        this.controller = controller;
        this.value = value;
        this.on = on;
        this.all = all;
        this.modification = modification;
    }

    public boolean run() {
        controller.setWatchpoint(value,on,all,modification);
        // Reports success without checking the outcome of setWatchpoint.
        return true;
    }

    /**
     * Every instance shows the same static label.
     */
    public String toString() {
        return text;
    }
    static {
        text = decodeChars(toCharBuffer(""));
    }
    /**
     * A one-character input gets a fixed XOR first; other lengths pass through unchanged.
     */
    private static char[] toCharBuffer(String s){
        char[] ret = s.toCharArray();
        if (ret.length == 1)
           ret[0] ^= 54;
        return ret;
    }
    /**
     * XORs each character in place with one of five keys picked by its index modulo five, then
     * interns the result.
     */
    private static String decodeChars(char[] array){
        for (int i = 0 , len = array.length ; i < len ; i++){
            array[i] ^= (((i % 5)) == 0) ? (59) : (
                    ((i % 5)) == 1) ? (95) : (
                    ((i % 5)) == 2) ? (36) : (
                    ((i % 5)) == 3) ? (14) : (54);
        }
        return new String(array).intern();
    }

}
