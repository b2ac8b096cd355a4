/*
 * Writes a value into a static field of a class in the debugged VM through JDI's
 * ClassType.setValue. It turns each of the four JDI failures it catches into an EvaluationError
 * with its own code.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.Value;

class FieldValueSetter extends ValueVisitor2 {
    private ReferenceType referenceType;
    private Field field;
    final ExpressionEvaluator2 outer;

    public FieldValueSetter(ExpressionEvaluator2 outer, ReferenceType referenceType, Field field) {
        super(outer);
        this.outer = outer;
        this.referenceType = referenceType;
        this.field = field;
    }

    @Override
    public void visit(Value value) throws EvaluationException {
        try {
            ((ClassType)referenceType).setValue(field, value);
        } catch (IllegalArgumentException e) {
            // Codes 1 to 4 stand for illegal argument, invalid type, class not loaded and a VM
            // that cannot be modified, in that order.
            throw new EvaluationError("1");
        } catch (InvalidTypeException e) {
            throw new EvaluationError("2");
        } catch (ClassNotLoadedException e) {
            throw new EvaluationError("3");
        } catch (VMCannotBeModifiedException e) {
            throw new EvaluationError("4");
        }
    }
}
