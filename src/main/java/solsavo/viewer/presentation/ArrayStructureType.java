/*
 * Holds three field names (key, value and target) for a view that is built as a
 * ConfiguredArrayView and edited through three combo boxes. getSettingsPanel builds the panel only
 * once and refills the combos from the fields on every call. createFromSettings reads the combos
 * back into a new instance that shares the same GenericLinkedView. Equality and hashing combine
 * the three names with the ViewConfig base fields, and all labels come from a static string table
 * built when the class loads.
 */
package solsavo.viewer.presentation;

import flgl.gui_util.GBLPanel;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;

/**
 View configuration naming three fields, each chosen from a combo box in the settings panel.
 */
class ArrayStructureType extends ViewConfig
{
	public String keyName = "";
	public String valueName = "";
	public String targetName = "";
	private JPanel panel;
	private JComboBox sourceCombo;
	private JComboBox valueCombo;
	private JComboBox targetCombo;
	final GenericLinkedView view;

    /**
     * Passes a null description to the base class, so setDescription leaves both description and
     * identifier null; extraNames are later handed to the viewer.
     */
    public ArrayStructureType(GenericLinkedView view, String keyName, String valueName, String targetName, String[] extraNames)
	{
		super(null, false, extraNames);
		this.view = view;
		this.valueName = valueName;
		this.keyName = keyName;
		this.targetName = targetName;
	}

	/**
	 * Used by createFromSettings; the names stay empty until the caller assigns them.
	 */
	public ArrayStructureType(GenericLinkedView view)
	{
		super();
		this.view = view;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof ArrayStructureType))
			return false;
		// The instanceof check runs first so the cast below cannot fail, and super.equals compares
		// description, qualifier, suffix and label.
		if (!super.equals(obj))
			return false;
		ArrayStructureType other = (ArrayStructureType) obj;
		return GenericLinkedView.isSame_(keyName, other.keyName) &&
				GenericLinkedView.isSame_(valueName, other.valueName) &&
				GenericLinkedView.isSame_(targetName, other.targetName);
	}

	public int hashCode()
	{
		// A null name adds 0, and the different multipliers make swapping two names usually change
		// the sum.
		return (keyName == null ? 0 : keyName.hashCode()) +
				457 * (valueName == null ? 0 : valueName.hashCode()) +
				323 * (targetName == null ? 0 : targetName.hashCode()) +
				79931 * super.hashCode();
	}

	public String getFullDescription()
	{
		// Joins table strings 9, 6, 7 and 8 around the key and target names.
		return strings[9] + keyName + strings[6] + targetName +
        strings[7] + targetName + strings[8];
	}

	public PresentationView createViewer(Type type, DebugContext context)
	{
		return new ConfiguredArrayView(this, type.getName(context), extraNames);
	}

	public JPanel getSettingsPanel()
	{
		// The panel is cached; loadSettings needs the combos that createSettingsPanel makes, so it
		// must run after this check.
		if (panel == null)
			panel = createSettingsPanel();
		loadSettings();
		return panel;
	}

	public JPanel createSettingsPanel()
	{
		GBLPanel panel = new GBLPanel();

		panel.addLabel(strings[4], 34305);
		panel.addLabel(strings[2], 33793);
		// createLabelAndCombo adds a label and a combo to the GBLPanel and returns the combo; only
		// this one gets true as its last argument.
		sourceCombo = GenericLinkedView.createLabelAndCombo(panel, strings[3], null, true);
		valueCombo = GenericLinkedView.createLabelAndCombo(panel, strings[0], null, false);
		targetCombo = GenericLinkedView.createLabelAndCombo(panel, strings[1], null, false);
		panel.addSpacer(97);

		return panel;
	}

	private void loadSettings()
	{
		// Overwrites whatever is left in the combos with the stored names, so edits not yet read
		// by createFromSettings are lost on reopen.
		sourceCombo.setSelectedItem(keyName);
		valueCombo.setSelectedItem(valueName);
		targetCombo.setSelectedItem(targetName);
	}

	public ViewConfig createFromSettings()
	{
		// Builds a fresh config and leaves this one unchanged; the casts expect every combo item
		// to be a String.
		ArrayStructureType res = new ArrayStructureType(view);
		res.keyName = (String) sourceCombo.getSelectedItem();
		res.valueName = (String) valueCombo.getSelectedItem();
		res.targetName = (String) targetCombo.getSelectedItem();
		return res;
	}

	public String getThis()
	{
		return strings[5];
	}

	protected String getEditorText()
	{
		return null;
	}

	protected String getAlternateText()
	{
		return null;
	}

	public LinkedViewHolder getHandler()
	{
		// register() in the base class passes this handler setTarget(this).
		return view.fieldHandler;
	}

    private static char[] $(String str)
    {
        char[] arr = str.toCharArray();
        // Only a one-character string gets this extra XOR with 44 before the positional pass.
        if (arr.length == 1)
            arr[0] ^= 44;
        return arr;
    }

    private static String $(char[] arr)
    {
        // XORs each char with one of five keys picked by index modulo 5, then interns the result
        // so equal texts share one instance.
        for (int i = 0, arrLen = arr.length; i < arrLen; i++)
        {
            char ch = arr[i];
            switch (i % 5)
            {
                case 0: ch ^= 'F'; break;
                case 1: ch ^= 6; break;
                case 2: ch ^= 26; break;
                case 3: ch ^= ':'; break;
                case 4: ch ^= ','; break;
            }
            arr[i] = ch;
        }
        return new String(arr).intern();
    }
    /**
     * Filled once at class load by running both passes on each literal; methods above pick entries
     * by index.
     */
    private static String[] strings = new String[] {$($("")),     //0
        $($("")),    //1
        $($("")),  //2
        $($("")),   //3
        $($("")),    //4
        $($("")),   //5
        $($("")),    //6
        $($("")),   //7
        $($("")),      //8
        $($(""))};     //9
}
