/*
 * Paints a Fixture's layout and checks that controls wired in through addScaleControl,
 * addScrollControl and addAngleControl change what is drawn and where. Positions are read back
 * with getScale and with fromFractionalPosition(0.5, 0.5), the graph point at the centre of the
 * view. Each control is judged by how it moves that centre point or by how many red pixels the
 * nodes cover.
 */
package flgl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** Job 1: the graph is drawn in a scrolled canvas, and the scale, scroll and angle controls move the view. */
class LayoutViewTest {
    @Test
    void drawsTheGraphAndFollowsScaleScrollAndAngle() {
        Fixture f = new Fixture();
        int red = Fixture.count(f.paint(), Color.red);
        // At the starting scale the red count must exceed 900 pixels, 450 for each node.
        assertTrue(red > 2 * 30 * 15, "both nodes are filled: " + red);

        ScaleControlPanel scale = new ScaleControlPanel();
        f.layout.addScaleControl(scale, f.view);
        double before = f.layout.getScale(f.canvas);
        flgl.util.DPoint centre = f.layout.fromFractionalPosition(0.5, 0.5, f.canvas);
        // The panel's value 4.0 becomes a factor of four on the scale read before, and the centre
        // point stays within one unit.
        scale.setValue(4.0);
        assertEquals(4 * before, f.layout.getScale(f.canvas), 1e-9);
        flgl.util.DPoint kept = f.layout.fromFractionalPosition(0.5, 0.5, f.canvas);
        assertEquals(centre.x, kept.x, 1.0, "zooming keeps the centre");
        assertEquals(centre.y, kept.y, 1.0, "zooming keeps the centre");
        // Four times the scale could give up to sixteen times the area, so the bound asked for
        // here, three times the count, is loose.
        assertTrue(Fixture.count(f.paint(), Color.red) > 3 * red, "four times the scale, more area");

        // the content is now wider than the view: the scroll bar scrolls it
        assertTrue(f.view.horizontalBar.getMaximum() > 1);
        double x0 = f.layout.fromFractionalPosition(0.5, 0.5, f.canvas).x;
        f.view.horizontalBar.setValue(f.view.horizontalBar.getValue() + 40);
        // A 40-pixel scroll moves the centre by 40 divided by the scale in graph units; at scale
        // 2, for example, the centre shifts 20 units.
        assertEquals(x0 + 40 / f.layout.getScale(f.canvas), f.layout.fromFractionalPosition(0.5, 0.5, f.canvas).x, 1.0);

        // Records the screen position of graph point (100, 0), which the message below calls b.
        int[] bBefore = f.screen(100, 0);
        f.layout.addAngleControl(new AngleControl() {
            public void setAngles(double theta, double phi) {
            }

            public void connect(AngleElement element) {
                // connect pushes theta π/3 and phi 0 into the element at once, so the view turns
                // as soon as the control is added. setAngles is empty because the test never turns
                // the control afterwards.
                element.setAngles(Math.PI / 3, 0, this);
            }
        }, f.view);
        assertNotEquals(bBefore[0], f.screen(100, 0)[0], "turning the view moves b");
    }

    @Test
    void draggingTheOverviewThumbScrollsTheView() {
        Fixture f = new Fixture();
        // The frame is packed and the scroller painted once, so that thumb and track, which are
        // read below to place the mouse events, are laid out.
        ViewportScroller scroller = new ViewportScroller(100, 60, false);
        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.add(scroller);
        frame.pack();
        scroller.paint(new java.awt.image.BufferedImage(100, 60, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
        f.layout.addScrollControl(scroller, f.view);
        ScaleControlPanel scale = new ScaleControlPanel();
        f.layout.addScaleControl(scale, f.view);
        scale.setValue(4.0);

        double x0 = f.layout.fromFractionalPosition(0.5, 0.5, f.canvas).x;
        int tx = scroller.thumb.x + scroller.thumb.width / 2, ty = scroller.thumb.y + scroller.thumb.height / 2;
        java.awt.event.MouseEvent press = new java.awt.event.MouseEvent(scroller, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, tx, ty, 1, false);
        java.awt.event.MouseEvent release = new java.awt.event.MouseEvent(scroller, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, tx + 10, ty, 1, false);
        // The listeners are called directly, with a press at the thumb centre and a release 10
        // pixels to the right, so no event queue or visible window is needed.
        for (java.awt.event.MouseListener l : scroller.getMouseListeners()) {
            l.mousePressed(press);
            l.mouseReleased(release);
        }
        // A 10-pixel drag of the thumb covers 10 × contentWidth / track.width pixels of content,
        // and dividing by the scale turns that into graph units. For example, content 400 wide
        // over a track 80 wide gives 50 pixels.
        double moved = 10 * scroller.contentWidth / scroller.track.width / f.layout.getScale(f.canvas);
        assertEquals(x0 + moved, f.layout.fromFractionalPosition(0.5, 0.5, f.canvas).x, 1.0);
        frame.dispose();
    }

    @Test
    void zoomButtonsDivideMultiplyAndReset() {
        Fixture f = new Fixture();
        // the buttons as the dependency view makes them: /2, /1.2, reset to 1, *1.2, *2
        ScaleControlPanel scale = new ScaleControlPanel(new double[] { -2.0, -1.2, 1001.0, 1.2, 2.0 },
                new String[] { "", "", "", "", "" });
        f.layout.addScaleControl(scale, f.view);
        double unit = f.layout.getScale(f.canvas);
        java.util.List<javax.swing.AbstractButton> buttons = new java.util.ArrayList<>();
        // Only the AbstractButton children are collected, in component order, which the clicks
        // below take to match the order of the factor array.
        for (java.awt.Component c : scale.getComponents())
            if (c instanceof javax.swing.AbstractButton)
                buttons.add((javax.swing.AbstractButton) c);
        assertEquals(5, buttons.size());
        // Trace from unit: ×2 then ×1.2 gives 2.4, /2 gives 1.2, reset gives 1, and /1.2 gives
        // about 0.833. The negative entries divide and the positive ones multiply.
        buttons.get(4).doClick();
        buttons.get(3).doClick();
        assertEquals(2.4 * unit, f.layout.getScale(f.canvas), 1e-9);
        buttons.get(0).doClick();
        assertEquals(1.2 * unit, f.layout.getScale(f.canvas), 1e-9);
        buttons.get(2).doClick();
        buttons.get(1).doClick();
        assertEquals(unit / 1.2, f.layout.getScale(f.canvas), 1e-9);
    }
}
