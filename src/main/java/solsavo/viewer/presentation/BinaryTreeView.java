/*
 * Adapts a configured binary-tree description to the tree view's callbacks. Each accessor binds
 * the debugged values to names, has the DebugContext evaluate one expression string from the
 * shared structure object, and returns the result. Root, left and right links, per-column node
 * values, optional text, a dummy node and a color all come from these expressions. Array data
 * comes from a size expression plus an indexed element expression. A failed evaluation is not
 * thrown on: its message goes to setError and a fallback is returned, such as a debugger null
 * value, an empty primitive or the superclass result.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

class BinaryTreeView extends SimpleBinaryTreeView {
  /**
   * Holds every expression the accessors evaluate; it is public and read on each call, so a change
   * to it takes effect on the next evaluation.
   */
  public GenericLinkedView.BinaryTreeStructureType structure;
  /**
   * Appended to the inherited key in getGlobalSettingsKey, so views built with different suffixes
   * keep separate global settings.
   */
  private String settingsSuffix;
  private String nodeTypeName;
  private String displayFields[];

  public BinaryTreeView(GenericLinkedView.BinaryTreeStructureType paramBinaryTreeStructureType, String paramString1, String paramString2,
      String[] paramArrayOfString) {
    // The column count given to the superclass is the length of valueExpression, which is why
    // getNodeValue indexes that array directly without a bounds check.
    super(paramBinaryTreeStructureType.valueExpression.length);

    this.structure = paramBinaryTreeStructureType;
    this.settingsSuffix = paramString1;
    this.nodeTypeName = paramString2;
    this.displayFields = paramArrayOfString;
  }

  public String getGlobalSettingsKey() {
    return super.getGlobalSettingsKey() + settingsSuffix;
  }

  public String[] getDisplayFields() {
    return this.displayFields;
  }

  public Value getRoot(Value paramValue, DebugContext paramDebugContext) throws ViewerException {
    // A blank description means the inspected value already is the root, so nothing is evaluated.
    if (GenericLinkedView.isBlank(this.structure.description))
      return paramValue;

    Value value = null;
    NameToValue[] arrayOfNameToValue = new NameToValue[1];
    // The inspected value is the only binding; the description expression reads it under the name
    // in s[0].
    arrayOfNameToValue[0] = new NameToValue(s[0], paramValue);

    try {
      value = paramDebugContext.evaluate(this.structure.description, null, arrayOfNameToValue).getValue();
    } catch (ViewerException viewerException) {
      // On failure the error is recorded and a debugger null value is returned rather than Java
      // null, so the caller sees an empty tree instead of an exception.
      setError(s[7] + viewerException.getMessage());
      value = paramDebugContext.createNullValue();
    }

    return value;
  }

  /**
   * paramValue1 is bound under s[0] and paramValue2 under s[2], the same pair getRight and
   * getNodeValue bind, so the link and value expressions all see the same names.
   */
  public Value getLeft(Value paramValue1, Value paramValue2, DebugContext paramDebugContext) throws ViewerException {
    Value value = null;
    NameToValue[] arrayOfNameToValue = new NameToValue[2];
    arrayOfNameToValue[0] = new NameToValue(s[0], paramValue1);
    arrayOfNameToValue[1] = new NameToValue(s[2], paramValue2);

    try {
      value = paramDebugContext.evaluate(this.structure.leftLinkExpression, null, arrayOfNameToValue).getValue();
    } catch (ViewerException viewerException) {
      // As in getRoot, a failed link evaluation is recorded and becomes a debugger null value,
      // which ends that branch.
      setError(s[13] + viewerException.getMessage());
      value = paramDebugContext.createNullValue();
    }

    return value;
  }

  public Value getRight(Value paramValue1, Value paramValue2, DebugContext paramDebugContext) throws ViewerException {
    Value value = null;
    NameToValue[] arrayOfNameToValue = new NameToValue[2];
    arrayOfNameToValue[0] = new NameToValue(s[0], paramValue1);
    arrayOfNameToValue[1] = new NameToValue(s[2], paramValue2);

    try {
      value = paramDebugContext.evaluate(this.structure.rightLinkExpression, null, arrayOfNameToValue).getValue();
    } catch (ViewerException viewerException) {
      setError(s[1] + viewerException.getMessage());
      value = paramDebugContext.createNullValue();
    }

    return value;
  }

  public Value getNodeValue(Value paramValue1, Value paramValue2, int paramInt, DebugContext paramDebugContext) throws ViewerException {
    Value value = null;

    // An unset column gives a primitive created from s[6] and an empty string without any
    // evaluation; the same value is the fallback after a failure below.
    if (GenericLinkedView.isBlank(this.structure.valueExpression[paramInt]))
      return paramDebugContext.createPrimitiveValue(s[6], "");

    NameToValue[] arrayOfNameToValue = new NameToValue[2];
    arrayOfNameToValue[0] = new NameToValue(s[0], paramValue1);
    arrayOfNameToValue[1] = new NameToValue(s[2], paramValue2);

    try {
      value = paramDebugContext.evaluate(this.structure.valueExpression[paramInt], null, arrayOfNameToValue).getValue();
    } catch (ViewerException viewerException) {
      setError(s[5] + viewerException.getMessage());
      value = paramDebugContext.createPrimitiveValue(s[6], "");
    }

    return value;
  }

  public String getNodeValueText(Value paramValue1, Value paramValue2, Value paramValue3, int paramInt, DebugContext paramDebugContext) throws ViewerException {
    // textExpression may be shorter than valueExpression, so a missing or blank entry at this
    // index falls back to the superclass text.
    if (this.structure.textExpression.length <= paramInt || GenericLinkedView.isBlank(this.structure.textExpression[paramInt])) {
      return super.getNodeValueText(paramValue1, paramValue2, paramValue3, paramInt, paramDebugContext);
    }

    String str = null;
    NameToValue[] arrayOfNameToValue = new NameToValue[3];
    arrayOfNameToValue[0] = new NameToValue(s[0], paramValue1);
    arrayOfNameToValue[1] = new NameToValue(s[2], paramValue2);
    // Text expressions get a third binding, paramValue3 under s[4], besides the two used by the
    // value expressions.
    arrayOfNameToValue[2] = new NameToValue(s[4], paramValue3);

    try {
      str = paramDebugContext.evaluate(this.structure.textExpression[paramInt], null, arrayOfNameToValue).getValue().toString(paramDebugContext);
    } catch (ViewerException viewerException) {
      setError(s[3] + viewerException.getMessage());
      // On failure the error is recorded but the superclass text is still shown, so the node keeps
      // a label.
      str = super.getNodeValueText(paramValue1, paramValue2, paramValue3, paramInt, paramDebugContext);
    }

    return str;
  }

  public Value getDummyNode(Value paramValue, DebugContext paramDebugContext) throws ViewerException {
    // Without a dummy expression null is returned; a failed evaluation instead defers to the
    // superclass result.
    if (GenericLinkedView.isBlank(this.structure.dummyNodeExpression))
      return null;

    Value value = null;
    NameToValue[] arrayOfNameToValue = new NameToValue[1];
    arrayOfNameToValue[0] = new NameToValue(s[0], paramValue);

    try {
      value = paramDebugContext.evaluate(this.structure.dummyNodeExpression, null, arrayOfNameToValue).getValue();
    } catch (ViewerException viewerException) {
      setError(s[8] + viewerException.getMessage());
      value = super.getDummyNode(paramValue, paramDebugContext);
    }

    return value;
  }

  public Integer getNodeColor(Value paramValue1, Value paramValue2, Value[] paramArrayOfValue, DebugContext paramDebugContext) throws ViewerException {
    // null means no color is assigned; a failed evaluation also yields null, so a bad expression
    // only drops coloring.
    if (GenericLinkedView.isBlank(this.structure.colorExpression))
      return null;

    Integer integer = null;
    NameToValue[] arrayOfNameToValue = new NameToValue[3];
    arrayOfNameToValue[0] = new NameToValue(s[0], paramValue1);
    arrayOfNameToValue[1] = new NameToValue(s[2], paramValue2);
    arrayOfNameToValue[2] = new NameToValue(s[4], paramValue2);

    try {
      // The expression result is converted to an int through the debugger and boxed as the color.
      integer = paramDebugContext.evaluate(this.structure.colorExpression, null, arrayOfNameToValue).getValue().toInt(paramDebugContext);
    } catch (ViewerException viewerException) {
      setError(s[12] + viewerException.getMessage());
      integer = null;
    }

    return integer;
  }

  public String getRootNodeField() {
    return this.structure.identifier;
  }

  public SimpleBinaryTreeView.ArrayData getArrayData(Value paramValue, ViewerUpdateData paramViewerUpdateData, DebugContext paramDebugContext) throws ViewerException {
    // A null qualifier means the structure has no array form, and callers receive null instead of
    // ArrayData.
    if (this.structure.qualifier == null)
      return null;

    SimpleBinaryTreeView.ArrayData arrayData = new SimpleBinaryTreeView.ArrayData();
    SimpleBinaryTreeView.ArrayElementData[] arrayOfArrayElementData = null;

    // When label names a field of the value's type, its name and value are recorded and type
    // classifies it: 2 for a non-array field, 0 for an array whose element type is an object or
    // unknown, 1 for other arrays. A label that names no field leaves these unset.
    if (this.structure.label != null) {
      Field field = paramValue.getType(paramDebugContext).getField(this.structure.label);

      if (field != null) {
        arrayData.fieldName = this.structure.label;
        arrayData.fieldValue = paramValue.getFieldValue(paramDebugContext, field);

        Type type = field.getType(paramDebugContext);

        if (!type.isArray()) {
          arrayData.type = 2;
        } else {
          Type type1 = type.getArrayElementType(paramDebugContext);

          if (type1 == null || type1.isObject())
            arrayData.type = 0;
          else {
            arrayData.type = 1;
          }
        }
      }
    }

    // i is the element count from the suffix expression; if that fails, an ArrayData with zero
    // elements is returned and no error is recorded.
    int i = 0;

    NameToValue[] arrayOfNameToValue1 = new NameToValue[1];
    arrayOfNameToValue1[0] = new NameToValue(s[0], paramValue);

    try {
      i = paramDebugContext.evaluate(this.structure.suffix, null, arrayOfNameToValue1).getValue().toInt(paramDebugContext);
    } catch (ViewerException viewerException) {
      arrayOfArrayElementData = new SimpleBinaryTreeView.ArrayElementData[0];
      arrayData.elementData = arrayOfArrayElementData;

      return arrayData;
    }

    // Slot 0 stays fixed through the loop, while slot 1 is reused, first for the index and then
    // for the fetched element.
    NameToValue[] arrayOfNameToValue2 = new NameToValue[2];
    arrayOfNameToValue2[0] = new NameToValue(s[0], paramValue);

    // j is the size limit plus ten. With a limit of 100 and 500 elements, j is 110, continued is
    // set and k = min(500, 111) = 111, so indices 0 to 109 get real elements and index 110 the
    // placeholder. With 50 elements k is 50 and no placeholder is made.
    int j = getSizeLimit() + 10;
    if (j <= i)
      arrayData.continued = true;
    int k = Math.min(i, j + 1);

    arrayOfArrayElementData = new SimpleBinaryTreeView.ArrayElementData[k];

    for (int m = 0; m < k; m++) {
      if (m == j) {
        // Placeholder entry marking that the array continues past the size limit.
        arrayOfArrayElementData[m] = new SimpleBinaryTreeView.ArrayElementData(null, null, null);
      } else {
        try {
          // The index is bound under s[10] as a primitive created from s[11] and its decimal text.
          // The qualifier expression fetches that element, which is then rebound under s[2] so
          // valueExpression[0] computes its display value.
          arrayOfNameToValue2[1] = new NameToValue(s[10], paramDebugContext.createPrimitiveValue(s[11], String.valueOf(m)));
          Value value1 = paramDebugContext.evaluate(this.structure.qualifier, null, arrayOfNameToValue2).getValue();

          arrayOfNameToValue2[1] = new NameToValue(s[2], value1);
          Value value2 = paramDebugContext.evaluate(this.structure.valueExpression[0], null, arrayOfNameToValue2).getValue();
          // A null element value gets null text rather than a converted string.
          String str = value2.isNull() ? null : value2.toString(paramDebugContext);

          arrayOfArrayElementData[m] = new SimpleBinaryTreeView.ArrayElementData(str, value2, value1);
        } catch (ViewerException viewerException) {
          // A failure affects only this slot, which gets the text s[9] and no values; the loop
          // continues and no error is recorded.
          arrayOfArrayElementData[m] = new SimpleBinaryTreeView.ArrayElementData(s[9], null, null);
        }

      }

    }

    arrayData.elementData = arrayOfArrayElementData;

    return arrayData;
  }

  public String getNodeType() throws ViewerException {
    return this.nodeTypeName;
  }

  /**
   * Adds nothing to the ViewerInfo.
   */
  public void getInfo(ViewerInfo paramViewerInfo) {
  }

  // First decoding step: a single-character string is XORed with a fixed value.
  private static char[] xorChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();

    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(0x6A ^ arrayOfChar[0]));
    }

    return arrayOfChar;
  }

  // Second decoding step: XOR with a repeating five-character key.
  private static String decodeString(char[] paramArrayOfChar) {
    for (int i = 0; i < paramArrayOfChar.length; i++)
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ "jS7\rj".charAt(i % 5)));
    // The result is interned, so equal decoded strings share one instance.
    return new String(paramArrayOfChar).intern();
  }

  /**
   * Built once when the class loads; the accessors use these entries by index as binding names,
   * error-message prefixes and arguments to createPrimitiveValue.
   */
  private static String[] s = { decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")) };
}
