package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import solsavo.tool.SolsaVoDialog;

/**
 * A settings value viewer and editor dialog. Can view settings as read-only,
 * or edit settings and create a new settings value.
 */
public class ValueEditDialog extends SolsaVoDialog implements ActionListener,
        IndexListener {
    /**
     * Mode code 0.
     */
    private static final int MODE_NONE = 0;
    /**
     * Mode code 1.
     */
    private static final int MODE_SINGLE = 1;
    /**
     * List of field value editors, indexed by the value def list.
     */
    private NullableCheckBox[] fieldEditors = new NullableCheckBox[66];
    /**
     * The settings index to view or edit.
     */
    private int valueIndex;
    /**
     * The location to load the settings value from.
     */
    private PrefixedName valueSource;
    /**
     * If the value name must be supplied in this dialog.
     */
    private boolean editable;
    /**
     * The text field to set the name of the value in.
     */
    private JTextField textField;
    /**
     * If field editors accept changes.
     */
    private boolean fieldsEditable;
    /**
     * The mode of the dialog.
     */
    private int mode;
    /**
     * A file chooser for opening a settings file.
     */
    private ExtendedFileChooser openChooser;
    /**
     * A file chooser for saving a settings file.
     */
    private ExtendedFileChooser saveChooser;
    /**
     * The last name that was saved.
     */
    private String lastText;

    /**
     * The encompassing settings panel.
     */
    final ArrayTypeOptionsPanel owner;

    private static String[] texts = { decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")), decipher(decipher("")),
            decipher(decipher("")) };

    /**
     * Constructs a new settings viewer and editor dialog.
     *
     * @param owner
     *            the encompassing settings panel
     * @param frame
     *            the owner frame
     * @param valueIndex
     *            the index of the value to view or edit
     * @param source
     *            the location to load the value from; or null for new
     * @param create
     *            true to create a new settings value; false to view existing
     */
    public ValueEditDialog(ArrayTypeOptionsPanel owner, JFrame frame,
            int valueIndex, PrefixedName source, boolean create) {
        super(frame);
        this.owner = owner;
        this.valueIndex = valueIndex;
        this.valueSource = source;

        if (!create) {
            this.mode = source.getKind();
        } else {
            this.mode = (owner.settings == Settings.globalSettings)
                    ? 2 : 1;
        }

        final boolean userFolders = DirectoryManager.isReady()
                && owner.settings == Settings.globalSettings;

        this.fieldsEditable = create || (this.valueSource == null)
                || (!userFolders && this.valueSource.isFirstPrefix()) || (userFolders && this.valueSource
                        .isSecondPrefix());

        // build dialog
        String accessString = texts[32];

        if (isUserMode()) {
            accessString = texts[30];
        } else if (isConfigMode()) {
            accessString = texts[29];
        }

        setTitle(accessString + texts[26]
                + LanguageRegistry.getName(this.valueIndex) + "");

        // create contents and add to dialog
        GBLPanel mainPanel = new GBLPanel();

        mainPanel.add(new MinSizeLabel(texts[24]), 33536);
        textField = new LockableTextField();
        mainPanel.add(textField, 33291);

        // fill fields with properties
        if (source != null) {
            if (!create) {
                // viewing an existing value
                textField.setText(source.getValue());
                textField.setEditable(false);
            } else {
                this.editable = true;

                // copying existing
                if (mode == source.getKind()) {
                    textField.setText(texts[34] + source.getValue());
                } else {
                    textField.setText(source.getValue());
                }
            }
        } else {
            // choose new value name
            this.editable = true;
        }

        if (!fieldsEditable) {
            mainPanel.addButtonPanel(texts[28], null, 515, this,
                    true);
        } else {
            mainPanel.addButtonPanel(texts[35], null, 515, this,
                    true);
        }

        // create tab pane for fields
        JTabbedPane tabPane = new JTabbedPane();

        // main fields
        tabPane.addTab(texts[25], createMainTab(this.valueIndex));

        if (LanguageRegistry.isCommentCapable(this.valueIndex)) {
            tabPane.addTab(texts[33], createSubTab(this.valueIndex, 0));
            tabPane.addTab(texts[23], createSubTab(this.valueIndex, 1));
        }

        if (LanguageRegistry.isDefaultTheme(this.valueIndex)) {
            tabPane.addTab(texts[33], createSecondTab());
            tabPane.addTab(texts[27], createThirdTab());
        }

        // add tab pane
        mainPanel.add(tabPane, 32871);

        getContentPane().add(mainPanel, texts[36]);

        if (!fieldsEditable) {
            mainPanel.addButtonPanel(texts[9], texts[9],
                    515, this);
        } else {
            mainPanel.addButtonPanel(texts[31], texts[16],
                    515, this);
        }

        mainPanel.finish();

        addWindowListener(new WindowCloseAdapter(this, owner));

        Settings.addIndexListener(this);

        refreshFields();

        if (this.valueSource != null) {
            loadValue(this.valueSource);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            if (!isVisible()) {
                pack();
            }
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    /**
     * Gets if the dialog is in mode 1, which stores values in the user folder.
     *
     * @return true if the mode is 1; false otherwise
     */
    private boolean isUserMode() {
        return mode == MODE_SINGLE;
    }

    /**
     * Gets if the dialog is in mode 2, which stores values in the configuration folder.
     *
     * @return true if the mode is 2; false otherwise
     */
    private boolean isConfigMode() {
        return mode == 2;
    }

    /**
     * Gets the existing value names for the current dialog mode.
     *
     * @return the names per index, or null for other modes
     */
    private String[][] getChoices() {
        if (isUserMode()) {
            return Settings.tertiaryLangValues;
        } else if (isConfigMode()) {
            return Settings.secondaryLangValues;
        }
        return (String[][]) null;
    }

    /**
     * Notifies that the value names for an index have changed. A dialog that
     * views an existing value is closed if that value is no longer listed.
     *
     * @param index
     *            the index whose names changed
     */
    public void onIndex(int index) {
        if (index != valueIndex) {
            return;
        }

        if (valueSource == null || valueSource.isPlain()
                || textField.isEditable()) {
            return;
        }

        String[][] choices = getChoices();

        if (choices[index] == null) {
            return;
        }

        for (int i = 0; i < choices[index].length; i ++) {
            if (!choices[index][i].equals(valueSource.getValue())) {
                continue;
            }

            // value still exists
            return;
        }

        dispose();
    }

    /**
     * Loads field values from the provided settings location.
     *
     * @param item
     *            the location to load
     */
    private void loadValue(PrefixedName item) {
        String text = Settings.callReadLangFile(item, valueIndex, this, true);

        if (text == null) {
            return;
        }
        Settings.loadIntoEditors(owner.settings, text, fieldEditors);
    }

    /**
     * Resets all field editors to the default value of each field.
     */
    public void refreshFields() {
        for (int i = 0; i < 66; i ++) {
            if (fieldEditors[i] == null) {
                continue;
            }
            fieldEditors[i].setUnselectedValue(Settings.textItems[i].defaultValue);
        }
    }

    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent event) {
        String action = event.getActionCommand();

        if (action.equals(texts[16]) || action.equals(texts[15])) {
            String text = textField.getText();

            if (editable && text.length() == 0) {
                MessageDialog.showError(this, texts[10]);
                return;
            }

            // track if the name changed
            boolean changed = false;

            String[][] choices = getChoices();

            if (editable && !text.equals(lastText)) {
                if (choices[valueIndex] != null) {
                    // confirm before overwriting an existing value
                    for (int i = 0; i < choices[valueIndex].length; i ++) {
                        if (!text.equals(choices[valueIndex][i])) {
                            continue;
                        }

                        String actionName = isUserMode() ? texts[17]
                                : texts[1];

                        if (!MessageDialog.confirmAction(this, ""
                                + text + texts[0] + actionName + texts[4])) {
                            return;
                        }
                        break;
                    }
                }

                lastText = text;
                changed = true;
            }

            final String contents = new String(buildText());
            String error = texts[11];

            // save contents of edit panel
            if (isUserMode()) {
                error = FileIndexCache.storeContentAt(
                    Settings.fallbackIndexLangFiles[valueIndex],
                    Settings.fallbackLangFiles[valueIndex], texts[6], text,
                    contents);

            } else if (isConfigMode()) {
                error = FileIndexCache.storeContentAt(
                    Settings.writableIndexLangFiles[valueIndex],
                    Settings.writableLangFiles[valueIndex], texts[6], text,
                    contents);
            }

            if (error == null) {
                if (isUserMode()) {
                    Settings.callNotifyLanguageFileChanged(valueIndex, texts[3] + text, contents);

                } else {
                    Settings.callNotifyLanguageFileChanged(valueIndex, texts[7] + text, contents);
                }

                if (changed) {
                    Settings.callReloadLangValues(valueIndex, this);
                }

                if (action.equals(texts[16])) {
                    dispose();
                }

            } else {
                MessageDialog.showError(this, texts[2] + error);
            }

        } else if (action.equals(texts[13])) {
            refreshFields();

        } else if (action.equals(texts[12])) {
            if (valueSource != null) {
                loadValue(valueSource);

            } else {
                refreshFields();
            }

        } else if (action.equals(texts[9])) {
            dispose();

        } else if (action.equals(texts[18])) {
            // copy
            StringSelection sel = new StringSelection(
                StringUtil.escape(new String(buildText())));

            ClipboardUtil.setClipboardContents(
                Toolkit.getDefaultToolkit().getSystemClipboard(), sel, sel,
                true, this);

        } else if (action.equals(texts[14])) {
            // paste
            Transferable data = ClipboardUtil.getClipboardContents(
                Toolkit.getDefaultToolkit().getSystemClipboard(), this, true,
                this);

            if (data == null) {
                return;
            }

            try {
                String text = (String)data.getTransferData(DataFlavor.stringFlavor);

                Settings.loadIntoEditors(owner.settings, StringUtil.unescape(text, 0,
                    text.length()), fieldEditors);

            } catch (UnsupportedFlavorException unsupported) {
                // not text data
                return;
            } catch (IOException io) {}

        } else if (action.equals(texts[5])) {
            openSaveDialog();

        } else if (action.equals(texts[8])) {
            openOpenDialog();
        }
    }

    static ExtendedFileChooser getSaveChooser(ValueEditDialog dialog) {
        return dialog.saveChooser;
    }

    static ExtendedFileChooser getOpenChooser(ValueEditDialog dialog) {
        return dialog.openChooser;
    }

    /**
     * Loads the settings file chosen in the open chooser into the fields.
     */
    static void openSelected(ValueEditDialog dialog, File file) {
        Object content = FileIndexCache.readChars(file);
        if (content instanceof char[]) {
            dialog.applyText(new String((char[]) content));
            dialog.openChooser.dismiss(false);
        } else if (content instanceof String) {
            MessageDialog.showError(dialog.openChooser, (String) content);
        }
    }

    /**
     * Loads the field values from the text of a settings file.
     *
     * @param text
     *            the settings text
     */
    void applyText(String text) {
        Settings.loadIntoEditors(owner.settings, text, fieldEditors);
    }

    /**
     * Opens the settings file save dialog.
     */
    private void openSaveDialog() {
        if (saveChooser == null) {
            // create save dialog on demand
            saveChooser = new ExtendedFileChooser(FileChooserMode.SAVE, this,
                    texts[19], EnumSet.noneOf(FileChooserOption.class));

            saveChooser.addChoosableFileFilter(Settings.settingsFileFilter);
            saveChooser.addExtraControls();
            saveChooser.setFileFilter(Settings.settingsFileFilter);
            saveChooser.setCurrentDirectory(ActionManager.getTreeRoot());
            saveChooser.addActionListener(new SaveFileListener(this));
        }

        saveChooser.setDialogVisible(true);
    }

    /**
     * Opens the settings file open dialog.
     */
    private void openOpenDialog() {
        if (openChooser == null) {
            // create open dialog on demand
            openChooser = new ExtendedFileChooser(FileChooserMode.OPEN, this,
                    texts[19], EnumSet.noneOf(FileChooserOption.class));

            openChooser.addChoosableFileFilter(Settings.settingsFileFilter);
            openChooser.addExtraControls();
            openChooser.setFileFilter(Settings.settingsFileFilter);
            openChooser.setCurrentDirectory(ActionManager.getTreeRoot());
            openChooser.addActionListener(new OpenFileListener2(this));
        }
        openChooser.setDialogVisible(true);
    }

    /**
     * Creates the main tab of field editors.
     *
     * @param index
     *            the language index
     * @return the main tab component
     */
    private Component createMainTab(int index) {
        final GBLPanel panel = new GBLPanel();

        panel.add(new MinSizeLabel(texts[20]), 1538, 1, 1);
        panel.add(new MinSizeLabel(texts[22]), 1538);
        panel.add(new MinSizeLabel(texts[21]), 1539);

        for (int i = 0; i < Settings.pairIndexes.length; i++) {
            if (!LanguageRegistry.isDefaultTheme(index)
                    && (Settings.pairIndexes[i] == 28 || Settings.pairIndexes[i] == 38)) {
                continue;
            }

            int gridflag = (i < Settings.pairIndexes.length - 1) ? 1024
                    : 0;

            panel.addLabel(Settings.pairLabels[i], 0x4100 | gridflag);

            int fieldIndex = Settings.pairIndexes[i];

            // three consecutive fields per row
            for (int j = 0; j < 3; j ++) {
                fieldEditors[fieldIndex] = new NullableCheckBox(
                    new LockableTextField(Settings.fieldWeights[j]), fieldsEditable);

                panel.add(fieldEditors[fieldIndex].getComponent(),
                        ((j == 2) ? 1 : 0) | 0x8000 | 0x180 | 2
                                | gridflag, Settings.fieldWeights[j]
                                * 100.0);

                fieldIndex ++;
            }
        }

        for (int i = 50; i <= 51; i ++) {
            int gridFlag = (i < 51) ? 1024 : 0;

            panel.add(new JLabel(Settings.textItems[i].label), 0x4100
                    | gridFlag, 1, 0);
            fieldEditors[i] = new NullableCheckBox(new LockableTextField(
                Settings.fieldWeights[0]), fieldsEditable);
            panel.add(fieldEditors[i].getComponent(),
                    0x8182 | gridFlag, 1, 1);
        }

        panel.add(new JLabel(Settings.textItems[53].label),
            33792, 2, 0);
        ValueTextField textArea1 = new ValueTextField(2, 10);

        if (!fieldsEditable) {
            textArea1.setEditable(false);
        }

        fieldEditors[53] = new NullableCheckBox(textArea1);

        panel.add(new JScrollPane(fieldEditors[53].getComponent()),
            33094, 2, 0);

        panel.add(new JLabel(Settings.textItems[54].label),
            33793, 2, 2);

        ValueTextField textArea2 = new ValueTextField(2, 10);

        if (!fieldsEditable) {
            textArea2.setEditable(false);
        }
        fieldEditors[54] = new NullableCheckBox(textArea2);
        panel.setGridHeight(3);

        panel
                .add(new JScrollPane(fieldEditors[54].getComponent()),
                    33095, 2, 2);
        panel.setGridHeight(1);

        panel.add(new JPanel(false), 1439);
        panel.finish();

        return new HalfWidthScrollPane(panel);
    }

    /**
     * Creates a comment tab.
     *
     * @param index
     *            the index of the language
     * @param param
     *            the tab kind, 0 or 1
     * @return a new panel for the tab
     */
    private JPanel createSubTab(int index, int param) {
        final GBLPanel panel = new GBLPanel();
        int fieldIndex = 20;

        if (param == 1) {
            fieldIndex = 21;
        }

        panel.addLabel(Settings.textItems[fieldIndex].label, 34305);

        fieldEditors[fieldIndex] = new NullableCheckBox(new ValueTextField(4,
                10), fieldsEditable);
        panel.add(new JScrollPane(fieldEditors[fieldIndex].getComponent()),
            31);

        if (param == 1) {
            return panel;
        }

        final GBLPanel optionsPanel = new GBLPanel();
        optionsPanel.addLabel(Settings.textItems[22].label, 34048);

        ItemComboField comboBox = new ItemComboField();

        comboBox.addItem(texts[39]);
        comboBox.addItem(texts[38]);
        comboBox.addItem(texts[37]);
        fieldEditors[22] = new NullableCheckBox(comboBox, fieldsEditable);
        optionsPanel.add(fieldEditors[22].getComponent(), 17545);

        for (int i = 59; i <= 63; i ++) {
            if (i == 62 && !LanguageRegistry.isDefaultSyntaxScheme(index)) {
                continue;
            }

            if (i == 63 && LanguageRegistry.isDefaultSyntaxScheme(index)) {
                continue;
            }

            if (i == 61 && !LanguageRegistry.isDefaultStyle(index)) {
                continue;
            }

            CheckBoxValueEditor checkBox = new CheckBoxValueEditor(
                Settings.textItems[i].label);

            checkBox.setHorizontalTextPosition(SwingConstants.LEFT);
            fieldEditors[i] = new NullableCheckBox(checkBox, fieldsEditable);

            optionsPanel.add(fieldEditors[i].getComponent(),
                17665);
        }

        optionsPanel.finish();
        panel.add(optionsPanel, 32777);
        panel.finish();
        return panel;
    }

    /**
     * Creates the tab holding the check box fields 64 and 65.
     *
     * @return the tab panel
     */
    private JPanel createSecondTab() {
        final GBLPanel gp = new GBLPanel();
        final CheckBoxValueEditor m = new CheckBoxValueEditor(
            Settings.textItems[64].label);

        m.setHorizontalTextPosition(SwingConstants.LEFT);
        fieldEditors[64] = new NullableCheckBox(m, fieldsEditable);
        gp.add(fieldEditors[64].getComponent(), 1539);

        final CheckBoxValueEditor m1 = new CheckBoxValueEditor(
            Settings.textItems[65].label);
        m1.setHorizontalTextPosition(SwingConstants.LEFT);
        fieldEditors[65] = new NullableCheckBox(m1, fieldsEditable);
        gp.add(fieldEditors[65].getComponent(), 1539);

        gp.add(new JPanel(false), 1433);
        gp.finish();
        return gp;
    }

    /**
     * Creates the tab holding the text fields 56 to 58.
     *
     * @return the tab panel
     */
    private JPanel createThirdTab() {
        GBLPanel gp = new GBLPanel();

        for (int i = 56; i <= 58; i ++) {
            int gridFlag = (i == 56) ? 512 : 0;

            gp.add(new JLabel(Settings.textItems[i].label),
                0x4100 | gridFlag);
            fieldEditors[i] = new NullableCheckBox(new LockableTextField(
                Settings.fieldWeights[0]), this.fieldsEditable);
            gp.add(fieldEditors[i].getComponent(), 0x808b | gridFlag);
        }

        gp.addSpacer(25);
        gp.finish();
        return gp;
    }

    /**
     * Builds a text representation of all values in this dialog, one field
     * per line.
     *
     * @return the value text
     */
    public StringBuilder buildText() {
        final char separator = LanguageRegistry.getMnemonic(valueIndex);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < 66; i ++) {
            if (fieldEditors[i] == null) {
                continue;
            }

            sb.append(Settings.textItems[i].typeChar);
            sb.append(separator);
            sb.append(Settings.textItems[i].key);
            sb.append('0');

            Object o = fieldEditors[i].getValue();

            if (o instanceof String) {
                sb.append(StringUtil.escape((String)o));

            } else {
                sb.append(o.toString());
            }
            sb.append('\n');
        }
        return sb;
    }

    /** {@inheritDoc} */
    @Override
    public void dispose() {
        if (openChooser != null) {
            openChooser.getDialog().dispose();
        }

        if (saveChooser != null) {
            saveChooser.getDialog().dispose();
        }
        super.dispose();
        Settings.removeIndexListener(this);
    }

    // encoded strings

    private static char[] decipher(String in) {
        char[] out = in.toCharArray();

        if (out.length == 1) {
            out[0] ^= 'X';
        }
        return out;
    }

    private static String decipher(char[] in) {
        char[] out = in;

        for (int i = 0, len; i < (len = out.length); i ++) {
            out[i] ^= (i % 5 == 0) ? ' ' : (i % 5 == 1)
                    ? 'K' : (i % 5 == 2) ? 'Z' : (i % 5 == 3) ? ')' : 'X';
        }
        return new String(out).intern();
    }
}
