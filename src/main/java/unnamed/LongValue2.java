/*
 * Wraps a long in the evaluator's value hierarchy. getValue mirrors the number into the target VM
 * through evaluator.vm. Each conversion method builds a new wrapper of another type from the same
 * number, narrowing by casts where that wrapper takes an int, short, char or byte. stringValue
 * returns this instance.
 */
package unnamed;

import com.sun.jdi.Value;

public class LongValue2
    extends CharVisitor
{
  final ExpressionEvaluator2 evaluator;
  private long value;

  public LongValue2(ExpressionEvaluator2 evaluator, long value)
  {
    // The superclass receives the primitive type that the evaluator looks up by lookupName.
    super(evaluator, evaluator.primitiveType(lookupName));
    this.evaluator = evaluator;
    this.value = value;
  }

  @Override
  public String toString()
  {
    return String.valueOf(value);
  }

  @Override
  public Value getValue()
  {
    return evaluator.vm.mirrorOf(value);
  }

  @Override
  public DoubleValue2 primitiveValue()
  {
    return new DoubleValue2(evaluator, value);
  }

  @Override
  public FloatValue2 objectValue()
  {
    return new FloatValue2(evaluator, value);
  }

  @Override
  public LongValue2 stringValue()
  {
    return this;
  }

  @Override
  public DoubleLiteral2 classValue()
  {
    // The cast keeps the low 32 bits, so 4294967297L (2^32 + 1) becomes 1.
    return new DoubleLiteral2(evaluator, (int)value);
  }

  @Override
  public ShortValue2 arrayValue()
  {
    // Going through int keeps the low 16 bits, so 65537 becomes 1.
    return new ShortValue2(evaluator, (short)(int)value);
  }

  @Override
  public CharLiteral fieldValue()
  {
    return new CharLiteral(evaluator, (char)(int)value);
  }

  @Override
  public ByteValue2 localValue()
  {
    return new ByteValue2(evaluator, (byte)(int)value);
  }

  @Override
  public void accept(char type)
  {
    // '-' negates, though Long.MIN_VALUE stays unchanged by overflow; '~' flips all bits (x ^ -1),
    // so 5 becomes -6; any other char leaves the value unchanged.
    if(type == '-')
      value = -value;
    else if(type == '~')
      value ^= -1;
  }

  @Override
  public String getStringValue()
  {
    return Long.valueOf(value).toString();
  }

  @Override
  public String getTypeName()
  {
    return "";
  }

  /**
   * Gives package code the raw long without creating a wrapper.
   */
  static long valueOf(LongValue2 longValue)
  {
    return longValue.value;
  }

  private static char[] decodeChars(String s)
  {
    char chars[] = s.toCharArray();
    if(chars.length == 1)
      chars[0] ^= '\026';
    return chars;
  }

  // XORs each char with a repeating five-value key
  private static String decodeString(char chars[])
  {
    for(int i = 0; i < chars.length; i++)
    {
      chars[i] ^= i % 5 <= 2 ? i % 5 != 0 ? i % 5 != 1 ? '^' : '/' : '}' : i % 5 <= 3 ? 125 : '\026';
    }

    return (new String(chars)).intern();
  }

  private static String lookupName = decodeString(decodeChars(""));

}
