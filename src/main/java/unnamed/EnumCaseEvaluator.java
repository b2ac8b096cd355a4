/*
 * Evaluates a switch-style construct in a JDI expression: it computes the subject, finds its
 * position in the case list through a value-to-index map, falls back to the default index, and
 * runs the case providers from that position onward. Enum subjects are looked up as they are, with
 * a null one raising an evaluation error; other subjects are first unwrapped by the evaluator. The
 * first non-null result ends the walk, and the abort checker is polled before each case.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Type;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EnumCaseEvaluator extends AbstractContextProvider {
	private CachedValue subject;
	private boolean isEnumSubject;
	private List cases;
	private Map caseIndex;
	private Integer defaultIndex;
	final ExpressionEvaluator2 evaluator;
	
	/**
	 * Message of the error thrown when the abort checker fires partway through the cases.
	 */
	private static String abortMessage = decode(toChars(""));
	private EnumCaseEvaluator(ExpressionEvaluator2 evaluator1, CachedValue subject1, List cases1,
		Map caseIndex1, Integer defaultIdx1)
	{
		super(evaluator1);
		caseIndex = new HashMap();
		evaluator = evaluator1;
		subject = subject1;
		cases = cases1;
		caseIndex = caseIndex1;
		defaultIndex = defaultIdx1;
		Type type = subject.getType();
		// Decided once from the subject's static type, so createContext only checks the flag.
		isEnumSubject = type instanceof ClassType && ((ClassType)type).isEnum();
	}
	@Override
	public OuterBound createContext() throws EvaluationException
	{
		EvalValue subjectValue = subject.value();
		if(isEnumSubject)
		{
			if(subjectValue.getValue() == null)
				throw new EvaluationException(evaluator, evaluator.newDefaultInstance());
		}
		else subjectValue = evaluator.unwrapValue(subjectValue);
		Integer idx = (Integer)caseIndex.get(subjectValue);
		if(idx == null) idx = defaultIndex;
		// With neither a matching case nor a default, the construct yields null without running
		// any case.
		if(idx == null) return null;
		
		// fall through from the matched case until one yields a result
		for(int i = idx.intValue(); i < cases.size(); i++)
		{
			if(evaluator.abortChecker.test())
				throw new EvaluationException(evaluator, abortMessage);
			AbstractContextProvider provider = (AbstractContextProvider)cases.get(i);
			OuterBound value1 = provider.createContext();
			if(value1 == null) continue;
			// A NamedEntry with no name ends the walk at once and the method returns null instead
			// of that entry.
			if(value1 instanceof NamedEntry && ((NamedEntry)value1).getName() == null)
			break;
			return value1;
		}
		return null;
	}
	EnumCaseEvaluator(ExpressionEvaluator2 evaluatorv, CachedValue subjectv, List casesv,
		Map caseIdx, Integer defaultIdx, FieldFinder flst)
	{
		this(evaluatorv, subjectv, casesv, caseIdx, defaultIdx);
	}
	private static char[] toChars(String str)
	{
		char[] arr = str.toCharArray();
		// A one-char array is first XORed with the key decode uses at index 4, so its char ends up
		// XORed with two keys.
		if(arr.length == 1) arr[0] ^= 'S';
		return arr;
	}
	// XOR-decodes an obfuscated string constant
	private static String decode(char[] arr)
	{
		// Each char is XORed with one of five keys picked by its index modulo 5, and the result is
		// returned interned.
		for(int i = 0, len = arr.length; i < len; i++)
		{
			switch(i % 5)
			{
				case 0: arr[i] ^= 't'; break;
				case 1: arr[i] ^= 'e'; break;
				case 2: arr[i] ^= 0x36; break;
				case 3: arr[i] ^= '9'; break;
				default: arr[i] ^= 'S'; break;
			}
		}
		return new String(arr).intern();
	}
}
