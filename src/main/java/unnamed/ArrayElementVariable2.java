/*
 * Builds an array value for an expression being evaluated. When an index expression is present it
 * hands it to the evaluator. Otherwise it evaluates each element into an integer dimension,
 * rejects negative ones, and asks the evaluator for a multi-dimensional array of the variable's
 * type.
 */
package unnamed;

import com.sun.jdi.Type;

import java.util.List;

public final class ArrayElementVariable2 extends CachedValue {
    final ExpressionEvaluator2 evaluator;
    private List elements;
    private DescriptorList indexExpr;
    private boolean readOnly;
    /**
     * Error text used for the exception raised when a dimension is negative.
     */
    private static String errorText = decrypt(toXorChars(""));

    private ArrayElementVariable2(ExpressionEvaluator2 evaluator, Type type, List elements,
                                 DescriptorList indexExpr, Location2 location, boolean readOnly) {
        super(evaluator, location);
        this.evaluator = evaluator;
        this.elements = elements;
        this.indexExpr = indexExpr;
        this.setType(type);
        this.setEnabled(true);
        this.readOnly = readOnly;
    }

    @Override
    public boolean checkCacheable() {
        return false;
    }

    @Override
    public EvalValue compute() throws EvaluationException {
        EvalValue result;
        if (this.indexExpr != null) {
            result = evaluator.createArrayValueFrom(getType(), this.indexExpr);
        } else {
            // Every element's value is evaluated before any dimension is checked, so side effects
            // of later elements still happen when an earlier element is negative.
            int[] indexes = new int[this.elements.size()];
            for (int i = 0; i < this.elements.size(); ++i) {
                CachedValue variable = (CachedValue)this.elements.get(i);
                indexes[i] = DoubleLiteral2.getIndex(
                        (DoubleLiteral2)evaluator.unwrapValue(variable.value()));
            }

            for (int i = 0; i < indexes.length; ++i) {
                if (indexes[i] < 0)
                    throw new EvaluationException(evaluator,
                            evaluator.createStringMirror(errorText, null));
            }

            // The trailing 0 is the dimension at which building starts.
            result = evaluator.newMultiArray(getType(), indexes, 0);
        }
        return result;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    /* synthetic */ ArrayElementVariable2(ExpressionEvaluator2 evaluator, Type type, List elements,
                             DescriptorList indexExpr, Location2 location, boolean readOnly,
                             FieldFinder finder) {
        // The extra finder argument is ignored; this only delegates to the private constructor.
        this(evaluator, type, elements, indexExpr, location, readOnly);
    }

    /**
     * Flips the low bit of a string that has exactly one character; other lengths pass through
     * unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x1);
        }
        return chars;
    }

    /**
     * XORs each character with a five-entry key, chosen by index modulo 5, and interns the result.
     */
    private static String decrypt(char[] chars) {
        char[] key = new char[]{
            52, 79, 70, 103, 1,
        };
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
}
