/*
 * Runnable that either disables the owner dialog's primary and secondary controls, leaving the
 * dialog open, or disposes of the dialog, as chosen by stay.
 */
package unnamed;

class DisposeOrDisableTask
  implements Runnable
{
  final boolean stay;
  final DelayedUpdateListener owner;

  DisposeOrDisableTask(DelayedUpdateListener updateListener, boolean stayOpen)
  {
    owner = updateListener;
    stay = stayOpen;
  }

  public void run() {
    if (stay) {
      owner.dialog.primaryControl.setEnabled(false);
      owner.dialog.secondaryControl.setEnabled(false);
    } else {
      owner.dialog.dispose();
    }
  }
}
