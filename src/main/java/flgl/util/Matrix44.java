/*
 * Holds a row-major 4x4 matrix whose last column is the translation, plus the size factors that go
 * with it. scaleTranslate builds the one kind of transform made here, and scaledFont applies the y
 * factor to text sizes.
 */
package flgl.util;

import java.awt.Font;

/**
 * A 4x4 affine transformation of 3D points, with the scale factors it applies
 * to sizes (<code>scalex</code>, <code>scaley</code>: always positive).
 */
public class Matrix44 {
    public final double[][] m = new double[4][4];
    public double scalex = 1.0;
    public double scaley = 1.0;

    /** The identity. */
    public Matrix44() {
        for (int i = 0; i < 4; i++)
            m[i][i] = 1.0;
    }

    /**
     * A scaling by (sx, sy, sz) followed by a translation by (tx, ty, tz).
     * A negative factor mirrors that axis.
     */
    public static Matrix44 scaleTranslate(double sx, double sy, double sz, double tx, double ty, double tz) {
        Matrix44 r = new Matrix44();
        r.m[0][0] = sx;
        r.m[1][1] = sy;
        r.m[2][2] = sz;
        r.m[0][3] = tx;
        r.m[1][3] = ty;
        r.m[2][3] = tz;
        // Absolute values, so mirroring flips positions but never yields a negative size.
        r.scalex = Math.abs(sx);
        r.scaley = Math.abs(sy);
        return r;
    }

    /** The font of <var>f</var> scaled by this matrix. */
    public Font scaledFont(Font f) {
        return scaledFont(f, 1.0);
    }

    /** The font of <var>f</var> scaled by this matrix and by <var>factor</var>. */
    public Font scaledFont(Font f, double factor) {
        // Only scaley is used, so text height follows the vertical scale; sizes below 1 point are
        // raised to 1, e.g. a 12 point font at scaley 0.05 would be 0.6.
        float size = (float) (f.getSize2D() * scaley * factor);
        if (size < 1f)
            size = 1f;
        return f.deriveFont(size);
    }
}
