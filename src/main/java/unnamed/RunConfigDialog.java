/*
 * Lays out the root-folder field with a separate browse button, the two location lists, the SDK
 * list and OK/Cancel, all reporting to this dialog's actionPerformed. The lists start empty;
 * refreshLists, called from outside, reads the configuration under the root now typed and fills
 * them. OK copies the field and the three selections into InstallPaths' static fields, and Cancel
 * only hides the dialog. Any other command opens a directory chooser that is made once and reused.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.UIManager;

import flgl.gui_util.GBLPanel;
import solsavo.tool.SolsaVoDialog;

/**
 * The installation dialog that InstallPaths.showDialog opens: the root folder (chosen with the
 * file chooser), the two library locations found under it and its SDK. OK stores them in InstallPaths.
 */
class RunConfigDialog extends SolsaVoDialog implements ActionListener {
    private final FileSelectorPanel targetBox = new FileSelectorPanel("", JFileChooser.DIRECTORIES_ONLY);
    private final JComboBox primaryBox = new JComboBox();
    private final JComboBox secondaryBox = new JComboBox();
    private final JComboBox sdkBox = new JComboBox();
    private ExtendedFileChooser fileChooser;

    RunConfigDialog() {
        super(ActionManager.getInstance(), true);
        GBLPanel panel = new GBLPanel();
        getContentPane().add(panel);
        // The field's own browsing is turned off; browsing goes through the button added below.
        targetBox.setBrowseEnabled(false);
        targetBox.setPath(InstallPaths.rootPath);
        panel.add(targetBox, 3);
        JButton browse = new JButton(UIManager.getString("FileChooser.openButtonText"));
        // Its command is the look and feel's open text, which matches neither OK nor Cancel, so
        // actionPerformed treats it as browse.
        browse.addActionListener(this);
        panel.add(browse, 3);
        panel.add(primaryBox, 3);
        panel.add(secondaryBox, 3);
        panel.add(sdkBox, 3);
        panel.addButtonPanel(ChoiceDialog.okText() + GBLPanel.LABEL_SEPARATOR + ChoiceDialog.cancelText(),
                ChoiceDialog.cancelText(), 515, this);
        panel.finish();
        pack();
    }

    /**
     * Static accessors that let other classes of the package reach the chooser, the field and
     * refreshLists.
     */
    static ExtendedFileChooser getFileChooser(RunConfigDialog dialog) {
        return dialog.fileChooser;
    }

    static FileSelectorPanel getTargetBox(RunConfigDialog dialog) {
        return dialog.targetBox;
    }

    static void refreshLists(RunConfigDialog dialog) {
        dialog.refreshLists();
    }

    /** Fills the location and SDK lists from the root folder, selecting the stored choices. */
    void refreshLists() {
        // Reads the root as the field shows it now, not the stored rootPath, so a folder just
        // chosen is listed before OK.
        File root = new File(InstallPaths.resolveRootPath(targetBox.getPath()));
        ProjectModel model = InstallPaths.readConfig(root);
        fill(primaryBox, model.items, InstallPaths.primaryLocation);
        fill(secondaryBox, model.observers, InstallPaths.secondaryLocation);
        List sdks = InstallPaths.findSdkNames(root);
        sdkBox.removeAllItems();
        for (int i = 0; sdks != null && i < sdks.size(); i++)
            sdkBox.addItem(sdks.get(i));
        // On a non-editable combo box, selecting an item that is not in the list leaves the
        // selection unchanged.
        sdkBox.setSelectedItem(InstallPaths.selectedSdk);
        // The lists' widths may have changed, so the dialog is sized again.
        pack();
    }

    private static void fill(JComboBox box, List items, FileLabel selected) {
        box.removeAllItems();
        // The default location always comes first, so the list is never empty and stays on it when
        // the stored choice is missing.
        box.addItem(InstallPaths.defaultLocation);
        for (int i = 0; i < items.size(); i++)
            box.addItem(items.get(i));
        box.setSelectedItem(selected);
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals(ChoiceDialog.okText())) {
            InstallPaths.rootPath = targetBox.getPath();
            InstallPaths.primaryLocation = (FileLabel) primaryBox.getSelectedItem();
            InstallPaths.secondaryLocation = (FileLabel) secondaryBox.getSelectedItem();
            // With no SDK selected, the stored SDK is kept.
            if (sdkBox.getSelectedItem() != null)
                InstallPaths.selectedSdk = (String) sdkBox.getSelectedItem();
            setVisible(false);
        } else if (command.equals(ChoiceDialog.cancelText())) {
            setVisible(false);
        } else {
            // The chooser is made on the first browse and reused after that, with a single
            // FileChooseListener.
            if (fileChooser == null) {
                fileChooser = new ExtendedFileChooser(FileChooserMode.CHOOSE, this, "");
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fileChooser.addActionListener(new FileChooseListener(this));
            }
            fileChooser.setDialogVisible(true);
        }
    }
}
