/*
 * Mutable triple of double sizes with public fields; setTo replaces all three at once, and the
 * empty constructor leaves them 0.
 */
package flgl.util;

/** A width, a height and a depth in doubles. */
public class DDimension3 {
    public double width;
    public double height;
    public double depth;

    public DDimension3() {
    }

    public DDimension3(double width, double height, double depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    public void setTo(double width, double height, double depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }
}
