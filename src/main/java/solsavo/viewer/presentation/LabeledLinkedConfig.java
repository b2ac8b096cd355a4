/*
 * Configures a linked-structure view with a description, three texts, the key list split from
 * valueText, a type override and label options, and builds a ConfiguredLinkedView from them. With
 * addSign set, the full constructor puts a table prefix on the name, the key and each list entry.
 * getSettingsPanel builds the panel once and refills it from the fields on every call.
 * createFromSettings reads the panel back into a new instance that shares the same
 * GenericLinkedView. The description combo's live editor text feeds the base class's identifier
 * extraction through getEditorText.
 */
package solsavo.viewer.presentation;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;

import unnamed.UndoComboBox;

/**
 View configuration for a linked structure, with name, key and value fields and label settings.
 */
class LabeledLinkedConfig extends ViewConfig
{
	public String nameText = "";
	public String keyText = "";
	public String valueText = "";
	/**
	 * Derived from valueText by splitValueList; the constructor and createFromSettings both
	 * recompute it after setting valueText.
	 */
	public String[] keys;
	public boolean labelVisible = true;
	public boolean visibleFlag = true;
	/**
	 * Index into the label-type list of labelTypeCombo: 2 when typeOverride equals table string 1,
	 * otherwise 0.
	 */
	public int labelTypeIndex;
	private JPanel panel;
	private JComboBox nameCombo;
	private JComboBox keyCombo;
	private JComboBox valueCombo;
	private JComboBox targetCombo;
	private JComboBox typeCombo;
	private JCheckBox flagBox;
	private JCheckBox labelBox;
	private JComboBox labelTypeCombo;
	final GenericLinkedView view;

    public LabeledLinkedConfig(GenericLinkedView view, String description, String nameText, String keyText, String valueText, String typeOverride, boolean addSign, String[] extraNames)
	{
		// When addSign is set and the description is not null, the base prepends getThis() and
		// derives identifier.
		super(description, addSign, extraNames);
		this.view = view;
		this.nameText = nameText;
		this.keyText = keyText;
		this.valueText = valueText;
		// The split happens before the prefix loop, so each list entry is prefixed while valueText
		// itself keeps its given text.
		this.keys = GenericLinkedView.splitValueList(this.valueText);
		this.typeOverride = typeOverride;
		if (strings[1].equals(typeOverride))
			labelTypeIndex = 2;
		else
			labelTypeIndex = 0;
		// The label shows only when a key text was given; the same null test picks the form of
		// getFullDescription.
		labelVisible = keyText != null;
		visibleFlag = true;
		if (addSign)
		{
			// Null checks keep absent names null instead of turning them into the bare prefix.
			if (this.nameText != null)
				this.nameText = strings[0] + this.nameText;
			if (this.keyText != null)
				this.keyText = strings[0] + this.keyText;
			if (keys != null)
				for (int i = 0; i < keys.length; i++)
					keys[i] = strings[0] + keys[i];
		}
	}

	public LabeledLinkedConfig(GenericLinkedView view)
	{
		// Used by createFromSettings; keys stays null and both flags start true until the caller
		// sets them.
		super();
		this.view = view;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof LabeledLinkedConfig))
			return false;
		if (!super.equals(obj))
			return false;
		LabeledLinkedConfig other = (LabeledLinkedConfig) obj;
		return GenericLinkedView.isSame_(nameText, other.nameText) &&
				GenericLinkedView.isSame_(keyText, other.keyText) &&
				GenericLinkedView.isSame_(valueText, other.valueText) &&
				labelVisible == other.labelVisible &&
				visibleFlag == other.visibleFlag &&
				labelTypeIndex == other.labelTypeIndex;
	}

	public int hashCode()
	{
		// Leaving the booleans out is allowed, since configs equal under equals still get equal
		// hashes.
		return (nameText == null ? 0 : nameText.hashCode()) +
				457 * (keyText == null ? 0 : keyText.hashCode()) +
				323 * (valueText == null ? 0 : valueText.hashCode()) +
				32823 * labelTypeIndex +
				79931 * super.hashCode();
	}

	public String getFullDescription()
	{
		// Without key text, table strings 22 and 23 wrap the name; with it, strings 18, 21 and 19
		// wrap the name and key. When the description is null, its pieces become empty.
		if (keyText == null)
			return
			(description == null ? "" : strings[20]) +
			strings[22] +
			(description == null ? "" : description + strings[17]) +
			nameText +
			strings[23];
		else
			return
			(description == null ? "" : strings[20]) +
			strings[18] +
			(description == null ? "" : description + strings[17]) +
			nameText +
			strings[21] +
			keyText +
			strings[19];
	}

	public PresentationView createViewer(Type type, DebugContext context)
	{
		// resolveType returns null for a null or empty override and returns a plain override as
		// is; the auto marker makes it look up the type of the field named by identifier.
		return new ConfiguredLinkedView(this, type.getName(context), resolveType(type, context), extraNames);
	}

	public JPanel getSettingsPanel()
	{
		if (panel == null)
			panel = createSettingsPanel();
		loadSettings();
		return panel;
	}

	public JPanel createSettingsPanel()
	{
		GBLPanel panel = new GBLPanel();

		panel.addLabel(strings[10], 34305);
		panel.addLabel(strings[16], 33793);

		nameCombo = GenericLinkedView.createLabelAndCombo(panel, strings[13], strings[12], true);
		keyCombo = GenericLinkedView.createLabelAndCombo(panel, strings[5], null, false);
		valueCombo = GenericLinkedView.createLabelAndCombo(panel, strings[6], strings[11], false);
		targetCombo = GenericLinkedView.createLabelAndCombo(panel, strings[3], null, false);
		typeCombo = GenericLinkedView.createLabelAndCombo(panel, strings[7], null, false);
		// typeCombo gets one extra item from the table besides what createLabelAndCombo fills in.
		typeCombo.addItem(strings[4]);
		flagBox = new JCheckBox(strings[15]);
		panel.add(flagBox, 32768);
		labelBox = new JCheckBox(strings[2]);
		panel.add(labelBox, 32769);
		labelTypeCombo = new UndoComboBox();
		// One entry per label type, in order, so the selected index matches labelTypeIndex.
		for (int i = 0, labelsNum = SimpleLinkedListView.getNumLabelTypes(); i < labelsNum; i++)
			labelTypeCombo.addItem(SimpleLinkedListView.getLabelTypeLabel(i));
		// Puts the label and the combo in their own BorderLayout panel, using table strings 8 and
		// 14 as constraints.
		JPanel p = new JPanel(false);
		p.setLayout(new BorderLayout());
		p.add(new JLabel(strings[9]), strings[8]);
		p.add(labelTypeCombo, strings[14]);
		panel.add(p, 32769);
		panel.addSpacer(97);

		return panel;
	}

	private void loadSettings()
	{
		nameCombo.setSelectedItem(description);
		typeCombo.setSelectedItem(typeOverride);
		// The mapping is shifted: keyCombo shows nameText, valueCombo shows keyText and
		// targetCombo shows valueText; createFromSettings uses the same mapping, so settings
		// survive a round trip.
		keyCombo.setSelectedItem(nameText);
		valueCombo.setSelectedItem(keyText);
		targetCombo.setSelectedItem(valueText);
		flagBox.setSelected(visibleFlag);
		labelBox.setSelected(labelVisible);
		labelTypeCombo.setSelectedIndex(labelTypeIndex);
	}

	public ViewConfig createFromSettings()
	{
		LabeledLinkedConfig res = new LabeledLinkedConfig(view);
		// setDescription is used so that identifier is recomputed from the chosen description.
		res.setDescription((String) nameCombo.getSelectedItem());
		res.typeOverride = (String) typeCombo.getSelectedItem();
		res.nameText = (String) keyCombo.getSelectedItem();
		res.keyText = (String) valueCombo.getSelectedItem();
		res.valueText = (String) targetCombo.getSelectedItem();
		res.keys = GenericLinkedView.splitValueList(res.valueText);
		res.labelVisible = labelBox.isSelected();
		res.visibleFlag = flagBox.isSelected();
		res.labelTypeIndex = labelTypeCombo.getSelectedIndex();
		return res;
	}

	public String getThis()
	{
		return strings[24];
	}

	protected String getEditorText()
	{
		// Null before the panel exists; after that, returns the typed but possibly uncommitted
		// editor text.
		if (nameCombo == null)
			return null;
		return (String) nameCombo.getEditor().getItem();
	}

	protected String getAlternateText()
	{
		return null;
	}

	public LinkedViewHolder getHandler()
	{
		return view.linkHandler;
	}

    private static char[] $(String str)
    {
        char[] arr = str.toCharArray();
        // Only a one-character string gets this extra XOR with 17.
        if (arr.length == 1)
            arr[0] ^= 17;
        return arr;
    }

    private static String $(char[] arr)
    {
        // Positional XOR with five keys cycling by index, followed by interning.
        for (int i = 0, arrLen = arr.length; i < arrLen; i++)
        {
            char ch = arr[i];
            switch (i % 5)
            {
                case 0: ch ^= 'M'; break;
                case 1: ch ^= '='; break;
                case 2: ch ^= 'c'; break;
                case 3: ch ^= '\007'; break;
                case 4: ch ^= 17; break;
            }
            arr[i] = ch;
        }
        return new String(arr).intern();
    }
    private static String[] strings = new String[] {$($("")),     //0
        $($("")),    //1
        $($("")),  //2
        $($("")),   //3
        $($("")),    //4
        $($("")),   //5
        $($("")),    //6
        $($("")),  //7
        $($("")),   //8
        $($("")),   //9
        $($("")),       //10
        $($("")),        //11
        $($("")),  //12
        $($("")),   //13
        $($("")),    //14
        $($("")),                  //15
        $($("")),  //16
        $($("")),    //17
        $($("")),   //18
        $($("")),   //19
        $($("")),  //20
        $($("")), //21
        $($("")),  //22
        $($("")),   //23
        $($(""))};  //24
}
