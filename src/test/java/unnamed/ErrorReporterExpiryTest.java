/*
 * Installs ErrorReporter with test callbacks and drives it on the event thread. Meanwhile a daemon
 * helper disposes every visible dialog, so each modal call returns. The first test passes an
 * expiry instant in the past and counts how often the callbacks are asked for an action and for
 * the expired message. The second records the titles of the dialogs a report shows. Each test
 * saves the default uncaught-exception handler before install, restores it afterwards, and
 * interrupts the helper.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The crash report keeps the fixed date the start gives it (2010-12-01): a report that would be
 * sent later shows the expired message instead, and nothing is sent. Asked for by the user, the
 * report first shows its details dialog; the system information it then appends is read under
 * hidden property keys (ErrorReporter.java:369).
 */
class ErrorReporterExpiryTest {
    /**
     * Written by closeDialogs on the event thread and read by the test thread, so a concurrent
     * list is used. It is cleared at the start of the test that reads it.
     */
    private static final List<String> shownTitles = new CopyOnWriteArrayList<>();

    @Test
    void aReportAfterTheFixedDateShowsAsExpired() throws Exception {
        AtomicInteger expired = new AtomicInteger();
        AtomicInteger asked = new AtomicInteger();
        ErrorReporter2 callbacks = new ErrorReporter2() {
            public Component getParentComponent() { return null; }
            // Counts each time the reporter asks what to do with the exception; the test expects
            // exactly one call.
            public ReportAction getReportAction(Throwable exception) { asked.incrementAndGet(); return ReportAction.SEND; }
            public String getExtraInfo() { return ""; }
            public String getOutOfMemoryMessage() { return null; }
            public String getKnownMessage() { return null; }
            public String getKnownHarmlessMessage() { return null; }
            public String getUnknownMessage() { return null; }
            // Counts each time the expired message is fetched; the test expects one.
            public String getExpiredMessage() { expired.incrementAndGet(); return null; }
        };
        Calendar expiry = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays that of getInstance.
        expiry.set(2010, Calendar.DECEMBER, 1);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread closer = new Thread(ErrorReporterExpiryTest::closeDialogs);
        closer.setDaemon(true);
        closer.start();
        try {
            // The last argument is the expiry instant in milliseconds.
            ErrorReporter.install(callbacks, "", "", "", "", "", expiry.getTimeInMillis());
            SwingUtilities.invokeAndWait(() -> ErrorReporter.sendReport(new IllegalStateException(), null, null));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            closer.interrupt();
        }
        assertEquals(1, asked.get());
        assertEquals(1, expired.get());
    }

    @Test
    void theReportAskedForShowsItsDetailsDialog() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        shownTitles.clear();
        Thread closer = new Thread(ErrorReporterExpiryTest::closeDialogs);
        closer.setDaemon(true);
        closer.start();
        try {
            // Long.MAX_VALUE is later than any clock time, so this report is never treated as
            // expired.
            ErrorReporter.install(null, "App", "", "", "", "", Long.MAX_VALUE);
            // closed without details: nothing is sent
            SwingUtilities.invokeAndWait(() -> ErrorReporter.showReport(null));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            closer.interrupt();
        }
        // Exactly one dialog was shown and closed, titled with the name passed to install.
        assertEquals(List.of("App"), shownTitles);
    }

    // Closes the message the reporter shows, so the modal dialog returns.
    private static void closeDialogs() {
        try {
            while (true) {
                Thread.sleep(50);
                SwingUtilities.invokeLater(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isVisible()) {
                            shownTitles.add(((JDialog) w).getTitle());
                            w.dispose();
                        }
                    }
                });
            }
        } catch (InterruptedException e) {
            // test over
        }
    }
}
