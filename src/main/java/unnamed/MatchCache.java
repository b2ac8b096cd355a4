/*
 * Keeps global static state in an int table of linked lists keyed by location, plus two stacks,
 * one of byte regions and one of names, both searched newest first. init must run before the other
 * calls, and reset drops everything; while disabled, the link, reserve, push and pop calls return
 * at once. Lists keyed by location.x grow at the head, lists reached through location.y grow at
 * the tail, and the table doubles when full.
 */
package unnamed;

public class MatchCache
{
	public static void init(int size)
	{
		enabled = true;
		// Slots below size are list heads indexed by location.x; nodes are allocated from size
		// upward, so a link of 0 ends a list.
		table = new int[size * 2];
		top = size;
		entries = new BufferState[50];
		names = new String[50];
	}

	public static void reset()
	{
		enabled = false;
		table = null;
		entries = null;
		names = null;
		entryCount = 0;
		nameCount = 0;
	}

	public static void linkRecord(Location2 location, int offset)
	{
		if((!enabled) || (location.x < 0)) return;

		if(top + 2 >= table.length)
		{
			int[] newTable = new int[top * 2];
			System.arraycopy(table, 0, newTable, 0, table.length);
			table = newTable;
		}

		// Each node is two ints, the offset then the next link; the sign bit marks offsets added
		// here, and the node becomes the list's new head.
		table[top] = offset | (1 << 31); // Negative offset
		table[top + 1] = table[location.x];
		table[location.x] = top;

		top += 2;
	}

	public static void linkRecordBack(Location2 location, int offset)
	{
		if((!enabled) || (location.y < 0)) return;

		if(top + 2 >= table.length)
		{
			int[] newTable = new int[top * 2];
			System.arraycopy(table, 0, newTable, 0, table.length);
			table = newTable;
		}

		table[top] = offset;
		table[top + 1] = 0;

		// location.y minus one is treated as a node whose link sits at y; the walk follows links
		// to the tail and appends there.
		int cur = location.y - 1;
		while(table[cur + 1] != 0) cur = table[cur + 1];
		table[cur + 1] = top;

		top += 2;
	}

	public static void moveEntry(int from, int to)
	{
		table[to] = table[from];
		table[from] = 0;
	}

	public static int reserveSpace(Location2 location, int size)
	{
		if((!enabled) || (location.x < 0)) return 0x80000005;

		int result = top;

		result += 3;
		top += 2 + size + 1;

		if(top + 2 > table.length)
		{
			int[] newTable = new int[top * 2];
			System.arraycopy(table, 0, newTable, 0, table.length);
			table = newTable;
		}

		// A block is a marker, the previous head, the size, then size zeroed ints; e.g. top 100
		// and size 4 give a header at 100 to 102, a payload at 103 to 106, a new top of 107 and a
		// result of 103.
		table[result - 3] = 0x93000000;
		table[result - 2] = table[location.x];
		table[result - 1] = size;
		table[location.x] = result - 3;

		for(int i = 0; i < size; i++)
		{
			table[result + i] = 0;
		}
		return result;
	}

	public static int[] getTable()
	{
		return table;
	}

	public static void pushEntry(byte[] record, int start, int length)
	{
		if(!enabled) return;

		// The count rises even past capacity, so pushes and pops stay paired; data sits in slots 1
		// to 49, slot 0 is never used, and BufferState objects are reused.
		entryCount++;
		if(entryCount < 50)
		{
			if(entries[entryCount] == null)
				entries[entryCount] = new BufferState();

			BufferState.setData(entries[entryCount], record);
			BufferState.setIndex(entries[entryCount], start);
			BufferState.setCount(entries[entryCount], length);
		}
	}

	public static void pushName(String name)
	{
		if(!enabled) return;

		nameCount++;
		if(nameCount < 50)
		{
			names[nameCount] = name;
		}
	}

	public static void popEntry()
	{
		if(!enabled) return;

		if(entryCount > 0) entryCount--;
	}

	public static void popName()
	{
		if(!enabled) return;

		if(nameCount > 0) nameCount--;
	}

	public static int findEntry(byte[] record, int start, int length)
	{
		int i = entryCount;
		// Scans newest first and returns entryCount minus the matching slot, e.g. 1 for slot 2 of
		// three; it returns 0 when nothing matches or the stack has passed 49.
		while(i > 0)
		{
			if(entryCount < 50)
			{
				int len = BufferState.getCount(entries[i]);
				if((len == length) &&
					regionMatches(BufferState.getData(entries[i]), BufferState.getIndex(entries[i]), record, start, length))
					return entryCount - i;
			}
			i--;
		}
		return 0;
	}

	public static int findEntryFolded(byte[] record, int start, int length)
	{
		int i = entryCount;
		while(i > 0)
		{
			if(entryCount < 50)
			{
				int len = BufferState.getCount(entries[i]);
				if((len == length) &&
					regionMatchesFolded(BufferState.getData(entries[i]), BufferState.getIndex(entries[i]), record, start, length))
					return entryCount - i;
			}
			i--;
		}
		return 0;
	}

	// Case-insensitive, unless both regions start with a backslash
	private static boolean regionMatchesFolded(byte[] arr1, int off1, byte[] arr2, int off2, int len)
	{
		boolean found = false;
		// The first byte of each region is read even when len is 0; two leading backslashes force
		// an exact match, otherwise a and A compare equal.
		if((arr1[off1] == '\\') && (arr2[off2] == '\\')) found = true;

		for(int i = 0; i < len; i++)
		{
			char c1 = (char)(arr1[off1 + i] & 0xFF);
			char c2 = (char)(arr2[off2 + i] & 0xFF);
			if(c1 != c2 && (found || 
				(Character.toUpperCase(c1) != Character.toUpperCase(c2) && 
				Character.toLowerCase(c1) != Character.toLowerCase(c2)))) return false;
		}
		return true;
	}

	private static boolean regionMatches(byte[] arr1, int off1, byte[] arr2, int off2, int len)
	{
		for(int i = 0; i < len; i++)
		{
			if(arr1[off1 + i] != arr2[off2 + i]) return false;
		}
		return true;
	}

	public static int findName(String name)
	{
		int i = nameCount;
		while(i > 0)
		{
			if(nameCount < 50 && names[i].equals(name))
				return nameCount - i;
			i--;
		}
		return 0;
	}

	public static final int NEGATIVE_LIMIT = 1 << 31;

	private static boolean enabled = false;

	private static int[] table;

	private static int top;

	private static int entryCount;

	private static BufferState[] entries;

	private static final int MAX_ENTRIES = 50;

	private static int nameCount;

	private static String[] names;

	private static final int MAX_NAMES = 50;
}
