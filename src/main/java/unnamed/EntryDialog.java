package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

/** EntryDialog displays a dialog to enter more details about a path entry.
 */
class EntryDialog extends SolsaVoDialog
        implements ActionListener {
    /** Field for the value */
    JTextField valueField;
    /** Field for the second value, only used with a table */
    JTextField extraField;
    /** Check box, only used with a table */
    private JCheckBox extensionCheckBox;
    /** Path entry being edited */
    private PathEntry entry;
    /** Row of the path entry in the table */
    private int row;
    /** Last mode (FALSE = files, TRUE = directories) */
    boolean directoryMode;
    /** TRUE when the setting filter was used before */
    private boolean previousUsesFilter;
    /** The enclosing panel */
    final EntryListPanel owner;

    /** Dialog strings */
    private static String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
        };

    /** Creates a EntryDialog. */
    public EntryDialog(EntryListPanel owner, Dialog parent) {
        super(parent, true);
        this.owner = owner;
        if (owner.hasTable) {
            setTitle(strings[11]);
        } else {
            setTitle(strings[13]);
        }

        GBLPanel panel = new GBLPanel();
        getContentPane().add(panel);
        panel.addLabel(
                owner.hasTable ? strings[12] : strings[10],
                16896);
        valueField = new UndoableTextField(30);
        panel.add(valueField, 522);
        panel.addButton(strings[1], 641,
                this);

        if (owner.hasTable) {
            panel.addLabel(strings[7],
                    16896);
            extraField = new UndoableTextField(30);
            panel.add(extraField, 522);
            panel.addButton(strings[1], 641,
                    this)
                    .setActionCommand(strings[3]);
            extensionCheckBox = new JCheckBox(strings[8],
                    true);
            panel.add(extensionCheckBox, 33281);
            updateExtensionVisibility();
        }

        panel.addButtonPanel(strings[9], strings[6],
                515, this);
        panel.finish();
    }

    /** Sets the visibility of the extension check box. */
    public void updateExtensionVisibility() {
        if (extensionCheckBox == null)
            return;
        if (extensionCheckBox.isVisible() == owner.showTypeColumn)
            return;

        extensionCheckBox.setVisible(owner.showTypeColumn);
        pack();
    }

    /** Initializes the fields. @param entry
     * The path entry to edit */
    public void setEntry(PathEntry entry, int row) {
        this.entry = entry;
        this.row = row;
        if (entry == null) {
            if (owner.hasTable) {
                setTitle(strings[11]);
            } else {
                setTitle(strings[13]);
            }
            valueField.setText("");
            if (extraField != null) {
                extraField.setText("");
            }
        } else {
            if (owner.hasTable) {
                setTitle(strings[15]);
            } else {
                setTitle(strings[16]);
            }
            valueField.setText(entry.labelAt(0));
            if (extraField != null) {
                extraField.setText(entry.labelAt(1));
            }
            if (extensionCheckBox != null) {
                extensionCheckBox
                        .setSelected(!strings[14].equals(entry.labelAt(2)));
            }
        }
        pack();
    }

    /** Receives actions. */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(strings[6])) {
            // Copy edited fields back to a new or existing entry.
            String value = valueField.getText();
            if (owner.hasTable) {
                value += "" + extraField.getText();
                if (!extensionCheckBox.isSelected())
                    value += strings[2];
            }
            if (entry == null) {
                owner.tableModel.addRow(new PathEntry(value, true, null));
            } else {
                entry.text = value;
                owner.tableModel.fireTableRowsUpdated(row, row);
            }
            setVisible(false);
        } else if (command.equals(strings[4])) {
            setVisible(false);
        } else if (command.startsWith(strings[1])) {
            boolean dirs = command.equals(strings[3]);
            boolean recreate = owner.helperPanel == null;

            // Create the file chooser on first use.
            if (recreate) {
                owner.helperPanel = new ExtendedFileChooser(
                        FileChooserMode.CHOOSE, this,
                        "",
                        EnumSet.noneOf(FileChooserOption.class), null);
                owner.helperPanel.getDialog().setModal(true);
                owner.helperPanel.getDialog().setAlwaysOnTop(true);
                owner.helperPanel.setCurrentDirectory(ActionManager.getTreeRoot());
                owner.helperPanel.addActionListener(new FileChooseAction(this));
            }

            if (owner.hasTable) {
                if (dirs) {
                    owner.helperPanel.setDialogTitle(strings[7]);
                } else {
                    owner.helperPanel.setDialogTitle(strings[0]);
                }
            } else {
                owner.helperPanel.setDialogTitle(strings[5]);
            }

            // Selection mode: 1 for the second button or without a table,
            // else 2.
            if (owner.hasTable) {
                owner.helperPanel.setFileSelectionMode(
                        dirs ? 1
                                : 2);
            } else {
                owner.helperPanel.setFileSelectionMode(
                        1);
            }

            // Update file filter.
            boolean oldPrevious = previousUsesFilter;

            // Remember whether the settings filter was selected when the
            // last mode was not the directory mode.
            if (owner.hasTable && !directoryMode && !recreate)
                previousUsesFilter = owner.helperPanel
                        .getFileFilter() == EntryListPanel.settings;

            // Change visible filters when requested.
            if (directoryMode != dirs || recreate) {
                owner.helperPanel.resetChoosableFileFilters();
                if (owner.hasTable && !dirs) {
                    owner.helperPanel
                            .addChoosableFileFilter(EntryListPanel.settings);
                    // Restore saved filter state when possible.
                    if (recreate || oldPrevious)
                        owner.helperPanel
                                .setFileFilter(EntryListPanel.settings);
                    else
                        owner.helperPanel
                                .setFileFilter(owner.helperPanel
                                        .getAcceptAllFileFilter());
                }
            }

            // Update state.
            directoryMode = dirs;

            // Show the dialog.
            owner.helperPanel.setDialogVisible(true);
        }
    }

    /** Prepares an obfuscated string for decoding. */
    private static char[] toXorChars(String string) {
        char[] xorChars = string.toCharArray();
        if (xorChars.length == 1)
            xorChars[0] ^= '-';
        return xorChars;
    }

    /** Decodes an obfuscated string. */
    private static String xorDecode(char[] xorChars) {
        for (int iter = 0, len = xorChars.length; iter < len; ++iter) {
            xorChars[iter] ^= switch (iter % 5) {
                case 0:
                    yield 13;
                case 1:
                    yield 'b';
                case 2:
                    yield 25;
                case 3:
                    yield 'p';
                default:
                    yield '-';
            };
        }
        return new String(xorChars).intern();
    }
}
