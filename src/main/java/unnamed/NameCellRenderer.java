/*
 * List cell renderer that keeps default styling and selection colours but shows a ComboItem's
 * menuText instead of its toString; other values render normally.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class NameCellRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean important, boolean mustDraw) {
		super.getListCellRendererComponent(jlist, obj, i, important, mustDraw);
		if (obj instanceof ComboItem) {
			this.setText(((ComboItem) obj).menuText);
		}

		return this;
	}
}
