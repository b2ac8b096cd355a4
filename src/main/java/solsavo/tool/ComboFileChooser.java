/*
 * Combines a history combo box and a browse button in one panel. The browse button's listener, a
 * class of this package, receives this panel and can read its label, selection mode and filter
 * specs, which are package-visible. The path the caller finally gets is whatever text the combo
 * box holds.
 */
package solsavo.tool;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import unnamed.ExtendedFileChooser;

/**
 * A file path entry for tool dialogs: an editable combo box holding the
 * recently used paths, and a button that opens a file chooser whose
 * selection is put into the combo box.
 */
public class ComboFileChooser extends JPanel
{
    final String label;
    final int fileSelectionMode;
    final String[] filterSpecs;
    final FileComboBox comboBox;
    /**
     * Not set by the constructor, so it stays null until other code of this package assigns it.
     */
    ExtendedFileChooser fileChooser;

    /**
     * @param label names the chosen file in the chooser's title
     * @param fileSelectionMode a JFileChooser file selection mode
     * @param filterSpecs file filter descriptions (see ExtensionFileFilter);
     *     the first one is selected; may be null
     * @param history the recently used paths, or null
     */
    public ComboFileChooser( String label, int fileSelectionMode,
            String[] filterSpecs, String[] history )
    {
        super( new BorderLayout() );
        this.label = label;
        this.fileSelectionMode = fileSelectionMode;
        this.filterSpecs = filterSpecs;
        comboBox = new FileComboBox( this, 256, 10, true, null );
        comboBox.setEntries( history );
        add( comboBox, BorderLayout.CENTER );
        JButton browse = new JButton( "..." );
        browse.addActionListener( new ChooserButtonListener( this ) );
        add( browse, BorderLayout.EAST );
    }

    /**
     * Returns the path currently entered or chosen.
     */
    public String getSelectedFile()
    {
        // Returns the combo box text, which may have been typed by hand rather than picked in the
        // chooser, so it need not name an existing file.
        return comboBox.currentText();
    }
}
