package unnamed;

/**
 * Holds text as a char array together with a scan range, a position and a marked range.
 */
public final class TextCursor {
	String source;	// set when the text was given as a string
	char[] sourceArray;	// set when the text was given as a char array
	char[] chars;
	char[] spare;

	int start;	// starting offset
	int end;	// end offset of the array to parse
	int pos;	// current offset in the array

	int markStart = -1;	// start of the marked range
	int markEnd = -1;	// end of the marked range

	/** Constructs a cursor over the given range of the text. */	
	public TextCursor(String text, int start, int len)
	{
		reset(text, start, len);
	}

	/** Constructs a cursor over the whole text. */
	public TextCursor(String text)
	{
		this(text, 0, text.length());
	}

	/** Constructs a cursor over the given range of the text. */
	public TextCursor(char[] text, int start, int len)
	{
		reset(text, start, len);
	}

	/** Constructs a cursor over the whole text. */
	public TextCursor(char[] text)
	{
		this(text, 0, text.length);
	}

	/** Returns the length characters being considered. */
	public int length()
	{
		return end - start;
	}
	
	/** Resets the text cursor to prepare it to scan the specified range of characters. */
	public void reset(String text, int start, int len)
	{
		source = text;
		sourceArray = null;
		spare = null;
		chars = text.toCharArray();
		this.setPos(start);
		this.setStart(start);
		this.setEnd(start + len);
	}

	/** Resets the text cursor to prepare it to scan the characters. */
	public void reset(String text)
	{
		reset(text, 0, text.length());
	}

	/** Resets the text cursor to prepare it to scan the specified range of characters. */
	public void reset(char[] text, int start, int len)
	{
		source = null;
		spare = null;
		sourceArray = text;
		chars = text;
		this.setPos(start);
		this.setStart(start);
		this.setEnd(start + len);
	}

	/** Resets the text cursor to prepare it to scan the characters. */
	public void reset(char[] text)
	{
		reset(text, 0, text.length);
	}

	/** Returns the character at the given offset from the start. */
	public char charAt(int i)
	{
		return chars[start + i];
	}
	
	/** Returns the substring between the given offsets from the start. */
	public String substring(int i, int j)
	{
		return new String(chars, start + i, j - i);
	}

	
	/** Returns the text from the given offset from the start up to the end. */
	public String suffixFrom(int i)
	{
		i += start;
		return new String(chars, i, end - i);
	}
	/** Returns the original source object which may be a string or a character array. */
	public Object getSource()
	{
		return (source == null) ? sourceArray : source;
	}

	/** Returns the character array being scanned. */
	public char[] getChars()
	{
		return chars;
	}
	
	/** Returns true if we've processed the last character. */
	public boolean isAtEnd()
	{
		return pos >= end;
	}

	/** Returns the starting offset. */
	public int getStart()
	{
		return start;
	}

	/** Returns the ending offset. */
	public int getEnd()
	{
		return end;
	}

	/** Returns the pos. */
	public int getPos()
	{
		return pos;
	}

	/** Sets the starting offset. */
	public void setStart(int start)
	{
		this.start = start;
	}

	/** Sets the ending offset. */
	public void setEnd(int end)
	{
		this.end = end;
	}

	/** Sets the pos. */
	public void setPos(int pos)
	{
		this.pos = pos;
		setMarks(-1, -1);	// drop any marks
	}

	/** Returns the text between the starting and ending offsets. */
	public String toString()
	{
		return new String(chars, start, length());
	}

	/** Returns the text as a string preceding the marks. */
	public String textBeforeMark() {
		return new String(chars, start, markStart - start);
	}

	/** Returns the text as a string following the marks. */
	public String textAfterMark() {
		return new String(chars, markEnd, end - markEnd);
	}

	/** Returns the text between the marks. */
	public String markedText() {
		return new String(chars, markStart, markEnd - markStart);
	}

	/** Sets the marked range. */
	public void setMarks(int markStart, int markEnd) {
		this.markStart = markStart;
		this.markEnd = markEnd;
	}

	public int getMarkEnd() {
		return markEnd;
	}

	public int getMarkStart() {
		return markStart;
	}
}
