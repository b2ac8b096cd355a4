package unnamed;

class IntRange
{
	public int start;
	public int end;

	private IntRange()
	{
		//hide constructor
	}
}
