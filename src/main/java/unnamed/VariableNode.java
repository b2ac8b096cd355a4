package unnamed;

import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.List;

/**
 * A named debugger variable around a JDI Value. It extends ValueHolder2 with a display name, an
 * optional declared type and an optional label. Its info uses the variable name as text and
 * carries ErrorFlag.IS_WORKBENCH. suffix shows the label as a formatted signature when there is
 * one, otherwise the type name. Equality and hash code depend only on the wrapped value, so nodes
 * with different names around the same value are equal.
 */
class VariableNode
  extends ValueHolder2
{
  private String name;
  
  /**
   * Declared type; when it is null, computeType falls back to the runtime type of the value.
   */
  private Type type;
  
  private String label;
  
  /**
   * Set and cleared by setFixed and clearFixed; reset passes it to update.
   */
  private boolean fixed;
  
  final DebugController controller;
  
  public VariableNode(DebugController paramDebugController, Value paramValue, Type paramType, String paramString) {
    super(paramDebugController);controller = paramDebugController;
    
    value = paramValue;
    type = paramType;
    name = paramString;
  }
  
  /**
   * Copies the value and current type from another holder, then its base type, and takes its note
   * as this node's label.
   */
  public VariableNode(DebugController paramDebugController, ValueHolder2 paramValueHolder2, String paramString) {
    this(paramDebugController, paramValueHolder2.value, paramValueHolder2.currentType(), paramString);
    baseType = paramValueHolder2.baseType;
    label = paramValueHolder2.note();
  }
  
  public DebugValueInfo createInfo(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, Applicability paramApplicability) {
    DebugValueInfo localDebugValueInfo = super.createInfo(paramBoolean1, paramBoolean2, paramBoolean3, paramApplicability);
    localDebugValueInfo.setText(name);
    localDebugValueInfo.addFlag(ErrorFlag.IS_WORKBENCH);
    return localDebugValueInfo;
  }
  
  public String getName() {
    return name;
  }
  
  public String suffix(List paramList1, List paramList2, ReferenceType paramReferenceType) {
    StringBuilder result = new StringBuilder();
    // The type name is taken from the current type, or else from the value itself; it is used only
    // when there is no label.
    Type valueType = currentType();
    String typeName = null;
    if (valueType != null) typeName = JdiSafeCalls.typeName(valueType);
    if (typeName == null)
    {
      if (value != null) typeName = JdiSafeCalls.valueTypeName(value);
    }
    String signature;
    if ((signature = note()) != null) {
      StringBuilder formatted;
      // The whole label is formatted into a new builder, and only the first list is passed to the
      // formatter.
      SignatureFormatter.appendSignature(signature, 0, signature.length(), null, formatted = new StringBuilder(), null, false, paramList1, 1);
      result.append(formatted.toString());
    } else if (typeName != null) {
      result.append(typeName);
    }
    // Returns an empty string when there is neither a label nor a type name.
    return new String(result);
  }
  
  public void reset() {
    // Passes NOT_APPLICABLE, nulls and false for almost everything; only the fixed flag and the
    // CLASS access level are kept.
    update(Applicability.NOT_APPLICABLE, false, false, fixed, 
    
      null, null, null, null, 
      
      null, false, null, null, 
      
      AccessLevel.CLASS);
  }
  
  /**
   * Tries the declared type first, returns null when there is no value, and otherwise uses the
   * value's type through JdiSafeCalls.
   */
  public Type computeType() {
    if (type != null) return type;
    if (value == null) return null;
    return JdiSafeCalls.valueType(value);
  }
  
  public void clearExcluded(List paramList1, List paramList2, String paramString) {}
  
  protected String note() {
    return label;
  }
  
  public boolean equals(Object paramObject) {
    // Values are compared by reference, so two nodes that both wrap null are equal.
    return ((paramObject instanceof VariableNode)) && (((VariableNode) paramObject).value == value);
  }
  
  public int hashCode() {
    // A null value gets one fixed hash; if hashing fails because the VM disconnected, the object
    // was collected or the VM ran out of memory, a second fixed hash is returned instead of the
    // exception.
    if (value == null) return 1456730;
    try {
      return value.hashCode();
    } catch (VMDisconnectedException localVMDisconnectedException) {
      return 1456731;
    } catch (ObjectCollectedException localObjectCollectedException) {
      return 1456731;
    } catch (VMOutOfMemoryException localVMOutOfMemoryException) {
      return 1456731;
    }
  }
  
  public void setFixed()
  {
    fixed = true;
  }
  
  public void clearFixed() {
    fixed = false;
  }
}
