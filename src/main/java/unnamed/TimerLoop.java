/*
 * Runnable that loops forever while holding the scheduler's monitor, waiting each pass until the
 * scheduler's next cycle time.
 */
package unnamed;

class TimerLoop implements Runnable {
  public void run() {
    synchronized (this.timer) {
      for (;;) {
        long cycleTime = this.timer.getNextCycleTime();
        long currentTime = System.currentTimeMillis();
        long delay = cycleTime - currentTime;
        // At least 1 ms is needed, since wait(0) would block until notified; an overdue cycle
        // still waits briefly.
        if (delay < 1L)
          delay = 1L; 
        try {
          this.timer.wait(delay);
        } catch (InterruptedException interruptedException) {}
      } 
    } 
  }
  
  TimerLoop(TimerScheduler paramTimer) { this.timer = paramTimer; }
  
  final TimerScheduler timer;
}
