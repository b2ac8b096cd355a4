/*
 * Binds a message to its handler, so delivery happens whenever the task runs and on the thread
 * that runs it.
 */
package unnamed;

/** Passes a message to a result handler. */

class ResultMessageTask implements Runnable {
    final Callback2 resultHandler;
    final String message;

    ResultMessageTask(Callback2 resultHandler, String message) {
        this.resultHandler = resultHandler;
        this.message = message;
    }

    public void run() {
        resultHandler.handleResult(message);
    }
}
