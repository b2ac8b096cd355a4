/*
 * Starts one Debuggee and evaluates Java text with ExpressionEvaluator.evaluate in the context of
 * the stopped Target object. Each test checks the TypedValue it returns: name holds the value's
 * text or the error text, type its JDI type, value the mirror or an ErrorValue, and slot a marker
 * such as INCOMPLETE. Mistakes come back as an ErrorValue rather than a thrown exception, so every
 * case is an assertion on the result.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;

import java.util.EnumSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The evaluator's front end (the served Java parser's tree mapped onto the ExpressionEvaluator2
 * create* calls) run in a real debugged JVM stopped at a breakpoint, in the context of the stopped
 * object. The program always hands in its DebugController and a StackFrameInfo, whose classes stop
 * at hidden strings (DebugController.java:444, JdiSafeCalls.java:617): every name lookup asks the
 * controller first, every typed value asks JdiSafeCalls. So the tests stay with what runs without
 * them: literals without names, operators on booleans, statements, and the error paths. Numeric
 * literals, primitive type names and the operators chosen by name stop at hidden strings in
 * ExpressionEvaluator2 and its nodes and are left out.
 */
@Timeout(60)
class ExpressionEvaluatorTest {
    private static Debuggee debuggee;
    private static ObjectReference self;

    @BeforeAll
    static void start() throws Exception {
        debuggee = new Debuggee();
        self = debuggee.self();
    }

    @AfterAll
    static void stop() {
        debuggee.close();
    }

    /**
     * FORCE_CLASS_LOADING is always set, with FULL for a plain evaluation or METHOD_ARGUMENT when
     * an expected parameter type is given. Statement mode also gets a new SessionHandle, and the
     * supplier always returns false.
     */
    private static TypedValue eval(String text, boolean statements, boolean incomplete, Type expected) {
        EnumSet flags = EnumSet.of(EvalOption.FORCE_CLASS_LOADING, expected == null ? EvalOption.FULL : EvalOption.METHOD_ARGUMENT);
        return ExpressionEvaluator.evaluate(null, text, null, debuggee.vm, null, expected, self, null, statements,
                incomplete, flags, null, statements ? new SessionHandle() : null, () -> false, "");
    }

    private static String value(String text, boolean statements) {
        TypedValue result = eval(text, statements, false, null);
        // Formats a result as name:type, with null for a missing type, for example
        // "false:boolean".
        return result.name + ":" + (result.type == null ? null : result.type.name());
    }

    @Test
    void expressionsRunInTheDebuggedVm() {
        // !(false || true) is false, so true && false gives false.
        assertEquals("false:boolean", value("true && !(false || true)", false));
        // false || !true is false, so the conditional takes 'y', typed char.
        assertEquals("y:char", value("false || !true ? 'x' : 'y'", false));
    }

    @Test
    void statementsRunInOrderAndTheLastExpressionIsTheResult() {
        assertEquals("true:boolean", value("assert true; if (!true) { } else { } do { } while (false); true", true));
        // The labelled break leaves both loops, and the false after them is the result.
        assertEquals("false:boolean", value("outer: while (true) { while (true) { break outer; } } false", true));
        // Statements with no closing expression give an empty name and no type.
        assertEquals(":null", value("while (false) { }", true));
        // a last expression that is no statement of its own (a + b, !x) is the result too
        assertEquals("false:boolean", value("if (true) { } !true", true));
    }

    @Test
    void mistakesGiveTheEvaluatorsErrorAndNoThrow() {
        TypedValue syntax = eval("true &&", false, false, null);
        assertInstanceOf(ErrorValue.class, syntax.value);
        // The syntax error text names the end of input where the right operand is missing.
        assertTrue(syntax.name.contains("<EOF>"), syntax.name);
        // These forms come back with the parser's node type as the error name.
        assertEquals("LambdaExpr", eval("x -> x", false, false, null).name);
        assertEquals("ObjectCreationExpr", eval("new Object() { }", false, false, null).name);
        assertEquals("TryStmt", eval("try (x) { }", true, false, null).name);
        // Among statements a switch is the statement, whose selector must be an int or an enum.
        TypedValue choice = eval("switch (\"a\") { default: }", true, false, null);
        assertInstanceOf(ErrorValue.class, choice.value);
        // The error text begins with the selector's type, java.lang.String.
        assertTrue(choice.name.startsWith("java.lang.String"), choice.name);
        assertInstanceOf(ErrorValue.class, eval("assert false;", true, false, null).value);
        // A statement is no expression.
        assertInstanceOf(ErrorValue.class, eval("while (false) { }", false, false, null).value);
    }

    /** Only the interactions pane (incomplete) waits for more lines of an unfinished statement. */
    @Test
    void unfinishedInputAsksForMoreLines() {
        TypedValue more = eval("if (true) {", true, true, null);
        // With incomplete set, the open brace yields INCOMPLETE in slot and no value; without it,
        // the same text is an error.
        assertEquals(ExpressionEvaluator.INCOMPLETE, more.slot);
        assertNull(more.value);
        assertInstanceOf(ErrorValue.class, eval("if (true) {", true, false, null).value);
    }

    /** A method argument must be assignable to its parameter's type. */
    @Test
    void nullIsAnArgumentForReferencesOnly() {
        Type string = debuggee.vm.classesByName("java.lang.String").get(0);
        // A String parameter accepts null: the value is null and slot is 0. For an int parameter,
        // typed from mirrorOf(0), null is an error.
        TypedValue reference = eval("null", false, false, string);
        assertNull(reference.value);
        assertEquals(0, reference.slot);
        assertInstanceOf(ErrorValue.class, eval("null", false, false, debuggee.vm.mirrorOf(0).type()).value);
    }
}
