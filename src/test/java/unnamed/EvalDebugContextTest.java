/*
 * Starts one Debuggee for the whole class and wraps its stopped thread in an EvalDebugContext. The
 * stopped Target object serves as the Value the tests work on. They read fields and array
 * elements, write a field from text, and check the exceptions for bad text, unknown types and a
 * mismatched type. All tests share the same debugged VM, so the write test leaves Target.field
 * changed for any test that runs after it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.jdi.ObjectReference;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.BadFormatException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.UnknownTypeException;
import solsavo.viewer.jgrdi.Value;

/**
 * The debug context a viewer works in (the jgrdi API over JDI), on a value of a real debugged JVM
 * stopped at a breakpoint. The debugger builds it in DebugController.createDebugContext, whose
 * class stops at a hidden string (DebugController.java:444); its frame (StackFrameInfo) stops at
 * JdiSafeCalls.java:617, so the context here has the thread alone, which is all that a viewer's
 * reads and writes of values use.
 */
@Timeout(60)
class EvalDebugContextTest {
    private static Debuggee debuggee;
    private static DebugContext context;
    private static Value target;

    @BeforeAll
    static void start() throws Exception {
        debuggee = new Debuggee();
        context = new EvalDebugContext(null, debuggee.thread, null);
        // Wraps the Target object of frame 1 so its fields are read and written through the
        // context.
        target = new JdiValueWrapper(debuggee.self());
    }

    @AfterAll
    static void stop() {
        debuggee.close();
    }

    /** A viewer reads an object's fields and the elements of an array field. */
    @Test
    void viewerReadsFieldsAndArrayElements() throws Exception {
        Value array = target.getFieldValue(context, "arr");
        // arr is {1, 2, 3} in Target, so its length is 3 and element 1 mirrors the int 2.
        assertEquals(3, array.getArrayLength(context));
        assertEquals(debuggee.vm.mirrorOf(2), array.getArrayElement(context, 1).getNativeValue());
        assertEquals(3, array.getArrayElements(context).size());
        // getType resolves the name Target to the same JDI reference type the stopped object has.
        assertEquals(((ObjectReference) debuggee.self()).referenceType(), context.getType("Target").getNativeType());
    }

    /** A value the viewer makes from text is written into the debugged VM. */
    @Test
    void viewerWritesAFieldWithAValueMadeFromText() throws Exception {
        // The text " 9 ", surrounding spaces included, is written as 9; the empty text below is
        // written as 0.
        target.setFieldValue(context, "field", context.createPrimitiveValue("int", " 9 "));
        assertEquals(debuggee.vm.mirrorOf(9), target.getFieldValue(context, "field").getNativeValue());
        target.setFieldValue(context, "field", context.createPrimitiveValue("int", ""));
        assertEquals(debuggee.vm.mirrorOf(0), target.getFieldValue(context, "field").getNativeValue());
    }

    @Test
    void badTextTypesAndValuesAreRefused() {
        // "nine" is no number and "integer" is no primitive type name. NoSuchType names no class.
        // Below, a boolean cannot go into the int field.
        assertThrows(BadFormatException.class, () -> context.createPrimitiveValue("int", "nine"));
        assertThrows(UnknownTypeException.class, () -> context.createPrimitiveValue("integer", "9"));
        assertThrows(NoSuchTypeException.class, () -> context.getType("NoSuchType"));
        assertThrows(BadArgumentException.class,
                () -> target.setFieldValue(context, "field", context.createPrimitiveValue("boolean", "true")));
    }
}
