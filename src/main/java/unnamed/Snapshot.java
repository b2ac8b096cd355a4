/*
 * Three constants, one per window state, passed through Stateful2.apply and capture.
 */
package unnamed;

/** The state of a window, as a window bar button shows and sets it. */
enum Snapshot {
	NORMAL, MAXIMIZED, ICONIFIED
}
