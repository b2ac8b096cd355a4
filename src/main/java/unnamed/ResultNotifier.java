/*
 * A callback with one method, called with the ValueNode once it has been built.
 */
package unnamed;

/** Receives the value node built for a name. */
interface ResultNotifier {
    void dispatch(ValueNode value);
}
