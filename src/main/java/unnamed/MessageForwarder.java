package unnamed;

class MessageForwarder implements Callback2 {
   public void onMessage(String message) {
      if(message != null) {
         MessageDialog.showError(MainWindow.getInstance(), message);
      }

   }
}
