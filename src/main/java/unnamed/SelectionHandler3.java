package unnamed;

/**
   Something whose selection can be set and cleared.
*/
public interface SelectionHandler3
{
   public void setSelection(DebugViewListener viewer);
   public void clearSelection();
}
