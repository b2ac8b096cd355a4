/*
 * Renders a throwable's stack trace as a string and caps its size: traces shorter than 4000
 * characters pass through, and longer ones keep only their first and last 1800 characters, joined
 * by a marker string.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionFormatter
{

	public static String formatStackTrace(Throwable throwable)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		String original = sw.toString();

		int maxLength = 4000;
		int length = original.length();
		if(length < maxLength)
		{
			// Unchanged
			return original;
		}
		else
		{
			// Example: a 5000-character trace yields characters 0 to 1799, the marker, then 3200
			// to 4999, so the result is 3600 characters plus the marker.
			int marker = 1800;
			return
				original.substring(0, marker) +
				truncationMarker +
				original.substring(length - marker, length);
		}
	}
	
	private static char[] toXorChars(String input)
	{
		char[] carr = input.toCharArray();
		if(carr.length == 1) carr[0] ^= 'F'; // ^ 70
		return carr;
	}

	private static String xorDecode(char[] carr)
	{
		int j = carr.length;
		for(int i = 0; j > i; i++)
		{
			carr[i] = (char)(carr[i] ^ (int)xorkey[i%5]);
		}
		return new String(carr).intern();
	}
	
	private static final int[] xorkey = new int[]{ 71, 102, 12, 54, 70 };
	private static String truncationMarker = xorDecode(toXorChars(""));
}
