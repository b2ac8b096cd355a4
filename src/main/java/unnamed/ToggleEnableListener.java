/*
 * Keeps the narrower file options of the jar export dialog in step with its all-files choice
 * whenever a watched button changes.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** While "all files" is chosen in the jar export, the narrower file choices are switched off. */
class ToggleEnableListener implements ChangeListener
{
    final JarExportDialog dialog;

    ToggleEnableListener(JarExportDialog dialog)
    {
        this.dialog = dialog;
    }

    public void stateChanged(ChangeEvent e)
    {
        boolean all = dialog.includeAllFiles.isSelected();
        // Options are disabled, not cleared, so their ticks come back unchanged once all files is
        // turned off.
        dialog.includeSourceFiles.setEnabled(!all);
        dialog.includeClassFiles.setEnabled(!all);
        dialog.includeBothTypes.setEnabled(!all);
        dialog.includeDependencies.setEnabled(!all);
    }
}
