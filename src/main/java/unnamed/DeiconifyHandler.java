/*
 * Window listener that re-lays out a restored frame and revalidates its content pane. It assumes
 * the event source is a JFrame whose content pane is a JComponent; otherwise the casts throw.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

class DeiconifyHandler extends WindowAdapter {
	@Override
	public void windowDeiconified(WindowEvent evt) {
		JFrame frame = (JFrame) evt.getSource();
		frame.doLayout();
		((JComponent) frame.getContentPane()).revalidate();
	}
}
