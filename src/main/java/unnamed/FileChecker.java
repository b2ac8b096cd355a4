/*
 * Scans a set of paths, expanding directories when recursive, and for each readable file of a
 * single known language parses it, then reformats it under all sixteen combinations of four
 * boolean indent options. Each formatted result is matched against the bytes read, walked line by
 * line against the allowed, wantFlags and needFlags tables, stripped of flagged bytes, reparsed
 * and reformatted, and compared byte for byte with the first formatting. Reports go to a
 * MessageQueue, or to standard error when none is given, and a closing summary counts files,
 * lines, parse failures and mismatches. startCheck only sets up the session and settings and
 * starts a worker thread.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

public final class FileChecker
{
	/**
	 * Message fragments for reports, each built once at class load by passing a literal through
	 * toChars and then decode; the code refers to them only by index.
	 */
	private static String[] strings =
	{
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};
	
	/**
	 * Holds only static members, so no instances are made.
	 */
	private FileChecker()
		{}
	
	/**
	 * Returns without starting anything when the workbench yields no session; otherwise builds a
	 * Settings pointed at the project settings context and hands the work to a new CheckThread, so
	 * the caller is not blocked.
	 */
	public static void startCheck(final String[] files,
		final boolean recursive, final FileFilter filter)
	{
		final MessageQueue selected = RunController.getWorkbench()
			.startInteractionsSession(strings[32], strings[33]);
		if (selected == null)
			return;

		final Settings settings = new Settings(4);
		settings.setCurrentSettingsContext(Settings.getProjectSettings());
		
		new CheckThread(files, recursive, filter,
			settings, selected).start();
	}
	
	/**
	 * With no queue, text goes to standard error; otherwise it is queued as plain text.
	 */
	private static void report(MessageQueue msg, String s)
	{
		if (msg == null)
			System.err.print(s);
		else
			msg.enqueue(s);
	}
	
	/**
	 * Same routing, but a queued entry also carries the given type code and flag; the standard
	 * error path drops them.
	 */
	private static void report(MessageQueue msg, String s,
		int type, boolean val)
	{
		if (msg == null)
			System.err.print(s);
		else
			msg.enqueueEntry(s, type, val);
	}

	/**
	 * Runs the whole check on the calling thread; msg may be null, and once its active flag is set
	 * the method returns early without printing the summary.
	 */
	static void checkFiles(String[] targets, boolean recursive,
		FileFilter filter, Settings settings, MessageQueue msg)
	{
		Set files;
		boolean[][] allowed;
		boolean[] needFlags, wantFlags;
		settings.setDifferFromOriginal(true);
		report(msg, "\n", 0, true);
		report(msg, strings[27], 1, true);
		
		List list = new ArrayList(targets.length);
		files = new HashSet();
		for (int i = 0; i < targets.length; i++)
			list.add(new File(targets[i]));
			
		// fileCount is post-incremented, so 10001 files are accepted and the 10002nd file, seeing
		// 10001 > 10000, triggers the limit messages and stops the scan.
		int fileCount = 0;
		// list grows while it is walked, so directory children are appended and visited later,
		// breadth first; a file rejected by the filter is not a real directory and is dropped, and
		// the Set removes duplicate paths.
		for (int k = 0; k < list.size(); k++)
		{
			File f = (File)list.get(k);
			if (!f.isFile() || (filter != null && !filter.accept(f)))
			{
				if (DirectoryUtil.isRealDirectory(f) && recursive)
				{
					File[] child = f.listFiles();
					for (int n = 0; child != null && n < child.length; n++)
						list.add(child[n]);
				}
			}
			else if (fileCount++ > 10000)
			{
				report(msg, strings[1]);
				report(msg, strings[10]);
				break;
			}
			else
				files.add(f);
		}
		
		int[] breakChars = {};
		int[] selectChars = {};
		// allowed[a][b] starts true for every pair of byte values and both flag tables start
		// false; the four loops below are the only code that changes them.
		allowed = new boolean[256][256];
		wantFlags = new boolean[256];
		needFlags = new boolean[256];
		
		for (int i = 0; i < 256; i++)
		{
			for (int j = 0; j < 256; j++)
				allowed[i][j] = true;
			wantFlags[i] = false;
			needFlags[i] = false;
		}

		for (int i = 0; breakChars[i] != 0; i++)
		{
			int end;
			for (end = i; breakChars[end] != 0; end++)
			{
				for (int k = 0; k < 256; k++)
					allowed[k][breakChars[end]] = false;
				needFlags[breakChars[end]] = true;
			}
			i = end + 1;
			while (breakChars[i] != 0)
				i++;
		}

		for (int i = 0; selectChars[i] != 0; i++)
		{
			int end;
			for (end = i; selectChars[end] != 0; end++)
			{
				for (int k = 0; k < 256; k++)
					allowed[selectChars[end]][k] = false;
				wantFlags[selectChars[end]] = true;
			}
			i = end + 1;
			while (selectChars[i] != 0)
				i++;
		}
		
		for (int i = 0; breakChars[i] != 0; i++)
		{
			int j, end;
			for (j = i; breakChars[j] != 0; j++)
				;
			end = j + 1;
			for (j = i; breakChars[j] != 0; j++)
			{
				for (int k = end; breakChars[k] != 0; k++)
					allowed[breakChars[k]][breakChars[j]] = true;
			}
			i = end + 1;
			while (breakChars[i] != 0)
				i++;
		}
		
		for (int i = 0; selectChars[i] != 0; i++)
		{
			int j, end;
			for (j = i; selectChars[j] != 0; j++)
				;
			end = j + 1;
			for (j = i; selectChars[j] != 0; j++)
			{
				for (int k = end; selectChars[k] != 0; k++)
					allowed[selectChars[j]][selectChars[k]] = true;
			}
			i = end + 1;
			while (selectChars[i] != 0)
				i++;
		}
		
		int filesProcessed = 0;
		int breakCount     = 0;
		int failWithParse  = 0;
		int failWithForce  = 0;
		
		// Sorting by path makes the check order, and so the report order, the same on every run
		// whatever the HashSet order.
		List order = new ArrayList(files);
		Collections.sort(order);
		for (Iterator iter = order.iterator(); iter.hasNext(); )
		{
			if (msg != null && msg.active)
				return;
			filesProcessed++;
			File file = (File)iter.next();
			String name = file.getAbsolutePath();
			if (!file.exists())
			{
				report(msg, strings[8] + name + strings[15]);
				continue;
			}
			
			FileInputStream reader = null;
			try
			{
				reader = new FileInputStream(file);
			}
			catch (FileNotFoundException ex)
			{
				report(msg, strings[22] + name + strings[3]);
				continue;
			}
			
			int count;
			// Two spare bytes past the file length leave room for the zero terminator written
			// after reading.
			byte[] buffer = new byte[(int)file.length() + 2];
			int  length = (int)file.length();
			count = 0;
			try
			{
				// read may return fewer bytes than asked, so it loops until the length is met or
				// read returns nothing; an IOException zeroes count so the size check below
				// rejects any non-empty file.
				while (length > 0)
				{
					int n = reader.read(buffer, count, length);
					if (n <= 0)
						break;
					count += n;
					length -= n;
				}
			} catch (IOException ex)
			{
				count = 0;
			}
			
			if (count != (int)file.length())
			{
				report(msg, strings[13] + name + strings[5]);
				continue;
			}
			FileUtils.closeQuietly(reader);
			buffer[count] = 0;
			
			// A null list means no language matches the path, and more than one entry is reported
			// rather than picking one; only a single entry sets the mode.
			List words = LanguageRegistry.getWordTypes(name);
			if (words == null)
			{
				report(msg, strings[23] + name + strings[5]);
				continue;
			}
			if (words.size() > 1)
			{
				report(msg, strings[7] + name + strings[24]
					+ strings[16]);
				continue;
			}
			
			settings.setCurrentMode(((Integer)words.get(0)).intValue());
			
			// This copy of the bytes as read, taken before buffer goes to the parser and
			// formatter, is what matchText compares against.
			byte[] original = new byte[buffer.length];
			System.arraycopy(buffer, 0, original, 0, buffer.length);
			Object parse = LanguageRegistry.parseWithLock(settings, buffer, buffer.length, name);
			// parseWithLock returns a String message on failure and otherwise an int[] that the
			// formatter takes.
			if (parse instanceof String)
			{
				report(msg, (String)parse);
				failWithParse++;
				continue;
			}
			
			// Try every combination of the four indent options.
outer:		for (int index = 0; index < 16; index++)
			{
				if (msg != null && msg.active)
					return;
				int offset = 0;
				count      = 0;
				
				int lineNo = 1;
				int limit  = buffer.length;
				
				// The four bits of index drive options 4, 3, 0 and 2 in that order; index 5
				// (binary 0101) sets 4 false, 3 true, 0 false and 2 true.
				settings.storeBoolean(4, (index & 8) != 0);
				settings.storeBoolean(3, (index & 4) != 0);
				settings.storeBoolean(0, (index & 2) != 0);
				settings.storeBoolean(2, (index & 1) != 0);
				
				PackedData result;
				byte[] buf;
				char[] lF;
				int oldCount;
				result = IndentFormatter.format(settings, buffer,
					buffer.length, (int[])parse);
				buf      = result.bytes;
				lF       = result.chars;
				oldCount = result.count;
				// A formatted result that does not match the original counts as a mismatch and
				// skips the file's remaining combinations.
				boolean ok = DocumentFrame.matchText(original, original.length,
					buf, lF, oldCount,
					LanguageRegistry.isCommentCapable(settings.getCurrentMode()));
				if (!ok)
				{
					report(msg, name + strings[14] + describeOptions(settings)
						+ strings[20]);
					failWithForce++;
					original = null;
					buffer   = null;
					break;
				}
				
				// Scans the first output line: allEscaped stays true while every byte so far
				// carries flag 0x200, extraGoto is set when such a run reaches a byte with either
				// low flag bit set, and any unflagged byte clears both.
				boolean extraGoto = false;
				boolean allEscaped = true;
				while (buf[offset] != 0 && buf[offset] != '\n')
				{
					if ((lF[offset] & 0x200) == 0)
					{
						allEscaped = false;
						extraGoto = false;
					}
					else if (allEscaped == true
						&& (lF[offset] & 3) != 0)
					{
						allEscaped = false;
						extraGoto = true;
					}
					offset++;
				}
				// Steps past the first newline so offset starts on line two while count still
				// points at line one.
				if (buf[offset] != 0)
					offset++;
					
				// Walks the remaining lines with offset on the current line and count on the line
				// before, pairing bytes column by column; breakCount grows only on the first
				// combination, so each file's lines are counted once.
				while (buf[offset] != 0)
				{
					if (index == 0)
						breakCount++;
					
					int breakFlag = 0;
					// breakFlag gets 1 when offset reaches a line end or the terminator and 2 when
					// count reaches a newline; each index stops advancing once its bit is set, and
					// the line pair is done at 3.
					while (buf[offset] != 0 && breakFlag != 3)
					{
						int prev = buf[offset] & 255;
						int tail = buf[count] & 255;
						// Newlines map to 0 so a line end looks up row or column 0 of the tables.
						if (prev == '\n')
							prev = 0;
						if (tail == '\n')
							tail = 0;
						
						// Fails when a 0x200 byte on the current line has wantFlags set and its
						// paired byte is unflagged or the pair is not allowed, or when a 0x200
						// paired byte has needFlags set and the current byte is unflagged or the
						// pair is not allowed.
						if (((lF[offset] & 0x200) != 0
							&& wantFlags[prev]
							&& (((lF[count] & 0x200) == 0
								|| !allowed[prev][tail])))
						 || ((lF[count] & 0x200) != 0
							&& needFlags[tail]
							&& (((lF[offset] & 0x200) == 0
								|| !allowed[prev][tail]))))
						{
							report(msg, name + lineNo + strings[18]);
							failWithForce++;
							original = null;
							buffer   = null;
							break outer;
						}
						
						if (buf[offset] == 0 || buf[offset] == '\n')
							breakFlag |= 1;
						else
							offset++;
						
						if (buf[count] == '\n')
							breakFlag |= 2;
						else
							count++;
					}

					// lineNo, used in the report above, advances per line unless the first-line
					// scan set extraGoto.
					if (!extraGoto)
						lineNo++;
					// At the terminator the walk ends; otherwise both indices step over their
					// newlines onto the next pair of lines.
					if (buf[offset] == 0)
						break;
					offset++;
					count++;
				}

				// A parse failure of the stripped text counts as a parse failure and moves on to
				// the next combination.
				ByteStore cookedStore
					= compactText(buf, lF, oldCount,
					LanguageRegistry.isCommentCapable(settings.getCurrentMode()));
				byte[] cooked = cookedStore.data;
				limit         = cookedStore.length;
				
				Object second = LanguageRegistry.parseWithLock(settings, cooked,
					limit, name);
				if (second instanceof String)
				{
					report(msg, (String)second + strings[6]);
					failWithParse++;
					cooked   = null;
					continue;
				}
				
				PackedData cookedResult = IndentFormatter.format(settings,
					cooked, limit, (int[])second);
				byte[] buf2    = cookedResult.bytes;
				int oldCount2  = cookedResult.count;
				cooked         = null;

				int lineNo2       = 1;
				boolean extraGoto2 = false;
				boolean allEscaped2 = true;
				int offset2 = 0;
				// Compares the first formatting with the reformatted stripped text over the first
				// oldCount2 positions, tracking a line number as in the first-line scan, and
				// reports only the first differing byte.
				for (offset2 = 0; ; offset2++)
				{
					if (offset2 == oldCount2)
						break;
					if (buf[offset2] == '\n')
					{
						if (extraGoto2 != true)
							lineNo2++;
						allEscaped2 = true;
						extraGoto2 = false;
					}
					else if ((lF[offset2] & 0x200) == 0)
					{
						allEscaped2 = false;
						extraGoto2  = false;
					}
					else if (allEscaped2 == true
						&& (lF[offset2] & 3) != 0)
					{
						allEscaped2 = false;
						extraGoto2  = true;
					}
					
					if (buf[offset2] != buf2[offset2])
					{
						String options = describeOptions(settings);
						report(msg, name + lineNo2 + strings[4] + options + strings[20]);
						failWithForce++;
						break;
					}
				}
				
				buf      = null;
				buf2     = null;
			}
		}
		
		// errorCount adds parse failures to mismatches, and each count picks one of two strings
		// depending on whether it is exactly 1.
		int errorCount = failWithParse + failWithForce;
		report(msg, strings[11] + filesProcessed
			+ (filesProcessed == 1 ? strings[2] : strings[17])
			+ breakCount
			+ (breakCount == 1 ? strings[19] : strings[9]) + strings[12]
			+ errorCount
			+ (errorCount == 1 ? strings[21] : strings[25]) + strings[12]
			+ failWithForce
			+ (failWithForce == 1 ? strings[26] : strings[0]),
			2, false);
	}
	
	/**
	 * Lists the options in the order 4, 0, 2, 3, each after its own label string.
	 */
	private static String describeOptions(Settings settings)
	{
		return strings[30] + settings.getBoolean(4)
			+ strings[29] + settings.getBoolean(0)
			+ strings[31] + settings.getBoolean(2)
			+ strings[28] + settings.getBoolean(3);
	}
	
	/**
	 * The copy is one byte longer than count so stripComments always has room for its terminator;
	 * the returned length is the compacted one.
	 */
	private static ByteStore compactText(
		byte[] buf, char[] labelFlags, int count, boolean useStarFix)
	{
		byte[] result;
		
		result = new byte[count + 1];
		System.arraycopy(buf, 0, result, 0, count);
		
		count = stripComments(result, labelFlags, count, useStarFix);
		ByteStore pair = new ByteStore();
		pair.data = result;
		pair.length = count;
		return pair;
	}
	
	/**
	 * Compacts buf in place, offset writing and next reading, so offset never passes next;
	 * unflagged bytes and newlines are kept, a flagged byte with low bits set removes its whole
	 * line, and other flagged bytes become spaces. Example: "a\nb#c\nd" with # and c flagged, #
	 * having low bits, becomes "a\nd" and returns 3.
	 */
	private static int stripComments(
		byte[] buf, char[] labelFlags, int count, boolean useStarFix)
	{
		int offset = 0;
		for (int next = 0; next < count; next++)
		{
			if ((labelFlags[next] & 0x200) == 0
				|| buf[next] == '\n')
			{
				buf[offset++] = buf[next];
				// With useStarFix, a newline right after a backslash also skips the flagged bytes
				// that follow it.
				if (useStarFix
					&& buf[next] == '\n'
					&& next > 0
					&& buf[next - 1] == '\\')
				{
					while (next + 1 < count
						&& (labelFlags[next + 1] & 0x200) != 0)
						next++;
				}
			}
			else if ((labelFlags[next] & 3) != 0)
			{
				// Rewinds offset to just after the last written newline, or to 0, discarding the
				// line's output; the input skip stops on the newline, which the loop's next++ then
				// passes, so that newline is dropped too.
				if (offset > 0)
					offset--;
				while (offset > 0 && buf[offset] != '\n')
					offset--;
				if (buf[offset] == '\n')
					offset++;
				while (next < count && buf[next] != '\n')
					next++;
			}
			else
				buf[offset++] = ' ';
		}
		
		// The returned length excludes this terminator.
		buf[offset] = 0;
		return offset;
	}
	
	/**
	 * A one-character literal is first XORed with '2' before decode runs.
	 */
	private static char[] toChars(String str)
	{
		char[] buf = str.toCharArray();
		if (buf.length == 1)
			buf[0] = (char)(buf[0] ^ '2');
		return buf;
	}
	
	/**
	 * XORs each character with one of five keys chosen by position modulo 5, then interns the
	 * string.
	 */
	private static String decode(char[] buf)
	{
		for (int N = buf.length, i = 0; N > i; i++)
		{
			int k;
			switch (i % 5)
			{
				case 0: k = 60; break;
				case 1: k = 1; break;
				case 2: k = 84; break;
				case 3: k = 58; break;
				default: k = 50;
			}
			buf[i] = (char)(buf[i] ^ k);
		}
		return new String(buf).intern();
	}
}
