/*
 * Runs a one-shot callback. Each timer registers itself with the shared TimerScheduler when it is
 * built, and start records an absolute fire time and wakes the scheduler to recheck it. When fire
 * is called, it hands the task to the Swing event thread.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class ActionTimer{

    ActionListener listener;
    private int delay;    
    private Runnable task = new ActionDispatcher(this);
    private boolean running;
    /**
     * Absolute time in milliseconds; it holds Long.MAX_VALUE from construction until start is
     * first called.
     */
    private long fireTime;

     

    public ActionTimer(int delay, ActionListener listener) {
       super();
      this.delay = delay;
      fireTime = Long.MAX_VALUE;
      this.listener = listener;
      TimerScheduler.getInstance().add(this);
    }


    public void cancel() {
        TimerScheduler.getInstance().remove(this);
    }


    public boolean isRunning() {
        return running;
    }


    public long getFireTime() {
        return fireTime;
    }


    public void start() {
        running = true;
      this.fireTime = System.currentTimeMillis() + delay;
        TimerScheduler.getInstance().wakeUp();
    }


    /**
     * Only start reads delay, so a timer that is already started keeps its current fire time until
     * start is called again.
     */
    public void setDelay(int i) {
        delay = i;
        TimerScheduler.getInstance().wakeUp();
    }


    /**
     * running is cleared before the task is posted, so isRunning is false while the task waits in
     * the event queue.
     */
    synchronized void fire() {
        running = false;
        SwingUtilities.invokeLater(task);
    }
}
