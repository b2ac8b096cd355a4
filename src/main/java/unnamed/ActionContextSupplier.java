/*
 * Supplies an action context on demand by asking the wrapped document frame to build a new tool
 * context on each call.
 */
package unnamed;

import solsavo.tool.ActionContext;

class ActionContextSupplier implements ActionProvider {
	final DocumentFrame frame;

	ActionContextSupplier(DocumentFrame documentFrame) {
		frame = documentFrame;
	}

	@Override
	public ActionContext getActionContext() {
		return frame.createToolContext();
	}
}
