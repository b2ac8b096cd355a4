package unnamed;

import javax.swing.SwingUtilities;

class EventDispatchListener implements ValueListener2 {
	final DebugPanel debugPanel;
	EventDispatchListener(DebugPanel panel) {
		debugPanel = panel;
	}
	
	@Override
	public void notifyChange(ModelEvent event) {
		DebugViewListener source = event.getSource();
		SwingUtilities.invokeLater(new DeferredUpdate(this, source, event));
	}
}
