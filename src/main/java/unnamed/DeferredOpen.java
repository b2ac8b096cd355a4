/*
 * On selection, hands the stored path, force flag and index to the action manager's dispatcher; on
 * clearing, commits the line at that index in the folder dialog's editor, passing false.
 */
package unnamed;

class DeferredOpen implements SelectionHandler3
{

   public void setSelection(DebugViewListener debugviewlistener)
   {
      manager.dispatchCommand(path, forceOpen, index);
   }

   public void clearSelection()
   {
      manager.folderDialog.getEditor().commitLine(index, false);
   }

   private String path;
   private boolean forceOpen;
   private int index;
   final ActionManager manager;

   public DeferredOpen(ActionManager actionmanager, String s, boolean flag, int i)
   {
      manager = actionmanager;
      path = s;
      forceOpen = flag;
      index = i;
   }
}
