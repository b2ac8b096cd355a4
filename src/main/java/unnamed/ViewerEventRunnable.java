/*
 * When run, asks the forwarder's panel to remove the nodes described by the captured change event.
 */
package unnamed;

class ViewerEventRunnable implements Runnable {
   final ChangeEvent2 event;
   final EventForwarder2 forwarder;

   ViewerEventRunnable(EventForwarder2 forwarder, ChangeEvent2 event) {
      this.forwarder = forwarder;
      this.event = event;
   }

   public void run() {
      this.forwarder.panel.removeNodes(this.event);
   }
}
