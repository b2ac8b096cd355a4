package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A context provider that implements a try/catch block.
 *
 * <p>The primary provider is used, but if an exception is thrown
 * the first alternative provider whose type matches is created
 * instead. If no alternative matches, the primary exception is
 * re-thrown; if the matching alternative fails, its exception is
 * thrown. The final provider, if any, is always run and a non-null
 * result from it is returned instead.</p>
 *
 */
public class ExceptionFallback extends AbstractContextProvider {
    private AbstractContextProvider primary;
    private List alternatives;
    private AbstractContextProvider fallback;
    final ExpressionEvaluator2 evaluator;

    public ExceptionFallback(ExpressionEvaluator2 evaluator, AbstractContextProvider primary, List alternatives,
                             AbstractContextProvider fallback) {
        super(evaluator);
        this.evaluator = evaluator;
        this.primary = primary;
        this.alternatives = alternatives;
        this.fallback = fallback;
    }

    @Override
    public OuterBound createContext() throws EvaluationException {
        // Primary createContext
        EvaluationException originalException = null;
        OuterBound result = null;
        try {
            result = primary.createContext();
        } catch (EvaluationException e) {
            // Only use alternative if caused by exception
            // Get stripped exception type
            ObjectValue exceptionValue = EvaluationException.objectValueOf(e);
            if (exceptionValue != null) {
                Type exceptionType =
                    JdiSafeCalls.valueType((Value) ObjectValue.getReference(exceptionValue));
                // Iterate alternatives (typically a single type)
                boolean handled = false;
                for (Iterator i = alternatives.iterator(); i.hasNext();) {
                    DeclarationSource candidate = (DeclarationSource) i.next();
                    // Get declared type of alternative local var
                    Variable declaration =
                        (Variable) LocalVariableDeclarer
                        .getDeclarations(DeclarationSource.getDeclarer(candidate))
                        .get(0);
                    // Continue if does not match exception
                    if (!evaluator.isAssignableFrom(exceptionType,
                            Variable.getType(declaration), null))
                        continue;
                    // Add exception value to current scope in value map
                    evaluator.pushScope();
                    if (evaluator.evaluatedValues == null) {
                        evaluator.evaluatedValues = new HashMap();
                    }
                    evaluator.evaluatedValues.put(
                        Variable.getName(declaration),
                            ObjectValue.getReference(exceptionValue));
                    ((List) evaluator.scopeStack.get(evaluator.scopeStack.size() - 1))
                        .add(Variable.getName(declaration));
                    // Evaluate alternative; currently return result of first
                    // exception type that matches
                    try {
                        result = DeclarationSource.getSource(candidate).createContext();
                    } catch (EvaluationException e2) {
                        // If the alternative fails, its exception is thrown
                        originalException = e2;
                    } finally {
                        // Remove the scope added above
                        evaluator.popScope();
                    }
                    handled = true;
                    break;
                }
                // If no alternative, rethrow original exception
                if (!handled) {
                    originalException = e;
                }
            } else {
                originalException = e;
            }
        } finally {
            if (fallback != null) {
                OuterBound fallbackResult = fallback.createContext();
                if (fallbackResult != null) return fallbackResult;
            }
            if (originalException != null) {
                throw originalException;
            }
        }

        return result;
    }
}
