/*
 * Mutable, serializable 2D point with public double coordinates that start at 0 in the empty
 * constructor.
 */
package flgl.util;

import java.io.Serializable;

/** A point with double coordinates. */
public class DPoint implements Serializable {
    public double x;
    public double y;

    public DPoint() {
    }

    public DPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** Moves this point to (x, y). */
    public void move(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
