/*
 * Checks that ActionTimer fires once. One test starts a 100 ms timer, waits on a latch for the
 * listener, and then checks the elapsed time, the calling thread, a single call and that the timer
 * has stopped running. The other test cancels the timer before starting it and expects no call.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** An ActionTimer fires its listener once, on the Swing thread, after its delay. */
class ActionTimerTest {
    @Test
    void firesOnceOnTheSwingThreadAfterTheDelay() throws Exception {
        CountDownLatch fired = new CountDownLatch(1);
        AtomicInteger count = new AtomicInteger();
        // A one-element array, so the lambda can write its result.
        boolean[] onSwingThread = new boolean[1];
        ActionTimer timer = new ActionTimer(100, e -> {
            onSwingThread[0] = SwingUtilities.isEventDispatchThread();
            count.incrementAndGet();
            fired.countDown();
        });
        long start = System.currentTimeMillis();
        timer.start();
        assertTrue(timer.isRunning());
        assertTrue(fired.await(5, TimeUnit.SECONDS));
        // The time is measured from before start, so the full 100 ms delay must have passed.
        assertTrue(System.currentTimeMillis() - start >= 100);
        assertTrue(onSwingThread[0]);
        // Waits three more delays, so a repeated firing would show in the count.
        Thread.sleep(300);
        assertEquals(1, count.get());
        assertFalse(timer.isRunning());
        timer.cancel();
    }

    @Test
    void aCancelledTimerDoesNotFire() throws Exception {
        AtomicInteger count = new AtomicInteger();
        ActionTimer timer = new ActionTimer(50, e -> count.incrementAndGet());
        timer.cancel();
        timer.start();
        Thread.sleep(300);
        assertEquals(0, count.get());
    }
}
