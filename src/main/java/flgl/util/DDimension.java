/*
 * Mutable pair of double sizes with public fields, settable at once through setTo.
 */
package flgl.util;

/** A width and a height in doubles. */
public class DDimension {
    public double width;
    public double height;

    public DDimension() {
    }

    public DDimension(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setTo(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
