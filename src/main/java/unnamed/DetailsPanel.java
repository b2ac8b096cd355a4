/*
 * Keeps the registered ValueComponents in a list, in registration order, and holds the unit table
 * it was given at construction. super(false) creates the JPanel without double buffering.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The panel above the print settings that follows the page and margin editors registered with
 * it; it holds the length units (inch, millimetre, point) those values can be read in.
 */
class DetailsPanel extends JPanel implements ValueHandler {
    final LabeledRange[] units;
    final List components = new ArrayList();

    DetailsPanel(LabeledRange[] units) {
        super(false);
        this.units = units;
    }

    public void register(ValueComponent component) {
        components.add(component);
    }
}
