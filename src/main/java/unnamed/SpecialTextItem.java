/*
 * Passes the character 'S' as the first argument to ExtendedLabelledValue and moves memberName to
 * the last place.
 */
package unnamed;

class SpecialTextItem extends ExtendedLabelledValue {
	public SpecialTextItem(String text, String memberName, char type, int relOffset, int count)
	{
		super('S', text, type, relOffset, count, memberName);
	}
}
