/*
 * Rebuilds the JarExportDialog's file list on every change event it receives, whatever the source
 * of the change.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshChangeListener implements ChangeListener
{
    public void stateChanged(ChangeEvent changeevent)
    {
        this.dialog.updateFileList();
    }

    final JarExportDialog dialog;

    RefreshChangeListener(JarExportDialog jarExportDialog)
    {
        super();
        this.dialog = jarExportDialog;
    }
}
