package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * File-chooser dialog for searching in files: a search text box, a scope
 * choice, three check boxes and an editable number choice.
 */
public class FindInFilesDialog extends FileChooserDialog2 {

	/** Scope choice index. */
	public static final int SCOPE_ALL = 0;

	/** Scope choice index. */
	public static final int SCOPE_DIRECTORY = 1;

	/** Scope choice index. */
	public static final int SCOPE_SELECTED = 2;

	/** Search text box. */
	private HistoryComboBox searchBox;

	/** First check box, selected by default. */
	private JCheckBox includeSubdirsBox;

	/** Second check box. */
	private JCheckBox wholeWordBox;

	/** Third check box. */
	private JCheckBox regexBox;

	/** Editable number choice. */
	private JComboBox maxLinesCombo;

	/** Scope choice. */
	private JComboBox scopeCombo;

	/**
	 * Creates a new FindInFilesDialog object.
	 *
	 * @param  parentFrame  parent
	 */
	public FindInFilesDialog( Component parentFrame ) {

		super( FileChooserMode.SEARCH, parentFrame, null, null, null, false,
				true, EnumSet.of( FileChooserOption.HELP_BUTTON )
				);

		setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );

		GBLPanel panel = super.getPanel();
		panel.addLabel( decodedLabels[4], 34329 );
		searchBox = new HistoryComboBox( true );
		panel.add( new NoWidthPanel( searchBox ), 33819 );

		panel.addLabel( decodedLabels[10], 34329 );
		scopeCombo = new LayoutSafeComboBox();
		scopeCombo.addItem( new IndexedItem( decodedLabels[6], SCOPE_ALL ) );
		scopeCombo.addItem( new IndexedItem( decodedLabels[9], SCOPE_DIRECTORY ) );
		scopeCombo.addItem( new IndexedItem( decodedLabels[7], SCOPE_SELECTED ) );
		panel.add( scopeCombo, 32793 );

		includeSubdirsBox = new JCheckBox( decodedLabels[3], true );
		panel.add( includeSubdirsBox, 33817 );

		wholeWordBox = new JCheckBox( decodedLabels[1], false );
		panel.add( wholeWordBox, 33817 );

		regexBox = new JCheckBox( decodedLabels[11], false );
		panel.add( regexBox, 32793 );

		panel.addLabel( decodedLabels[5], 33817 );
		maxLinesCombo = new LayoutSafeComboBox();
		maxLinesCombo.addItem( decodedLabels[2] );
		maxLinesCombo.addItem( decodedLabels[8] );
		maxLinesCombo.addItem( decodedLabels[0] );
		maxLinesCombo.setSelectedIndex( 2 );
		maxLinesCombo.setEditable( true );
		panel.add( maxLinesCombo, 33819 );
	}

	/**
	 * Find the search text of the dialog.
	 *
	 * @return  search text
	 */
	public String getSearchText() {
		return searchBox.currentText();
	}

	/**
	 * State of the first check box.
	 *
     * @return  {@code true} if selected
	 */
	public boolean isIncludeSubdirs() {
        return includeSubdirsBox.isSelected();
	}

	/**
	 * State of the second check box.
	 *
     * @return  {@code true} if selected
	 */
	public boolean isWholeWord() {
        return wholeWordBox.isSelected();
	}

	/**
	 * State of the third check box.
	 *
     * @return  {@code true} if selected
	 */
	public boolean isRegex() {
		return regexBox.isSelected();
	}

	/**
	 * Scope.
	 *
     * @return  {@code SCOPE_ALL}, {@code SCOPE_DIRECTORY} or {@code SCOPE_SELECTED}
	 */
	public int getScope() {
		IndexedItem tpl = (IndexedItem)scopeCombo.getSelectedItem();
		return tpl.index;
	}

	/**
	 * Parses the selected entry of the number choice.
	 * @return  the number, or -1 if the entry is not a number
	 */
	public int updatePathField() {
		String str = (String)maxLinesCombo.getSelectedItem();
		int retValue = -1;
		try {
			retValue = Integer.parseInt( str );
		} catch( NumberFormatException e ) {
		}
		return retValue;
	}

	/**
	 * Commits the current entry of the search box.
	 */
	public void clearSearchField() {
		searchBox.commitEntry();
	}

	/**
	 * Fires the dialog's action; open to {@link EnterKeyHandler} of this package.
	 */
	@Override
	protected void fireActionPerformed( String command ) {
		super.fireActionPerformed( command );
	}

	/**
	 * Adds a key listener to the search box editor.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		Component editor = searchBox.getEditor().getEditorComponent();
		editor.addKeyListener( new EnterKeyHandler( this ) );
	}

	/**
	 * When shown, preselects the current selection text (if any) in the
	 * search box and focuses it.
	 *
	 * @param  visible  if {@code false}, set invisible; if {@code true}, pop up
	 */
	@Override
	public void setDialogVisible( boolean visible ) {
		super.setDialogVisible( visible );
		if( visible ) {
			String selected = ComponentRegistry.getSelectedText();
			if( selected != null ) {
				searchBox.setSelectedItem( selected );
			}
			Component editor = searchBox.getEditor().
					getEditorComponent();
			editor.requestFocusInWindow();
			JTextField searchTextField = (JTextField)editor;
			searchTextField.selectAll();
		}
	}

	private static String decode( char[] chars ) {
        int n = chars.length;
        for( int ii = 0; ii < n; ii++ ) {
             chars[ii] ^= switch( ii % 5 ) {
                case 0 -> 'X';
                case 1 -> 'O';
                case 2 -> ',';
                case 3 -> 'h';
                default -> '1';
             };
        }
        return new String( chars ).intern();
    }

    private static char[] prepare( String value ) {
        char[] chars = value.toCharArray();
        if( chars.length == 1) {
            chars[0] ^= '1';
        }
        return chars;
    }

	/** Decoded label texts. */
	private static String[] decodedLabels = { decode( prepare(
	/* 00- 0 */ "" ) ), decode( prepare(
	/* 01- 1 */ "" ) ), decode( prepare(
	/* 02- 2 */ "" ) ), decode( prepare(
	/* 03- 3 */ "" ) ), decode( prepare(
	/* 04- 4 */ "" ) ), decode( prepare(
	/* 05- 5 */ "" ) ), decode( prepare(
	/* 06- 6 */ "" ) ), decode( prepare(
	/* 07- 7 */ "" ) ), decode( prepare(
	/* 08- 8 */ "" ) ), decode( prepare(
	/* 09- 9 */ "" ) ), decode( prepare(
	/* 10-10 */ "" ) ), decode( prepare(
	/* 11-11 */ "" ) ) };
}
