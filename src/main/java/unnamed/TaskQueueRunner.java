package unnamed;

import java.util.ArrayList;
import java.util.List;

class TaskQueueRunner implements Runnable {
    final DebugController controller;
    private static String excludedName = decodeString(decodeChars(""));

    TaskQueueRunner(final DebugController dc) {
        controller = dc;
    }

    public void run() {
        int maxWait = 100;
        int minWait = 10;
        int waitTime = maxWait;
        // The session's event requests are made on this thread before its first task.
        controller.createEventRequests();
        controller.enableClassPrepare();
        while ( !controller.refreshNeeded ) {
            try {
                synchronized (controller.eventQueueLock) {
                    controller.eventQueueLock.wait(waitTime);
                }
            } catch ( final InterruptedException ie ) {}
            List toReturn = null;
            while ( !controller.refreshNeeded ) {
                BooleanAction task;
                synchronized (controller.eventQueue) {
                    if ( controller.deferredQueue.isEmpty() == false ) {
                        // first priority
                        task = (BooleanAction) controller.deferredQueue.remove();
                    } else if( controller.closing ||
                               controller.eventQueue.isEmpty() ) {
                        break;
                    } else {
                        // last priority
                        task = (BooleanAction) controller.eventQueue.remove();
                    }
                }
                if ( controller.refreshNeeded ) break;
                if ( controller.classPrepareEnabled ) {
                    boolean isDone = false;
                    if ( controller.closing ) {
                        if ( !task.toString().equals(excludedName) ) {
                            isDone = true;
                        }
                    }
                    isDone = (isDone ? true : task.run());
                    if ( !isDone ) {
                        if ( toReturn == null ) {
                            toReturn = new ArrayList();
                        }
                        toReturn.add(task);
                    }
                } else {
                    controller.pendingTasks.add(task);
                }
            }
            if ( toReturn != null ) {
                synchronized (controller.eventQueue) {
                    // put unfinished tasks back in the queue
                    controller.eventQueue.addAll(toReturn);
                }
            }
            waitTime = controller.nextWakeDelay();
            if ( waitTime > maxWait ) {
                waitTime = maxWait;
            } else if ( waitTime < minWait ) {
                waitTime = minWait;
            }
            if ( controller.exitTimedOut ) {
                controller.shutdownIfActive();
            }
        }
    }

    private static char[]  decodeChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length == 1)
            charArray[0] ^= '{';
        return charArray;
    }
    private static String  decodeString(char[] ca) {
        char[] da = new char[ca.length];
        for (int i = 0, n = da.length; i<n; i++)
        {
            da[i] = (char)(ca[i] ^
                (i % 5 == 0 ? '_'  :
                 i % 5 == 1 ? '\u000F'  :
                 i % 5 == 2 ? '%'  :
                 i % 5 == 3 ? '3'  : '{'));
        }
        return new String(da).intern();
    }
}
