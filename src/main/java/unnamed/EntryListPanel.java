/*
 * A panel that edits a newline-separated list of entries as table rows, with buttons to add, edit
 * and remove them. setValue2 parses the text into PathEntry rows; when files are enabled, lines
 * with a reference prefix become rows for numbered plugin directories. getValue3 joins each row's
 * display text back together with newlines. setWide rebuilds the table with or without a third
 * column and carries the current value across the rebuild. A single EntryDialog is created on
 * first use and reused for both adding and editing, and the row selection decides which buttons
 * are enabled.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

class EntryListPanel extends GBLPanel implements ValueEditor {
    private JScrollPane scrollPane;
    /**
     * buildTable replaces both table and tableModel, so references to either must not be kept
     * across setWide.
     */
    DropIndicatorTable table;
    CheckedRowTableModel tableModel;
    boolean showTypeColumn;
    private ButtonBox buttons;
    /**
     * When false, the table has one unlabeled column and a zero-height header.
     */
    boolean hasTable;
    /**
     * Only when true are reference lines in setValue2 resolved to plugin directories; otherwise
     * those lines add no row.
     */
    private boolean withFiles;
    
    private EntryDialog editorDialog;
    ExtendedFileChooser helperPanel;
    
    /**
     * File filter created once at class load and shared by every instance.
     */
    static ExtensionFilter settings=new ExtensionFilter(decode(prepare("")), decode(prepare(""))); //$NON-NLS-1$ //$NON-NLS-2$
    
    
    /**
     * Flips the single char with a fixed mask when the input is exactly one char long; any other
     * input passes through unchanged to decode.
     */
    static private char[] prepare(final String a) {
    final char[] chars = a.toCharArray();
    if (chars.length == 1) {
    chars[0] ^= 0x29;
    }
    return chars;
    }
    /**
     * XORs each char in place with one of five values chosen by its index modulo 5 and returns the
     * interned string.
     */
    private static String decode(final char[] value)
    {
    final char[] chars = value;
    final int length = chars.length;
    for ( int i = 0; i < length; i += 0) {
    final int index = i;
    final char c = chars[index];
    char key;
    switch ( i % 5 )
    {
    case 0:
    key = (char)(78 + 0);
    break;

    case 1:
    key = (char)(16 + 0);
    break;

    case 2:
    key = (char)(15 + 0);
    break;

    case 3:
    key = (char)(53 + 0);
    break;

    default:
    key = (char)(41 + 0);
    }
    chars[index] = (char)(c ^ key);
    i++;
    }
    return new String(chars).intern();
    }

/**
 * Column titles, button commands and dialog text, referred to by index throughout the class.
 */
private static String[] labels = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$
    
    public EntryListPanel(boolean hasTable, boolean useFiles, boolean wideCol) {
	withFiles=useFiles;
	this.showTypeColumn=wideCol;
	this.hasTable=hasTable;
	buildTable();
	scrollPane=new ViewportBackgroundScrollPane(this, table);
	add(scrollPane, 542);
	ActionForwarder l=new ActionForwarder(this);
	buttons=addButtonBox(labels[15], 1, l, 16401);
	
	finish();
	
	// No row is selected yet, so edit and remove start out disabled.
	updateButtons(null);
    }
    
    public void setWide(boolean set) {
	if (!hasTable) return;
	if (showTypeColumn==set) return;
	showTypeColumn=set;
	// buildTable replaces the table and its model, so the rows are captured as text first and
	// restored into the new model.
	Object value=getValue3();
	buildTable();
	scrollPane.setViewportView(table);
	setValue2(value);
	// The editor dialog, if it has been created, is told to update for the changed column set.
	if (editorDialog!=null) {
	    editorDialog.updateExtensionVisibility();
	}
    }
    
    private void buildTable() {
	if (hasTable) {
	    if (showTypeColumn) {
		table=new DropIndicatorTable(3, new String[] {"", labels[14], labels[12], labels[13]}); //$NON-NLS-1$
	    } else {
		table=new DropIndicatorTable(2, new String[] {"", labels[14], labels[12]}); //$NON-NLS-1$
	    }
	} else {
	    table=new DropIndicatorTable(1, null);
	}
	if (!hasTable) {
	    // A zero preferred size hides the header in the single-column form.
	    table.getTableHeader().setPreferredSize(new Dimension(0, 0));
	}
	table.setShowGrid(false);
	
	tableModel=(CheckedRowTableModel)table.getModel();
	// Each rebuilt table gets its own selection listener, which drives updateButtons.
	table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
    }
    
    public void setValue2(Object v) {
	// Existing rows are cleared first, so the value replaces the list rather than extending it.
	tableModel.clearRows();
	String[] paths=TextUtils.splitLines((String)v);
	File[] searchPaths=Settings.getPluginDirectories();
	boolean[] used=null;
	// used marks each directory index already added, so a repeated reference to the same directory
	// yields only one row.
	if (withFiles) {
	    used=new boolean[searchPaths.length];
	}
	
	for (int i=0;i<paths.length;i++) {
	    if (paths[i].startsWith(labels[0]) || paths[i].startsWith("\t")) { //$NON-NLS-1$
		if (used!=null) {
		    boolean hasMarker=paths[i].startsWith(""); //$NON-NLS-1$
		    if (paths[i].length()>=(hasMarker ? 3 : 2)) {
			// The digit is read at position 1 or 2 depending on hasMarker; subtracting '0' turns
			// '3' into index 3, and an index outside searchPaths or a null entry adds nothing.
			int sp=paths[i].charAt(hasMarker ? 2 : 1)-'0';
			if (sp>=0 && sp<searchPaths.length) {
			    if (searchPaths[sp]!=null &&
				    !used[sp]) {
				used[sp]=true;
				// Directory rows pass false where ordinary lines pass true, and they keep their
				// index after a tab as the third argument.
				tableModel.addRow(new PathEntry((hasMarker ? "" : "")+"" + searchPaths[sp].getAbsolutePath()+"", false, "\t"+sp)); //$NON-NLS-1$ //$NON-NLS-2$
			    }
			}
		    }
		}
	    } else {
		// Any other line becomes an ordinary row with true and no reference.
		tableModel.addRow(new PathEntry(paths[i], true, null));
	    }
	}
    }
    
    public Object getValue3() {
	StringBuilder ret=new StringBuilder();
	
	Object[] v=tableModel.getRows();
	for (int i=0;i<v.length;i++) {
	    PathEntry e=(PathEntry)v[i];
	    
	    // Newlines go only between rows, so there is no trailing newline and an empty table yields
	    // an empty string.
	    if (i>0) {
		ret.append('\n');
	    }
	    ret.append(e.displayText());
	}
	
	return ret.toString();
    }
    
    /**
     * Has no effect; the panel's editability never changes.
     */
    public void setEditable(boolean set) {
    }
    
    void updateButtons(PathEntry pe) {
	// Remove and edit are enabled only for a non-null entry whose isEnabled returns true.
	buttons.getButton(labels[2]).setEnabled((pe!=null && pe.isEnabled()));
	buttons.getButton(labels[1]).setEnabled((pe!=null && pe.isEnabled()));
    }
    
    public void onAction(ActionEvent e) {
	String cmd=e.getActionCommand();
	
	if (cmd.equals(labels[2])) { // Remove button
	    int row=table.getSelectedRow();
	    // No selection (row -1) does nothing, and rows that are not enabled cannot be removed.
	    if (row<0) return;
	    PathEntry pe=(PathEntry)tableModel.getRowValue(row);
	    if (!pe.isEnabled()) return;
	    
	    DialogResult opt=MessageDialog.askQuestion(this, labels[4]+(hasTable ? labels[9] : labels[11])+labels[6]+pe+labels[3], labels[10],
		    labels[8],
		    labels[5]);
	    // Any choice other than 0 leaves the row in place.
	    if (opt.getChoice()!=0) return;
	    
	    tableModel.removeRow(row);
	} else if (cmd.equals(labels[7])) { // Add button
	    if (editorDialog==null) {
		Window wnd=SwingUtilities.getWindowAncestor(this);
		// The window ancestor is cast to Dialog, so the panel must sit inside a dialog the first
		// time add or edit is used; after that the dialog is reused.
		editorDialog=new EntryDialog(this, (Dialog)wnd);
	    }
	    // Adding passes no entry, while editing passes the selected entry and its row.
	    editorDialog.setEntry(null, 0);
	    editorDialog.setLocationRelativeTo(this);
	    editorDialog.setVisible(true);
	} else if (cmd.equals(labels[1])) { // Edit button
	    int row=table.getSelectedRow();
	    if (row<0) return;
	    PathEntry pe=(PathEntry)tableModel.getRowValue(row);
	    if (!pe.isEnabled()) return;
	    
	    if (editorDialog==null) {
		Window wnd=SwingUtilities.getWindowAncestor(this);
		editorDialog=new EntryDialog(this, (Dialog)wnd);
	    }
	    editorDialog.setEntry(pe, row);
	    editorDialog.setLocationRelativeTo(this);
	    editorDialog.setVisible(true);
	}
    }
}
