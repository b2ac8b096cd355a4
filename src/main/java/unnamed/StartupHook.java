/*
 * Keeps a list of registered objects guarded by the class lock. register skips objects already
 * present by equals, and start updates each object: FileSetListeners through refreshUi, other
 * components through updateComponentTreeUI.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Keeps the objects that must follow a change of the look and feel or of the fonts: shared
 * components that hang in no window's component tree, and FileSetListeners. start() updates them.
 */
final class StartupHook {
	private static final List registered = new ArrayList();

	private StartupHook() {
	}

	static synchronized void register(Object item) {
		if (!registered.contains(item))
			registered.add(item);
	}

	static synchronized void unregister(Object item) {
		registered.remove(item);
	}

	/** Registers a shared component, so that start() updates it too. */
	static void apply(Component component) {
		register(component);
	}

	/** Updates every registered component and listener. */
	static void start() {
		Object[] items;
		synchronized (StartupHook.class) {
			// The list is copied under the lock and updated outside it, so an update may register
			// or unregister items without changing the array being walked.
			items = registered.toArray();
		}
		for (int i = 0; i < items.length; i++) {
			// An object that is both a listener and a component gets only refreshUi; objects of
			// other types are skipped.
			if (items[i] instanceof FileSetListener)
				((FileSetListener) items[i]).refreshUi();
			else if (items[i] instanceof Component)
				SwingUtilities.updateComponentTreeUI((Component) items[i]);
		}
	}
}
