/*
 * Declares the services the viewer needs from the debugger at one context: building primitive and
 * null values, looking up and validating types by fully qualified name, evaluating expressions,
 * and reading local variables, the context class and the scope.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public interface DebugContext {
    Value createPrimitiveValue(String text, String declaredTypeName)
      throws BadFormatException, UnknownTypeException, ViewerException;
    Value createNullValue();
    Type getType(String fqn) throws NoSuchTypeException;
    void validateType(Type type);
    ValueAndType evaluate(String expression, Value v, NameToValue [] toValues)
      throws ViewerException;
    LocalVariable[] getLocalVariables()
      throws LocalsNotAvailableException;
    Value getValue(LocalVariable localVariable);
    Type getContextClass();
    Scope getContextScope();
    String canInvokeOrEval();
}
