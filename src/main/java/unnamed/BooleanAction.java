/*
 * Callback interface with one parameterless run method returning a boolean.
 */
package unnamed;

interface BooleanAction {
    boolean run();
}
