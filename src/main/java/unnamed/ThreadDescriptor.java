/*
 * Builds a one-line display text for a debugger thread and reports whether that text changed since
 * the last build. refresh combines the thread's name, unique id and status label with a note on
 * suspension, breakpoint or monitor waiting, then the monitors it owns or contends for. It also
 * records the thread's group and whether the frame count was empty, which getGroup and isEditable
 * return afterwards. All label text comes from a static table filled at class load through
 * toXorChars and decode; toString returns null until refresh has run once.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadReference;

import java.util.List;

public final class ThreadDescriptor implements EditableValue {
    private ThreadReference threadRef;
    private ThreadGroupEntry group;
    /**
     * Set on each refresh; true when no frame counter was given or its count is zero or below.
     */
    private boolean noFrames;
    /**
     * Last text built by refresh; compared with the new text to detect a change.
     */
    private String description;

    public ThreadDescriptor(ThreadReference threadRef) {
        this.threadRef = threadRef;
    }

    /**
     * Any status other than 0 to 5 falls through to the label at index 12.
     */
    private static String statusText(ThreadReference thread) {
        int status = JdiSafeCalls.threadStatus(thread);
        if (status == 0) return strings[11];
        if (status == 1) return strings[9];
        if (status == 2) return strings[10];
        if (status == 3) return strings[8];
        if (status == 4) return strings[13];
        if (status == 5) return strings[14];
        return strings[12];
    }

    /**
     * Returns an empty string when the thread owns no monitors and contends for none, so refresh
     * can skip the separator.
     */
    protected static String describeMonitors(ThreadReference thread) {
        List list = JdiSafeCalls.ownedMonitors(thread, false);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            ObjectReference monitor = (ObjectReference) list.get(i);
            // Puts a space only between ids, never before the first one.
            if (i > 0) {
                builder.append(" ");
            }
            builder.append(JdiSafeCalls.uniqueId(monitor));
        }
        // The contended monitor is appended after the owned ones, so its label separates it from
        // the owned ids.
        ObjectReference monitor = JdiSafeCalls.currentContendedMonitor(thread, false);
        if (monitor != null) {
            builder.append(strings[0]);
            builder.append(String.valueOf(JdiSafeCalls.uniqueId(monitor)));
            builder.append("");
        }
        if (builder.length() > 0) {
            return strings[1] + builder;
        }
        return "";
    }

    public boolean refresh(ThreadGroupEntry group, Counter threadState, SuspendReason suspendReason, boolean monitorWait, boolean monitorEnter) {
        // A null counter is treated like a zero count, so later steps need no null check on it.
        noFrames = threadState == null || threadState.getCount() <= 0;
        this.group = group;
        StringBuilder builder = new StringBuilder(JdiSafeCalls.threadName(threadRef));
        builder.append(ThreadDescriptor.strings[5]);
        builder.append(threadRef.uniqueID());
        builder.append(ThreadDescriptor.strings[0]);
        builder.append(statusText(threadRef));
        builder.append("");
        if (!noFrames) {
            // An event suspension reason takes precedence; the breakpoint check is made only when
            // none applies.
            if (suspendReason != null && suspendReason != SuspendReason.NOT_SUSPENDED_BY_EVENT) {
                builder.append(ThreadDescriptor.strings[4]);
                builder.append(suspendReason.toString());
                builder.append("");
            } else if (JdiSafeCalls.isAtBreakpoint(threadRef, false)) {
                builder.append(ThreadDescriptor.strings[7]);
            } else {
                builder.append(ThreadDescriptor.strings[6]);
            }
        } else if (monitorWait) {
            builder.append(ThreadDescriptor.strings[3]);
        } else if (monitorEnter) {
            builder.append(ThreadDescriptor.strings[2]);
        }
        String monitors = describeMonitors(threadRef);
        if (monitors.length() > 0) {
            builder.append(" ");
            builder.append(monitors);
        }
        String text = builder.toString();
        // Also true on the first refresh, since description starts as null and equals(null) is
        // false.
        boolean changed = !text.equals(description);
        description = text;
        return changed;
    }

    public ThreadContainer getGroup() {
        return group;
    }

    /**
     * Editing is allowed only when the last refresh saw no frames.
     */
    public boolean isEditable() {
        return noFrames;
    }

    @Override
    public String toString() {
        return description;
    }

    public ThreadReference getThreadRef() {
        return threadRef;
    }

    private static String[] strings = {
            /* 0 */ decode(toXorChars("")),
            /* 1 */ decode(toXorChars("")),
            /* 2 */ decode(toXorChars("")),
            /* 3 */ decode(toXorChars("")),
            /* 4 */ decode(toXorChars("")),
            /* 5 */ decode(toXorChars("")),
            /* 6 */ decode(toXorChars("")),
            /* 7 */ decode(toXorChars("")),
            /* 8 */ decode(toXorChars("")),
            /* 9 */ decode(toXorChars("")),
            /* 10 */ decode(toXorChars("")),
            /* 11 */ decode(toXorChars("")),
            /* 12 */ decode(toXorChars("")),
            /* 13 */ decode(toXorChars("")),
            /* 14 */ decode(toXorChars(""))
    };

    /**
     * Only a single-character string gets the extra XOR with 0x55; longer strings pass through
     * unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (((int) chars[0]) ^ 0x55);
        return chars;
    }
    // XORs each char in place with a repeating five-value key
    private static String decode(char[] cs) {
        // The key depends on position: index 7 gives 7 % 5 = 2, so that char is XORed with 96.
        for (int i = 0, len = cs.length; i < len; i++) {
            int c;
            switch (i % 5) {
                case 0: c = 75; break;
                case 1: c = 53; break;
                case 2: c = 96; break;
                case 3: c = 107; break;
                default: c = 85; break;
            }
            cs[i] = (char) (cs[i] ^ c);
        }
        // Interning makes equal decoded labels share one String instance.
        return new String(cs).intern();
    }
}
