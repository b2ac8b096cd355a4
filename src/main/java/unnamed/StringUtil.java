/*
 * Escapes strings to printable ASCII and back, and joins or splits lists of them on tabs.
 * escapeText keeps printable ASCII, writes other chars below 0x100 as a backslash and three octal
 * digits, writes larger chars as a prefix constant plus four hex digits, and replaces backslashes
 * with another constant; unescape reads the double-backslash, backslash-u and octal forms over a
 * substring. With newline true every tab is octal-escaped, so escapeAll and escapeList join with
 * tabs and splitRange splits on them and unescapes each part; join and splitRaw do the same
 * without escaping.
 */
package unnamed;

import java.util.List;

public final class StringUtil {
	private static String[] escapes = {
		decode(toChars("")), decode(toChars("")),
	};
	private StringUtil()
	{
		
	}
	public static String escape(String raw)
	{
		return escapeText(raw, true);
	}
	public static String escapeText(String raw, boolean newline)
	{
		StringBuilder buf = new StringBuilder(raw.length());
		for(int i = 0; i < raw.length(); i++)
		{
			char c = raw.charAt(i);
			if(c == '\\')
			{
				buf.append(escapes[0]);
				continue;
			}
			// With newline false, newline, carriage return and tab are copied unchanged; with true
			// they are octal-escaped like any other control char.
			if(c >= 0x20 && c < 0x80 || !newline && (c == '\n' || c == '\r' || c == '\t'))
				buf.append(c);
			else if(c < 0x100)
			{
				// three-digit octal escape
				buf.append('\\');
				// Example: 0xE9 (233) yields digits 3, 5, 1, giving \351; the first digit covers
				// only bits 6 and 7, so it never exceeds 3.
				buf.append((char)('0' + ((c & 0xc0) >> 6)));
				buf.append((char)('0' + ((c & 0x38) >> 3)));
				buf.append((char)('0' + (c & 7)));
			}
			else
			{
				buf.append(escapes[1]);
				// Only chars of 0x100 and up reach here, so the lowercase hex has three or four
				// digits and at most one zero is added, e.g. 0x3b1 becomes 03b1.
				String str = Integer.toHexString(c);
				for(int j = 0, len = 4 - str.length(); j < len; j++) buf.append('0');
				buf.append(str);
			}
		}
		return buf.toString();
	}
	public static String unescape(String str, int start, int end)
	{
		// Reads the half-open range from start to end; a backslash followed by a backslash gives
		// one backslash.
		StringBuilder buf = new StringBuilder(end - start);
		int pos = start;
		for(pos = start; pos < end; pos++)
			if(str.charAt(pos) != '\\') buf.append(str.charAt(pos));
			else
			{
				pos++;
				// A lone backslash at the end of the range is dropped.
				if(pos >= end) break;
				if(str.charAt(pos) == '\\') buf.append('\\');
				else if(str.charAt(pos) == 'u')
				{
					// With fewer than four chars left after the u, the u is dropped and the chars
					// after it are copied as plain text.
					if(pos + 5 <= end)
					{
						try
						{
							buf.append((char)Integer.parseInt(str.substring(pos + 1, pos + 5), 16));
						}
						catch(NumberFormatException nfe)
						{
						}
						// Invalid hex still consumes the four chars and adds nothing.
						pos += 4;
					}
				}
				else if(pos + 2 < end)
				{
					// Any other char starts three octal digits, e.g. 3, 5, 1 gives (3 << 6) + (5
					// << 3) + 1 = 233; with fewer than three chars left, only the char after the
					// backslash is skipped.
					char b = (char)(str.charAt(pos) - 48 << 6);
					b = (char)(b + (char)(str.charAt(++pos) - 48 << 3));
					b = (char)(b + (char)(str.charAt(++pos) - 48));
					buf.append(b);
				}
			}
		return buf.toString();
	}
	public static String escapeAll(String strings[])
	{
		StringBuilder buf = new StringBuilder();
		for(int i = 0; i < strings.length; i++)
		{
			if(i > 0) buf.append("\t");
			buf.append(escape(strings[i]));
		}
		return buf.toString();
	}
	public static String escapeList(List list)
	{
		StringBuilder buf = new StringBuilder();
		for(int i = 0; i < list.size(); i++)
		{
			if(i > 0) buf.append("\t");
			buf.append(escape((String)list.get(i)));
		}
		return buf.toString();
	}
	public static String[] split(String joined)
	{
		return splitRange(joined, 0, joined.length());
	}
	public static String[] splitRange(String joined, int start, int end)
	{
		// count starts at 1, so an empty range gives one empty string and n tabs give n + 1 parts.
		int count = 1;
		int i;
		for(i = start; i < end; i++)
			if(joined.charAt(i) == '\t') count++;

		String array[] = new String[count];
		int pos = start;
		int index = 0;
		boolean stopped = false;
		while(!stopped)
		{
			i = joined.indexOf('\t', pos);
			// indexOf searches past end, so a tab found beyond the range is treated as not found.
			if(i == -1 || i >= end)
			{
				i = end;
				stopped = true;
			}
			array[index++] = unescape(joined, pos, i);
			pos = i + 1;
		}

		return array;
	}
	/**
	 * Joins without escaping, so a tab inside an element becomes an extra part when split again.
	 */
	public static String join(String strings[])
	{
		StringBuilder buf = new StringBuilder();
		for(int i = 0; i < strings.length; i++)
		{
			if(i > 0) buf.append("\t");
			buf.append(strings[i]);
		}
		return buf.toString();
	}
	/**
	 * Splits like splitRange but returns the parts as raw substrings, matching join.
	 */
	public static String[] splitRaw(String joined, int start, int end)
	{
		int count = 1;
		int i;
		for(i = start; i < end; i++)
			if(joined.charAt(i) == '\t') count++;

		String array[] = new String[count];
		int pos = start;
		int index = 0;
		boolean stopped = false;
		while(!stopped)
		{
			i = joined.indexOf('\t', pos);
			if(i == -1 || i >= end)
			{
				i = end;
				stopped = true;
			}
			array[index++] = joined.substring(pos, i);
			pos = i + 1;
		}

		return array;
	}
	private static char[] toChars(String str)
	{
		char[] arr = str.toCharArray();
		// A one-char array is first XORed with the key decode uses at index 4, so its char ends up
		// XORed with two keys.
		if(arr.length == 1) arr[0] ^= '\023';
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
				case 0: arr[i] ^= 'U'; break;
				case 1: arr[i] ^= 0x1c; break;
				case 2: arr[i] ^= '\004'; break;
				case 3: arr[i] ^= '.'; break;
				default: arr[i] ^= '\023'; break;
			}
		}
		return new String(arr).intern();
	}
}
