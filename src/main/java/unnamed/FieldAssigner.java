/*
 * Writes an evaluated value into one field of a target object in the debugged VM. As a
 * ValueVisitor2 it receives the value through visit. A target with no reference raises an
 * EvaluationException, and each JDI failure from setValue becomes an EvaluationError with its own
 * code.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.Value;

class FieldAssigner extends ValueVisitor2
{
	public FieldAssigner(ExpressionEvaluator2 evaluator, ObjectValue target, Field field)
	{
		super(evaluator);
		this.evaluator = evaluator;
		this.target = target;
		this.field = field;
	}

	@Override
	public void visit(Value value) throws EvaluationException
	{
		// With no remote object to write to, the assignment fails before it reaches the VM.
		if(ObjectValue.getReference(target) == null)
		{
			throw new EvaluationException(evaluator, evaluator.newDefaultInstance());
		}
		try
		{
			ObjectValue.getReference(target).setValue(field, value);
		}
		catch (IllegalArgumentException e)
		{
			throw new EvaluationError("1");
		}
		catch (InvalidTypeException e)
		{
			throw new EvaluationError("2");
		}
		catch (ClassNotLoadedException e)
		{
			throw new EvaluationError("3");
		}
		catch (VMCannotBeModifiedException e)
		{
			throw new EvaluationError("4");
		}
	}

	private ObjectValue target;

	private Field field;

	final ExpressionEvaluator2 evaluator;
}
