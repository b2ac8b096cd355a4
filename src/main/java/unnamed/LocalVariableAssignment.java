/*
 * Assigns a value to one local variable in the evaluator's current stack frame through JDI, and
 * turns each JDI failure into an EvaluationError with its own message. The variable is fixed at
 * construction, but the frame is fetched again on every visit, so the assignment goes to whatever
 * frame the thread context holds at that moment.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.StackFrame;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.Value;

class LocalVariableAssignment extends ValueVisitor2 {
    private LocalVariable variable;
    final ExpressionEvaluator2 evaluator;
    /**
     * Error messages decoded once at class load; the catch clauses below use them in the order 0,
     * 3, 4, 1, 2, not in array order.
     */
    private static String[] strings = new String[]{
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars(""))
    };

    public LocalVariableAssignment(ExpressionEvaluator2 evaluator, LocalVariable localVariable) {
        super(evaluator);
        this.evaluator = evaluator;
        this.variable = localVariable;
    }

    @Override
    public void visit(Value value) throws EvaluationException {
        // getStackFrame is called before the try, so any exception it throws passes through
        // without conversion.
        StackFrame sf = this.evaluator.threadContext.getStackFrame();
        try {
            sf.setValue(this.variable, value);
        } catch (IllegalArgumentException e) {
            throw new EvaluationError(strings[0]);
        } catch (InvalidTypeException e) {
            throw new EvaluationError(strings[3]);
        } catch (ClassNotLoadedException e) {
            throw new EvaluationError(strings[4]);
        } catch (InvalidStackFrameException e) {
            throw new EvaluationError(strings[1]);
        } catch (VMCannotBeModifiedException e) {
            throw new EvaluationError(strings[2]);
        }
    }

    /**
     * A one-character input gets an extra XOR first; other input is returned unchanged.
     */
    private static char[] decryptChars(String str) {
        char[] charArr = (char[]) str.toCharArray();
        if (charArr.length == 1) {
            charArr[0] ^= 0x36;
        }
        return charArr;
    }

    /**
     * XORs each char with a key chosen by index mod 5, in place, and returns the interned result.
     */
    private static String decryptString(char[] charArr) {
        String str = new String(charArr);
        for (int i = 0, len = str.length(); i < len; i++) {
            char c = charArr[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x1c;
                    break;
                case 1:
                    c ^= 0x18;
                    break;
                case 2:
                    c ^= 0x1c;
                    break;
                case 3:
                    c ^= 0x4b;
                    break;
                default:
                    c ^= 0x36;
                    break;
            }
            charArr[i] = c;
        }
        return new String(charArr).intern();
    }
}
