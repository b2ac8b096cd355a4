/*
 * Immutable; each queued entry is fixed when it is built: target holds the text, command the
 * output flags, argument the bring-forward choice.
 */
package unnamed;

/** One queued output entry of a task: the text, its output flags and whether the pane is brought forward. */
class CommandTarget {
    final String target;
    final int command;
    final boolean argument;

    CommandTarget(String target, int command, boolean argument) {
        this.target = target;
        this.command = command;
        this.argument = argument;
    }
}
