/*
 * Subclasses JToolBar.Separator with only a default constructor, giving the separator a type of
 * its own.
 */
package unnamed;

import javax.swing.JToolBar;

/**
 * A tool bar separator that a view shows or hides with the buttons around it.
 */
public class SeparatorComponent extends JToolBar.Separator {
    public SeparatorComponent() {
        super();
    }
}
