/*
 * Sub-viewer that shows one watched value through an ExpressionWatch built from the init data's
 * context and active flag. Its lifecycle methods forward to the watch. setValue updates it, update
 * either attaches a listener or evaluates in a given context, and refresh and closed both freeze
 * it. The Swing component wrapping the watch is created on the first request and reused
 * afterwards.
 */
package unnamed;

import javax.swing.JComponent;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

public class ValueViewer extends AbstractSubViewer {
	private ExpressionWatch view;
	private ProviderPanel component;

	public ValueViewer(Viewer viewer, ViewerInitData initData) {
		super(viewer);
		// initData must be a WatchValueData, or these casts throw ClassCastException.
		boolean active = ((WatchValueData) initData).isActive();
		view = new ExpressionWatch(((WatchValueData) initData).getContext(),
			null, null, null, true, active);
	}

	@Override
	public void setValue(Value value, DebugContext context, String classname, String sourceName, boolean immutable) {
		view.update(immutable, value, null, context);
	}

	// AbstractSubViewer members
	@Override
	public JComponent getComponent() {
		if (component == null) {
			component = new ProviderPanel(view);
		}
		return component;
	}

	@Override
	public void update() {
		view.attachListener();
	}

	@Override
	public void update(DebugContext context) {
		view.evaluate(context);
	}

	@Override
	public void refresh() {
		view.freeze();
	}

	@Override
	public void closed() {
		super.closed();
		view.freeze();
	}
}
