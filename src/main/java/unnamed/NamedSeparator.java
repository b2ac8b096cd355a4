/*
 * Menu separator that carries a public text label.
 */
package unnamed;

import javax.swing.JSeparator;

class NamedSeparator extends JSeparator {

	public String label;

	public NamedSeparator(String label) {
		this.label = label;
	}

}
