/*
 * The main window's current session kind; NONE when neither session is running.
 */
package unnamed;

/** Which kind of session the main window is running: none, the workbench or interactions. */
public enum ActionCategory {
    NONE,
    WORKBENCH,
    INTERACTIONS
}
