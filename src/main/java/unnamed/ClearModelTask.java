package unnamed;

class ClearModelTask implements Runnable {

    final DebugViewListener view;
    final ResultDispatcher dispatcher;

    ClearModelTask(ResultDispatcher resultDispatcher, DebugViewListener slaveObject) {
        dispatcher = resultDispatcher;
        view = slaveObject;
    }

    // clears the owner's view if it is still the given one
    public void run() {
        if( view == dispatcher.panel.getSession() )
        {
            dispatcher.panel.setSession(null);
        }
    }
}
