/*
 * Abstract type-based operation that keeps its own reference to the evaluator passed to the
 * superclass. It declares seven abstract methods, each returning a different value type, for
 * subclasses to implement.
 */
package unnamed;

import com.sun.jdi.Type;

public abstract class ValueVisitor extends TypeNameOperation {
	final ExpressionEvaluator2 evaluator;

	public ValueVisitor(ExpressionEvaluator2 expressionEvaluator2, Type type) {
		super(expressionEvaluator2, type);
		this.evaluator = expressionEvaluator2;
	}

	public abstract DoubleValue2 primitiveValue();

	public abstract FloatValue2 objectValue();

	public abstract LongValue2 stringValue();

	public abstract DoubleLiteral2 classValue();

	public abstract ShortValue2 arrayValue();

	public abstract CharLiteral fieldValue();

	public abstract ByteValue2 localValue();
}
