/*
 * Desktop pane that still adds every component but hides and disables any whose runtime class name
 * equals a name decoded when the class loads.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JDesktopPane;

class HiddenFrameDesktop extends JDesktopPane {
	final ActionManager window;
	private static String className = decodeString(toXorChars(""));

	HiddenFrameDesktop(ActionManager window) {
		super();
		this.window = window;
	}

	@Override
	public Component add(Component comp) {
		// The component is added before it is hidden, so it stays in the container even when
		// invisible. The exact class-name comparison does not match subclasses.
		Component newComp = super.add(comp);
		if (comp.getClass().getName().equals(className)) {
			comp.setVisible(false);
			comp.setEnabled(false);
		}
		return newComp;
	}

	private static char[] toXorChars(String in) {
		char[] key = in.toCharArray();
		if (key.length == 1) key[0] ^= 92;
		return key;
	}

	private static String decodeString(char[] in) {
		for (int i=0, N=in.length; i<N; i++) {
			in[i] ^= (i % 5 == 0 ? 53 : i % 5 == 1 ? 70 : i % 5 == 2 ? 24 : i % 5 == 3 ? 110 : 92);
		}
		return (new String(in)).intern();
	}
}
