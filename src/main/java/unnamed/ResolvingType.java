/*
 * A typed operation whose result type is the declared type when the negated flag is set, and
 * otherwise the binary-promoted type the evaluator computes from the declared and actual types.
 */
package unnamed;

import com.sun.jdi.Type;

public final class ResolvingType extends AbstractTypedOperation {
   final ExpressionEvaluator2 evaluator;

   private ResolvingType(ExpressionEvaluator2 evaluator, CachedValue target, Location2 location, CachedValue source, String name, Location2 sourceLocation, boolean declared) {
      super(evaluator, target, location, source, name, sourceLocation, declared);
      this.evaluator = evaluator;
   }

   @Override
   public Type resolveType(Type declaredType, Type actualType) {
      if (this.negated) {
         return declaredType;
      }
      return super.evaluator.binaryPromotedType(declaredType, actualType);
   }

   /**
    * Package-level constructor that ignores the FieldFinder and delegates to the private one.
    */
   ResolvingType(ExpressionEvaluator2 evaluator, CachedValue target, Location2 location, CachedValue source, String name, Location2 sourceLocation, boolean declared, FieldFinder finder) {
      this(evaluator, target, location, source, name, sourceLocation, declared);
   }
}
