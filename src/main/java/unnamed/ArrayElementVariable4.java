/*
 * Holds one element of an array in the debugger's variable view. It is built from its index, the
 * array's declared ReferenceType, the element Value and the ArrayReference, whose runtime
 * ArrayType is fetched once in the constructor. createInfo and prefix label it as "[index]",
 * computeType and visibleFields work from the component type, and suffix builds its type text.
 * clearExcluded must run before suffix for the signature text from note() to appear; until then
 * typeName is null and suffix uses only the component type name.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.List;

class ArrayElementVariable4 extends ValueHolder2
{
  protected int index;
  protected ReferenceType refType;
  protected ArrayReference arrayRef;
  protected ArrayType arrayType;
  private String typeName;
  final DebugController debugController;

  public ArrayElementVariable4(DebugController debugController2, int index, ReferenceType rt, Value v, ArrayReference arr)
  {
    super(debugController2);

    debugController = debugController2;

    this.index  = index;
    refType = rt;
    value   = v;
    arrayRef  = arr;

    // The cast requires the array reference's type to be an ArrayType; visibleFields reads it when
    // no element value is held.
    arrayType = (ArrayType) JdiSafeCalls.referenceType(arrayRef);
  }
  /**
   * Only index changes; prefix and createInfo read it at call time, so after setIndex(3) the label
   * becomes "[3]".
   */
  public void setIndex(int n)
  {
    index = n;
  }
  @Override
  public void clearExcluded(List vars, List formParams, String jdkName)
  {
    // formParams, not vars, becomes the excluded list, and the JDK signature is turned into the
    // name that note() returns.
    m_excluded = formParams;
    typeName  = DebugController.nameFromSignature(jdkName);
  }
  @Override
  protected String note()
  {
    return typeName;
  }
  @Override
  public DebugValueInfo createInfo(boolean showName, boolean limitWidth, boolean showSize, Applicability context)
  {
    DebugValueInfo tn = super.createInfo(showName, limitWidth, showSize, context);

    tn.addKind(FilterType.CATEGORY_CHANGEABLE);
    tn.addKind(FilterType.CHANGE_VALUE);

    tn.setText("[" + index + "]");

    return tn;
  }
  @Override
  public String prefix()
  {
    return ("[" + index + "]");
  }
  @Override
  public String suffix(List memNames, List classNames, ReferenceType laterDef)
  {
    StringBuilder sb = new StringBuilder();

    String compName;

    if (refType instanceof ArrayType)
      compName = JdiSafeCalls.componentTypeName((ArrayType) refType);
    else
      compName = defaultTypeName;

    // memNames takes precedence; classNames is used only when memNames is null.
    List pkgNames = memNames;

    if (pkgNames == null)
      pkgNames = classNames;

    String fn = note();

    if (fn != null)
    {
      StringBuilder sb2 = new StringBuilder();

      SignatureFormatter.appendSignature(fn, 0, fn.length(), null, sb2, null, false, pkgNames, 1);

      String e = sb2.toString();

      sb.append(e);
      sb.append(TypeUtils.simpleTypeName(e, compName, false));
    }
    else
      sb.append(compName);

    return sb.toString();
  }
  @Override
  public Type computeType()
  {
    Type componentType = null;

    if (refType != null)
    {
      if (refType instanceof ArrayType)
        componentType = JdiSafeCalls.componentType((ArrayType) refType);
    }
    return componentType;
  }
  @Override
  protected List visibleFields()
  {
    // With no element value, the fields come from the runtime array's component type; a primitive
    // component yields null.
    if (value != null)
      return super.visibleFields();

    Type compType = JdiSafeCalls.componentType(arrayType);

    if (compType instanceof ReferenceType)
      return JdiSafeCalls.visibleFields((ReferenceType) compType);

    return null;
  }
  private static String defaultTypeName = decodeKeyed(toCharArrayKeyed(""));

  private static char[] toCharArrayKeyed(String line)
  {
      char[]  cs = line.toCharArray();
      if(cs.length == 1)
          cs[0] ^= (char)66;
      return  cs;
  }

  /**
   * Each character is XORed with a key chosen by its index mod 5. The default label sits before
   * case 2, but Java matches labels by value, so only index mod 5 == 4 uses 66.
   */
  private static String decodeKeyed(char[] cs)
  {
      int     len = cs.length;
      for(int i = 0; len > i; i++)
          switch(i % 5)
          {
          case 0: // '\0'
              cs[i] ^= (char)15;
              break;
  
          case 1: // '\001'
              cs[i] ^= (char)101;
              break;
  
          default:
              cs[i] ^= (char)66;
              break;
  
          case 2: // '\002'
              cs[i] ^= (char)80;
              break;
  
          case 3: // '\003'
              cs[i] ^= (char)120;
              break;
          }
  
      return (new String(cs)).intern();
  }
}
