/*
 * Runnable that adjusts the view's divider when it was given a value and releases the divider when
 * the value is null. The value is only tested.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

class ValueUpdateTask implements Runnable {
    ValueUpdateTask(PresentationView view, Value value) {
        this.owner = view;
        this.value = value;
    }

    public void run() {
        if (value != null) {
            owner.adjustDivider();
        } else {
            owner.releaseDivider();
        }
    }

    final PresentationView owner;
    final Value value;
}
