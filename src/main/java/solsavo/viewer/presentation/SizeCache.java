/*
 * Holds an array of Dimension sizes and an int array of positions; the setters keep the given
 * array references.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;

class SizeCache
{
    SizeCache() {}
    
    private Dimension[] sizes;
    private int[] positions;

    Dimension[] getSizes() { return sizes; }
    void setSizes(Dimension[] sizes) { this.sizes = sizes; }
    int[] getPositions() { return positions; }
    void setPositions(int[] positions) { this.positions = positions; }
}
