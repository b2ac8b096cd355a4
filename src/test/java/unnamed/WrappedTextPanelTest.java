package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * A message dialog shows its text in a WrappedTextPanel.
 */
class WrappedTextPanelTest {
    @Test
    void leavesNoStalePixelsWhenRepainted() {
        WrappedTextPanel panel = new WrappedTextPanel("a short message");
        Dimension size = panel.getPreferredSize();
        panel.setSize(size.width + 20, size.height + 20);
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.magenta);
        g.fillRect(0, 0, panel.getWidth(), panel.getHeight());
        panel.paint(g);
        // Swing repaints an opaque component alone, over what the screen last held there, so an
        // opaque panel must cover every pixel
        assertTrue(!panel.isOpaque() || image.getRGB(panel.getWidth() - 1, panel.getHeight() - 1) != Color.magenta.getRGB());
    }
}
