/*
 * Draws a horizontal bar under the text of a label or button in its foreground color. Each method
 * lays out the icon and text inside the insets with Swing's compound-label layout, then fills a
 * rectangle at the bottom of the text bounds. The text and icon themselves are not drawn here.
 */
package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public final class LabelPainter{
    /**
     * These rectangles are shared by every call, so each method resets all three before layout,
     * and calls must not overlap.
     */
    private static Rectangle viewRect = new Rectangle();
    private static Rectangle iconRect = new Rectangle();
    private static Rectangle textRect = new Rectangle();

    private LabelPainter() {
    }

    /**
     * Draws the thin variant, one pixel high.
     */
    public static void paintLabel(Graphics g, JLabel label) {
        paintLabelUnderlined(g, label, false);
    }

    public static void paintLabelUnderlined(Graphics graph, JLabel label, boolean underline) {
        final Insets insets = label.getInsets();
        viewRect.x = insets.left;
        viewRect.y = insets.top;
        viewRect.width = label.getWidth() - (insets.left + insets.right);
        viewRect.height = label.getHeight() - (insets.top + insets.bottom);
        // layoutCompoundLabel writes its results into these rectangles, so bounds left over from
        // the previous call are cleared first.
        iconRect.setBounds(0, 0, 0, 0);
        textRect.setBounds(0, 0, 0, 0);
        final FontMetrics fm = graph.getFontMetrics();
        SwingUtilities.layoutCompoundLabel(label, fm, label.getText(), label.getIcon(), label.getVerticalAlignment(), label.getHorizontalAlignment(), label.getVerticalTextPosition(), label.getHorizontalTextPosition(), viewRect, iconRect, textRect, label.getIconTextGap());
        graph.setColor(label.getForeground());
        // Offset from the top of the text rectangle to one pixel above its bottom. With ascent 12
        // and descent 3, the bar starts 14 pixels down.
        final int y = fm.getAscent() + fm.getDescent() - 1;
        // Example: with a font height of 15, the bar is 2 pixels tall when underline is true and 1
        // pixel otherwise.
        final int ul_h = 1 + (underline ? (fm.getHeight() / 15) : 0);
        graph.fillRect(textRect.x, textRect.y + y, textRect.width, ul_h);
    }

    public static void paintButtonLabel(Graphics graph, AbstractButton button) {
        final Insets insets = button.getInsets();
        viewRect.x = insets.left;
        viewRect.y = insets.top;
        viewRect.width = button.getWidth() - (insets.left + insets.right);
        viewRect.height = button.getHeight() - (insets.top + insets.bottom);
        iconRect.setBounds(0, 0, 0, 0);
        textRect.setBounds(0, 0, 0, 0);
        final FontMetrics fm = graph.getFontMetrics();
        SwingUtilities.layoutCompoundLabel(button, fm, button.getText(), button.getIcon(), button.getVerticalAlignment(), button.getHorizontalAlignment(), button.getVerticalTextPosition(), button.getHorizontalTextPosition(), viewRect, iconRect, textRect, button.getIconTextGap());
        graph.setColor(button.getForeground());
        final int y = fm.getAscent() + fm.getDescent() - 1;
        // Buttons always get the thicker bar, with no flag to turn it off.
        final int ul_h = 1 + fm.getHeight() / 15;
        graph.fillRect(textRect.x, textRect.y + y, textRect.width, ul_h);
    }
}
