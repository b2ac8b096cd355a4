/*
 * Plain data holder with public arrays: the score, start and end arrays are indexed by row, and
 * rows by line.
 */
package unnamed;

/**
 * The data grid of a source: one row of scores per unit (a method or subprogram), with the line
 * and column where each unit starts and ends, and for each line the first row on it (-1 for none).
 */
public class ChartResult {
    public double[][] values;
    public int[] startIndex;
    public int[] startOffset;
    public int[] endIndex;
    public int[] endOffset;
    public int[] rows;
}
