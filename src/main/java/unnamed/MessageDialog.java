/*
 * Builds modal, always-on-top message and question dialogs. Each has up to two buttons, an
 * optional text input and an optional "don't show again" checkbox. The static helpers resolve an
 * owner window, build the dialog through createDialog2, pack it, and block in setVisible until it
 * closes. They then read a DialogResult that carries the button index, the checkbox state and the
 * input text. The confirm and choose helpers turn that index into a boolean or a SaveChoice.
 * Titles can get a shared prefix from MessageOverride through withPrefix.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.util.EnumSet;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

public class MessageDialog extends SolsaVoDialog {
	/**
	 * Sentinel index 0xFFFF (65535) for no button chosen; chooseSaveDiscard and getResult test the
	 * same literal.
	 */
	public static final int NO_INDEX  = 0xFFFF;
	
	GBLPanel.ButtonPanel buttonPanel;	
	private JCheckBox dontShowAgainBox;
    
	private JTextField inputField;
	/**
	 * Package-visible so that other classes in the package can record the chosen button; getResult
	 * reads it.
	 */
	int selectedIndex = NO_INDEX;
	
	public MessageDialog(Frame frame, String message, String buttonOne, String buttonTwo,
			MessageType type, EnumSet<DialogOption> options) {
		super(frame);

		// The two constructors differ only in the owner type passed to the superclass.
		layoutContents(message, buttonOne, buttonTwo, type, options);
	}

	public MessageDialog(Dialog dialog, String message, String buttonOne, String buttonTwo,
			MessageType type, EnumSet<DialogOption> options) {
		super(dialog);

		layoutContents(message, buttonOne, buttonTwo, type, options);
	}

	private static MessageDialog createDialog2(Component parent, String title, String message, String buttonOne,
			String buttonTwo, MessageType type, EnumSet<DialogOption> options) {
		Window owner;
		// A non-window component is replaced by its ancestor window; a window or null is used
		// directly.
		if(parent != null && !(parent instanceof Window)) {
			owner = SwingUtilities.getWindowAncestor(parent);
		} else {
			owner = (Window) parent;
		}
		MessageDialog dialog;
		// A null or Frame owner uses the Frame constructor and a Dialog owner the Dialog
		// constructor. Any other window kind gets an ownerless dialog.
		if(owner == null || owner instanceof Frame) {
			dialog = new MessageDialog((Frame) owner, message, buttonOne, buttonTwo, type, options);
		} else if(owner instanceof Dialog) {
			dialog = new MessageDialog((Dialog)owner, message, buttonOne, buttonTwo, type, options);
		} else {
			dialog = new MessageDialog((Frame)null, message, buttonOne, buttonTwo, type, options);
		}
		// Modality makes setVisible(true) block until the dialog closes, which the show methods
		// rely on before calling getResult.
		dialog.setModal(true);
		dialog.setAlwaysOnTop(true);
		dialog.setTitle(title);
	
		return dialog;
	}
	
	public static DialogResult askQuestion(Component parent, String message, String title, String buttonOne,
			String buttonTwo) {
		return showDialog(parent, message, title, buttonOne, buttonTwo, MessageType.QUESTION, EnumSet.noneOf(DialogOption.class));
	}

	public static DialogResult showDialog(Component parent, String message, String title, String buttonOne,
			String buttonTwo, MessageType type, EnumSet<DialogOption> options) {
		MessageDialog dialog = createDialog2(parent, title, message, buttonOne, buttonTwo, type, options);
		dialog.pack();
		dialog.pack();
		// With a null parent, Swing centres the dialog on the screen.
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		return dialog.getResult();
	}

	public static DialogResult askQuestionWithInput(Component parent, String message, String title,
			EnumSet<DialogOption> options) {
		// Adds WANTS_INPUT to the caller's own set, so the caller sees it changed after the call.
		options.add(DialogOption.WANTS_INPUT);

		MessageDialog dialog = createDialog2(parent, title, message, strings[0], strings[1], MessageType.QUESTION, 
			options);
		dialog.pack();
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		return dialog.getResult();
	}

	public static void showError(Component parent, String message) {
		showErrorWithTitle(parent, withPrefix(strings[6]), message);
	}

	private static String withPrefix(String type) {
		// With no override the title is unchanged; otherwise it becomes prefix, separator, title.
		String prefix = MessageOverride.getOverride(null);
		if (prefix == null)
			return type;
		return prefix + strings[15] + type;
	}

	public static void showErrorWithTitle(Component parent, String title, String message) {
		// A null parent is replaced by getOwnerWindow(). The same label is passed for both
		// buttons.
		showDialog(parent == null ? getOwnerWindow() : parent, message, title, strings[1], strings[1], MessageType.ERROR,
				EnumSet.noneOf(DialogOption.class));
	}

	public static void showInformation(Component parent, String message) {
		showDialog(parent == null ? getOwnerWindow() : parent, message, withPrefix(strings[7]),
				strings[1], strings[1], MessageType.INFORMATION, EnumSet.noneOf(DialogOption.class));
	}

	public static void showMessage(Component parent, String message) {
		showInformationWithTitle(parent, withPrefix(strings[2]), message);
	}

	public static void showInformationWithTitle(Component parent, String title, String message) {
		showDialog(parent == null ? getOwnerWindow() : parent, message, title, strings[1], strings[1], MessageType.INFORMATION,
				EnumSet.noneOf(DialogOption.class));
	}

	public static Window getOwnerWindow() {
		// Falls back to defaultOwner when no window is active; the result can still be null, which
		// yields an ownerless dialog.
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if(window == null)
			window = defaultOwner;
		return window;
	}

	/**
	 * Static and shared by every dialog in the process.
	 */
	private static Window defaultOwner;

	public static void setDefaultOwner(Window window) {
		defaultOwner = window;
	}

	public static boolean confirm(Component parent, String message) {
		// True only when the first button, index 0, was chosen.
		return askQuestion(parent, message, withPrefix(strings[12]),
				strings[11], strings[5]).getChoice() == 0;
	}

	public static boolean confirmFileAction(Component component, File f) {
		// The file path is placed between two table strings to form the message.
		return confirmAction(component, strings[13] + f.getPath() + strings[14]);
	}

	public static boolean confirmAction(Component parent, String message) {
		return askQuestion(parent, message, withPrefix(strings[16]),
				strings[17], strings[5]).getChoice() == 0;
	}

	public static SaveChoice chooseSaveDiscard(Component parent, String message, String file) {
		// Mapping: 2 or NO_INDEX gives CANCEL, 1 gives DISCARD, and anything else, including 0,
		// gives SAVE. For example, a result of 65535 yields CANCEL.
		int code = askQuestion(parent, message, withPrefix(strings[10]),
				file + strings[9], strings[5]).getChoice();

		if (code == 2 || code == 0xFFFF)
			return SaveChoice.CANCEL;
		else if (code == 1)
			return SaveChoice.DISCARD;
		else
			return SaveChoice.SAVE;
	}

	/** True unless the user chooses the first button, the one named after actionLabel. */
	public static boolean declinesAction(Component parent, String message, String actionLabel) {
		// Any index other than 0, NO_INDEX included, counts as declining.
		return askQuestion(parent, message, withPrefix(strings[4]),
				actionLabel + strings[3], strings[5]).getChoice() != 0;
	}

	public static boolean confirmWithOptions(Component parent, String message, String title,
			String firstChoice, String secondChoice, boolean isLast) {
		String firstButton = firstChoice;
		String secondButton = secondChoice;
		// Both choices are joined into the first button's label, and isLast picks the second
		// label. Mapping: 0 gives true, 1 gives false, anything else gives !isLast. For example,
		// with isLast true and no choice made, the result is false.
		int code = askQuestion(parent, message, withPrefix(title), firstButton + ""+ secondButton,
				isLast ? secondButton : firstButton).getChoice();
		if(0 == code)
			return true;
		else if(1 == code)
			return false;
		else
			return !isLast;
	}

	private boolean isDontShowAgainChecked() {
		// False when the dialog was built without the checkbox.
		return dontShowAgainBox != null && dontShowAgainBox.isSelected();
	}

	private String getInputText() {
		// Null when the dialog was built without WANTS_INPUT.
		if(inputField == null)
			return null;
		return inputField.getText();
	}

	private void layoutContents(String message, String s1, String s2, MessageType type, EnumSet<DialogOption> options) {
		GBLPanel panel = new GBLPanel();
		getContentPane().add(panel);
		
		boolean input = options.contains(DialogOption.WANTS_INPUT);

		// Icon
		Icon icon = MessageType.getIcon(type);
		if(icon != null) {
			if(input) {
				// With an input row, the icon spans two grid rows so that it sits beside both the
				// message and the input field, then the height is reset to 1.
				panel.setGridHeight(2);
			}
			panel.add(new JLabel(icon), 4608);
			if(input)
				panel.setGridHeight(1);
		}

		panel.add(new WrappedTextPanel(message), 1567).setBackground(Color.green);

		if(input) {
			// The input field is 20 columns wide.
			inputField = new UndoableTextField(20);
			panel.add(inputField, 11, 1, 1);
		}

		if(options.contains(DialogOption.ADD_DONT_SHOW_AGAIN_CHECK)) {
			dontShowAgainBox = new JCheckBox(strings[8]);
			panel.add(dontShowAgainBox, 537);
		}

		// The buttons
		this.buttonPanel = panel.addButtonPanel(s1, s2, 515,
				new ChildClickListener(this));

		// finish completes the grid layout before validate lays out the content pane.
		panel.finish();
		validate();
	}

	public DialogResult getResult() {
		// Input text is dropped when no button was chosen, so a dismissed input dialog reports
		// null text.
		return new DialogResult(selectedIndex, isDontShowAgainChecked(), selectedIndex == 0xFFFF ? null:getInputText());
	}

    /**
     * XORs a one-character input with a constant; other lengths pass through unchanged.
     */
    private static char[] decodeToChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] = (char)(chars[0] ^ 0x64);
        return chars;
    }

    private static String decodeToString(char[] chars)
    {
        // XORs each character with one of five keys chosen by index mod 5, then interns the
        // result.
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char c = chars[i];
            chars[i] = (char)(c ^ (i % 0x5 == 0 ? 0x63 : i % 0x5 == 1 ? 0x1e : i % 0x5 == 2 ? 0x57 : i % 0x5 == 3 ? 0x56 : 0x64));
        }
        return new String(chars).intern();
    }

	/**
	 * Built once when the class loads; indexes 0 to 17 supply button labels, titles and message
	 * parts.
	 */
	private static String[] strings = new String[]{decodeToString(decodeToChars("")),decodeToString(decodeToChars("")),decodeToString(decodeToChars("")),
			decodeToString(decodeToChars("")),decodeToString(decodeToChars("")),decodeToString(decodeToChars("")),decodeToString(decodeToChars("")),
			decodeToString(decodeToChars("")),decodeToString(decodeToChars("")),decodeToString(decodeToChars("")),decodeToString(decodeToChars("")),
			decodeToString(decodeToChars("")),decodeToString(decodeToChars("")),decodeToString(decodeToChars("")),decodeToString(decodeToChars("")),
			decodeToString(decodeToChars("")),decodeToString(decodeToChars("")),decodeToString(decodeToChars(""))};
}
