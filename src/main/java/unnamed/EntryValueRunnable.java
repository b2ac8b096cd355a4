/*
 * When run, shows the item's text in an error dialog whose parent is the dispatcher's panel.
 */
package unnamed;

class EntryValueRunnable implements Runnable {
   final ListItem item;
   final ResultDispatcher dispatcher;

   EntryValueRunnable(ResultDispatcher dispatcher, ListItem item) {
      this.dispatcher = dispatcher;
      this.item = item;
   }

   public void run() {
      MessageDialog.showError(this.dispatcher.panel, this.item.getText());
   }
}
