package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for formatting JVM type signature strings as readable
 * Java type names. Method signatures are formatted with their return type,
 * an optional name and their parameter list.
 */
public class SignatureFormatter {

//------------------------------------------------------------------

	/**
	 * Flag specifying that a type variable found in <code>typeBindings</code>
	 * is written as its name followed by its bound value, instead of being
	 * replaced by the bound value.
	 */
	public static final int FLAG_RESOLVE_VARS = 1;

	/**
	 * Flag specifying that the return type of a method signature and the
	 * type arguments of generic classes are left out of the formatted text.
	 */
	public static final int FLAG_NO_PARAMS = 2;

	private static final int FLAG_TOP_LEVEL = 4;

// ---------- methods for formatting signature strings -----------

	/**
	 * Append the string representation of the specified type signature
	 * to <code>out</code> and/or <code>simple</code>.
	 * If not null, <code>out</code> will receive the formatted type; if <code>simple</code>
	 * is not null, it will receive the simple name of each class in the signature instead
	 * of its fully qualified name. Parts of the signature that cannot be parsed are reported
	 * on the standard error stream.
	 *
	 * @param signature    the signature of the type to be represented
	 * @param start        the index within <code>signature</code> of the first character which is part of this type signature
	 * @param end          the index within <code>signature</code> at which parsing stops
	 * @param suffix       a string to be appended after the formatted type, such as a declared name
	 * @param out          a <code>StringBuilder</code> to which the resulting string will be appended (if non-null)
	 * @param simple       a <code>StringBuilder</code> to which the result, using simple class names,
	 *                     will be appended (if non-null)
	 * @param skipSuffix   if true, for a method signature the suffix is written in place of the return type
	 * @param typeBindings a list of <code>NamedValue</code> type variable bindings used to resolve
	 *                     type variables, or null
	 * @param flags        formatting options (see <code>FLAG_RESOLVE_VARS</code> and
	 *                     <code>FLAG_NO_PARAMS</code>)
	 * @return the index following the formatted type
	 */
	public static int appendSignature( String signature, int start, int end, String suffix, StringBuilder out, StringBuilder simple,
			boolean skipSuffix, List typeBindings, int flags )
	{
		int idx = start;
		if (idx >= end)
			return start;

		if (idx == 0 && signature.charAt( idx ) == '|') {
			// a leading '|' marks text that is written as is
			appendText( out, simple, signature.substring( idx + 1 ) );
			return end;
		}

		if ((flags & (FLAG_NO_PARAMS | FLAG_TOP_LEVEL)) == FLAG_NO_PARAMS && signature.charAt( idx ) != '(') {
			// below the top level, only the suffix is written for anything but a method signature
			appendText( out, simple, suffix );
			return end;
		}

		// if type parameters exist, extract them from the signature and add them to
		// typeBindings so that subsequent variable names in the signature will be resolved
		if (signature.charAt( idx ) == '<') {
			IndexedEntries results = parseTypeParams( signature, idx );
			if (results == null) {
				// error
				appendText( out, simple, messages[17] );
				System.err.println( messages[25] +
						signature + messages[20] +
						signature.substring( start ) + messages[20] +
						signature.substring( idx ) + messages[20] + out );
			}
			else {
				idx = results.getIndex();
				if (typeBindings == null)
					typeBindings = results.getEntries();
				else if (results.getEntries() != null) {
					List typeBindings2 = typeBindings;
					// the new bindings come first so that they take precedence
					typeBindings = new ArrayList( results.getEntries() );
					typeBindings.addAll( typeBindings2 );
				}
			}
		}

		flags |= FLAG_TOP_LEVEL;

		if (signature.charAt( idx ) == '(') {
			// method signature -- parameter types are formatted one by one
			StringBuilder args = null;
			if (out != null)
				args = new StringBuilder();

			StringBuilder argsPlain = null;
			if (simple != null)
				argsPlain = new StringBuilder();

			appendChar( args, argsPlain, '(' );
			idx++;
			boolean first = true;
			while (idx < end && signature.charAt( idx ) != ')') {
				if (!first)
					appendText( args, argsPlain, messages[3] );

				first = false;
				idx = appendSignature( signature, idx, end, null, args, argsPlain, false, typeBindings, flags );
			}
			idx++;
			if (idx >= end)
				return idx;

			appendChar( args, argsPlain, ')' );

			if (skipSuffix)
				// the suffix takes the place of the return type
				appendText( out, simple, suffix );
			else if ((flags & FLAG_NO_PARAMS) == 0)
				// format the return type, followed by the suffix
				appendSignature( signature, idx, end, suffix, out, simple, false, typeBindings, flags );
			else {
				if (out != null && suffix != null)
					// the return type is left out, but the name is still written
					out.append( suffix );
			}

			// append arguments of this function
			if (out != null)
				out.append( args );

			if (simple != null)
				simple.append( argsPlain );

			return end;
		}

		int numArrayDims = 0;
		while (idx < end && signature.charAt( idx ) == '[') {
			idx++;
			numArrayDims++;
		}

		if (idx >= end) {
			// the signature ends after the array dimensions
			appendText( out, simple, messages[18] );
			System.err.println( messages[23] +
					signature + messages[20] +
					signature.substring( start ) + messages[20] +
					signature.substring( idx ) + messages[20] + out );
			return idx;
		}

		char type = signature.charAt( idx );
		switch (type) {
			case '*':
				appendText( out, simple, "" );
				break;

			case '+':
			case '-':
				if (type == '+') {
					idx++;
					appendText( out, simple, messages[21] );
				}
				else if (type == '-') {
					idx++;;
					appendText( out, simple, messages[4] );
				}

				int result = appendSignature( signature, idx, end, null, out, simple, false, typeBindings, flags );
				return result;

			case 'Z':
				appendText( out, simple, messages[22] );
				break;

			case 'B':
				appendText( out, simple, messages[2] );
				break;

			case 'C':
				appendText( out, simple, messages[5] );
				break;

			case 'S':
				appendText( out, simple, messages[0] );
				break;

			case 'I':
				appendText( out, simple, messages[1] );
				break;

			case 'F':
				appendText( out, simple, messages[12] );
				break;

			case 'J':
				appendText( out, simple, messages[11] );
				break;

			case 'D':
				appendText( out, simple, messages[8] );
				break;

			case 'V':
				appendText( out, simple, messages[6] );
				break;

			case 'T':
				// insert type of specified generic variable by looking up value in typeBindings
				int semicolon = signature.indexOf( ';', idx ); // get end of type name
				if (semicolon < 0) {
					// text is truncated, so signature is bogus
					appendText( out, simple, messages[7] );
					System.err.println( messages[9] +
							signature + messages[20] +
							signature.substring( start ) + messages[20] +
							signature.substring( idx ) + messages[20] + out );
					return end;
				}
				String templateVar = signature.substring( idx + 1, semicolon );
				String templateVarValue = templateVar;

				if (typeBindings != null) {
					for (int i = 0; i < typeBindings.size(); i++) {
						NamedValue item = (NamedValue) typeBindings.get( i );
						if (item.getName().equals( templateVarValue )) {
							if ((flags & FLAG_RESOLVE_VARS) != 0)
								// append both the variable name and the resolved type to the formatted signature
								templateVarValue = templateVarValue + "" + item.getValue();
							else
								// append just the resolved type to the formatted signature
								templateVarValue = item.getValue();

							break;
						}
					}
				}

				if (out != null)
					out.append( templateVarValue );

				if (simple != null)
					simple.append( templateVar );

				idx = semicolon;
				break;

			case 'L':
				// class type, possibly generic or nested
				while (true) {
					int terminator = signature.indexOf( ';', idx );
					int genericTypeStart = signature.indexOf( '<', idx );
					if (genericTypeStart >= 0 && genericTypeStart < terminator)
						terminator = genericTypeStart;

					if (terminator < 0) {
						// text is truncated, so signature is bogus
						appendText( out, simple, messages[14] );
						System.err.println( messages[13] +
								signature + messages[20] +
								signature.substring( start ) + messages[20] +
								signature.substring( idx ) + messages[20] +
								out );
						return end;
					}

					String className = signature.substring( idx + 1, terminator ).replace( '/', '.' );
					String simpleName = simpleName( className );

					if (out != null)
						out.append( className );

					if (simple != null)
						simple.append( simpleName );

					idx = terminator;
					if (signature.charAt( idx ) == '<') {
						// generic type -- handle type parameters by recursion

						StringBuilder args = out;
						if ((flags & FLAG_NO_PARAMS) != 0)
							// don't add type arguments to the formatted signature
							args = null;

						appendChar( args, simple, '<' );
						idx++;
						boolean first = true;
						while (idx < end && signature.charAt( idx ) != '>') {
							if (!first)
								appendText( args, simple, messages[3] );

							first = false;
							// format and append each type parameter by recursion
							idx = appendSignature( signature, idx, end, null, args, simple, false, typeBindings, flags );
						}

						if (idx >= end || signature.charAt( idx ) != '>') {
							// text is truncated, so signature is bogus
							appendText( args, simple, messages[16] );
							System.err.println( messages[15] +
									signature + messages[20] +
									signature.substring( start ) + messages[20] +
									signature.substring( idx ) + messages[20] +
									out );
							return end;
						}

						appendChar( args, simple, '>' );
						idx++;
					}

					if (idx >= end || signature.charAt( idx ) == ';') {
						// a ';' marks the end of this class type
						break;
					}
					else if (signature.charAt( idx ) == '.')
						// a '.' marks the start of an inner class name
						appendChar( out, simple, '$' );
					else {
						appendText( out, simple, messages[17] );
						return end;
					}
				}
				break;

			default:
				// an unrecognized signature
				appendText( out, simple, messages[24] );
				System.err.println( messages[19] +
						signature + messages[20] +
						signature.substring( start ) + messages[20] +
						signature.substring( idx ) + messages[20] + out );
				break;
		}

		if (out != null || simple != null) {
			// append array dimensions now that class name has been formatted (plus type params)
			for (int i = 0; i < numArrayDims; i++)
				appendText( out, simple, messages[10] );
		}

		if (suffix != null) {
			appendText( out, simple, " " );
			appendText( out, simple, suffix );
		}

		return idx + 1;
	}

	/**
	 * Parse the type parameters in the specified signature starting
	 * at the given index. The signature text at this index must be a
	 * '&lt;' character; if it is not, or if the angle brackets are not
	 * balanced, then <code>null</code> will be returned.
	 *
	 * @param signature the signature text which possibly contains generic
	 *                  type parameter definitions
	 * @param start     the index within <code>signature</code> where parsing should start
	 * @return an IndexedEntries object containing the index of the first character
	 *         following the parsed type parameter definitions, and the list
	 *         of type variable bindings parsed from them (null if they could not be parsed)
	 */
	public static IndexedEntries parseTypeParams( String signature, int start ) {
		int idx = start;
		if (signature.charAt( idx ) != '<')
			return null;

		int classStart = idx;
		int nesting = 1;
		idx++;

		int sigLen = signature.length();

		char type;
		while (idx < sigLen && nesting > 0) {
			// track the nesting depth of angle brackets
			type = signature.charAt( idx );
			if (type == '<') {
				nesting++;
			}
			else if (type == '>') {
				nesting--;
			}
			idx++;
		}

		if (nesting != 0)
			return null;

		ClassSignature clsSig = ClassSignature.parse( signature.substring( classStart, idx ) + "" );
		if (clsSig == null)
			return new IndexedEntries( idx, null );

		return new IndexedEntries( idx, clsSig.getTypeArguments() );
	}

	private static String[] messages = {
			/*   0 */ decodeString( toXorChars( "" ) ),
			/*   1 */ decodeString( toXorChars( "" ) ),
			/*   2 */ decodeString( toXorChars( "" ) ),
			/*   3 */ decodeString( toXorChars( "" ) ),
			/*   4 */ decodeString( toXorChars( "" ) ),
			/*   5 */ decodeString( toXorChars( "" ) ),
			/*   6 */ decodeString( toXorChars( "" ) ),
			/*   7 */ decodeString( toXorChars( "" ) ),
			/*   8 */ decodeString( toXorChars( "" ) ),
			/*   9 */ decodeString( toXorChars( "" ) ),
			/*  10 */ decodeString( toXorChars( "" ) ),
			/*  11 */ decodeString( toXorChars( "" ) ),
			/*  12 */ decodeString( toXorChars( "" ) ),
			/*  13 */ decodeString( toXorChars( "" ) ),
			/*  14 */ decodeString( toXorChars( "" ) ),
			/*  15 */ decodeString( toXorChars( "" ) ),
			/*  16 */ decodeString( toXorChars( "" ) ),
			/*  17 */ decodeString( toXorChars( "" ) ),
			/*  18 */ decodeString( toXorChars( "" ) ),
			/*  19 */ decodeString( toXorChars( "" ) ),
			/*  20 */ decodeString( toXorChars( "" ) ),
			/*  21 */ decodeString( toXorChars( "" ) ),
			/*  22 */ decodeString( toXorChars( "" ) ),
			/*  23 */ decodeString( toXorChars( "" ) ),
			/*  24 */ decodeString( toXorChars( "" ) ),
			/*  25 */ decodeString( toXorChars( "" ) ),
		};

//------------------------------------------------------------------

	private static void appendChar( StringBuilder out, StringBuilder simple, char c ) {
		if (out != null)
			out.append( c );

		if (simple != null)
			simple.append( c );
	}
	private static void appendText( StringBuilder out, StringBuilder simple, String text ) {
		if (out != null)
			out.append( text );

		if (simple != null)
			simple.append( text );
	}

	private static String simpleName( String className ) {
		int dotPos = className.lastIndexOf( '.' );
		if (dotPos >= 0)
			return className.substring( dotPos + 1 );
		else
			return className;
	}

	private static char[] toXorChars( String encoded ) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x26);
		}
		return chars;
	}

	private static String decodeString( char[] chars ) {
		for (int i = 0, n = chars.length; i < n; ++i) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '8' : i % 5 == 1 ? 'f' : i % 5 == 2 ? '+' : i % 5 == 3 ? '\u001d' : '&'));
		}
		return new String( chars ).intern();
	}

}
