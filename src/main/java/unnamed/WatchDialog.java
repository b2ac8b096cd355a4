/*
 * Dialog that edits a table of named entries, two pages of labelled text fields and a notes area,
 * and turns them into text. buildOutput writes one numbered line per expanded table row, followed
 * by name-and-value lines for the fields whose type bits match the requested flag. serialize and
 * restoreState save and reload the whole dialog as one escaped string. The static primaryFields
 * and secondaryFields tables line up by index with primaryInputs and secondaryInputs, which the
 * constructor builds from them. Button commands are dispatched by comparing action commands with
 * entries of labels.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public class WatchDialog extends SolsaVoDialog implements ActionListener {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_FIELD = 2;
    public static final int TYPE_STATIC = 3;
    public static final int TYPE_ARRAY = 4;
    public static final int TYPE_ALL = 5;

    /**
     * The flags are bit masks tested against a field's type code: FLAG_LINE (1) matches
     * TYPE_LOCAL, TYPE_STATIC and TYPE_ALL, and FLAG_BLOCK (2) matches only TYPE_FIELD and
     * TYPE_STATIC.
     */
    private static final int FLAG_LINE = 1;
    private static final int FLAG_BLOCK = 2;

    private static NamedIndex[] primaryFields;
    private static NamedIndex[] secondaryFields;

    private JTextField[] primaryInputs;
    private JTextField[] secondaryInputs;
    private String sourceName;

    DropIndicatorTable historyTable;
    CheckedRowTableModel tableModel;
    private GBLPanel.ButtonBox buttons;
    private JCheckBox optionCheckBox;
    private JTextArea notesArea;
    private DialogSaveListener saveHandler;
    private EntryEditDialog editorDialog;

    /**
     * Labels are looked up by position throughout the class, so reordering them means updating
     * every index used below.
     */
    private static String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    static {
        // labels comes earlier in the source, so it is initialised before this block and
        // labels[27] is ready here. That fourth primary field is also the one after which
        // buildOutput appends the value line.
        primaryFields = new NamedIndex[]{
            new NamedIndex(decodeString(decodeChars("")), TYPE_STATIC),
            new NamedIndex(decodeString(decodeChars("")), TYPE_STATIC),
            new NamedIndex(decodeString(decodeChars("")), TYPE_STATIC),
            new NamedIndex(labels[27], TYPE_FIELD),
            new NamedIndex(decodeString(decodeChars("")), TYPE_LOCAL),
            new NamedIndex(decodeString(decodeChars("")), TYPE_LOCAL)
        };
        // Every secondary field is TYPE_STATIC, so when filled it appears in both exports.
        secondaryFields = new NamedIndex[]{
            new NamedIndex(decodeString(decodeChars("")), TYPE_STATIC),
            new NamedIndex(decodeString(decodeChars("")), TYPE_STATIC),
            new NamedIndex(decodeString(decodeChars("")), TYPE_STATIC),
            new NamedIndex(decodeString(decodeChars("")), TYPE_STATIC),
            new NamedIndex(decodeString(decodeChars("")), TYPE_STATIC),
            new NamedIndex(decodeString(decodeChars("")), TYPE_STATIC),
            new NamedIndex(decodeString(decodeChars("")), TYPE_STATIC),
            new NamedIndex(decodeString(decodeChars("")), TYPE_STATIC),
            new NamedIndex(decodeString(decodeChars("")), TYPE_STATIC)
        };
    }

    public WatchDialog(JFrame frame, String sourceName, DialogSaveListener saveHandler) {
        super(frame);
        this.saveHandler = saveHandler;
        this.sourceName = sourceName;

        setTitle(labels[3]);

        GBLPanel root = new WidePanel(this);
        getContentPane().add(root);

        JTabbedPane tabs = new JTabbedPane();
        root.add(tabs, 615);

        historyTable = new DropIndicatorTable(1, null);
        // A zero-height header hides the column header row.
        historyTable.getTableHeader().setPreferredSize(new Dimension(0, 0));
        historyTable.setShowGrid(false);
        // The cast needs DropIndicatorTable to build a CheckedRowTableModel.
        tableModel = (CheckedRowTableModel) historyTable.getModel();
        historyTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener2(this));

        GBLPanel executionPanel = new GBLPanel();
        SyncBackgroundScrollPane scroll = new SyncBackgroundScrollPane(this, historyTable);
        executionPanel.add(scroll, 542);

        buttons = executionPanel.addButtonBox(labels[11], 1, this, 16401);
        optionCheckBox = new JCheckBox(labels[9]);
        executionPanel.add(optionCheckBox, 33281);
        executionPanel.finish();

        // Nothing is selected yet, so the buttons start disabled except the one updateButtons
        // always enables.
        updateButtons((NamedItem) null);
        tabs.addTab(labels[10], executionPanel);

        // Both field pages are built by the same loop; pageIndex selects the name table and stores
        // the new input array in the matching field.
        for (int pageIndex = 0; pageIndex < 2; pageIndex++) {
            GBLPanel panel = new GBLPanel();
            NamedIndex[] entries;
            JTextField[] fields;

            if (pageIndex == 0) {
                entries = primaryFields;
                fields = new JTextField[primaryFields.length];
                primaryInputs = fields;
            } else {
                entries = secondaryFields;
                fields = new JTextField[secondaryFields.length];
                secondaryInputs = fields;
            }

            for (int i = 0; i < entries.length; i++) {
                int flag = (i == 0) ? 512 : 0;
                panel.addLabel(entries[i].name, 16640 | flag);
                // fields[i] stays aligned with entries[i]; buildOutput, serialize and restoreState
                // rely on that pairing.
                fields[i] = new UndoableTextField();
                panel.add(fields[i], 11 | flag);
            }
            panel.addSpacer(97);
            panel.finish();

            if (pageIndex == 0) {
                tabs.addTab(labels[8], panel);
            } else {
                tabs.addTab(labels[2], panel);
            }
        }

        JScrollPane notesPanel;
        GBLPanel notesPane = new GBLPanel();
        InfoLabel infoLabel = new InfoLabel(labels[6]);
        notesPane.add(infoLabel, 515);
        notesArea = new UndoTextArea();
        notesPanel = new JScrollPane(notesArea);
        notesPane.add(notesPanel, 31);
        notesPane.finish();
        tabs.addTab(labels[7], notesPane);

        root.addButtonPanel(labels[4], labels[5], 515, this);
        root.finish();
        // Defaults can be filled in only now, after both input arrays exist.
        refreshFields();
        pack();
    }

    void updateButtons(NamedItem item) {
        // All buttons are disabled when there is no item, then labels[13] is re-enabled in every
        // case. labels[15] is enabled only for an enabled item, and the && short-circuit keeps a
        // null item from being read.
        boolean enabled = item != null;
        buttons.setButtonsEnabled(enabled);
        buttons.getButton(labels[13]).setEnabled(true);
        buttons.getButton(labels[15]).setEnabled(enabled && item.enabled);
    }

    // Brings the table rows in line with the given names; matched names are removed from the list.
    public void syncEntries(List<String> entries) {
        // Works in three passes. A disabled row whose name is listed keeps its row and uses up
        // that name; unlisted disabled rows are removed. An enabled row whose name is listed is
        // switched to disabled in place. Names still left are appended as new disabled rows.
        // remove drops one occurrence only, so with the list [a, a] and one disabled row a, a
        // second row a is added.
        boolean updated = false;
        Object[] rows = tableModel.getRows();
        int i = 0;
        while (i < rows.length) {
            NamedItem item = (NamedItem) rows[i];
            if (!item.enabled) {
                if (entries.contains(item.fullName)) {
                    entries.remove(item.fullName);
                } else {
                    tableModel.removeItem(item);
                }
            }
            i++;
        }
        i = 0;
        while (i < rows.length) {
            NamedItem item = (NamedItem) rows[i];
            if (item.enabled && entries.contains(item.fullName)) {
                entries.remove(item.fullName);
                item.enabled = false;
                updated = true;
            }
            i++;
        }
        i = 0;
        while (i < entries.size()) {
            tableModel.addRow(new NamedItem(entries.get(i), false));
            i++;
        }
        // Only the in-place flag changes from the second pass set updated.
        if (updated) {
            historyTable.repaint();
        }
    }

    private void refreshFields() {
        // Fills the six primary inputs with defaults by fixed index; index 3 is the TYPE_FIELD
        // entry.
        primaryInputs[0].setText(sourceName);
        primaryInputs[1].setText(labels[23]);
        primaryInputs[2].setText(labels[22]);
        primaryInputs[3].setText(sourceName + labels[24]);
        primaryInputs[4].setText(labels[21] + InstallPaths.getPrimaryPath());
        primaryInputs[5].setText(labels[25] + InstallPaths.getSecondaryPath());
    }

    private void clearFields() {
        for (int i = 0; i < primaryInputs.length; i++) {
            primaryInputs[i].setText("");
        }
        for (int i = 0; i < secondaryInputs.length; i++) {
            secondaryInputs[i].setText("");
        }
        // Also empties the table and notes, so loadState starts from defaults only.
        tableModel.clearRows();
        notesArea.setText("");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // Dispatch compares the command text with fixed labels; a command matching none of them
        // does nothing.
        if (command.equals(labels[5])) {
            saveHandler.buildExecutable(this);
        } else if (command.equals(labels[17])) {
            setVisible(false);
        } else if (command.equals(labels[13])) {
            if (editorDialog == null) {
                // The editor dialog is created on first use and reused afterwards.
                editorDialog = new EntryEditDialog(this);
            }
            // A null entry opens the editor for a new item rather than an existing row.
            editorDialog.loadEntry(null);
            editorDialog.setLocationRelativeTo(this);
            editorDialog.setVisible(true);
        } else if (command.equals(labels[20])) {
            int index = historyTable.getSelectedRow();
            if (editorDialog == null) {
                editorDialog = new EntryEditDialog(this);
            }
            NamedItem item = (NamedItem) tableModel.getRowValue(index);
            editorDialog.loadEntry(item);
            editorDialog.setLocationRelativeTo(this);
            editorDialog.setVisible(true);
        } else if (command.equals(labels[15])) {
            int index = historyTable.getSelectedRow();
            NamedItem item = (NamedItem) tableModel.getRowValue(index);
            // Disabled items cannot be deleted; the request is ignored without a prompt.
            if (!item.enabled) {
                return;
            }
            DialogResult choice = MessageDialog.askQuestion(
                this,
                labels[14] + item.fullName + labels[18],
                labels[12],
                labels[19],
                labels[16]
            );
            // Only choice 0, the first option, deletes the row; any other answer leaves it.
            if (choice.getChoice() != 0) {
                return;
            }
            tableModel.removeRow(index);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // The dialog is centred on its owner each time it is shown.
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    public NamedItem parseEntry(String encoded) {
        // Needs exactly five parts. An empty parts[3] marks the item enabled, and an empty
        // parts[4] sets the constructor's last flag.
        String[] parts = StringUtil.split(encoded);
        if (parts.length != 5) {
            return null;
        }
        NamedItem item = new NamedItem(parts[0], parts[1], parts[2], parts[4].equals(""));
        item.enabled = parts[3].equals("");
        return item;
    }

    public String exportText() {
        // Plain export uses FLAG_LINE with value 0; the value line only ever appears in FLAG_BLOCK
        // output.
        return buildOutput(FLAG_LINE, 0L);
    }

    public String exportLinked(long value) {
        return buildOutput(FLAG_BLOCK, value);
    }

    public boolean isOptionChecked() {
        return optionCheckBox.isSelected();
    }

    /**
     * Expanded rows are numbered twice: by table position and by output count. If rows 1 and 3 are
     * expanded, formatWithIndex gets (1, 1) and then (3, 2). A null line aborts the whole export.
     */
    private String buildOutput(int flags, long value) {
        StringBuilder builder = new StringBuilder();
        Object[] rowValues = tableModel.getRows();
        int lineNumber = 1;
        for (int index = 0; index < rowValues.length; index++) {
            NamedItem item = (NamedItem) rowValues[index];
            if (!item.expanded) {
                continue;
            }
            String line = item.formatWithIndex(index + 1, lineNumber++);
            if (line == null) {
                return null;
            }
            builder.append(line).append("\n");
        }
        // lineNumber still at 1 means no row was expanded, which is an error.
        if (lineNumber == 1) {
            MessageDialog.showError(this, labels[28]);
            return null;
        }
        for (int pass = 0; pass < 2; pass++) {
            NamedIndex[] fields;
            JTextField[] inputs;
            if (pass == 0) {
                fields = primaryFields;
                inputs = primaryInputs;
            } else {
                fields = secondaryFields;
                inputs = secondaryInputs;
            }
            for (int fieldIndex = 0; fieldIndex < fields.length; fieldIndex++) {
                // Fields whose type bits miss the flag are skipped, so a TYPE_LOCAL field appears
                // only in the FLAG_LINE export.
                if ((fields[fieldIndex].index & flags) == 0) {
                    continue;
                }
                String text = inputs[fieldIndex].getText();
                // An empty primary field stops the export with an error, while an empty secondary
                // field is just left out.
                if (text.length() == 0) {
                    // Only the first page's fields are required.
                    if (pass == 0) {
                        MessageDialog.showError(this, labels[26] + fields[fieldIndex].name + labels[29]);
                        return null;
                    }
                    continue;
                }
                builder.append(fields[fieldIndex].name + labels[31] + text + "\n");
                // The labels[27] field is TYPE_FIELD, so this value line appears only in
                // exportLinked.
                if (fields[fieldIndex].name.equals(labels[27])) {
                    builder.append(labels[30] + value + "\n");
                }
            }
        }
        // Notes are appended only in FLAG_BLOCK output and always end with a newline.
        if (flags == FLAG_BLOCK) {
            String notes = notesArea.getText();
            if (notes.length() > 0) {
                if (!notes.endsWith("\n")) {
                    notes = notes + "\n";
                }
                builder.append(notes);
            }
        }
        return builder.toString();
    }

    public String serialize() {
        // Saves four parts: the non-empty fields as name/value pairs, the rows joined by
        // joinFields, the notes, and labels[0] or labels[1] for the checkbox.
        String[] parts = new String[4];

        List<String> pairs = new ArrayList<>();
        for (int i = 0; i < primaryFields.length; i++) {
            String value = primaryInputs[i].getText();
            if (value.length() > 0) {
                pairs.add(primaryFields[i].name);
                pairs.add(value);
            }
        }
        for (int i = 0; i < secondaryFields.length; i++) {
            String value = secondaryInputs[i].getText();
            if (value.length() > 0) {
                pairs.add(secondaryFields[i].name);
                pairs.add(value);
            }
        }
        parts[0] = StringUtil.escapeList(pairs);

        List<String> entries = new ArrayList<>();
        Object[] rows = tableModel.getRows();
        for (int i = 0; i < rows.length; i++) {
            entries.add(((NamedItem) rows[i]).joinFields());
        }
        parts[1] = StringUtil.escapeList(entries);
        parts[2] = notesArea.getText();
        parts[3] = optionCheckBox.isSelected() ? labels[0] : labels[1];
        return StringUtil.escapeAll(parts);
    }

    public void loadState(String data) {
        // Defaults are restored first and saved values are laid over them. Empty fields are not
        // saved, so a primary field cleared before saving comes back with its default.
        clearFields();
        refreshFields();
        if (data == null) {
            return;
        }
        if (data != null) {
            restoreState(data);
        }
    }

    private boolean restoreState(String encoded) {
        String[] parts = StringUtil.split(encoded);
        // Older three-part data is accepted and leaves the checkbox unchecked.
        if (parts.length != 3 && parts.length != 4) {
            return false;
        }

        String[] pairs = StringUtil.split(parts[0]);
        Map<String, String> fieldMap = new HashMap<>();
        // Reads the pairs two at a time; an odd trailing element is ignored.
        for (int i = 0; i < pairs.length - 1; i += 2) {
            fieldMap.put(pairs[i], pairs[i + 1]);
        }
        // Names missing from the saved pairs keep their default values.
        for (int i = 0; i < primaryFields.length; i++) {
            String value = fieldMap.get(primaryFields[i].name);
            if (value != null) {
                primaryInputs[i].setText(value);
            }
        }
        for (int i = 0; i < secondaryFields.length; i++) {
            String value = fieldMap.get(secondaryFields[i].name);
            if (value != null) {
                secondaryInputs[i].setText(value);
            }
        }

        String[] entries = StringUtil.split(parts[1]);
        for (int i = 0; i < entries.length; i++) {
            // Entries that do not split into five parts are skipped.
            NamedItem item = parseEntry(entries[i]);
            if (item != null) {
                tableModel.addRow(item);
            }
        }
        notesArea.setText(parts[2]);
        optionCheckBox.setSelected((parts.length > 3) && (parts[3].equals(labels[0])));
        return true;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key.
    private static String decodeString(char[] chars) {
        // Key slot i % 5 repeats every five characters; the array is changed in place before
        // interning.
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
