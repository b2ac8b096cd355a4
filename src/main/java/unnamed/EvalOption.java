/*
 * Plain flags, combined in an EnumSet by callers such as EvalDebugContext.
 */
package unnamed;

/** Options of one evaluation, passed to ExpressionEvaluator.evaluate and ExpressionEvaluator2. */
public enum EvalOption {
    FORCE_CLASS_LOADING, METHOD_ARGUMENT, VARARGS, FULL, FULL_ERRORS, ACCESS_CHECKING
}
