/*
 * Five constants: one for not suspended by an event and four suspend causes.
 */
package unnamed;

/** Why the debugger holds a thread suspended. */
enum SuspendReason {
    NOT_SUSPENDED_BY_EVENT, SUSPENDED_AT_START, AT_BREAKPOINT, AT_STEP, AT_WATCHPOINT
}
