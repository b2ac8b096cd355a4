/*
 * Resolves a member name as a nested type by appending '$' and the name to the outer type's name
 * and looking that up through the evaluator.
 */
package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.ReferenceType;

class NestedNameResolver implements BreakpointRequest2 {
    public NestedNameResolver() {
    }

    /**
     * If getTypeName yields a.B and id is C, the lookup is for a.B$C; the result is whatever
     * findType returns for that name.
     */
    public ReferenceType findNestedType(ReferenceType type, String id,
                                    ExpressionEvaluator2 expressionEvaluator) {
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(expressionEvaluator.getTypeName(type, null));
        nameBuilder.append('$');
        nameBuilder.append(id);
        return expressionEvaluator.findType(nameBuilder.toString(), null);
    }

    public Accessible findAccessible(ReferenceType type, String id,
                                 ExpressionEvaluator2 expressionEvaluator) {
        return findNestedType(type, id, expressionEvaluator);
    }
}
