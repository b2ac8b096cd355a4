/*
 * Stands in for a JDI value so that a failed evaluation can flow through code that expects one.
 * Callers tell it apart with instanceof, as ExpressionEvaluator and EvalDebugContext do.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

/** The value an evaluation gives when it fails: it carries the error message instead of a VM value. */
class ErrorValue implements Value {
    private final String message;
    /** The exception object thrown in the debugged VM, when that is the error. */
    private final ObjectReference exception;

    ErrorValue(String message) {
        this(message, null);
    }

    ErrorValue(String message, ObjectReference exception) {
        this.message = message;
        this.exception = exception;
    }

    public ObjectReference getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }

    /**
     * It has neither a type nor a VM, so code must test for ErrorValue before it relies on either.
     */
    public Type type() {
        return null;
    }

    public VirtualMachine virtualMachine() {
        return null;
    }

    @Override
    public String toString() {
        return message;
    }
}
