package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred width is half that of a plain one.
 */
public class HalfWidthScrollPane extends JScrollPane {

	/**
	 * Creates a new HalfWidthScrollPane object.
	 *
	 * @param  _viewport  component to view
	 */
	public HalfWidthScrollPane( Component _viewport ) {
		super( _viewport );
	}

	@Override // JScrollPane
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		size.width /= 2;
		return size;
	}
}
