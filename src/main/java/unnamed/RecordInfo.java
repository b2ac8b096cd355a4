package unnamed;

public final class RecordInfo
{
	RecordInfo()
	{
		// Empty
	}

	public int getLength()
	{
		return length;
	}

	public long getOffset()
	{
		return offset;
	}

	public int getFlags()
	{
		return flags;
	}

	public boolean isComplete()
	{
		return complete;
	}

	static boolean setComplete(RecordInfo info, boolean complete)
	{
		info.complete = complete;
		return complete;
	}

	static int setLength(RecordInfo info, int length)
	{
		info.length = length;
		return length;
	}

	static long setOffset(RecordInfo info, long offset)
	{
		info.offset = offset;
		return offset;
	}

	static int lengthOf(RecordInfo info)
	{
		return info.length;
	}

	static long offsetOf(RecordInfo info)
	{
		return info.offset;
	}

	static int setFlags(RecordInfo info, int flags)
	{
		info.flags = flags;
		return flags;
	}

	static boolean completeOf(RecordInfo info)
	{
		return info.complete;
	}

	static int flagsOf(RecordInfo info)
	{
		return info.flags;
	}

	private int length;

	private long offset;

	private int flags;

	private boolean complete;
}
