/*
 * A read-only, word-wrapping, non-focusable text area made to look like a label. Font, background
 * and disabled text color come from a private JLabel and are taken again on each look-and-feel
 * change.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.Border;

@SuppressWarnings({ "all", "deprecated" })
public class InfoLabel extends UndoTextArea {
	private JLabel template;

	public InfoLabel(String text) {
		super(text);
		template = new JLabel();
		setFont(template.getFont());
		setBackground(template.getBackground());
		setBorder(null);
		setDisabledTextColor(ColorGradients.toAlphaColor(template.getForeground()));
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);
		setEnabled(false);
		setSize(100, 100);
	}

	@Override
	public void setBackground(Color c) {
		// Keeps the color's RGB but forces alpha to zero, so the area is transparent; null becomes
		// transparent white.
		if (c == null) {
			super.setBackground(new Color(16777215, true));
			return;
		}
		super.setBackground(new Color(c.getRGB() & 16777215, true));
	}

	@Override
	public void setBorder(Border b) {
		super.setBorder(null);
	}

	@Override
	public boolean isFocusable() {
		return false;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// template is still null when the text area constructor calls updateUI.
		if (template == null) {
			return;
		}
		template.updateUI();
		setFont(template.getFont());
		setBackground(template.getBackground());
		setDisabledTextColor(ColorGradients.toAlphaColor(template.getForeground()));
	}
}
