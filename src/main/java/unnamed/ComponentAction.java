package unnamed;

import java.awt.Component;

/** An operation applied to a component. */
public interface ComponentAction {
    /** Applies some operation involving a component*/
    void apply(Component comp);
}
