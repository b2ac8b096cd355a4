/*
 * Holds a mutable int and offers it to the evaluator in each primitive form. The conversion
 * methods build new objects of the other value classes, using Java's narrowing casts for short,
 * char and byte, while classValue returns this same object. getValue mirrors the current int into
 * the debugged VM on each call. accept applies unary minus or bitwise not in place, and any other
 * operator leaves the value unchanged.
 */
package unnamed;

import com.sun.jdi.Value;

/** An int value of the evaluator (literal or result), with the conversions to the other primitives. */
public class DoubleLiteral2 extends CharVisitor {
    final ExpressionEvaluator2 evaluator;
    int value;

    public DoubleLiteral2(ExpressionEvaluator2 evaluator, int value) {
        // The int type is taken from a mirror of the debugged VM.
        super(evaluator, evaluator.vm.mirrorOf(0).type());
        this.evaluator = evaluator;
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public Value getValue() {
        // A new mirror is made on each call, so a change made by accept shows up in later calls.
        return evaluator.vm.mirrorOf(value);
    }

    @Override
    public DoubleValue2 primitiveValue() {
        return new DoubleValue2(evaluator, value);
    }

    @Override
    public FloatValue2 objectValue() {
        return new FloatValue2(evaluator, value);
    }

    @Override
    public LongValue2 stringValue() {
        return new LongValue2(evaluator, value);
    }

    @Override
    public DoubleLiteral2 classValue() {
        return this;
    }

    @Override
    public ShortValue2 arrayValue() {
        // The value is narrowed to 16 bits: 70000 becomes 4464 (70000 - 65536).
        return new ShortValue2(evaluator, (short) value);
    }

    @Override
    public CharLiteral fieldValue() {
        return new CharLiteral(evaluator, (char) value);
    }

    @Override
    public ByteValue2 localValue() {
        // Keeps the low 8 bits: 300 becomes 44.
        return new ByteValue2(evaluator, (byte) value);
    }

    @Override
    public void accept(char op) {
        if (op == '-') {
            // Negating Integer.MIN_VALUE overflows and leaves it unchanged.
            value = -value;
        } else if (op == '~') {
            value = ~value;
        }
    }

    @Override
    public String getStringValue() {
        return Integer.toString(value);
    }

    @Override
    public String getTypeName() {
        // The type came from a mirror of an int, so the cast holds and the JDI signature is "I".
        return ((com.sun.jdi.PrimitiveType) getType()).signature();
    }

    static int getIndex(DoubleLiteral2 literal) {
        // Reads the field directly, without the toString or getValue conversions.
        return literal.value;
    }
}
