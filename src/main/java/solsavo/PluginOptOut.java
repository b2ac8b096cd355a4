/*
 * Unchecked exception, so plug-in constructors can throw it without declaring it; it carries an
 * optional message.
 */
package solsavo;

/**
 * Thrown by a plug-in's constructor when the plug-in does not want to be
 * used; the program then skips it without reporting an error.
 */
public class PluginOptOut extends RuntimeException {
    public PluginOptOut() {
    }

    public PluginOptOut(String message) {
        super(message);
    }
}
