package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Clears the dialog's status after three seconds, checked on mouse movement.
 */
class IdleMouseListener extends MouseMotionAdapter
{
    /**
     * Saved copy of the {@link ZipExtractDialog}.
     */
    final ZipExtractDialog dialog;

    /**
     * Listens on a {@link ZipExtractDialog}.
     * 
     * @param dialog
     *            The {@link ZipExtractDialog} instance.
     */
    IdleMouseListener(ZipExtractDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    /**
     * Passes an empty text to the dialog once more than 3 seconds have
     * passed since its status time.
     * 
     * @param e
     *            A {@link MouseEvent} instance.
     */
    @Override
    public void mouseMoved(MouseEvent e)
    {
        if ((dialog.statusTime > 0L)
                && (System.currentTimeMillis() > (dialog.statusTime + 3000L)))
            dialog.setStatus("");
    }
}
