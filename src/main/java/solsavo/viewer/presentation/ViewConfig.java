package solsavo.viewer.presentation;

import javax.swing.JPanel;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.Type;

/**
 A class holding the settings for a possible way of visualizing a part of the debugged program State.
 */
abstract class ViewConfig
{
	/**The displayed description of this configuration*/
	public String description = "";
	/**The identifier passed in description after the prefix and separator, null if not a valid identifier*/
    public String identifier;
	/**If the type should be overriden, the overriden string*/
	public String typeOverride;

    public String[] extraNames;

	public ViewConfig(String description, boolean addSign, String[] extraNames)
	{
		if (addSign && description != null)
			setDescription(getThis() + "" + description);
		else
			setDescription(description);

        this.extraNames = extraNames;
	}

	public ViewConfig()
	{
	}

	protected abstract String getEditorText();

	public String getIdentifier()
	{
		return extractIdentifier(getEditorText());
	}

	protected abstract String getAlternateText();

	/** The field named by the editor text, which the field options leave out. */
	public String getFirstFieldName()
	{
		return getIdentifier();
	}

	/** The field named by the alternate text, which the field options leave out. */
	public String getSecondFieldName()
	{
		return extractIdentifier(getAlternateText());
	}

	/**
	 * @param description the field to set
	 */
	public void setDescription(String description)
	{
		this.description = description;
		identifier = extractIdentifier(description);
	}

	private String extractIdentifier(String description)
	{
		if (description == null)
			return null;
		String pref = getThis();
		if (!description.startsWith(pref + ""))
			return null;
		String name = description.substring(pref.length() + 1);
        if (name.length() == 0)
            return null;
        if (!Character.isJavaIdentifierStart(name.charAt(0)))
        	return null;
        for (int j = 1; j < name.length(); j++)
        	if (!Character.isJavaIdentifierPart(name.charAt(j)))
                return null;
        return name;
	}

	protected String resolveType(Type type, DebugContext context)
	{
		if (typeOverride == null || typeOverride.equals(""))
			return null;
		else if (!typeOverride.equals(autoMarker))
			return typeOverride;
        else if (identifier != null)
        {
            Field field = type.getField(identifier);
            if (field != null)
            {
                Type ftype = field.getType(context);
                if (ftype != null)
                    return ftype.getName(context);
            }
        }
        return null;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof ViewConfig))
			return false;
		ViewConfig other = (ViewConfig) obj;
		return GenericLinkedView.isSame_(description, other.description) &&
				GenericLinkedView.isSame_(qualifier, other.qualifier) &&
				GenericLinkedView.isSame_(suffix, other.suffix) &&
				GenericLinkedView.isSame_(label, other.label);
	}

	public int hashCode()
	{
		return (description == null ? 0 : description.hashCode()) +
				(qualifier == null ? 0 : qualifier.hashCode()) +
				(suffix == null ? 0 : suffix.hashCode()) +
				(label == null ? 0 : label.hashCode());
	}

	public abstract String getFullDescription();

	public abstract PresentationView createViewer(Type type, DebugContext context);

	public abstract JPanel getSettingsPanel();

	public abstract ViewConfig createFromSettings();

	public abstract String getThis();

	public void register()
	{
		getHandler().setTarget(this);
	}

	public abstract LinkedViewHolder getHandler();

    public String qualifier;
    public String label;
    public String suffix;

    /**XOR-masks a one-character string; longer strings are left for the second pass.*/
    private static char[] $(String str)
    {
        char[] arr = str.toCharArray();
        if (arr.length == 1)
            arr[0] ^= 5;
        return arr;
    }

    private static String $(char[] arr)
    {
        for (int i = 0, arrLen = arr.length; i < arrLen; i++)
        {
            char ch = arr[i];
            switch (i % 5)
            {
                case 0: ch ^= '_'; break;
                case 1: ch ^= 21; break;
                case 2: ch ^= 53; break;
                case 3: ch ^= 23; break;
                case 4: ch ^= 5; break;
            }
            arr[i] = ch;
        }
        return new String(arr).intern();
    }
    /**Type override value that means the type is taken from the identified field*/
    private static String autoMarker = $($(""));
}
