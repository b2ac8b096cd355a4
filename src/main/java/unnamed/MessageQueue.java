/*
 * FIFO shared between a producer thread and the event thread. Every method that touches the list
 * is synchronized on the queue, and both flags are volatile, so each thread sees the other's
 * writes without taking the lock.
 */
package unnamed;

import java.util.LinkedList;

/**
 * Hands the output of a task running on its own thread to the message pane: the task enqueues
 * text, the controller's timer polls it on the event thread. {@code ready} is set when the task
 * is cancelled (the task stops), {@code active} when the task has finished producing.
 */
public class MessageQueue {
    public volatile boolean ready;
    public volatile boolean active;
    private final LinkedList entries = new LinkedList();

    public synchronized void enqueue(String text) {
        // Plain text goes in with flags 0 and show false.
        entries.add(new CommandTarget(text, 0, false));
    }

    public synchronized void enqueueEntry(String text, int flags, boolean show) {
        entries.add(new CommandTarget(text, flags, show));
    }

    synchronized CommandTarget poll() {
        // Returns null when the queue is empty, so a poller can drain it by looping until null.
        return entries.isEmpty() ? null : (CommandTarget) entries.removeFirst();
    }

    public synchronized void clear() {
        entries.clear();
    }
}
