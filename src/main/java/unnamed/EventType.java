/*
 * Three constants with no data, one per kind of change.
 */
package unnamed;

/** The kind of change a {@link ModelEvent} reports to the debugger views. */
enum EventType {
    STATE, SELECTION, THREADS
}
