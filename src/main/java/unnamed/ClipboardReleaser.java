/*
 * Acts as a clipboard owner and, when its contents are replaced, clears ComponentRegistry.current
 * if one is set.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class ClipboardReleaser
    implements ClipboardOwner
{

  public void lostOwnership(Clipboard clipboard, Transferable transferable)
  {
    if(ComponentRegistry.current != null)
      ComponentRegistry.current.clear();
  }
}
