/*
 * Lookup hook for a named field or nested type of a type, used during evaluation.
 */
package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.ReferenceType;

/** Finds a member (field or nested type) of a type by name, for the evaluator's name lookup. */
interface BreakpointRequest2 {
    Accessible findAccessible(ReferenceType type, String name, ExpressionEvaluator2 evaluator);
}
