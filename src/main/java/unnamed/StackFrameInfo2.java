package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

/**
 * Information about a single stack frame, copied from a JDI
 * {@link StackFrame} so that it stays available after that
 * frame becomes invalid.
 */
public final class StackFrameInfo2
        implements StackFrameView {
    /**
     * Creates a StackFrameInfo2 from a JDI stack frame.
     *
     * @param jdiStackFrame the frame to copy.
     */
    public StackFrameInfo2(StackFrame jdiStackFrame) {
        try {
            this.location = jdiStackFrame.location();
            this.thread = jdiStackFrame.thread();

            Method method = this.location.method();

            declaringClass = method.location().declaringType().name();

            lineNumber = -1;

            boolean nativeMethod = method.isNative();
            if (!nativeMethod) {
                lineNumber = location.lineNumber();

                if (lineNumber != -1) {
                    try {
                        sourceName = location.sourceName();
                    } catch (AbsentInformationException e) {
                    }
                }
            }

            StringBuilder buf = new StringBuilder(declaringClass +
                            "" + method.name() + messages[2]);

            if (nativeMethod) {
                buf.append(messages[5]);
            } else {
                if (sourceName == null) {
                    buf.append(messages[6]);
                } else {
                    buf.append(sourceName);
                }

                buf.append(messages[1] + lineNumber);
            }

            buf.append("");

            long pos = this.location.codeIndex();

            if (pos >= 0) {
                buf.append(messages[0] + pos);
            }

            description = buf.toString();
        } catch (ObjectCollectedException e) {
            this.description = messages[3];
            this.unavailable = true;
            return;
        } catch (VMDisconnectedException e) {
            this.description = messages[8];
            this.unavailable = true;
            return;
        } catch (VMOutOfMemoryException e) {
            this.description = messages[7];
            this.unavailable = true;
            return;
        } catch (InvalidStackFrameException e) {
            this.description = messages[4];
            this.unavailable = true;
            return;
        }
    }

    /**
     * Creates an unavailable frame shown by the given text.
     * @param text the text.
     */
    public StackFrameInfo2(String text) {
        this.unavailable = true;
        this.text = text;
        this.description = text;
    }

    /**
     * @return true if the text representation is only available.
     */
    public boolean isUnavailable() {
        return unavailable;
    }

    /**
     * @return the text representation (for unavailable frames).
     */
    public String getText() {
        return text;
    }

    /**
     * @return the location of the frame.
     */
    public Location getLocation() {
        return location;
    }

    /**
     * @return the thread that owns the frame.
     */
    public ThreadReference getThread() {
        return thread;
    }

    /**
     * @return the name of the class containing
     * the frame's execution point.
     */
    public String getDeclaringClass() {
        return declaringClass;
    }

    /**
     * @return the frame's source name, when available,
     * otherwise <code>null</code>.
     */
    public String getSourceName() {
        return sourceName;
    }

    /**
     * @return the line number corresponding to the frame's
     * execution point, when available, otherwise <code>-1</code>.
     */
    public int getLineNumber() {
        return lineNumber;
    }

    public String toString() {
        return description;
    }

    public boolean equals(Object o) {
        if (!(o instanceof StackFrameInfo2)) {
            return false;
        }

        StackFrameInfo2 other = (StackFrameInfo2) o;

        if ((location == null) != (other.location == null)) {
            return false;
        }
        if ((thread == null) != (other.thread == null)) {
            return false;
        }

        return (location == null || location.equals(other.location)) &&
                        (thread == null || thread.equals(other.thread));
    }

    public int hashCode() {
        return ((location == null) ? 0 : location.hashCode()) +
                        ((thread == null) ? 0 : thread.hashCode());
    }

    private boolean unavailable;
    private String description;
    private Location location;
    private String sourceName;
    private String text;
    private String declaringClass;
    private int lineNumber;
    private ThreadReference thread;

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 124;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= (i % 5 == 0) ? 73
                    : (i % 5 == 1) ? 9
                    : (i % 5 == 2) ? 23
                    : (i % 5 == 3) ? 58
                    : 124;
        }
        return new String(chars).intern();
    }

    private static String[] messages = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")) };
}
