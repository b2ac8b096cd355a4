/*
 * Process-wide message replacement: while an override is set, getOverride returns it instead of
 * any message passed in; setting null restores pass-through.
 */
package unnamed;

public final class MessageOverride {

    private static String override;

    private MessageOverride() {
    }

    public static void setOverride(String override) {
        MessageOverride.override = override;
    }

    public static String getOverride(String message) {
        if (override == null) {
            return message;
        }
        return override;
    }
}
