/*
 * Keeps a hash view's embedded mode in step with its embedded button. On a change it records the
 * new mode, copies it into the settings' visible flag, swaps the button's tooltip and redoes the
 * view's layout.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HashCheckListener implements ActionListener {
	final BasicPresentationHashView view;
	 private static String[] tooltips={
		        xorDecode(toXorChars("")),
		        xorDecode(toXorChars(""))};
	HashCheckListener(BasicPresentationHashView basicpresentationhashview) {
		view = basicpresentationhashview;
	}

	public void actionPerformed(ActionEvent actionevent) {
		// Ignored when the button already matches the mode, so repeated events do no work.
		if (view.embedded == view.embeddedButton.isSelected())
			return;
		view.embedded = view.embeddedButton.isSelected();
		view.getSettings().visible = view.embedded;
		view.embeddedButton
				.setToolTipText(view.embedded ? tooltips[1] : tooltips[0]);
		view.updateLayout(true);
	}
	
	 private static char[] toXorChars(String s) {
	    char[] ac = s.toCharArray();
	    if (ac.length == 1) {
	      ac[0] = (char)(ac[0] ^ 85);
	    }
	    return ac;
	  }
	  
	  /**
	   * Characters are XORed with keys that cycle by index mod 5. The interned result is built
	   * once per class load.
	   */
	  private static String xorDecode(char[] ac) {
	    int i = ac.length;
	    for (int m = 0; i>m; m++) {
	      ac[m] = (char) (ac[m] ^ (
	      m % 5 == 0 ? 124 :
	      (m % 5 == 1 ? 50 :
	      (m % 5 == 2 ? 3 :
	      (m % 5 == 3 ? 121 :
	      85
	      )))));
	    }
	    return new String(ac).intern();
	  }
}
