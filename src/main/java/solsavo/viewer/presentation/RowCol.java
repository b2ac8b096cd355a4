/*
 * Holds a fixed row and column pair that can serve as a hash key; two instances are equal exactly
 * when both coordinates match.
 */
package solsavo.viewer.presentation;

public class RowCol {
    private int row;
    private int column;

    public RowCol(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    // --- Overrides of Object.

    public boolean equals(Object o) {
        if (!(o instanceof solsavo.viewer.presentation.RowCol))
            return false;
        solsavo.viewer.presentation.RowCol rc = (solsavo.viewer.presentation.RowCol) o;
        return row == rc.row && column == rc.column;
    }

    /**
     * Depends only on row and column, so equal pairs always hash alike.
     */
    public int hashCode() {
        return row << 8 + column;
    }
}
