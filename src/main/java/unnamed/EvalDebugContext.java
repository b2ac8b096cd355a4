/*
 * Adapts one suspended thread's stack frame to the viewer's DebugContext. Values and types coming
 * from the viewer are unwrapped to JDI mirrors, the work is done through the thread's
 * VirtualMachine or the frame, and results are wrapped back in JdiValueWrapper, JdiType or
 * JdiLocalVariable. Evaluation goes through ExpressionEvaluator together with the controller, and
 * a failure that comes back as an ErrorValue becomes a ViewerException.
 */
package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Mirror;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMMismatchException;
import com.sun.jdi.VirtualMachine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadFormatException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.LocalsNotAvailableException;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.UnknownTypeException;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueAndType;

/**
 * The debug context a viewer works in: the current frame of a suspended thread of the debugged VM,
 * with the controller that evaluates in it.
 */
class EvalDebugContext implements DebugContext {
    private final StackFrameInfo frame;
    private final ThreadReference thread;
    private final DebugController controller;

    EvalDebugContext(StackFrameInfo frame, ThreadReference thread, DebugController controller) {
        this.frame = frame;
        this.thread = thread;
        this.controller = controller;
    }

    ThreadReference getThread() {
        return thread;
    }

    DebugController getEvalContext() {
        return controller;
    }

    /** A primitive value of the named type read from text; an empty text gives the type's default. */
    public Value createPrimitiveValue(String typeName, String text) throws BadFormatException, UnknownTypeException {
        VirtualMachine vm = thread.virtualMachine();
        // A null text is read as empty and surrounding blanks are ignored, so " 42 " as int gives
        // 42 and an empty text gives 0.
        String s = text == null ? "" : text.trim();
        try {
            switch (typeName) {
                case "boolean":
                    // Boolean.parseBoolean never fails: any text other than true, in any case,
                    // gives false.
                    return new JdiValueWrapper(vm.mirrorOf(Boolean.parseBoolean(s)));
                case "char":
                    // Only the first character counts, so abc gives a.
                    return new JdiValueWrapper(vm.mirrorOf(s.isEmpty() ? '\0' : s.charAt(0)));
                case "byte":
                    return new JdiValueWrapper(vm.mirrorOf(s.isEmpty() ? 0 : Byte.parseByte(s)));
                case "short":
                    return new JdiValueWrapper(vm.mirrorOf(s.isEmpty() ? 0 : Short.parseShort(s)));
                case "int":
                    return new JdiValueWrapper(vm.mirrorOf(s.isEmpty() ? 0 : Integer.parseInt(s)));
                case "long":
                    return new JdiValueWrapper(vm.mirrorOf(s.isEmpty() ? 0L : Long.parseLong(s)));
                case "float":
                    return new JdiValueWrapper(vm.mirrorOf(s.isEmpty() ? 0f : Float.parseFloat(s)));
                case "double":
                    return new JdiValueWrapper(vm.mirrorOf(s.isEmpty() ? 0d : Double.parseDouble(s)));
                default:
                    // Any other name, including a class name, throws UnknownTypeException, which
                    // the catch below does not handle.
                    throw new UnknownTypeException(typeName);
            }
        } catch (NumberFormatException e) {
            // The message holds the text as given, before trimming; 12x as an int fails here.
            throw new BadFormatException(text);
        }
    }

    public Value createNullValue() {
        return new JdiValueWrapper(null);
    }

    public Type getType(String fqn) throws NoSuchTypeException {
        // JDI may know several loaded classes of one name, one per class loader, and the first is
        // taken. A class that is not loaded gives an empty list and so throws NoSuchTypeException.
        List types = thread.virtualMachine().classesByName(fqn);
        if (types.isEmpty()) {
            throw new NoSuchTypeException(fqn);
        }
        return new JdiType((com.sun.jdi.Type) types.get(0));
    }

    /** A type of another virtual machine can not be used here. */
    public void validateType(Type type) {
        Object nativeType = type.getNativeType();
        // Only types backed by a JDI mirror are checked; any other native type passes.
        if (nativeType instanceof Mirror && ((Mirror) nativeType).virtualMachine() != thread.virtualMachine()) {
            throw new VMMismatchException();
        }
    }

    /** Evaluates the expression in this frame, with v as this (when given) and the named values as locals. */
    public ValueAndType evaluate(String expression, Value v, NameToValue[] toValues) throws ViewerException {
        Map values = null;
        // Named values are unwrapped to their JDI mirrors, with a missing value as null; with no
        // names given, the map stays null rather than empty.
        if (toValues != null) {
            values = new HashMap();
            for (NameToValue nv : toValues) {
                values.put(nv.getName(), nv.getValue() == null ? null : nv.getValue().getNativeValue());
            }
        }
        // With no receiver given, ExpressionEvaluator falls back to the frame's this.
        ObjectReference thisObject = v == null ? null : (ObjectReference) v.getNativeValue();
        // The arguments fix the mode: one expression rather than statements, no INCOMPLETE result,
        // no expected type and forced class loading. The thread's invoke restriction is passed as
        // threadError and the controller's listener as the abort check.
        TypedValue result = ExpressionEvaluator.evaluate(null, expression, frame, thread.virtualMachine(), controller,
                null, thisObject, values, false, false, EnumSet.of(EvalOption.FORCE_CLASS_LOADING),
                controller.checkInvoke(thread), null, controller.listener, null);
        // A failure comes back as an ErrorValue rather than an exception, so it is tested for here
        // and turned into a ViewerException with its message.
        if (result.value instanceof ErrorValue) {
            throw new ViewerException(((ErrorValue) result.value).getMessage(), null);
        }
        return new ValueAndType(new JdiValueWrapper(result.value), new JdiType(result.type));
    }

    public LocalVariable[] getLocalVariables() throws LocalsNotAvailableException {
        StackFrame stackFrame = frame.getStackFrame();
        try {
            // visibleVariables needs local variable information in the class file; without it,
            // AbsentInformationException is turned into LocalsNotAvailableException.
            List variables = stackFrame.visibleVariables();
            LocalVariable[] out = new LocalVariable[variables.size()];
            for (int i = 0; i < out.length; i++) {
                out[i] = new JdiLocalVariable((com.sun.jdi.LocalVariable) variables.get(i));
            }
            return out;
        } catch (AbsentInformationException e) {
            throw new LocalsNotAvailableException(e.getMessage());
        }
    }

    public Value getValue(LocalVariable localVariable) {
        // The frame's StackFrame is fetched again on every read.
        return new JdiValueWrapper(frame.getStackFrame().getValue((com.sun.jdi.LocalVariable) localVariable.getNativeLocalVariable()));
    }

    public Type getContextClass() {
        return new JdiType(frame.getReferenceType());
    }

    public Scope getContextScope() {
        return frame.toVariables();
    }

    /** Null when methods may be invoked and expressions evaluated on this thread, else why not. */
    public String canInvokeOrEval() {
        return controller.checkInvoke(thread);
    }
}
