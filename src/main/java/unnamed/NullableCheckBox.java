/*
 * Draws its own square check mark and ties its state to a ValueEditor. Selecting it saves the
 * editor's current value and locks the editor, and deselecting it unlocks the editor. refresh
 * writes the stored selected or unselected value back into the editor. Its size is taken from a
 * shared empty label and made square. The boolean-only constructor makes a disabled indicator with
 * no editor.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
	Check box that switches a value editor between a fixed value (selected,
	not editable) and the editor's own value (unselected, editable).
*/
class NullableCheckBox extends JCheckBox implements ItemListener {
	private static Border border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createEtchedBorder());
	private static JComponent sizeLabel = new JLabel("");

	private ValueEditor editor;

	private Object selectedValue;
	private Object unselectedValue;

	public NullableCheckBox(ValueEditor editor) {
		super();

		this.editor = editor;

		border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createEtchedBorder());

		addItemListener(this);
	}

	public NullableCheckBox(ValueEditor editor, boolean editable) {
		this(editor);

		editor.setEditable(editable);
	}

	/**
	 * No editor is attached and no item listener is registered, so methods that use the editor
	 * would throw on this instance.
	 */
	public NullableCheckBox(boolean selected) {
		super();

		setMargin(new Insets(0, 0, 0, 0));
		setSelected(selected);
		setEnabled(false);
	}

	public JComponent getComponent() {
		return ((JComponent) editor);
	}

	public void setSelectedValue(Object value) {
		selectedValue = value;

		// The editor is updated at once only when the box is currently selected and the value is
		// not null.
		if (isSelected() && selectedValue != null) {
			editor.setValue2(selectedValue);
		}
	}

	public void setUnselectedValue(Object value) {
		unselectedValue = value;

		refresh();
	}

	public Object getValue() {
		return (!isSelected() ? editor.getValue3() : unselectedValue);
	}

	//ItemListener interface
	public void itemStateChanged(ItemEvent evt) {
		boolean selected = isSelected();

		// lastSelected filters out repeated events, so the editor value is captured only once per
		// transition to selected.
		if (selected == lastSelected) {//ignore events that don't change the selection
			return;
		}

		lastSelected = selected;

		if (lastSelected) {
			// Saves the editor's value before locking it, so refresh can restore it.
			unselectedValue = editor.getValue3();
			editor.setEditable(false);
		}
		else {
			editor.setEditable(true);
		}

		refresh();
	}

	public void refresh() {
		// Null stored values are skipped, leaving the editor's current content in place.
		if (isSelected()) {
			if (selectedValue != null) {
				editor.setValue2(selectedValue);
			}
		}
		else if (unselectedValue != null) {
			editor.setValue2(unselectedValue);
		}
	}

	protected boolean lastSelected;

	public Dimension getPreferredSize() {
		// The width is forced to equal the height, so a label height of 17 gives a 17 by 17 box.
		Dimension size = sizeLabel.getPreferredSize();
		size.width = size.height;
		return size;
	}

	public Dimension getMinimumSize() {
		Dimension size = sizeLabel.getMinimumSize();
		size.width = size.height;
		return size;
	}

	public void paintComponent(Graphics g) {
		// Bounds are moved to the origin, because painting uses component coordinates.
		Rectangle bounds = getBounds();
		bounds.x = 0;
		bounds.y = 0;

		g.setColor(getBackground());
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

		Insets borderInsets = border.getBorderInsets(this);
		bounds.x = borderInsets.left;
		bounds.y = borderInsets.top;
		bounds.width -= borderInsets.left + borderInsets.right;
		bounds.height -= borderInsets.top + borderInsets.bottom;

		g.setColor(Color.black);
		// The mark is inset by a quarter on each side. For example, an inner width of 20 gives
		// shrink 5 and a filled width of 20 - 5 - 5 - 1 = 9.
		int shrink = bounds.width / 4;
		int shrinkV = bounds.height / 4;

		if (isSelected()) {
			g.fillRect(bounds.x + shrink, bounds.y + shrinkV, bounds.width - shrink - shrink - 1, bounds.height - shrinkV - shrinkV - 1);
		}

		border.paintBorder(this, g, 0, 0, getWidth(), getHeight());
	}

	public void updateUI() {
		// The shared sizing label is updated first, so its metrics follow the new look and feel.
		sizeLabel.updateUI();
		super.updateUI();
	}

}
