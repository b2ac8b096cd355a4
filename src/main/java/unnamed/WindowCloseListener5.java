/*
 * Disposes the label list dialog as soon as its window starts closing, so the close button always
 * releases it.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener5 extends WindowAdapter
{
    final LabelListDialog dialog;

    WindowCloseListener5(LabelListDialog labelListDialog)
    {
	dialog = labelListDialog;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent)
    {
	dialog.dispose();
    }
}
