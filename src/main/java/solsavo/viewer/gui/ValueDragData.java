/*
 * Immutable holder for the expression, value, declared type and scope of a dragged value, supplied
 * by a ValueDraggerDataSource.
 */
package solsavo.viewer.gui;

import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

public class ValueDragData {

   private String expression;
   private Value value;
   private Type declaredType;
   private Scope scope;

   public ValueDragData(String expression_, Value value_, Type declaredType_, Scope scope_) {
      expression = expression_;
      value = value_;
      declaredType = declaredType_;
      scope = scope_;
   }


   public String getExpression() {
      return expression;
   }

   public Value getValue() {
       return value;
   }

   public Type getDeclaredType() {
      return declaredType;
   }

   public Scope getScope() {
      return scope;
   }

}
