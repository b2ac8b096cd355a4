package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;

import org.junit.jupiter.api.Test;

/**
 * A window bar button's menu reads its window's state through its FrameStateController.
 */
class FrameStateControllerTest {
    @Test
    void maximizedWindowThatIsMinimizedIsIconified() {
        ManagedWindow window = new ManagedWindow(ManagedWindow.OPTION_ONE, null, "window", 0) {
            public void setContentVisible(boolean contentVisible) { }
            public String getTypeName() { return "window"; }
            // the state a maximized frame reports once minimized (the test display cannot maximize)
            public int getWindowState() { return Frame.ICONIFIED | Frame.MAXIMIZED_BOTH; }
        };
        assertEquals(Snapshot.ICONIFIED, new FrameStateController(window).capture());
        window.disposeFrames();
    }
}
