/*
 * Names a debuggee variable as a location whose value can be updated. resolveSource builds a
 * ValueCheck for the name and, when an update is requested, fills it with the variable's current
 * value found through the debug session. It reports itself as neither remote nor cacheable.
 * Outside this class it can only be built through the five-argument constructor, which delegates
 * to the private one that records the type.
 */
package unnamed;

final class VariableLocation extends BaseRequest 
{

  public boolean isRemote() {
    return false;
  }

  // resolves the variable, reading its current value when updatable
  public ValueVisitor2 resolveSource(boolean updatable) throws EvaluationException {

		// holds updatable location data
    ValueCheck updater = new ValueCheck(evaluator, this.name);

    // When updatable is false, the ValueCheck is returned without reading the variable here.
    if (updatable) {
      ValueTypePair ValueTypePair = evaluator.debugSession.findVariable(name);
			
      // A missing variable stops evaluation with the decoded message rather than returning an
      // updater without a value.
      if (ValueTypePair == null) {
        throw new EvaluationException(evaluator, VariableLocation.message);
      }
					
      // update value buffer
      updater.value = evaluator.wrapValue(ValueTypePair.getValue(), getType());
    }

    return updater;
  }
	
	public boolean checkCacheable() {
    return false;
  }

	private VariableLocation(ExpressionEvaluator2 evaluator2, com.sun.jdi.Type type, String name, Location2 location) {
    super(evaluator2, name, location);
    this.evaluator = evaluator2;
		setType(type);
  }
	
  /**
   * Decoded once at class load, with the same two-step XOR cycle as below.
   */
  private static String message = decryptString(decryptChars(""));
	
  // evaluator this location belongs to
  final ExpressionEvaluator2 evaluator;

  private static char[] decryptChars(String k) {
    char now[] = k.toCharArray();

    if (now.length == 1) now[0] ^= 0x6c;
    return now;
  }

  private static String decryptString(char c[]) {

    for (int i = 0, n = c.length; i < n; i++) {
      switch(i%5) {
        case 0:
          c[i] ^= 0x7b;
          break;
        case 1:
          c[i] ^= 0x55;
          break;
        case 2:
          c[i] ^= 0x42;
          break;
        case 3:
          c[i] ^= 0x47;
          break;
        default:
          c[i] ^= 0x6c;
          break;
      }
    }

    return (new String(c)).intern();
  }

  // constructor used by the evaluator
  VariableLocation(ExpressionEvaluator2 evaluator2, com.sun.jdi.Type type, String a1, Location2 a2, FieldFinder patch) {
    this(evaluator2, type, a1, a2);
  }
}
