/*
 * A menu item labelled with a project's short name that keeps a reference to that project.
 */
package unnamed;

import javax.swing.JMenuItem;

class ProjectMenuItem extends JMenuItem {
	public ProjectFile project;
	
	public ProjectMenuItem(ProjectFile project) {
		super(project.getShortName());
		this.project = project;
	}
}
