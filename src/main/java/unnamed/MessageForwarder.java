/*
 * Shows any non-null result message as an error over the ActionManager instance; null is ignored.
 */
package unnamed;

class MessageForwarder implements Callback2 {
   public void handleResult(String message) {
      if(message != null) {
         MessageDialog.showError(ActionManager.getInstance(), message);
      }

   }
}
