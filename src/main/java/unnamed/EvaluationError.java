/*
 * Unchecked; the run methods of ExpressionEvaluator catch it and show its message.
 */
package unnamed;

/** An evaluation fault found where no checked EvaluationException can be thrown. */
public class EvaluationError extends RuntimeException {
    public EvaluationError(String message) {
        super(message);
    }
}
