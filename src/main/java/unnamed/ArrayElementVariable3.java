/*
 * Evaluates to the length of the array its parent value refers to, returned as a DoubleLiteral2.
 * The parent is read again on each compute call and nothing is cached, so a changed array is
 * always seen.
 */
package unnamed;

import com.sun.jdi.ArrayReference;

final class ArrayElementVariable3 extends CachedValue {

  final ExpressionEvaluator2 owner;

  private static String fieldName = decodeString(toXorChars(""));
  private  CachedValue parent;

  private ArrayElementVariable3(ExpressionEvaluator2 argEv,
       CachedValue parent,    
       Location2 location) {
    super(argEv, location);
    owner = argEv;
    this.parent = parent;
   // The result type is fixed when the object is built, from the primitive type named by
   // fieldName, whatever the parent holds.
   this.setType(argEv.primitiveType(fieldName));
  }

  @Override
  public EvalValue compute() throws EvaluationException {
    ObjectValue pv = (ObjectValue) parent.value();
    // A null array reference has no length, so evaluation fails with an EvaluationException that
    // carries a fresh default instance.
    if(pv.getValue() == null) {
      throw new EvaluationException(owner,owner.newDefaultInstance());
    }

    int v = JdiSafeCalls.arrayLength((ArrayReference) pv.getValue());
    return new DoubleLiteral2(owner,v);
  }

  @Override
  public boolean checkCacheable() {
    return false;
  }

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 1;
		}
		return chars;
	}

	// XORs each character with a key cycling over five values
	private static String decodeString(char[] cipher) {
		final int length = cipher.length;
		char[] result = cipher;
		for (int i = 0; i < length; i++) {
			int k = i % 5;
			switch (k) {
				case 0 : {
					result[i] ^= 53;
					continue;
				}
				case 1 : {
					result[i] ^= 57;
					continue;
				}
				case 2 : {
					result[i] ^= 55;
					continue;
				}
				case 3 : {
					result[i] ^= 50;
					continue;
				}
				default :				
					result[i] ^= 1;
				
			}
		}
		return new String(result).intern();
	}

  /**
   * Package-visible way in; marker is never read and only selects this overload over the private
   * constructor.
   */
  ArrayElementVariable3(ExpressionEvaluator2 argEv, CachedValue parent, Location2 location, FieldFinder marker) {
      this(argEv, parent, location);
  }
}
