/*
 * run passes its stored values on with expand second and select third, the reverse of the
 * constructor's order, so the arguments match revealProject's by name, not by position.
 */
package unnamed;

/**
 * Scrolls the main window's project tree to a project, on the event thread after pending changes
 * to the tree (see {@link ActionManager#revealProject}).
 */
class ProjectScroll implements Runnable {
	final ActionManager owner;
	final ProjectFile project;
	final boolean select;
	final boolean expand;

	ProjectScroll(ActionManager owner, ProjectFile project, boolean select, boolean expand) {
		this.owner = owner;
		this.project = project;
		this.select = select;
		this.expand = expand;
	}

	public void run() {
		owner.revealProject(project, expand, select);
	}
}
