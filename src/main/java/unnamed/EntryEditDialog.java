package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

/**
 * Dialog used to create and edit <a href='SystemProperty'>SystemProperty</a>
 * objects.
 */
class EntryEditDialog extends SolsaVoDialog implements ActionListener {
	private JTextField keyField;
	private JTextField valueField;
	private JTextField descriptionField;

	private NamedItem property;

	final WatchDialog tableManager;

	public EntryEditDialog(WatchDialog manager) {
		super( manager, true );
		this.tableManager = manager;

		GBLPanel content = new GBLPanel();
		getContentPane().add( content );

		content.addLabel( messages[4], 16896 );
		keyField = new UndoableTextField( 30 );
		content.add( keyField, 523 );

		content.addLabel( messages[7], 16896 );
		valueField = new UndoableTextField( 30 );
		content.add( valueField, 523 );

		content.addLabel( messages[6], 16896 );
		descriptionField = new UndoableTextField( 30 );
		content.add( descriptionField, 523 );

		content.addButtonPanel( messages[5], messages[0], 515, this );


		content.finish();
	}

//------------------------------------------------------------
// Dialog Code

	/**
	 * Configure this dialog to create or edit the specified
	 * <code>SystemProperty</code> object.
	 *
	 * @param property the SystemProperty object to edit, or null to create a new one
	 */
	public void loadEntry(NamedItem property) {
		if (property == null)
			setTitle( messages[3] );
		else
			setTitle( messages[2] );

		keyField.setEnabled( property == null );
		this.property = property;

		keyField.setText( property == null ? "" : property.fullName );
		valueField.setText( property == null ? "" : property.simpleName );
		descriptionField.setText( property == null ? "" : property.displayName );

		pack();
	}

	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();

		if (actionCommand.equals( messages[0] ))
		{
			String key = keyField.getText();
			String value = valueField.getText();
			String comment = descriptionField.getText();

			if (property == null) {
				// create a new entry for the new property
				NamedItem newProp = new NamedItem( key, value, comment, true );
				tableManager.tableModel.addRow( newProp );
			}
			else {
				// update existing property
				property.simpleName = value;
				property.displayName = comment;
				tableManager.historyTable.repaint();
			}

			setVisible( false );
		}
		else if (actionCommand.equals( messages[1] ))
		{
			setVisible( false );
		}
	}

	private static String[] messages = {
			/*   0 */ decodeString( toXorChars( "" ) ),
			/*   1 */ decodeString( toXorChars( "" ) ),
			/*   2 */ decodeString( toXorChars( "" ) ),
			/*   3 */ decodeString( toXorChars( "" ) ),
			/*   4 */ decodeString( toXorChars( "" ) ),
			/*   5 */ decodeString( toXorChars( "" ) ),
			/*   6 */ decodeString( toXorChars( "" ) ),
			/*   7 */ decodeString( toXorChars( "" ) ),
		};

	private static char[] toXorChars( String encoded ) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x7f);
		}
		return chars;
	}

	private static String decodeString( char[] chars ) {
		for (int i = 0, n = chars.length; i < n; ++i) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '>' : i % 5 == 1 ? 'E' : i % 5 == 2 ? '\u0007' : i % 5 == 3 ? 'Q' : '\u007f'));
		}
		return new String( chars ).intern();
	}

}
