/*
 * Carries one batch of table data to the table view and hands it over when run, building the
 * view's interface first if none exists yet. All values are fixed at construction, so the view
 * receives the snapshot taken when the runnable was created.
 */
package solsavo.viewer.text;

/**
* A runnable that executes on the EventDispatch thread in order to update the
* displayed data from the model.
*/
class UpdateTableRunnable implements Runnable {
    final int updateRowOffset;
    final int updateColumnOffset;
    final int updateVisibleRows;
    final int updateVisibleColumns;
    final String[][] textOut;
    /**
     * Only the first element of each of these arrays is passed on to the view.
     */
    final int[] rowsOut;
    final int[] colsOut;
    final boolean[] fixedColsOut;
    final String message;
    final StringTableView view;

    UpdateTableRunnable(final StringTableView view,
        final int updateRowOffset, final int updateColumnOffset,
        final int updateVisibleRows, final int updateVisibleColumns,
        final String[][] textOut, final int[] rowsOut, final int[] colsOut,
        final boolean[] fixedColsOut, final String message) {

        this.view = view;
        this.updateRowOffset = updateRowOffset;
        this.updateColumnOffset = updateColumnOffset;
        this.updateVisibleRows = updateVisibleRows;
        this.updateVisibleColumns = updateVisibleColumns;
        this.textOut = textOut;
        this.rowsOut = rowsOut;
        this.colsOut = colsOut;
        this.fixedColsOut = fixedColsOut;
        this.message = message;
    }

    public void run() {
        // Initialize the GUI if necessary
        if (view.cardPanel == null) {
            // A null card panel marks a view without a built GUI, so the first update both builds
            // and fills the interface.
            view.buildGui();
        }

        view.showResult(updateRowOffset, updateColumnOffset, updateVisibleRows,
            updateVisibleColumns, textOut, rowsOut[0], colsOut[0],
            fixedColsOut[0], message);
    }
}
