/*
 * Classifies the host operating system once, in the static initializer, from a system property,
 * and serves the results through static getters. A prefix test picks Mac, Windows or neither, and
 * only the Windows branch runs suffix tests that set variant flags. C or D is set only together
 * with B. The headless flag compares the whole name against one value, whatever type was chosen.
 */
package unnamed;

public final class Platform
{
	private static boolean headless;
	private static boolean winVariantA;
	private static boolean winVariantB;
	private static boolean winVariantC;
	private static boolean winVariantD;
	
	static
	{
		boolean match;
		final String osName = System.getProperty(decodeString(decodeChars("")));
		
		if ( osName.startsWith(decodeString(decodeChars(""))) )
			os = OsType.MAC;
			
		else if ( osName.startsWith(decodeString(decodeChars(""))) )
		{
			os = OsType.WIN;
	
			// A's suffixes are tested first, and B (and so C or D) is tried only when none of them
			// match, so A never coincides with the others.
			match = osName.endsWith(decodeString(decodeChars(""))) ||
				    osName.endsWith(decodeString(decodeChars(""))) ||
				    osName.endsWith(decodeString(decodeChars("")));
			if ( match )
				winVariantA = true;
			else
			{
				match = osName.endsWith(decodeString(decodeChars(""))) ||
					    osName.endsWith(decodeString(decodeChars(""))) ||
					    osName.endsWith(decodeString(decodeChars(""))) ||
					    osName.endsWith(decodeString(decodeChars("")));
				if ( match )
				{
					winVariantB = true;
					if ( osName.endsWith(decodeString(decodeChars(""))) )
						winVariantC = true;
					else if ( osName.endsWith(decodeString(decodeChars(""))) )
						winVariantD = true;
				}
			}

			
		}
		else
			os = OsType.NOT_WIN_OR_MAC;
		
		headless = osName.equals(decodeString(decodeChars("")));

	}

	private Platform()
	{
		// prevent instantiation
	}
	
	public static boolean isWinVariantA()
	{
		return winVariantA;
	}

	public static boolean isWinVariantB()
	{
		return winVariantB;
	}

	public static boolean isWinVariantC()
	{
		return winVariantC;
	}

	public static boolean isWinVariantD()
	{
		return winVariantD;
	}

	public static boolean isWindows()
	{
		return os == OsType.WIN;
	}
	
	public static boolean isMac()
	{
		return os == OsType.MAC;
	}
	
	
	public static boolean isNotWindows()
	{
		return os == OsType.NOT_WIN_OR_MAC || os == OsType.MAC;
	}
	
	public static boolean isHeadless()
	{
		return headless;
	}
	
	private static char[] decodeChars(String in_string)
	{
		char[] chars = in_string.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x40;
		return chars;
	}

	private static String decodeString(char[] in_chars)
	{
		char[] chars = in_chars;
		for(int i=0, len = chars.length; i < len; i++)
			chars[i] ^= PRSTRS[i % PRSTRS.length];
		return new String(chars).intern();
	}
	
	private static final int[] PRSTRS = {0x28, 0x32, 0x6b, 0x51, 0x40};

	
	/**
	 * Declared after the static block and given no initializer; an initializer here would run
	 * later and overwrite the type the block assigned.
	 */
	private static OsType os;
}
