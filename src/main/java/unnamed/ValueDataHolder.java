package unnamed;

import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

/**
 * Holder for values displayed in the Viewer.
 */
public class ValueDataHolder implements ViewerValueData {
   private Value value;
   private Type declaredType;
   private Type effectiveDeclaredType;
   
   /**
    *  Constructor.
    *  @param value is the jgrdi.Value.
    *  @param declaredType is the declared type for the value.
    *  @param effectiveDeclaredType is the effective declared type for the value.
    */
   public ValueDataHolder(
      Value value, Type declaredType, Type effectiveDeclaredType) 
   {
      this.value = value;
      this.declaredType = declaredType;
      this.effectiveDeclaredType = effectiveDeclaredType;
   }
   
   /**
    * Get the value.
    */
   public Value getValue() {
      return value;
   }
   
   /**
    * Get the declared type
    */
   public Type getDeclaredType() {
      return declaredType;
   }
   
   /**
    * Get the effective declared type.
    */
   public Type getEffectiveDeclaredType() {
      return effectiveDeclaredType;
   }
}
