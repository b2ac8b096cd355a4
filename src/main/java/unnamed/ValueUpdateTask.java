package unnamed;

class ValueUpdateTask implements Runnable {

    final ChangeEvent2 event;
    final EventForwarder2 forwarder;

    ValueUpdateTask(EventForwarder2 eventForwarder, ChangeEvent2 event) {
        forwarder = eventForwarder;
        this.event = event;
    }

    // passes the event on to the forwarder's owner
    public void run() {
         forwarder.panel.addNodes(event);
    }
}
