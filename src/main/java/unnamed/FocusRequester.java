/*
 * Deferred focus request, built to run later as a Runnable, that moves focus to a component or to
 * its traversal policy's default child.
 */
package unnamed;

import java.awt.Component;
import java.awt.FocusTraversalPolicy;

import javax.swing.JComponent;

class FocusRequester implements Runnable {
    private Component component;
    private boolean useDefaultFocus;
    
    public FocusRequester(Component component, boolean useDefaultFocus) {
        super();
        final Component component2 = component;
        final boolean useDefaultFocus2 = useDefaultFocus;
        this.component = component2;
        this.useDefaultFocus = useDefaultFocus2;
    }
    
    // Overridden.
    public void run() {
        // Components outside any container registered with FocusTracker, or requests made while
        // FocusTracker is suppressed, are dropped silently.
        if (FocusTracker.findRegisteredContainer(this.component) == null) {
            return;
        }
        if (FocusTracker.suppressed) {
            return;
        }
        // With default focus requested on a JComponent, the policy's default child gets focus
        // through requestFocus; if there is no policy or no default child, the component itself
        // falls back to requestFocusInWindow.
        if (this.useDefaultFocus && this.component instanceof JComponent) {
            boolean focusRequested = false;
            JComponent jc = (JComponent)this.component;
            FocusTraversalPolicy policy = jc.getFocusTraversalPolicy();
            if (policy != null) {
                Component defaultComponent = policy.getDefaultComponent(jc);
                if (defaultComponent != null) {
                    defaultComponent.requestFocus();
                    focusRequested = true;
                }
            }
            if (!focusRequested) {
                this.component.requestFocusInWindow();
            }
        }
        else {
            this.component.requestFocusInWindow();
        }
    }
}
