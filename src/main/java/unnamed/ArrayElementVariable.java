/*
 * Evaluates an array element access inside a debugger expression. The array and index sub-results,
 * held as cached values, become an element variable bound to a JDI array reference and an int
 * index. When a read is requested, resolveSource also fetches the element from the target VM and
 * wraps it with the element type fixed at construction. It raises evaluation errors for a null
 * array or an out-of-range index.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Value;

final class ArrayElementVariable extends BaseRequest
{

    @Override
	public boolean isRemote()
    {
        return false;
    }

    /**
     * The element variable is built first, so a caller that only needs a target (flag false) gets
     * the array reference and index without any read; in that case no null or range check is done.
     */
    @Override
	public ValueVisitor2 resolveSource(boolean flag)
        throws EvaluationException
    {
        ObjectValue objectValue = (ObjectValue)arrayRef.value();
        // The index result is unwrapped and converted through classValue; getIndex gives the int
        // position used in every step below.
        DoubleLiteral2 doubleLiteral = ((ValueVisitor)this.evaluator.unwrapValue(indexRef.value())).classValue();
        ArrayElementVar arrayElementVar = new ArrayElementVar(this.evaluator, (ArrayReference)ObjectValue.getReference(objectValue), DoubleLiteral2.getIndex(doubleLiteral));
        if(flag)
        {
            if(ObjectValue.getReference(objectValue) == null)
                throw new EvaluationException(this.evaluator, this.evaluator.newDefaultInstance());
            ArrayReference arrayReference = (ArrayReference)ObjectValue.getReference(objectValue);
            // Valid indices run from 0 to length-1; for an array of length 3, index 3 or -1 raises
            // an exception whose value is that index as a target-VM integer.
            if(DoubleLiteral2.getIndex(doubleLiteral) < 0 || DoubleLiteral2.getIndex(doubleLiteral) >= JdiSafeCalls.arrayLength(arrayReference))
                throw new EvaluationException(this.evaluator, this.evaluator.createIntegerMirror(DoubleLiteral2.getIndex(doubleLiteral)));
            try
            {
                Value value = arrayReference.getValue(DoubleLiteral2.getIndex(doubleLiteral));
                arrayElementVar.value = this.evaluator.wrapValue(value, getType());
            }
            catch(IndexOutOfBoundsException indexoutofboundsexception)
            {
                // Reached when getValue rejects the index; it is reported as an EvaluationError
                // instead of letting the JDI exception escape.
                throw new EvaluationError(strings[0]);
            }
        }
        return arrayElementVar;
    }

    @Override
	public boolean checkCacheable()
    {
        return false;
    }

	private ArrayElementVariable(ExpressionEvaluator2 expressionEvaluator2, CachedValue cachedValue, CachedValue cachedValue1, Location2 location)
    {
        super(expressionEvaluator2, strings[1], location);
        evaluator = expressionEvaluator2;
        arrayRef = cachedValue;
        indexRef = cachedValue1;
        // The expression's type is the component type of the array's static type, so wrapValue
        // above gives each fetched element that type.
        setType(expressionEvaluator2.getComponentType((ArrayType)arrayRef.getType(), null));
    }

    private CachedValue arrayRef;
    private CachedValue indexRef;
    final ExpressionEvaluator2 evaluator;
    private static String strings[];

    ArrayElementVariable(ExpressionEvaluator2 expressionEvaluator2, CachedValue cachedValue, CachedValue cachedValue1, Location2 location, FieldFinder fieldfinder)
    {
        this(expressionEvaluator2, cachedValue, cachedValue1, location);
    }

    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x36;
        return ac;
    }

    private static String fromXorChars(char ac[])
    {
        int j;
        for(char ac1[] = ac; (j = ac1.length) > 0;)
        {
            for(int i = 0; i < j; i++)
                ac1[i] ^= i % 5 != 0 ? ((i % 5 != 1 ? ((i % 5 != 2 ? ((i % 5 != 3 ? '6' : '&')) : '\'')) : '^')) : 'b';

            return (new String(ac1)).intern();
        }

        return "";
    }

    static 
    {
strings = (new String[] {
            fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
        });
    }
}
