package unnamed;

/**
 * A single-method callback that receives a WatchDialog, so a lambda can implement it.
 */
public interface WatchDialogListener {
  void accept(WatchDialog dialog);
}
