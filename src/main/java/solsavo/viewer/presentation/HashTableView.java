/*
 * Adapts a configured hash-table description to the linked-hash view. The element count comes from
 * sizeExpression, each element from elementExpression at an index, the first node under an element
 * from firstExpression, and following nodes from nextExpression. Every accessor binds the table
 * value and the current element or node to names and evaluates one expression of the shared
 * structure through the DebugContext. Failures go to setError and are replaced by a fallback, such
 * as a zero count, a debugger null value, an empty primitive or the superclass text, so the view
 * keeps drawing.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Value;

class HashTableView extends SimpleLinkedHashView {
  public GenericLinkedView.HashTableStructureType structure;
  private String settingsSuffix;
  private String nodeTypeName;
  private String displayFields[];

  public HashTableView(GenericLinkedView.HashTableStructureType paramHashTableStructureType, String paramString1, String paramString2,
      String[] paramArrayOfString) {
    // The second superclass argument is true only for a non-null, non-empty nextExpression, the
    // same test getNextNode uses to return a null value without evaluating.
    super(paramHashTableStructureType.valueExpression.length, (paramHashTableStructureType.nextExpression != null) && (!paramHashTableStructureType.nextExpression.equals("")), paramHashTableStructureType.wrappers);

    this.structure = paramHashTableStructureType;
    this.settingsSuffix = paramString1;
    this.nodeTypeName = paramString2;
    this.displayFields = paramArrayOfString;
  }

  public String getGlobalSettingsKey() {
    // The suffix keeps the global settings of differently configured hash-table views apart.
    return super.getGlobalSettingsKey() + this.settingsSuffix;
  }

  public String[] getDisplayFields() {
    return this.displayFields;
  }

  public int getElementCount(Value paramValue, DebugContext paramDebugContext) throws ViewerException {
    int i = 0;
    NameToValue[] arrayOfNameToValue = new NameToValue[1];
    // The table value is bound under s[2] here and in every accessor below, so all expressions can
    // refer to it by that name.
    arrayOfNameToValue[0] = new NameToValue(s[2], paramValue);

    try {
      i = paramDebugContext.evaluate(this.structure.sizeExpression, null, arrayOfNameToValue).getValue().toInt(paramDebugContext);
    } catch (ViewerException viewerException) {
      // A failing size expression counts as zero, which shows an empty table.
      setError(s[6] + viewerException.getMessage());
      i = 0;
    }

    return i;
  }

  public Value getElement(Value paramValue, int paramInt, DebugContext paramDebugContext) throws ViewerException {
    Value value = null;
    NameToValue[] arrayOfNameToValue = new NameToValue[2];
    arrayOfNameToValue[0] = new NameToValue(s[2], paramValue);
    // The index is bound under s[9] as a primitive created from s[10] and its decimal text; index
    // 3 is passed as "3".
    arrayOfNameToValue[1] = new NameToValue(s[9], paramDebugContext.createPrimitiveValue(s[10], String.valueOf(paramInt)));

    try {
      value = paramDebugContext.evaluate(this.structure.elementExpression, null, arrayOfNameToValue).getValue();
    } catch (ViewerException viewerException) {
      setError(s[8] + viewerException.getMessage());
      value = paramDebugContext.createNullValue();
    }

    return value;
  }

  public Value getFirstNode(Value paramValue1, Value paramValue2, DebugContext paramDebugContext) throws ViewerException {
    Value value = null;
    NameToValue[] arrayOfNameToValue = new NameToValue[2];
    arrayOfNameToValue[0] = new NameToValue(s[2], paramValue1);
    // The element is bound under s[0] here, while the node-level expressions below bind the
    // current node under s[4].
    arrayOfNameToValue[1] = new NameToValue(s[0], paramValue2);

    try {
      value = paramDebugContext.evaluate(this.structure.firstExpression, null, arrayOfNameToValue).getValue();
    } catch (ViewerException viewerException) {
      setError(s[1] + viewerException.getMessage());
      value = paramDebugContext.createNullValue();
    }

    return value;
  }

  public Value getNextNode(Value paramValue1, Value paramValue2, DebugContext paramDebugContext) throws ViewerException {
    // Without a next expression each chain is only its first node, because a null value is
    // returned at once.
    if ((this.structure.nextExpression == null) || (this.structure.nextExpression.equals("")))
      return paramDebugContext.createNullValue();

    Value value = null;
    NameToValue[] arrayOfNameToValue = new NameToValue[2];
    arrayOfNameToValue[0] = new NameToValue(s[2], paramValue1);
    arrayOfNameToValue[1] = new NameToValue(s[4], paramValue2);

    try {
      value = paramDebugContext.evaluate(this.structure.nextExpression, null, arrayOfNameToValue).getValue();
    } catch (ViewerException viewerException) {
      setError(s[7] + viewerException.getMessage());
      value = paramDebugContext.createNullValue();
    }

    return value;
  }

  public Value getNodeValue(Value paramValue1, Value paramValue2, int paramInt, DebugContext paramDebugContext) throws ViewerException {
    Value value = null;

    // An unset column gives a primitive created from s[5] and an empty string, the same value used
    // after a failed evaluation.
    if (GenericLinkedView.isBlank(this.structure.valueExpression[paramInt]))
      return paramDebugContext.createPrimitiveValue(s[5], "");

    NameToValue[] arrayOfNameToValue = new NameToValue[2];
    arrayOfNameToValue[0] = new NameToValue(s[2], paramValue1);
    arrayOfNameToValue[1] = new NameToValue(s[4], paramValue2);

    try {
      value = paramDebugContext.evaluate(this.structure.valueExpression[paramInt], null, arrayOfNameToValue).getValue();
    } catch (ViewerException viewerException) {
      setError(s[3] + viewerException.getMessage());
      value = paramDebugContext.createPrimitiveValue(s[5], "");
    }

    return value;
  }

  public String getNodeValueText(Value paramValue1, Value paramValue2, Value paramValue3, int paramInt, DebugContext paramDebugContext) throws ViewerException {
    // A text expression missing or blank at this index falls back to the superclass text.
    if (this.structure.textExpression.length <= paramInt || GenericLinkedView.isBlank(this.structure.textExpression[paramInt])) {
      return super.getNodeValueText(paramValue1, paramValue2, paramValue3, paramInt, paramDebugContext);
    }

    String str = null;
    NameToValue[] arrayOfNameToValue = new NameToValue[3];
    arrayOfNameToValue[0] = new NameToValue(s[2], paramValue1);
    arrayOfNameToValue[1] = new NameToValue(s[4], paramValue2);
    // Text expressions also see paramValue3 under s[12].
    arrayOfNameToValue[2] = new NameToValue(s[12], paramValue3);

    try {
      str = paramDebugContext.evaluate(this.structure.textExpression[paramInt], null, arrayOfNameToValue).getValue().toString(paramDebugContext);
    } catch (ViewerException viewerException) {
      setError(s[11] + viewerException.getMessage());
      // The failure is recorded but the superclass text is still returned, so the node keeps a
      // label.
      str = super.getNodeValueText(paramValue1, paramValue2, paramValue3, paramInt, paramDebugContext);
    }

    return str;
  }

  public String getNodeType() throws ViewerException {
    return this.nodeTypeName;
  }

  public String getNodeArrayField() {
    return this.structure.nodeArrayField;
  }

  public void getInfo(ViewerInfo paramViewerInfo) {
  }

  // First decoding step: a single-character string is XORed with a fixed value.
  private static char[] xorChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();

    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(0x7F ^ arrayOfChar[0]));
    }

    return arrayOfChar;
  }

  // Second decoding step: XOR with a repeating five-character key.
  private static String decodeString(char[] paramArrayOfChar) {
    for (int i = 0; i < paramArrayOfChar.length; i++)
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ "x@H\\\177".charAt(i % 5)));
    return new String(paramArrayOfChar).intern();
  }

  /**
   * Built once when the class loads; entries serve by index as binding names, error prefixes and
   * createPrimitiveValue arguments.
   */
  private static String[] s = { decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")) };
}
