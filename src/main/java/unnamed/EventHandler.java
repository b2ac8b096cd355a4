/*
 * Callback that receives a NamedFlags value together with a DebugViewListener.
 */
package unnamed;

public interface EventHandler {
    void handleEvent(NamedFlags flags, DebugViewListener handler);
}
