/*
 * Builds the window from a value node or an expression: an ExpressionWatch is the model, a
 * ProviderPanel shows it, and a pin toggle and the menu button sit in a row below. The watch
 * reports through EventForwarder and the debugger's item changes through DelayedUpdateListener.
 * Window events go to two adapters that are handed the handler. refreshLater moves menu-button
 * updates onto the event thread.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import solsavo.viewer.jgrdi.Scope;

/**
 * The window that shows a value in a viewer: a ProviderPanel around the ExpressionWatch of a value
 * node (or of an expression in a scope), updated on each step of the debugged program. Its button
 * opens the value's menu; a pinned window stays, frozen, when the session ends, others close.
 */
class ScopeDialog extends JDialog {
    final DebugViewListener handler;
    /** The expression the window watches, or the name under which its value was kept; may be null. */
    final String expression;
    final ExpressionWatch valueTree;
    boolean pinned;
    /** Opens the value's menu; enabled while the value is an object. */
    final JButton applyButton;
    final ProviderPanel primaryControl;
    final JToggleButton secondaryControl;

    ScopeDialog(DebugViewListener handler, ValueNode node, String expression, String title, Scope scope) {
        super(ActionManager.getInstance());
        this.handler = handler;
        this.expression = expression;
        // The title falls back from the given title to the expression to the node's text, so node
        // must be non-null when both are null.
        setTitle(title != null ? title : expression != null ? expression : node.getText());
        // Closing is left to the DisposeOnCloseAdapter added below, not to the default operation.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        valueTree = new ExpressionWatch(handler, node, expression, scope, false, expression != null);
        valueTree.addListener(new EventForwarder(this));
        primaryControl = new ProviderPanel(valueTree);
        applyButton = new JButton();
        applyButton.addActionListener(new ItemActionListener(this, handler, valueTree, expression));
        secondaryControl = new JToggleButton();
        // pinned follows the toggle's state on every click.
        secondaryControl.addActionListener(event -> pinned = secondaryControl.isSelected());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(secondaryControl);
        buttons.add(applyButton);
        getContentPane().add(primaryControl, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        addWindowListener(new DisposeOnCloseAdapter(this, handler));
        // The same listener object is added to the handler here and passed to WindowClosedAdapter.
        ItemChangeListener updateListener = new DelayedUpdateListener(this);
        handler.addItemChangeListener(updateListener);
        addWindowListener(new WindowClosedAdapter(handler, updateListener));
        pack();
    }

    /** The value became an object or stopped being one: the menu button follows, on the Swing thread. */
    static void refreshLater(ScopeDialog dialog, boolean isObject) {
        // invokeLater queues the change on the event dispatch thread, where Swing components must
        // be changed, whatever thread calls this.
        SwingUtilities.invokeLater(new EnableTask(dialog, isObject));
    }
}
