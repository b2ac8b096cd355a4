/*
 * Turns a Delete key press into a files-activated event carrying the browser's current selection.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeleteKeyAdapter extends KeyAdapter {

    final FileBrowserPanel owner;

    DeleteKeyAdapter(FileBrowserPanel owner) {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent event)
    {
        switch(event.getKeyCode())
        {
            case KeyEvent.VK_DELETE:
                // delete the selected entries
                owner.fireFilesActivated(owner.getSelectedEntries());
                break;
            // Any other key is ignored here.
            default:
                break;
        }
    }
}
