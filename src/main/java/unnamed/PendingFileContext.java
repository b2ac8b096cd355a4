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

	static Node _access$7000(PendingFileContext context) {
		return context.node;
	}

	static File _access$7100(PendingFileContext context) {
		return context.file;
	}

	static String _access$7400(PendingFileContext context) {
		return context.contextName;
	}

	static String _access$7600(PendingFileContext context) {
		return context.path;
	}

	static boolean _access$7900(PendingFileContext context) {
		return context.flag;
	}

	static String _access$8000(PendingFileContext context) {
		return context.title;
	}

	static Component _access$8300(PendingFileContext context) {
		return context.component;
	}

	static Node _access$7002(PendingFileContext context, Node node) {
		context.node = node;
		return node;
	}

	static String _access$7402(PendingFileContext context, String contextName) {
		context.contextName = contextName;
		return contextName;
	}

	static Component _access$8302(PendingFileContext context, Component component) {
		context.component = component;
		return component;
	}

	static String _access$7602(PendingFileContext context, String path) {
		context.path = path;
		return path;
	}

	static File _access$7102(PendingFileContext context, File file) {
		context.file = file;
		return file;
	}

	static boolean _access$7902(PendingFileContext context, boolean flag) {
		context.flag = flag;
		return flag;
	}

	static String _access$8002(PendingFileContext context, String title) {
		context.title = title;
		return title;
	}
}
