/*
 * Opens a color chooser when the swatch is clicked and stores the chosen color back on the swatch.
 * A click on a disabled swatch does nothing. ColorPicker.chooseColor gets the swatch as parent, a
 * title built once when the class loads, and the swatch's current color. A null result leaves the
 * swatch unchanged; otherwise the color's packed RGB int goes to setValue2.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColorPickClickListener extends MouseAdapter {

	final ColorSwatch swatch;

	ColorPickClickListener(ColorSwatch swatch) {
		this.swatch = swatch;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!swatch.isEnabled()) {
			return;
		}
		final Color newColor = ColorPicker.chooseColor(swatch, title,
				swatch.color);
		if (newColor != null) {
			swatch.setValue2(newColor.getRGB());
		}
	}

	private static String title = decodeString(decodeChars(""));

	// First step of the XOR decoding of the embedded string.
	private static char[] decodeChars(String str) {
		int NULL = 0x0;
		char[] chars;
		chars = str.toCharArray();
		// A one-character string is XORed here and again in decodeString with that method's
		// index-0 key.
		if (chars.length == 1)
			chars[NULL] ^= 0x1b;
		return chars;
	}

	// XORs each character with a key that cycles over five values.
	private static String decodeString(char[] chars) {
		final int NULL = 0x0, A = 0x1, B = 0x2, C = 0x3, D = 0x4;
		int key;
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case NULL:
				    key = 0x6f;
				    break;
				case A:
				    key = 0x18;
				    break;
				case B:
				    key = 0x68;
				    break;
				case C:
				    key = 0x5d;
				    break;
				case D:
				    key = 0x1b;
				    break;
				default:
				    key = i;
			}
			chars[i] ^= key;
		}
		return (new String(chars)).intern();
	}

}
