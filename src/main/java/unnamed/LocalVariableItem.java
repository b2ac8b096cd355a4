/*
 * Treats a local variable of the evaluated frame as an assignment target. Its type comes from the
 * evaluator when it is built, and resolveSource returns a LocalVariableAssignment bound to that
 * variable.
 */
package unnamed;

import com.sun.jdi.LocalVariable;

final class LocalVariableItem extends BaseRequest {

  final ExpressionEvaluator2 owner;
  private LocalVariable variable;

  private LocalVariableItem(ExpressionEvaluator2 argEv,
        LocalVariable arg,
        String src,
        Location2 location) {
    super(argEv, src, location);
    owner = argEv;
    variable = arg;
    this.setType(argEv.getLocalVariableType(variable));
    
  }

  @Override
  public boolean isRemote() {
    return false;
  }

  @Override
  public ValueVisitor2 resolveSource(boolean needCurrent) throws EvaluationException {
    LocalVariableAssignment lva = new LocalVariableAssignment(owner,variable);
    // The current value is read and wrapped to the declared type only on request; otherwise the
    // assignment's value stays unset.
    if(needCurrent) {
      lva.value = owner.wrapValue(owner.getLocalValue(variable, null), getType());
    }
    return lva;
  }

  @Override
  public boolean checkCacheable() {
    return false;
  }

  LocalVariableItem(ExpressionEvaluator2 argEv, LocalVariable arg, String src, Location2 location, FieldFinder marker) {
      this(argEv, arg, src, location);
  }
}
