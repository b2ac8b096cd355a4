package unnamed;

class ActionTimerListener implements java.awt.event.ActionListener {
	final EditorPanel this$0;

	ActionTimerListener(final EditorPanel this$0) {
		this.this$0 = this$0;
	}

	public void actionPerformed(final java.awt.event.ActionEvent ev) {
		if(this$0.dropAccepted&&!this$0.closed) {
			final boolean hasSelection=this$0.hasSelection3();
			this$0.dropAccepted=false;
			/* Update if clearing the flag changed the selection state. */
			if(hasSelection!=this$0.hasSelection3()) {
				this$0.relayoutAll();
				this$0.repaintAll();
			}
		}
	}
}
