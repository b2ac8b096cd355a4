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
        assertTrue(red > 2 * 30 * 15, "both nodes are filled: " + red);

        ScaleControlPanel scale = new ScaleControlPanel();
        f.layout.addScaleControl(scale, f.view);
        double before = f.layout.getScale(f.canvas);
        scale.setValue(4.0);
        assertEquals(4 * before, f.layout.getScale(f.canvas), 1e-9);
        assertTrue(Fixture.count(f.paint(), Color.red) > 3 * red, "four times the scale, more area");

        // the content is now wider than the view: the scroll bar scrolls it
        assertTrue(f.view.horizontalBar.getMaximum() > 1);
        double x0 = f.layout.fromFractionalPosition(0.5, 0.5, f.canvas).x;
        f.view.horizontalBar.setValue(f.view.horizontalBar.getValue() + 40);
        assertEquals(x0 + 40 / f.layout.getScale(f.canvas), f.layout.fromFractionalPosition(0.5, 0.5, f.canvas).x, 1.0);

        int[] bBefore = f.screen(100, 0);
        f.layout.addAngleControl(new AngleControl() {
            public void setAngles(double theta, double phi) {
            }

            public void connect(AngleElement element) {
                element.setAngles(Math.PI / 3, 0, this);
            }
        }, f.view);
        assertNotEquals(bBefore[0], f.screen(100, 0)[0], "turning the view moves b");
    }
}
