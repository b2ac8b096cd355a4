/*
 * Mutable result holder with an int, a long, an end index and a failure flag. Public getters read
 * it, while package-level static setters write a field and return the value written, so a caller
 * can set a field and use its value in one expression.
 */
package unnamed;

public final class RecordInfo
{
	RecordInfo()
	{
		// Empty
	}

	public int getIntValue()
	{
		return intValue;
	}

	public long getLongValue()
	{
		return longValue;
	}

	public int getEndIndex()
	{
		return endIndex;
	}

	public boolean isFailed()
	{
		return failed;
	}

	/**
	 * e.g. return RecordInfo.setFailed(info, true) both marks the failure and reports it.
	 */
	static boolean setFailed(RecordInfo info, boolean failed)
	{
		info.failed = failed;
		return failed;
	}

	static int setIntValue(RecordInfo info, int intValue)
	{
		info.intValue = intValue;
		return intValue;
	}

	static long setLongValue(RecordInfo info, long longValue)
	{
		info.longValue = longValue;
		return longValue;
	}

	static int intValueOf(RecordInfo info)
	{
		return info.intValue;
	}

	static long longValueOf(RecordInfo info)
	{
		return info.longValue;
	}

	static int setEndIndex(RecordInfo info, int endIndex)
	{
		info.endIndex = endIndex;
		return endIndex;
	}

	static boolean failedOf(RecordInfo info)
	{
		return info.failed;
	}

	static int endIndexOf(RecordInfo info)
	{
		return info.endIndex;
	}

	private int intValue;

	private long longValue;

	private int endIndex;

	private boolean failed;
}
