/*
 * One method; the caller takes the Result of running the command.
 */
package unnamed;

/** Runs a command typed or chosen in an output window; the main window hands one in. */
interface EditorListener {
    Result create(String path, boolean force, int pos);
}
