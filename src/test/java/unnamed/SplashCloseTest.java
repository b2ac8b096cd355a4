/*
 * Drives the end of start-up without a running timer. A SplashCloseListener, wrapping a
 * SplashWindowListener for the splash and a DeferredVisibility, is fired by hand. The test then
 * checks that DeferredVisibility shows its frame whether attach or close comes first. Everything
 * runs on the Swing event thread, where the windows are built and shown.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The start's last link: when the splash's timer fires, the splash goes and the main window
 * shows, whether the window was attached before the splash closed or only afterwards.
 * (A plain frame takes the main window's place: ActionManager cannot be built in a test.)
 */
class SplashCloseTest {
    private static void closeSplash(DeferredVisibility visibility, SplashWindow splash) {
        SplashCloseListener close = new SplashCloseListener(new SplashWindowListener(splash, visibility));
        // The event's source is an ActionTimer that is never started, so the listener runs exactly
        // once, inside this call.
        close.actionPerformed(new ActionEvent(new ActionTimer(3000, close), 0, null));
    }

    private static SplashWindow splash() {
        return new SplashWindow(null, "no-such-image", "", new String[0],
                new Rectangle(10, 145, 250, 65), "", new Rectangle(280, 185, 130, 25));
    }

    @Test
    void closingTheSplashShowsTheMainWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DeferredVisibility visibility = new DeferredVisibility();
            JFrame main = new JFrame();
            // Attaching only records the frame; it stays hidden until the splash closes.
            visibility.attach(main);
            assertFalse(main.isVisible(), "not before the splash closes");
            closeSplash(visibility, splash());
            assertTrue(main.isVisible());
            main.dispose();

            // Here the close comes first, so attach must show the window itself instead of
            // waiting.
            DeferredVisibility early = new DeferredVisibility();
            closeSplash(early, splash());
            JFrame late = new JFrame();
            early.attach(late);
            assertTrue(late.isVisible(), "a window built after the splash closed shows at once");
            late.dispose();
        });
    }
}
