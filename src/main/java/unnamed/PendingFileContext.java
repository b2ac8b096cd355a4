/*
 * Popup menu that also carries the context of a pending file action: a graph node, a context name,
 * a component, a path, a file, a flag and a title. The fields are package-private and are read and
 * written through static accessors that take the context as their first argument. Until a setter
 * runs, the object fields are null and the flag is false.
 */
package unnamed;

import flgl.graph.Node;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;

class PendingFileContext extends ObjectPopupMenu {
	Node node;
    String contextName;
    Component component;
    String path;
    File file;
    boolean flag;
    String title;
	
	public PendingFileContext(Object[] items, ActionListener actionListener) {
		super(items, actionListener);
	}

	static Node nodeOf(PendingFileContext context) {
		return context.node;
	}

	static File fileOf(PendingFileContext context) {
		return context.file;
	}

	static String contextNameOf(PendingFileContext context) {
		return context.contextName;
	}

	static String pathOf(PendingFileContext context) {
		return context.path;
	}

	static boolean flagOf(PendingFileContext context) {
		return context.flag;
	}

	static String titleOf(PendingFileContext context) {
		return context.title;
	}

	static Component componentOf(PendingFileContext context) {
		return context.component;
	}

	/**
	 * Each setter returns the value it stored, so assignment and use can share one expression.
	 */
	static Node setNode(PendingFileContext context, Node node) {
		context.node = node;
		return node;
	}

	static String setContextName(PendingFileContext context, String contextName) {
		context.contextName = contextName;
		return contextName;
	}

	static Component setComponent(PendingFileContext context, Component component) {
		context.component = component;
		return component;
	}

	static String setPath(PendingFileContext context, String path) {
		context.path = path;
		return path;
	}

	static File setFile(PendingFileContext context, File file) {
		context.file = file;
		return file;
	}

	static boolean setFlag(PendingFileContext context, boolean flag) {
		context.flag = flag;
		return flag;
	}

	static String setTitle(PendingFileContext context, String title) {
		context.title = title;
		return title;
	}
}
