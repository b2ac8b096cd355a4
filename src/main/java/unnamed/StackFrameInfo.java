package unnamed;

import com.sun.jdi.InternalException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

/**
 * Identifies a stack frame. Maintains depth, thread, class, and method. This is
 * because the stack frame may become invalid.
 */

public class StackFrameInfo {

    private ThreadReference thread;
    private int depth;
    private int frameIndex;
    private ReferenceType referenceType;
    private Method method;
    private ObjectReference thisRef;

    /** Creates stack frame information. */

    public StackFrameInfo(ThreadReference thread, int depth) {
        this.thread = thread;
        this.depth = depth;

        this.frameIndex = JdiSafeCalls.frameCount(thread) - this.depth - 1;

        // The location object is returned with an exception if the frame
        // is invalid. Use the class, method, and object if stack frame valid.

        StackFrame frame = this.getStackFrame();
        if (frame == null)
            return;
        try {
            Location location = frame.location();
            this.referenceType = location.declaringType();
            this.method = location.method();

            // Retrieve this object if it exists.

            this.thisRef = null;
            try {
                this.thisRef = frame.thisObject();
            } catch (InternalException e) {
                // this object stays null
            }
        } catch (InvalidStackFrameException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
    }

    // ---- Methods to get information about the stack frame. ----

    /** Gets the current stack frame, or null if thread has discontinued. */

    public StackFrame getStackFrame() {
        return JdiSafeCalls.safeStackFrame(thread, depth);
    }

    public ThreadReference getThread() {
        return thread;
    }

    public ReferenceType getReferenceType() {
        return referenceType;
    }

    public Method getMethod() {
        return method;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public ObjectReference getThisObject() {
        return thisRef;
    }

    public ScopeKey toVariables() {
        return new ScopeKey(this);
    }
}
