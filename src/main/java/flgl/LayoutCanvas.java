/*
 * Swing panel that paints its Layout through Layout.paintLayout, framed by a 2-pixel ChangeBorder
 * whose color starts as the panel background, and with a CanvasFocusListener attached. While
 * repaintStep is positive, each paint pass requests a repaint of the next border strip, so the
 * border is redrawn over successive passes.
 */
package flgl;

import flgl.gui_util.ChangeBorder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A lightweight canvas to display Layouts.
 */
public class LayoutCanvas extends JPanel implements LayoutView {
    private Layout layout = null;
    ChangeBorder border = new ChangeBorder(2);
    int repaintStep;

    /**
     * Construct a new <code>LayoutCanvas</code> with the specified
     * <var>width</var> and <var>height</var>.
     */
    public LayoutCanvas(int width, int height) {
        super();
        setupCanvas();
        setPreferredSize(new Dimension(width, height));
        setAutoscrolls(true);
    }

    /**
     * Default <code>LayoutCanvas</code> constructor.
     */
    public LayoutCanvas() {
        super();
        setupCanvas();
    }

    private void setupCanvas() {
        border.setColor(getBackground());
        setBorder(border);
        addFocusListener(new CanvasFocusListener(this));
    }

    /**
     * Precondition: layout is non-null, since setGlobalScale is called on it at once.
     */
    public void setLayout(Layout layout) {
        this.layout = layout;
        this.layout.setGlobalScale();
    }

    public void paintComponent(Graphics g) {
        if (layout != null) {
            layout.paintLayout(this, (Graphics2D) g, false);
        }
        // Repaint the remaining border edges one per paint pass.
        if (repaintStep > 0) {
            int thickness = border.getThickness();
            repaintStep++;
            if (repaintStep == 2) {
                repaint(0, 0, thickness, getHeight());
            } else if (repaintStep == 3) {
                repaint(0, getHeight() - thickness, getWidth(), thickness);
            } else if (repaintStep == 4) {
                repaint(getWidth() - thickness, 0, thickness, getHeight());
            } else {
                repaintStep = 0;
            }
        }
    }

    /* (non-Javadoc)
     * @see flgl.LayoutView#getDrawingComponent()
     */
    public Component getDrawingComponent() {
        return this;
    }
 
    /* (non-Javadoc)
     * @see javax.swing.JPanel#updateUI()
     */
    public void updateUI() {
        super.updateUI();
        // JPanel's constructor calls updateUI before layout is assigned, so the null check is
        // needed.
        if (layout != null) {
            layout.setGlobalScale();
        }
    }

}
