package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;

/** ValueRowView shows a row of labelled integer values. */
class ValueRowView extends JComponent {
    /** Label that supplies the font */
    private JLabel label = new JLabel();
    /** Line height */
    private int lineHeight;
    /** The position of the baseline from the top */
    private int ascent;
    /** The labels of the values */
    private String[] labels = {strings[2], strings[4],
	    strings[0], strings[1], strings[3], };
    /** Number of shown values */
    public int columnCount;
    /** The minimum widths of the value columns, as number of digits */
    private int[] minWidths = { };
    /** The widths of the value columns, as number of digits */
    private int[] widths = new int[labels.length];
    /** The current values */
    public int[] values = new int[labels.length];
    /** Values that have changed since the last update */
    private boolean[] changed = new boolean[labels.length];
    /** X position of the columns */
    private int[] columnX = new int[labels.length * 2 + 1];
    /** TRUE when the layout has been determined */
    protected boolean hasLayout;
    /** TRUE when painting has started */
    protected boolean painted;
    /** Reusable rectangle for the bounds */
    private Rectangle bounds = new Rectangle();

    /** Various strings */
    private static String[] strings = {
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars("")),
	    xorDecode(toXorChars(""))
    };

    /** Creates a ValueRowView. */
    public ValueRowView() {
	label = new JLabel();
    }

    /** Returns always TRUE because the component always paints the complete
    rectangle, so we don't need the default background painter. */
    public boolean isOpaque() { return true; }

    /** Updates the shown values. */
    public void setValues(int[] values, int count) {
	boolean update = count != columnCount;

	for (int i = 0; i < count; ++i) {
	    changed[i] = values[i] != this.values[i];
	    update |= changed[i];
	    this.values[i] = values[i];
	}
        if (!update)
	    // Nothing changed.
	    return;

	boolean major = count != columnCount;
	major |= updateWidths(count);
	if (major)
	    computeLayout(count);

	columnCount = count;
	if (!painted)
	    // First painting should initialize the layout and do a full
	    // repaint.
	    return;
	if (!hasLayout)
	    repaint();
	else
	    onLayoutChanged(major);

	hasLayout = true;
    }

    /** Updates the component. */
    public void paint(Graphics g) { paintComponent(g); }

    /** Updates the component. */
    public void paintComponent(Graphics g) { 
        // Set current font: labels are drawn with the font.
        g.setFont(getFont());

        // Paint all labels and values.
	drawRow(g, 0, 0, true);
	painted = true;
    }

    /** Draw the component with the layout which has been previously
    initialized. */
    public void drawRow(Graphics g, int x, int y, boolean all) {
        // Paint background.
	g.setColor(getBackground());
        // Reuse the rectangle for the bounds.
	getBounds(bounds);
	bounds.x = x; bounds.y = y;
	int by = y + ascent + (bounds.height - lineHeight) / 2;
	if (all)
	    g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
	else {
	    for (int i = 0; i < labels.length; ++i) {
		if (changed[i])
                    g.fillRect(bounds.x + columnX[i * 2 + 1], bounds.y,
                               columnX[i * 2 + 2] - columnX[i * 2 + 1],
                               bounds.height);
	    }
	}

        g.setColor(getForeground());
	if (all) {
	    for (int i = 0; i < columnCount; ++i) {
		g.drawString(labels[i], x + columnX[i * 2], by);
	    }
	}
	for (int i = 0; i < columnCount; ++i) {
	    if (all || changed[i])
	        g.drawString(Integer.toString(values[i]),
			     x + columnX[i * 2 + 1], by);
	}
    }

    /** Repaints after the values have changed.
    
    @param major
    	TRUE if the layout has changed */
    private void onLayoutChanged(boolean major) {
	repaint();
    }

    /** Returns the preferred size. */
    public Dimension getPreferredSize() {
        return new Dimension(columnX[columnX.length - 1],
			     lineHeight);
    }

    /** Returns the minimum size. */
    public Dimension getMinimumSize() { return getPreferredSize(); }

    public Dimension getMaximumSize() {
	Dimension d = getPreferredSize();
	d.width = Integer.MAX_VALUE;
	return d;
    }

    /** Sets the font. */
    public void setFont(Font f) {
	super.setFont(f);
	updateWidths(columnCount);
	computeLayout(columnCount);
	repaint();
    }

    /** Updates the widths, the layout and the UI of the label. */
    public void updateUI() {
	updateWidths(columnCount);
	computeLayout(columnCount);
        label.updateUI();
	super.updateUI();
    }

    /** Returns the current font */
    public Font getFont() { return label.getFont(); }

    /** Updates the column value widths and returns TRUE if any change. */
    private boolean updateWidths(int rows) {
	boolean changed = false;
	for (int i = 0; i < rows; ++i) {
	    int w = Integer.toString(values[i]).length();
	    if (w < minWidths[i])
		w = minWidths[i];
	    if (widths[i] != w)
		changed = true;
	    widths[i] = w;
	}
	return changed;
    }

    /** Computes the column positions. Initializes lineHeight and ascent.
    Invalidates the container if any geometry changed. */
    private void computeLayout(int rows) {
	int ow = columnX[columnX.length - 1];
	int oy = lineHeight;
	FontMetrics fm = getFontMetrics(getFont());
	columnX[0] = 2;
	for (int i = 0; i < rows; ++i) {
	    columnX[i * 2 + 1] = columnX[i * 2] + fm.stringWidth(labels[i]);
	    columnX[i * 2 + 2] = columnX[i * 2 + 1]
		    + fm.stringWidth("") * (widths[i] + 1);
	}
	for (int i = rows * 2 + 1; i < columnX.length; ++i)
	    columnX[i] = columnX[rows * 2];

	lineHeight = fm.getHeight();
	ascent = fm.getAscent();
	if (columnX[columnX.length - 1] != ow || lineHeight != oy)
	    revalidate();
    }

    /** Prepares an obfuscated string for decoding. */
    private static char[] toXorChars(String string) {
    char[] xorChars = string.toCharArray();
    if (xorChars.length == 1)
        xorChars[0] ^= '|';
    return xorChars;
    }

    /** Decodes an obfuscated string. */
    private static String xorDecode(char[] xorChars) {
    for (int iter = 0, len = xorChars.length; iter < len; ++iter) {
        xorChars[iter] ^= switch(iter % 5) {
        case 0: yield 'o';
        case 1: yield 10;
        case 2: yield '^';
        case 3: yield 25;
        default: yield '|';
        };
    }
    return new String(xorChars).intern();
    }
}
