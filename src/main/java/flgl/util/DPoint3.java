/*
 * Mutable 3D point that can be moved or mapped in place through a Matrix44.
 */
package flgl.util;

import java.io.Serializable;

/** A 3D point with double coordinates. */
public class DPoint3 implements Serializable {
    public double x;
    public double y;
    public double z;

    public DPoint3() {
    }

    public DPoint3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public DPoint3(DPoint3 p) {
        this(p.x, p.y, p.z);
    }

    /** Replaces this point by its image under <var>m</var>. */
    public void transform(Matrix44 m) {
        // Uses only the first three rows, treating the point as having w 1 so the last column
        // translates; the results go to temporaries so each line still reads the old coordinates.
        // With scaleTranslate(2, 2, 2, 1, 0, 0), the point (1, 1, 1) becomes (3, 2, 2).
        double nx = m.m[0][0] * x + m.m[0][1] * y + m.m[0][2] * z + m.m[0][3];
        double ny = m.m[1][0] * x + m.m[1][1] * y + m.m[1][2] * z + m.m[1][3];
        double nz = m.m[2][0] * x + m.m[2][1] * y + m.m[2][2] * z + m.m[2][3];
        x = nx;
        y = ny;
        z = nz;
    }

    /** Moves this point to (x, y, z). */
    public void move(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
