/*
 * Keeps the command-line arguments until run passes them on to Grasp.run.
 */
package unnamed;

/**
 * Runs the rest of the start ({@link Grasp#run}) on the event dispatch thread.
 */
class StartTask implements Runnable {
	private final String[] args;

	StartTask(String[] args) {
		this.args = args;
	}

	public void run() {
		Grasp.run(args);
	}
}
