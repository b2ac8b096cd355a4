package unnamed;

class NamePair
{
    private String sourceName;
    private String targetName;

    public NamePair(String s, String s1)
    {
	sourceName = s;
	targetName = s1;
    }

    public void toDottedNames()
    {
	if (sourceName != null)
	    sourceName = sourceName.replace('/', '.');
	if (targetName != null)
	    targetName = targetName.replace('/', '.');
    }

    static String getSourceName(NamePair pair)
    {
	return pair.sourceName;
    }

    static String getTargetName(NamePair pair)
    {
	return pair.targetName;
    }
}
