/*
 * A lazily created singleton holds the timer list under its own monitor. add, remove and wakeUp
 * call notifyAll, so any thread waiting on that monitor can look at the list again.
 * getNextCycleTime fires the due timers and finds the next deadline in one locked pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs every {@link ActionTimer} from one daemon thread ({@link TimerLoop}): fires the
 * running timers whose time has come and sleeps until the next one is due.
 */
class TimerScheduler {
    private static TimerScheduler instance;

    private final List timers = new ArrayList();

    static synchronized TimerScheduler getInstance() {
        if (instance == null) {
            instance = new TimerScheduler();
            Thread thread = new Thread(new TimerLoop(instance));
            thread.setDaemon(true);
            thread.start();
        }
        return instance;
    }

    synchronized void add(ActionTimer timer) {
        timers.add(timer);
        notifyAll();
    }

    synchronized void remove(ActionTimer timer) {
        timers.remove(timer);
        notifyAll();
    }

    synchronized void wakeUp() {
        notifyAll();
    }

    /** Fires the due timers; returns the time the next running timer is due. */
    synchronized long getNextCycleTime() {
        long now = System.currentTimeMillis();
        long next = Long.MAX_VALUE;
        for (int i = 0; i < timers.size(); i++) {
            ActionTimer timer = (ActionTimer) timers.get(i);
            if (!timer.isRunning()) {
                continue;
            }
            // Timers fired in this pass do not count toward the result. With now at 1000 and
            // running timers due at 900, 1500 and 1200, the first fires and 1200 is returned. With
            // nothing pending the result stays Long.MAX_VALUE.
            if (timer.getFireTime() <= now) {
                timer.fire();
            } else if (timer.getFireTime() < next) {
                next = timer.getFireTime();
            }
        }
        return next;
    }
}
