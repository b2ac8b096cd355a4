/*
 * Switches a hash view's panes between side by side and stacked from a toggle button. The selected
 * state sets the split orientation and the view's vertical flag, which is also stored as the
 * settings' enabled flag. The scroll bar is reoriented and re-added with a matching constraint,
 * the divider is centered, and the tooltip is swapped.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

class HashOrientationListener implements ActionListener {
	final JToggleButton toggle;
	final BasicPresentationHashView view;
	  private static String[] texts={
		        xorDecode(toXorChars("")),
		        xorDecode(toXorChars("")),
		        xorDecode(toXorChars("")),
		        xorDecode(toXorChars(""))};
	HashOrientationListener(
			 BasicPresentationHashView basicpresentationhashview, JToggleButton jtogglebutton) {
        view = basicpresentationhashview;
        toggle = jtogglebutton;
    }

    public void actionPerformed(ActionEvent actionevent) {
        view.splitPane.setOrientation(toggle.isSelected() ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
        view.vertical = toggle.isSelected();
        view.getSettings().enabled = view.vertical;
        // The bar is removed before it is re-added, so it is placed only under the new constraint.
        view.scrollPanel.remove(view.scrollBar);
        if(view.vertical)
        {
            view.scrollBar.setOrientation(JScrollBar.VERTICAL);
            // texts[2] is the constraint for the vertical bar and texts[1] for the horizontal one;
            // texts[0] and texts[3] are the two tooltips.
            view.scrollPanel.add(view.scrollBar, texts[2]);
        } else
        {
            view.scrollBar.setOrientation(JScrollBar.HORIZONTAL);
            view.scrollPanel.add(view.scrollBar, texts[1]);
        }
        // 0.5 puts the divider halfway, whichever orientation is now in force.
        view.splitPane.setDividerLocation(0.5D);
        if(toggle.isSelected())
            toggle.setToolTipText(texts[0]);
        else
            toggle.setToolTipText(texts[3]);
    }
    
    private static char[] toXorChars(String s) {
	    char[] ac = s.toCharArray();
	    if (ac.length == 1) {
	      ac[0] = (char)(ac[0] ^ 8);
	    }
	    return ac;
	  }
	  
	  /**
	   * Keys cycle by index mod 5; a one-character input has already been XORed once by
	   * toXorChars.
	   */
	  private static String xorDecode(char[] ac) {
	    int i = ac.length;
	    for (int m = 0; i>m; m++) {
	      ac[m] = (char) (ac[m] ^ (
	      m % 5 == 0 ? 36 :
	      (m % 5 == 1 ? 125 :
	      (m % 5 == 2 ? 112 :
	      (m % 5 == 3 ? 9 :
	      8
	      )))));
	    }
	    return new String(ac).intern();
	  }
}
