/*
 * Maps each dialog kind to a UIManager icon key.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.UIManager;

/** The kind of a {@link MessageDialog}, which chooses its icon. */
enum MessageType {
	ERROR("OptionPane.errorIcon"),
	INFORMATION("OptionPane.informationIcon"),
	QUESTION("OptionPane.questionIcon");

	private final String iconKey;

	MessageType(String iconKey) {
		this.iconKey = iconKey;
	}

	/** @return the look and feel's icon for the type, or <code>null</code> */
	static Icon getIcon(MessageType type) {
		// The key is looked up on every call, so the icon follows whichever look and feel is
		// installed at that moment.
		return UIManager.getIcon(type.iconKey);
	}
}
