/*
 * A Swing Icon that can be given a width and height through setSize.
 */
package unnamed;

import javax.swing.Icon;

public interface SizedIcon extends Icon {
    void setSize(int width, int height);
}
