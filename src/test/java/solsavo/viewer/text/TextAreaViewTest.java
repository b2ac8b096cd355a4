/*
 * Builds a text view with no init data, calls getComponent, and updates it with a holder whose
 * value is null. It then waits for the Swing thread and checks that the text area holds what
 * getDisplayText returned for null.
 */
package solsavo.viewer.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;
import unnamed.AnimationUpdate;
import unnamed.ValueDataHolder;

/** A text viewer shows the text its subclass makes of the value, once updated. */
class TextAreaViewTest {
    @Test
    void updateShowsTheDisplayTextOfTheValue() throws Exception {
        TextAreaView view = new TextAreaView() {
            public String getViewName() { return "text"; }
            public int getPriority() { return 1; }
            public String getDisplayText(Value value, DebugContext dc) {
                return value == null ? "null value" : "some value";
            }
            public void getInfo(solsavo.viewer.ViewerInfo info) { }
        };
        view.build(null);
        view.getComponent();
        view.update(new ValueDataHolder(null, null, null), new AnimationUpdate(false), null);
        // Waits for tasks already queued on the Swing thread, so that any text update posted there
        // by update has been applied before getText.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("null value", view.textArea.getText());
    }
}
