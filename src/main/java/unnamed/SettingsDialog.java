package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

/**
 * Abstract base class for settings dialogs.
 */
abstract class SettingsDialog extends SolsaVoDialog implements ActionListener {
    /** The settings being edited. */
    final Settings                             settings;

    /**
     * Button labels.
     */
    public String[]                            buttonLabels;

    /**
     * Array of editor components, one per keyed setting.
     */
    public NullableCheckBox[]                  optionEditors;

    /**
     * Array of array of editor components, one per keyed language setting. The
     * first index is the debugger language.
     */
    public NullableCheckBox[][]                valueEditors;

    // True during load operation
    public boolean                             loading;

    /** Strings. */
    private static String[] strings = {xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")) };

    /**
     * Constructor.
     * 
     * @param settings
     *            Settings
     * @param frame
     *            parent frame
     */
    public SettingsDialog(Settings settings, JFrame frame) {
        super(frame, false);
        buttonLabels = new String[] { strings[6], strings[8], strings[9], strings[7] };
        optionEditors = new NullableCheckBox[91];
        valueEditors = new NullableCheckBox[Settings.languageCount][];
        for (int i = 0; i < Settings.languageCount; i++)
            valueEditors[i] = new NullableCheckBox[66];
        this.settings = settings;
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseListener4(this));
    }

    /**
     * Set the editor and modifier widgets for option key {@code key}. The key
     * is a flag, so only a single checkbox will be used.
     * 
     * @param key
     *            the option key
     */
    public void setLabelCell(int key) {
        CheckBoxValueEditor editor =
                new CheckBoxValueEditor(Settings.defaultOptions[key].label);
        optionEditors[key] = new NullableCheckBox(editor);
        editor.setHorizontalTextPosition(SwingConstants.LEFT);
        editor.setMargin(new Insets(0, 0, 0, 0));
        optionEditors[key].setHorizontalTextPosition(SwingConstants.LEFT);
    }

    /**
     * Set the editor and modifier widgets for option key {@code key}
     * 
     * @param key
     *            the option key
     */
    public void setEditorCell(int key) {
        ValueEditor editor = null;
        if (Settings.defaultOptions[key].kind == 1) {
            PositionedItem item = (PositionedItem) Settings.defaultOptions[key];
            editor = new IntSlider(item.x, item.y, item.x);
        } else if (Settings.defaultOptions[key].kind == 5)
            editor = new ToggleGroupPanel(Settings.extendedChoiceLabels, false);
        else if (Settings.defaultOptions[key].kind == 6)
            editor = new ToggleGroupPanel(Settings.choiceLabels, true);
        else if (Settings.defaultOptions[key].kind == 0)
            editor = new IntegerField(4);
        else if (Settings.defaultOptions[key].kind == 2)
            editor = new ColorSwatch();
        else if (Settings.defaultOptions[key].kind == 3)
            editor = new TriStateComboBox(5);
        else if (Settings.defaultOptions[key].kind == 4)
            editor = new TriStateComboBox(6);
        else if (Settings.defaultOptions[key].kind == 7) {
            IndexSelectorComboBox combobox = new IndexSelectorComboBox();
            combobox.addItem(strings[4]);
            combobox.addItem(strings[1]);
            combobox.addItem(strings[2]);
            editor = combobox;
        } else if (Settings.defaultOptions[key].kind == 8) {
            IndexSelectorComboBox combobox = new IndexSelectorComboBox();
            combobox.addItem(strings[5]);
            combobox.addItem(strings[1]);
            combobox.addItem(strings[3]);
            editor = combobox;
        }
        optionEditors[key] = new NullableCheckBox(editor);
        optionEditors[key].setHorizontalTextPosition(SwingConstants.LEFT);
    }

    /**
     * Set the renderer and modifier widgets for option key {@code key}.
     * 
     * @param key
     *            the option key
     */
    public void setRendererCell(int key) {
        NumberField field = null;
        if (Settings.defaultOptions[key].kind == 1)
            field = new NumericTextField(4);
        else if (Settings.defaultOptions[key].kind == 0)
            field = new NumberField(4);
        optionEditors[key] = new NullableCheckBox(field);
        optionEditors[key].setHorizontalTextPosition(SwingConstants.LEFT);
    }

    /**
     * Set the editor and modifier widgets for option key {@code key} with an
     * enable checkbox.
     * 
     * @param key
     *            the option key
     */
    public void setEditorCellWithFlag(int key) {
        ValueEditor editor = null;
        if (Settings.defaultOptions[key].kind == 1)
            editor = new LockableTextField();
        else if (Settings.defaultOptions[key].kind == 4) {
            ItemComboField combobox = new ItemComboField();
            String[] fonts = Settings.fontList;
            for (int i = 0; i < fonts.length; i++)
                combobox.addItem(fonts[i]);
            editor = combobox;
        } else if (Settings.defaultOptions[key].kind == 8) {
            ItemComboField combobox = new ItemComboField();
            combobox.setEditableRaw(true);
            for (int i = 0; i < Settings.fontFallbackNames.length; i++)
                combobox.addItem(Settings.fontFallbackNames[i]);
            editor = combobox;
        } else if (Settings.defaultOptions[key].kind == 5)
            editor = new ValueTextField(3, 10);
        else if (Settings.defaultOptions[key].kind == 9)
            editor = new EntryListPanel(false, key == 90, isAdvanced());
        else if (Settings.defaultOptions[key].kind == 11)
            editor = new EntryListPanel(true, false, isAdvanced());
        optionEditors[key] = new NullableCheckBox(editor);
        optionEditors[key].setHorizontalTextPosition(SwingConstants.LEFT);
        if ((Settings.defaultOptions[key].flags & 2) != 0)
            editor.setEditable(true);
    }

    /**
     * Set the editor and modifier widgets for language-sensitive key
     * {@code key} of debugger {@code langIndex}.
     * 
     * @param key
     *            the option key
     * @param langIndex
     *            the index of the debugger's language to be adjusted
     */
    public void addGridEditor(int key, int langIndex) {
        addGridEditorSized(key, langIndex, 10);
    }

    /**
     * Set the editor and modifier widgets for language-sensitive key
     * {@code key} of debugger {@code langIndex} .
     * 
     * @param key
     *            the option key
     * @param langIndex
     *            the index of the debugger's language to be worked with
     * @param size
     *            the preferred field width
     */
    public void addGridEditorSized(int key, int langIndex, int size) {
        ValueEditor editor = null;
        if (Settings.textItems[key].kind == 1)
            editor = new LockableTextField(size);
        else if (Settings.textItems[key].kind == 2) {
            ItemComboField combobox = new ItemComboField();
            combobox.addItem(strings[17]);
            combobox.addItem(strings[16]);
            combobox.addItem(strings[15]);
            editor = combobox;
        } else if (Settings.textItems[key].kind == 5)
            editor = new ValueTextField(3, 10);
        else if (Settings.textItems[key].kind == 7)
            editor = new FileChooserPanel(this);
        valueEditors[langIndex][key] = new NullableCheckBox(editor);
        if ((Settings.textItems[key].flags & 2) != 0)
            editor.setEditable(true);
    }

    /**
     * Set the editor and modifier widgets for language-sensitive option
     * {@code key} of debugger {@code langIndex}. The key is a flag, so only a
     * single checkbox will be used.
     * 
     * @param key
     *            the language-sensitive key
     * @param langIndex
     *            the index of the debugger's language to be set
     */
    public void addGridLabel(int key, int langIndex) {
        CheckBoxValueEditor editor =
                new CheckBoxValueEditor(Settings.textItems[key].label);
        valueEditors[langIndex][key] = new NullableCheckBox(editor);
        editor.setHorizontalTextPosition(SwingConstants.LEFT);
        valueEditors[langIndex][key].setHorizontalTextPosition(SwingConstants.LEFT);
    }

    /**
     * Add a range of editors.
     * 
     * @param panel
     *            the panel to hold them
     * @param low
     *            the first option key
     * @param hi
     *            the first option key not in the range
     * @param showInitOff
     *            if <code>true</code>, the first two rows get the 0x200
     *            layout flag
     * @param listener
     *            an object that wants to track changes to the value
     */
    public void addRowRange(GBLPanel panel, int low, int hi, boolean showInitOff,
            ValueHandler listener) {
        for (int i = low; i < hi; i++)
            addRow(panel, i - low, i, hi - low, showInitOff, listener);
    }

    /**
     * Add a list of editors in the given order.
     * 
     * @param panel
     *            the panel to hold them
     * @param ordering
     *            an array of option keys naming the rows in order
     * @param showInitOff
     *            if <code>true</code>, the first two rows get the 0x200
     *            layout flag
     * @param listener
     *            an object that wants to track changes to the value
     */
    public void addRowsAt(GBLPanel panel, int[] ordering, boolean showInitOff,
            ValueHandler listener) {
        for (int i = 0; i < ordering.length; i++)
            addRow(panel, i, ordering[i], ordering.length, showInitOff, listener);
    }

    /**
     * Add the editors for one option.
     * 
     * @param panel
     *            the panel to hold them
     * @param off
     *            the position of the option in the added list
     * @param key
     *            the option key
     * @param count
     *            number of keyed fields
     * @param showInitOff
     *            if <code>true</code>, the first two rows get the 0x200
     *            layout flag
     * @param listener
     *            an object that wants to track changes to the value
     */
    public void addRow(GBLPanel panel, int off, int key, int count, boolean showInitOff,
            ValueHandler listener) {
        int colFlags = 0;
        if (off < 2 && showInitOff)
            colFlags |= 0x200;

        if (off < count + count % 2 - 2)
            colFlags |= 0x400;

        GBLPanel row = new GBLPanel();
        int n = 1;
        if (Settings.defaultOptions[key] instanceof FlagOption) {
            n = 0;
            setLabelCell(key);
        } else if (Settings.defaultOptions[key] instanceof PositionedItem)
            setEditorCell(key);
        else if (Settings.defaultOptions[key] instanceof DoubleProperty) {
            setRendererCell(key);
        }
        if (n != 0)
            row.addLabel(Settings.defaultOptions[key].label, 0x4022 | colFlags).setHorizontalAlignment(SwingConstants.RIGHT);
        if (n != 0)
            row.add(optionEditors[key].getComponent(), 0x418a | colFlags);
        else
            row.add(optionEditors[key].getComponent(), 0x4188 | colFlags, 2);
        row.finish();
        panel.add(row, 17800);
        optionEditors[key].setHorizontalTextPosition(SwingConstants.LEFT);

        if ((off & 0x1) != 1 && off != count - 1)
            panel.add(optionEditors[key], 0x8080 | colFlags);
        else
            panel.add(optionEditors[key], 0x8081 | colFlags);
        if (listener != null && (optionEditors[key].getComponent() instanceof ValueComponent))
            listener.register(((ValueComponent) optionEditors[key].getComponent()));
    }

    /**
     * Control visibility.
     * 
     * @param show
     *            visibility state
     */
    public void setVisible(boolean show) {
        if (show) {
            if (!isVisible())
                pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(show);
        if (show) {
            reloadValues(true);
            onShow();
        } else if (settings.userFileChooser != null)
            settings.userFileChooser.setDialogVisible(false);
    }

    /**
     * Respond to button presses.
     * 
     * @param event
     *            action event
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(strings[13])) {
            apply();
            return;
        }
        if (command.equals(strings[12])) {
            reloadValues(false);
            onShow();
        }
        if (command.equals(strings[10]) || command.equals(strings[14])) {
            if (isModified()) {
                int oldZoom = settings.getInt(80);
                saveValues();
                if (oldZoom != settings.getInt(80)) {
                    if (command.equals(strings[10]))
                        pack();
                }
            }
        }
        if (command.equals(strings[14]))
            setVisible(false);
        if (command.equals(strings[11]))
            cancel();
    }

    public void onShow() {
    }

    public abstract void apply();

    /** Close, asking first if there are unsaved changes. */
    public void cancel() {
        if (isModified() && !MessageDialog.confirm(this, strings[0]))
            return;
        setVisible(false);
    }

    /** Save values. */
    public void saveValues() {
        for (int i = 0; i < Settings.languageCount; i++) {
            for (int j = 0; j < 66; j++) {
                if (valueEditors[i][j] != null) {
                    settings.ownTexts[i][j] =
                            valueEditors[i][j].getValue();
                    settings.inheritsText[i][j] = valueEditors[i][j].isSelected();
                }
            }
        }
        for (int i = 0; i < 91; i++) {
            if (optionEditors[i] != null) {
                settings.ownValues[i] = optionEditors[i].getValue();
                settings.inheritsValue[i] = optionEditors[i].isSelected();
            }
        }
        afterSave();
    }

    public abstract void afterSave();

    /** Reload values. */
    public void reloadValues(boolean reset) {
        loadValues(-1);
    }

    public void loadValues(int langIndex) {
        loading = true;
        for (int i = (langIndex >= 0) ? langIndex : 0; i < Settings.languageCount; i++) {
            for (int j = 0; j < 66; j++) {
                if (valueEditors[i][j] != null) {
                    valueEditors[i][j].setSelected(settings.inheritsText[i][j]);
                    valueEditors[i][j].setUnselectedValue(settings.ownTexts[i][j]);
                    Object value = Settings.textItems[j].defaultValue;
                    if (settings.currentSettings != null)
                        value = settings.currentSettings.effectiveTexts[i][j];
                    valueEditors[i][j].setSelectedValue(value);
                }
            }
            if (langIndex >= 0)
                break;
        }
        for (int i = 0; i < 91; i++) {
            if (optionEditors[i] != null) {
                optionEditors[i].setUnselectedValue(settings.ownValues[i]);
                optionEditors[i].setSelected(settings.inheritsValue[i]);
                Object value = Settings.defaultOptions[i].defaultValue;
                if (settings.currentSettings != null)
                    value = settings.currentSettings.effectiveValues[i];
                optionEditors[i].setSelectedValue(value);
            }
        }
        loading = false;
    }

    /** Whether any editor differs from the stored settings. */
    public boolean isModified() {
        for (int i = 0; i < Settings.languageCount; i++) {
            for (int j = 0; j < 66; j++) {
                if (valueEditors[i][j] != null) {
                    if (!valueEditors[i][j].getValue().equals(settings.ownTexts[i][j]))
                        return true;
                    if (valueEditors[i][j].isSelected() != settings.inheritsText[i][j])
                        return true;
                }
            }
        }
        for (int i = 0; i < 91; i++) {
            if (optionEditors[i] != null) {
                if (!optionEditors[i].getValue().equals(settings.ownValues[i]))
                    return true;
                if (optionEditors[i].isSelected() != settings.inheritsValue[i])
                    return true;
            }
        }
        return false;
    }

    public void refreshEditors() {
        for (int i = 0; i < 91; i++) {
            if (optionEditors[i] != null) {
                Object value = Settings.defaultOptions[i].defaultValue;
                if (settings.currentSettings != null)
                    value = settings.currentSettings.effectiveValues[i];
                optionEditors[i].setSelectedValue(value);
            }
        }
        for (int i = 0; i < Settings.languageCount; i++) {
            for (int j = 0; j < 66; j++) {
                if (valueEditors[i][j] != null) {
                    Object value = Settings.textItems[j].defaultValue;
                    if (settings.currentSettings != null)
                        value = settings.currentSettings.effectiveTexts[i][j];
                    valueEditors[i][j].setSelectedValue(value);
                }
            }
        }
    }

    private boolean isAdvanced() {
        return false;
    }
    
    private static char[] toCharBuffer(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x4c;
        }
        return charArray;
    }

    private static String xorDecode(char[] cipher) {
        final int arrayLength = cipher.length;
        char[] decodedBuf = cipher;
        for (int idx = 0; idx < arrayLength; ++idx) {
            decodedBuf[idx] ^= (char) (new int[] { 71, 5, 104, 37, 76 }[idx % 5]);
        }
        return new String(decodedBuf).intern();
    }
}
