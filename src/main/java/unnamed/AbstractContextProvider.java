/*
 * Base for FieldWrapper subclasses that keep the evaluator given to either constructor and must
 * build an OuterBound context, which may fail with EvaluationException.
 */
package unnamed;

public abstract class AbstractContextProvider extends FieldWrapper {
   final ExpressionEvaluator2 evaluator;

   public AbstractContextProvider(ExpressionEvaluator2 evaluator) {
      super(evaluator);
      this.evaluator = evaluator;
   }

   public AbstractContextProvider(ExpressionEvaluator2 evaluator, Location2 location) {
      super(evaluator, location);
      this.evaluator = evaluator;
   }

   public abstract OuterBound createContext() throws EvaluationException;
}
