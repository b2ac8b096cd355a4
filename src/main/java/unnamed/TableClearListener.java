/*
 * Clears the zip extract dialog's table selection on every mouse click the listener receives,
 * whatever the button or click count.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableClearListener
extends MouseAdapter
{
    final ZipExtractDialog dialog;
    
    TableClearListener(final ZipExtractDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void mouseClicked(final MouseEvent mouseEvent) {
        this.dialog.table.clearSelection();
    }
}
