/*
 * A Runnable that refreshes the debug controller's stack view when run.
 */
package unnamed;

class RefreshTask2  implements Runnable {
	final DebugController owner;

	RefreshTask2(DebugController owner) {
		this.owner = owner;
	}

	public void run() {
		owner.stackView.refresh();
	}
}
