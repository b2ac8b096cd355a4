/*
 * Answers dynamic proxy calls by method name. One name shows help and marks the event handled.
 * Another asks the running ActionManager to exit and marks the event not handled. Any other method
 * does nothing. In both handled cases, setHandled is invoked on the call's first argument with a
 * Boolean.
 */
package unnamed;

import java.awt.Component;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An invocation handler that reacts to two proxied methods
 * and marks their events as handled or not handled.
 */
class HandledInvocationHandler implements InvocationHandler {
    /**
     * Invoked reflectively with the proxied call's first argument as receiver, so that argument
     * must be an instance of the method's declaring class.
     */
    final Method setHandled;
    private static String[] methodNames = new String[] {
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars(""))
    };

    HandledInvocationHandler(Method setHandled) throws InvocationTargetException, IllegalAccessException {
        this.setHandled = setHandled;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        if (methodName.equals(methodNames[0])) {
            // Help is shown with no parent component.
            ActionManager.showHelp(methodNames[1], (Component)null);
            setHandled.invoke(args[0], Boolean.TRUE);
        } else if (methodName.equals(methodNames[2])) {
            ActionManager w = ActionManager.getInstance();
            // Without a running instance, no exit is requested, but the event is still marked not
            // handled.
            if (w != null) {
                w.requestExit();
            }
            setHandled.invoke(args[0], Boolean.FALSE);
        }
        // Returning null suits only proxied methods with void or reference return types; a
        // primitive return type would make the proxy throw NullPointerException.
        return null;
    }

    /**
     * Changes only a one-character input, with the last key of xorToString.
     */
    private static char[] xorToChars(String text) {
        char[] input = text.toCharArray();
        if (input.length == 1) {
            input[0] ^= 0x54;
        }
        return input;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5 and interns the result.
     */
    private static String xorToString(char[] input) {
        for (int x = 0, max = input.length; x < max; x++) {
            char c = input[x];
            int v;
            switch(x % 5) {
                case 0:
                    v = 0x6c;
                    break;
                case 1:
                    v = 0x12;
                    break;
                case 2:
                    v = 0x20;
                    break;
                case 3:
                    v = 0x72;
                    break;
                default:
                    v = 0x54;
                    break;
            }
            input[x] = (char)(c ^ v);
        }
        return new String(input).intern();
    }
}
