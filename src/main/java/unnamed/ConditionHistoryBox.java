/*
 * Pressing Enter in the editor clicks the owner's evaluate button, so typing and clicking share
 * one evaluation path.
 */
package unnamed;

/** The debug panel's expression field: a history box where Enter evaluates like the panel's button. */
class ConditionHistoryBox extends HistoryComboBox {
    final DebugPanel owner;

    ConditionHistoryBox(DebugPanel owner, boolean editable) {
        super(editable);
        this.owner = owner;
        getEditor().addActionListener(event -> owner.evaluateButton.doClick());
    }
}
