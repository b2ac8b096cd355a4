package unnamed;

import com.sun.jdi.Value;

public abstract class AbstractTypedOperation extends CompositeExpression {

  // evaluator this operation belongs to
  final ExpressionEvaluator2 evaluator;

  // with negated set the left type is used, otherwise the type is resolved from both sides
  protected AbstractTypedOperation( ExpressionEvaluator2 evaluator2, CachedValue left, Location2 leftRight, CachedValue right, String name, Location2 location, boolean negated ) {
    super( evaluator2, left, right, name, location, negated );
    this.evaluator = evaluator2;
    if ( negated ) {
      setType( left.getType() );
    } else {
      setType( resolveType( left.getType(), right.getType() ) );
    }
  }

  // determines how the left-right values will be processed
  public abstract com.sun.jdi.Type resolveType( com.sun.jdi.Type left, com.sun.jdi.Type right );

  // applies the operator; with negated set the result is also written back to the left side
  public EvalValue compute() throws EvaluationException {
    ValueVisitor2 updater = null;
    EvalValue leftValue;
    if ( this.negated ) {
      updater = ( (BaseRequest) this.left ).resolveSource( true );
      leftValue = updater.value;
    } else {
      leftValue = this.left.value();
    }
    leftValue = this.evaluator.unwrapValue( leftValue );
    EvalValue rightValue = this.evaluator.unwrapValue( this.right.value() );
    EvalValue ret = this.evaluator.applyBinaryOperator( leftValue, rightValue, this.name );
    if ( !negated ) return ret;
    Value updatedValue = this.evaluator.castToType( ret, this.getType() ).getValue();
    updater.visit( updatedValue );
    return this.evaluator.wrapValue( updatedValue, this.getType() );
  }
}
