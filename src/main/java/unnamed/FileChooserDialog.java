/*
 * Builds a directory-only chooser in new mode with no extra options, then adds a name field, the
 * folder box, a label and two more boxes to the chooser's own panel. Every box starts checked. The
 * getters read the live state of these controls when called.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Chooser for a new project: the chosen folder, the project's name, whether a folder of that name
 * is made in it, and whether the project is opened and its files are offered once it exists.
 * NewProjectActionListener reads these when the approve button is pressed. The texts are hidden
 * text, left empty like the other string tables.
 */
public class FileChooserDialog extends ExtendedFileChooser {
	private JTextField nameField;
	/**
	 * Left package-private, like the label below, so code in this package, including the listener
	 * built with this dialog, can reach it.
	 */
	JCheckBox newFolderBox;
	JLabel folderLabel;
	private JCheckBox openBox;
	private JCheckBox showFilesBox;

	public FileChooserDialog(Component parent) {
		super(FileChooserMode.NEW, parent, ProjectFile.getAppName(),
				EnumSet.noneOf(FileChooserOption.class));
		// Only folders can be picked, so the selection is always the folder the project goes into.
		setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		GBLPanel panel = getPanel();
		panel.addLabel("", 33817);
		nameField = new JTextField();
		panel.add(nameField, 33819);
		newFolderBox = new JCheckBox("", true);
		panel.add(newFolderBox, 32793);
		folderLabel = new JLabel();
		panel.add(folderLabel, 32793);
		openBox = new JCheckBox("", true);
		panel.add(openBox, 32793);
		showFilesBox = new JCheckBox("", true);
		panel.add(showFilesBox, 32793);
		// Only the folder box gets this listener; the other two boxes have none here.
		ToggleTextListener toggleListener = new ToggleTextListener(this);
		newFolderBox.addActionListener(toggleListener);
		// The label starts in step with the box.
		toggleListener.actionPerformed(null);
	}

	public String getProjectName() {
		// Trimmed, so " app " reads as "app", and a field of only spaces gives an empty string.
		return nameField.getText().trim();
	}

	/** @return true if a folder named after the project is made in the chosen folder */
	public boolean isNewFolder() {
		return newFolderBox.isSelected();
	}

	public boolean isOpenSelected() {
		return openBox.isSelected();
	}

	public boolean isShowFilesSelected() {
		return showFilesBox.isSelected();
	}
}
