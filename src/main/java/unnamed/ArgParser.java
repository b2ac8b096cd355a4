/*
 * Parses command-line arguments once into static fields, which the getters then expose to the rest
 * of the program. parseArgs first checks for a lone argument matching either of two option pairs;
 * if it does, it prints a message and returns false. Otherwise it walks the array, setting flags
 * or taking the next argument as an option's value. An unknown argument, or a value option with
 * nothing after it, prints usage text and returns false. A return of true means the getters can be
 * read.
 */
package unnamed;

/**
 * ArgParser parses and retains the command line arguments.
 */

public class ArgParser {
	private static boolean debug;
	private static boolean verbose;
	private static String classpath;
	private static String outputDir;
	private static String mainClass;
	private static String sourceFile;
	private static boolean help;

	/**
	 * Usage text, printed for the lone info option, after a missing option value, and after an
	 * unknown argument.
	 */
	private static final String infoText = decodeString(toXorChars(""));

	/**
	 * Option names and message fragments that parseArgs matches by index, so reordering this array
	 * changes which option each index stands for.
	 */
	private static String[] encodedStrings = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")) };

	/**
	 * Returns false whenever it has printed something and the caller should stop. Nothing resets
	 * the static fields, so values from earlier calls remain. For example, a value option followed
	 * by "x" stores "x", and the pre-increment of i skips past it.
	 */
	public static boolean parseArgs(String[] args) {
		// Single options that only print a message and stop
	    if(args.length == 1 && (args[0].equals(encodedStrings[17]) || args[0].equals(encodedStrings[18]))) {
			System.out.println(encodedStrings[13] + ConstantStrings.getValue());
			return false;
		}
		
		if(args.length == 1 && (args[0].equals(encodedStrings[16]) || args[0].equals(encodedStrings[0]))) {
			System.out.println(infoText);
			return false;
		}
	
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals(encodedStrings[7]) || args[i].equals(encodedStrings[5])) {
				verbose = true;
			} else if (args[i].equals(encodedStrings[10]) || args[i].equals(encodedStrings[1])) {
				// A value option given as the last argument has no value to take, and this check
				// avoids reading past the end of the array.
				if (i < args.length - 1) {
					classpath = args[++i];
				} else {
					System.out.println(encodedStrings[9] + args[i] + encodedStrings[14]
						+ encodedStrings[6] + infoText);
					return false;
				}
			} else if (args[i].equals(encodedStrings[11])) {
				if (i < args.length - 1) {
					sourceFile = args[++i];
				} else {
					System.out.println(encodedStrings[9] + args[i] + encodedStrings[14]
						+ encodedStrings[6] + infoText);
					return false;
				}
			} else if (args[i].equals(encodedStrings[15])) {
				if (i < args.length - 1) {
					outputDir = args[++i];
				} else {
					System.out.println(encodedStrings[9] + args[i] + encodedStrings[14]
						+ encodedStrings[6] + infoText);
					return false;
				}
			} else if (args[i].equals(encodedStrings[12])) {
				if (i < args.length - 1) {
					mainClass = args[++i];
				} else {
					System.out.println(encodedStrings[9] + args[i] + encodedStrings[14]
						+ encodedStrings[6] + infoText);
					return false;
				}
			} else if(args[i].equals(encodedStrings[8])) {
				debug = true;
			} 
			else if(args[i].equals(encodedStrings[4])) {
				help = true;
			} else {
				// Any argument that matches no known option ends parsing with an error, including
				// a value given without its option.
				System.out.println(encodedStrings[2] + args[i] + encodedStrings[3]);
				System.out.println(infoText);
				return false;
			}
		}
		return true;
	}

	public static boolean isVerbose() {
		return verbose;
	}

	public static boolean isDebug() {
		return debug;
	}
	
	public static String getClasspath() {
		return classpath;
	}
	
	public static String getSourceFile()
	{
		return sourceFile;
	}
	
	public static String getOutputDir()
	{
		return outputDir;
	}

	public static String getMainClass() {
		return mainClass;
	}

	public static boolean isHelp() {
		return help;
	}

	/**
	 * A one-character string has its character XORed with a fixed constant; strings of any other
	 * length pass through unchanged as a char array.
	 */
	private static char[] toXorChars(String in) {
		char[] key = in.toCharArray();
		if (key.length == 1) key[0] ^= 44;
		return key;
	}

	/**
	 * XORs each character in place with one of five key values chosen by its position modulo 5,
	 * then interns the result. For example, the character at index 7 uses 7 % 5 = 2, the third key
	 * value, 116.
	 */
	private static String decodeString(char[] in) {
		for (int i=0, N=in.length; i<N; i++) {
			in[i] ^= (i % 5 == 0 ? 82 : i % 5 == 1 ? 56 : i % 5 == 2 ? 116 : i % 5 == 3 ? 125 : 44);
		}
		return (new String(in)).intern();
	}

}
