/*
 * Shows a dialog where the user types or browses to a URL and sets a checkbox, then hands both to
 * ActionManager. All buttons route commands through one listener to handleAction, which matches
 * them against string-table entries. Browsing builds a directory-only file chooser on first use
 * and reuses it. Confirming parses the URL, trims trailing slashes, commits it to history and
 * hides the dialog.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

import solsavo.tool.SolsaVoDialog;

/**
 * Dialog which allows the user to choose a URL.
 */
public class UrlChooserDialog extends SolsaVoDialog {
	
	private JCheckBox checkBox;
	private ActionListener listener=new CommandForwardListener(this);
	ExtendedFileChooser fileDialog;
	
	HistoryComboBox urlField;
	/**
	 * history goes to the combo box constructor, entries to setEntries, and url becomes the
	 * current text.
	 */
	public UrlChooserDialog(final Frame parent, final String[] history, final String url, final String[] entries) {
		super(parent);
		setTitle(strings[3]);
		final GBLPanel panel=new GBLPanel();
		getContentPane().add(panel);
		checkBox=new JCheckBox(strings[5]);
		panel.add(checkBox,32793);
		panel.addLabel(strings[4],33817);
		urlField=new HistoryComboBox(Integer.MAX_VALUE, 10,false,history);
		urlField.setEntries(entries);
		urlField.setCurrentText(url);
		panel.add(new NoWidthPanel(urlField),290);
		panel.addButton(strings[1],129,listener);
		panel.addSpacer(97);
		panel.addButtonPanel(strings[2],strings[0],515,listener);
		panel.finish();
		pack();
	}
	
	public void handleAction(final String command) {
		if(command.equals(strings[1])) {
			// Built only once, so the setup below runs on the first browse alone.
			if(fileDialog==null) {
				fileDialog=new ExtendedFileChooser(FileChooserMode.CHOOSE,this, strings[8],
					EnumSet.noneOf(FileChooserOption.class),null);
				final ExtensionFileFilter filter=new ExtensionFileFilter(strings[10]);
				fileDialog.addChoosableFileFilter(filter);
				fileDialog.setFileFilter(filter);
				fileDialog.setDialogTitle(strings[9]);
				fileDialog.getDialog().setModal(true);
				fileDialog.getDialog().setAlwaysOnTop(true);
				fileDialog.setCurrentDirectory(ActionManager.getTreeRoot());
				fileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// Selections in the chooser are handled by an OpenUrlAction bound to this dialog.
				fileDialog.addActionListener(new OpenUrlAction(this));
			}
			fileDialog.setDialogVisible(true);
		} else if(command.equals(strings[0])) {
			final boolean state=checkBox.isSelected();
			final String unitURL=urlField.currentText();
			String url=null;
			try {
				// Malformed text is rejected before anything is stored.
				url=new URL(unitURL).toString();
				/* Strip trailing slashes. */
				int end=url.length()-1;
				while(end>1&&url.charAt(end)=='/') {
					end--;
				}
				if(end<url.length()-1) {
					url=url.substring(0,end+1);
				}
			} catch(final MalformedURLException ex) {
				// On failure the dialog stays open and nothing is committed.
				MessageDialog.showError(this,strings[7]+ex.getMessage());
				return;
			}		
			// History is committed only after the URL parsed.
			urlField.commitEntry();
			ActionManager.getInstance().setConfirmAndTitle(state,url);
			setVisible(false);
		} else if(command.equals(strings[6])) {
			setVisible(false);
		}
	}
	
	public void setSettings(final boolean override, final String url) {
		checkBox.setSelected(override);
		urlField.setCurrentText(url);
	}
	
	public String[] getUrlHistory() {
		return urlField.getEntries();
	}
	/**
	 * Fixed texts indexed by the numbered comments and decoded with this class's own keys.
	 */
	private static String[] strings = { 
			//0
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			//4
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			//8
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			//10
			decodeString(toXorChars("")),
		};
		
		private static char[] toXorChars(String s){
			char[] chars = s.toCharArray();
			if(chars.length== 1){
				chars[0]^=46;
			}
			return chars;
		}
		
		private static String decodeString(char[] chars) {
			for(int i=0,len=chars.length;i<len;i++){
				final int key;
				switch(i%5){
					case 0:
						key=95;
						break;
					case 1:
						key=63;
						break;
					case 2:
						key=101;
						break;
					case 3:
						key=31;
						break;
					default:
						key=46;
						break;
				}
				chars[i]^=key;
			}
			return new String(chars).intern();
		}
}
