/*
 * Timer callback for an EditorPanel that clears an accepted drop flag on an open editor,
 * relayouting and repainting only if hasSelection3 changes as a result.
 */
package unnamed;

class ActionTimerListener implements java.awt.event.ActionListener {
	final EditorPanel editor;

	ActionTimerListener(final EditorPanel editor) {
		this.editor = editor;
	}

	public void actionPerformed(final java.awt.event.ActionEvent ev) {
		if(editor.dropAccepted&&!editor.closed) {
			final boolean hasSelection=editor.hasSelection3();
			editor.dropAccepted=false;
			/* Update if clearing the flag changed the selection state. */
			if(hasSelection!=editor.hasSelection3()) {
				editor.relayoutAll();
				editor.repaintAll();
			}
		}
	}
}
