/*
 * A toolbar button whose text and icon follow the display mode of a parent IconToolBar, whose font
 * is a small version of a shared button's font, and which can draw a highlight band inside its
 * insets. The constructors store a disable-mask tag and a group, set the action command, and give
 * zero margins, text centred below the icon and the toolbar's default border; flatten removes the
 * border for good.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ToolbarButton
        extends JButton
        implements Styleable, Sized, ActionCallback {

    public ToolbarButton(String text, String tooltip, Icon icon) {
        // The shorter constructors use text as the action command as well as the label, and group
        // -1.
        this(text, text, tooltip, icon, 0, -1);
    }

    public ToolbarButton(String text, String tooltip, Icon icon, int tag) {
        this(text, text, tooltip, icon, tag, -1);
    }

    public ToolbarButton(String text, String actionName, String tooltip,
                Icon icon, int tag, int group) {
        super(text);

        // Clicking the button does not take keyboard focus.
        setRequestFocusEnabled(false);

        this.tag = tag;
        this.group = group;

        setActionCommand(actionName);

        if (tooltip != null) {
            setToolTipText(tooltip);
        }

        if (icon != null) {
            setIcon(icon);
        }

        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);

        setMargin(new Insets(0, 0, 0, 0));

        setBorder(IconToolBar.defaultBorder);
    }

    /**
     * The argument is ignored: a flat button always gets no border and any other the toolbar
     * default, so outside calls cannot change it.
     */
    public void setBorder(Border border) {
        if (flat) {
            super.setBorder(null);
        } else {
            super.setBorder(IconToolBar.defaultBorder);
        }
    }

    public void flatten() {
        // flat is set first because setBorder reads it.
        flat = true;
        setBorder(null);
    }

    public int getDisableMask() {
        return tag;
    }

    public int getGroup() {
        return group;
    }

    public Font getFont() {
        // Every toolbar button takes its font from one shared JButton, created on the first call,
        // rather than from its own settings.
        if (IconToolBar.sharedButton == null) {
            IconToolBar.sharedButton = new JButton(text);
        }

        Font font = IconToolBar.sharedButton.getFont();
        if (font == null) {
            return null;
        }

        return IconToolBar.deriveSmallFont(font);
    }

    public String getText() {
        IconToolBar bar = null;

        Container parent = getParent();
        if (parent instanceof IconToolBar) {
            bar = (IconToolBar) parent;
        }

        // Text is hidden only when the parent's mode hides text and the button has an icon, so a
        // button with no icon keeps its label. super.getIcon is used so the parent's icon rule
        // does not affect this check.
        if (bar != null && !IconStyle.isTextVisible(bar.displayMode) &&
                        (super.getIcon() != null)) {
            return null;
        }

        return super.getText();
    }

    public Icon getIcon() {
        IconToolBar bar = null;

        Container parent = getParent();
        if (parent instanceof IconToolBar) {
            bar = (IconToolBar) parent;
        }

        // Outside an IconToolBar the icon is always shown.
        if (bar != null && !IconStyle.isIconVisible(bar.displayMode)) {
            return null;
        }

        return super.getIcon();
    }

    public void setHighlighted(boolean flag) {
        // Repaints only when the state actually changes.
        if (selected == flag) {
            return;
        }

        this.selected = flag;

        repaint();
    }

    /** Sets the last cached highlight color to null. */
    public void updateUI() {
        super.updateUI();
        highlightColor = null;
    }

    public void paint(Graphics g) {
        super.paint(g);

        if (!selected) {
            return;
        }

        Insets insets = getInsets();

        if (highlightColor == null) {
            final int bits = 0x808080;

            if ((getBackground().getRGB() & bits) != 0) {
                g.setColor(Color.black);
            } else {
                g.setColor(Color.white);
            }
        }

        g.setColor(highlightColor);

        // Four bars fill the insets, kept 2 pixels from each outer edge; a 5-pixel left inset
        // gives a 3-pixel-wide left bar.
        g.fillRect(2, 2, insets.left - 2, getHeight() - 4);

        g.fillRect(getWidth() - insets.right, 2,
                        insets.right - 2, getHeight() - 4);

        g.fillRect(2, 2, getWidth() - 4, insets.top - 2);

        g.fillRect(2, getHeight() - insets.bottom,
                        getWidth() - 4, insets.bottom - 2);
    }

    /**
     * Returned by getDisableMask.
     */
    private int tag;

    /**
     * Returned by getGroup; -1 when a shorter constructor was used.
     */
    private int group;

    private boolean selected;

    private boolean flat;

    private Color highlightColor;

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 85;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= (i % 5 == 0) ? 108
                    : (i % 5 == 1) ? 53
                    : (i % 5 == 2) ? 70
                    : (i % 5 == 3) ? 54
                    : 85;
        }
        return new String(chars).intern();
    }

    private static String text = decode(toChars(""));
}
