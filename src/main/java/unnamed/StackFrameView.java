package unnamed;

/** A frame of a thread's stack as the debugger's stack list shows it (see StackFrameInfo2). */
interface StackFrameView {
}
