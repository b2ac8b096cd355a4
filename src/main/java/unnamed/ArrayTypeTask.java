/*
 * Wraps one request to create an array through the debug controller as a BooleanAction. run passes
 * the stored JDI array type, length, workbench name, generic parameters and component to
 * createArrayInstance, then hands the returned string to the result callback through
 * DebugController.runCallbackLater. Each field is final and set once by the constructor.
 */
package unnamed;

import com.sun.jdi.ArrayType;

import java.awt.Component;

class ArrayTypeTask
    implements BooleanAction {

    final Object targetObject;
    final int arraySize;
    final String workbenchName;
    final String genericParams[];
    final Component locationRef;
    final Callback2 resultHandler;
    final DebugController controller;
    private static String label = xorDecode(toXorChars(""));

    ArrayTypeTask(DebugController debugcontroller, Object obj, int i, String s, String as[], Component component, Callback2 callback2) {
        controller = debugcontroller;
        targetObject = obj;
        arraySize = i;
        workbenchName = s;
        genericParams = as;
        locationRef = component;
        resultHandler = callback2;
    }

    public boolean run() {
        // targetObject is cast to ArrayType here, so the constructor must be given an ArrayType.
        String s = controller.createArrayInstance((ArrayType)targetObject, arraySize, workbenchName, genericParams, locationRef);
        DebugController.runCallbackLater(resultHandler, s);
        // Returns true after queuing the callback, whatever string the controller returned.
        return true;
    }

    @Override
    public String toString() {
        return label;
    }

    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        // A one-character input is XORed with 0x17 before the positional key is applied.
        if(ac.length == 1)
            ac[0] ^= 0x17;
        return ac;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, in place, and returns the
     * interned result.
     */
    private static String xorDecode(char ac[]) {
        int len = ac.length;
        for(int i1 = 0; i1 < len; i1++) {
            int key;
            switch(i1 % 5) {
            case 0:
                key = '!';
                break;

            case 1:
                key = 'U';
                break;

            case 2:
                key = 'b';
                break;

            case 3:
                key = '\\';
                break;

            default:
                key = '\027';
                break;
            }
            ac[i1] = (char)(ac[i1] ^ key);
        }
        return (new String(ac)).intern();
    }
}
