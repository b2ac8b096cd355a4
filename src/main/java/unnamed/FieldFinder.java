/*
 * Finds a field of a reference type by name in the evaluator's field list and returns the first
 * match, or null if none matches. The same lookup is also offered as an Accessible.
 */
package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.Field;
import com.sun.jdi.ReferenceType;

import java.util.List;

class FieldFinder implements BreakpointRequest2 {
    public Field findField(ReferenceType rt, String fieldName, ExpressionEvaluator2 k) {
        for (Field field : (List<Field>) k.getFields(rt, null)) {
            if (k.getComponentName(field).equals(fieldName)) {
                return field;
            }
        }
        return null;
    }

    public Accessible findAccessible(ReferenceType rt, String fieldName, ExpressionEvaluator2 k) {
        return findField(rt, fieldName, k);
    }
}
