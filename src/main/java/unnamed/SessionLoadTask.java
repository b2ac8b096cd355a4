/*
 * Holds the project, state flags, search string and selection position from construction. run
 * passes them unchanged to openEditor, so a queued task opens the editor with the values it was
 * given when it was made.
 */
package unnamed;

/**
 * Opens a project's window in the state a saved session entry gives: the startup state flags, the
 * search string and the selection position. Queued by ActionManager while it reads the session.
 */
class SessionLoadTask implements Runnable {
	private final ProjectFile project;
	private final int startupState;
	private final String searchString;
	private final int selectionPos;

	SessionLoadTask(ProjectFile project, int startupState, String searchString, int selectionPos) {
		this.project = project;
		this.startupState = startupState;
		this.searchString = searchString;
		this.selectionPos = selectionPos;
	}

	public void run() {
		project.openEditor(startupState, searchString, selectionPos);
	}
}
