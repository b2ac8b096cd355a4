/*
 * Declares a list of variables during expression evaluation, giving each an initial value and
 * registering it either with the debug session or in the evaluator's innermost scope.
 * createContext handles the declarations in list order. A variable with an initializer gets that
 * value converted through createArrayValueFrom, an uninitialized primitive gets the default for
 * its type name, and any other variable stays null. With no open scope, the variable is added to
 * the debug session and must then be readable back by name; inside a scope, its value goes into
 * evaluatedValues and its name into the top scope list.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;
import com.sun.jdi.Value;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class LocalVariableDeclarer extends AbstractContextProvider {
    private List declarations;
    final ExpressionEvaluator2 evaluator;
    /**
     * Prefix for the error raised when a session variable cannot be read back; the variable name
     * is appended to it.
     */
    private static String message = decryptString(decryptChars(""));

    private LocalVariableDeclarer(ExpressionEvaluator2 evaluator0, List declarations0, Location2 location) {
        super(evaluator0, location);
        this.evaluator = evaluator0;
        this.declarations = declarations0;
    }

    public OuterBound createContext() throws EvaluationException {
        for (Iterator i = this.declarations.iterator(); i.hasNext(); ) {
            Variable var = (Variable) i.next();
            Value value = null;

            if (Variable.getValue(var) != null) {
                value = this.evaluator.createArrayValueFrom(Variable.getType(var), Variable.getValue(var)).getValue();
            } else if (Variable.getType(var) instanceof PrimitiveType) {
                value = this.evaluator.defaultValue(ExpressionEvaluator2.safeTypeName(Variable.getType(var)));
            }
            // A null or empty scopeStack counts as top level.
            if (this.evaluator.scopeStack == null || this.evaluator.scopeStack.size() == 0) {
                this.evaluator.debugSession.addVariable(Variable.getType(var), value, Variable.getName(var));
                if (this.evaluator.debugSession.getWatchedValue(Variable.getName(var)) == null) {
                    // Declarations processed before the failing one stay registered; the loop
                    // stops here.
                    throw new EvaluationException(this.evaluator, message + Variable.getName(var));
                }
            } else {
                // evaluatedValues is created on the first scoped declaration. A repeated name
                // replaces the earlier value in the map, but the name is still appended to the
                // scope list a second time.
                if (this.evaluator.evaluatedValues == null) {
                    this.evaluator.evaluatedValues = new HashMap<>();
                }
                this.evaluator.evaluatedValues.put(Variable.getName(var), value);
                ((List) this.evaluator.scopeStack.get(this.evaluator.scopeStack.size() - 1)).add(Variable.getName(var));
            }
        }
        // Always returns null; all the work happens through the side effects above.
        return null;
    }

    static List getDeclarations(LocalVariableDeclarer declarer) {
        return declarer.declarations;
    }

    /**
     * The FieldFinder argument is ignored.
     */
    LocalVariableDeclarer(ExpressionEvaluator2 evaluator, List variableList, Location2 location, FieldFinder fieldFinder) {
        this(evaluator, variableList, location);
    }

    /**
     * A one-character input gets an extra XOR first; other input is returned unchanged.
     */
    private static char[] decryptChars(String str) {
        char[] chars = (char[]) str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 53;
        }
        return chars;
    }

    /**
     * XORs each char with a key chosen by index mod 5, in place, and returns the interned string.
     */
    private static String decryptString(char[] chars) {
        String str = new String(chars);
        for (int i = 0, len = str.length(); i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 50;
                    break;
                case 1:
                    c ^= 58;
                    break;
                case 2:
                    c ^= 2;
                    break;
                case 3:
                    c ^= 4;
                    break;
                default:
                    c ^= 53;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
