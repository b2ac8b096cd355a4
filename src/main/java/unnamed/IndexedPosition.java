/*
 * Pairs a position, passed on to Counter2, with a row and column set once at construction.
 */
package unnamed;

public class IndexedPosition extends Counter2 {

    private int row;
    private int column;

    public IndexedPosition(int pos, int row, int column) {
        super(pos);
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

}
