/*
 * Drives ColorPicker.chooseColor the way a user would. While the event thread is blocked in the
 * modal dialog, a daemon helper thread looks for a visible JDialog, sets red on the shared
 * ColorPicker.chooser and clicks the dialog's OK button. The test then expects red, not the white
 * default passed in.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/** The colour picker of the colour settings returns the colour chosen in its dialog. */
class ColorPickerTest {
    @Test
    void returnsTheColourConfirmedInTheDialog() throws Exception {
        AtomicReference<Color> chosen = new AtomicReference<>();
        // The helper runs off the event thread because chooseColor holds that thread in a modal
        // dialog. Each check is queued with invokeAndWait, which the dialog's own event loop still
        // serves. It polls at most 100 times, 50 ms apart, so for about five seconds.
        Thread user = new Thread(() -> {
            try {
                for (int i = 0; i < 100; i++) {
                    Thread.sleep(50);
                    AtomicReference<Boolean> done = new AtomicReference<>(false);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            if (w instanceof JDialog && w.isVisible()) {
                                ColorPicker.chooser.setColor(Color.red);
                                // The button is found by the look-and-feel's OK label. If find
                                // returns null the click throws, the thread ends in the catch, and
                                // chosen stays empty, so the test fails.
                                JButton ok = find((JDialog) w, UIManager.getString("ColorChooser.okText"));
                                ok.doClick();
                                done.set(true);
                            }
                        }
                    });
                    if (done.get()) {
                        return;
                    }
                }
            } catch (Exception e) {
                // the test fails on the missing colour
            }
        });
        // A daemon thread does not keep the JVM alive if it is still polling when the test ends.
        user.setDaemon(true);
        user.start();
        SwingUtilities.invokeAndWait(() -> chosen.set(ColorPicker.chooseColor(null, "", Color.white)));
        assertEquals(Color.red, chosen.get());
    }

    /**
     * Depth-first search through nested containers for the first JButton whose text equals the
     * label; returns null when none matches.
     */
    private static JButton find(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton b = find((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
