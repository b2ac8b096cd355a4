/*
 * onChange ignores its three arguments and refreshes the project's editor only while the view has
 * a project open, with all four flags false.
 */
package unnamed;

/** Refreshes the diagram when the tool run started from its project list has ended. */
class OpenHandler implements BooleanIntListener {
	final DependencyView view;

	OpenHandler(DependencyView view) {
		this.view = view;
	}

	public void onChange(boolean escaped, int exitCode, boolean focusReceived) {
		if (view.project != null)
			view.project.refreshEditor(false, false, false, false);
	}
}
