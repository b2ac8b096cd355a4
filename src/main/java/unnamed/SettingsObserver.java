/*
 * Reacts to project settings changes by applying the charset, the language list and the gradient
 * depth.
 */
package unnamed;

class SettingsObserver implements StatusListener {

    final ActionManager owner;

    SettingsObserver(ActionManager owner) {
        this.owner = owner;
    }

    public void start2() {
        final String charset = Settings.getProjectSettings().getString(86);
        // The charset is applied only when it differs from the current one, and fonts are
        // refreshed only if setCharset succeeds.
        if (!EncodingUtil.isCharsetUnchanged(charset) && EncodingUtil.setCharset(charset, true))
            FontCache.refreshAll();

        final String language = Settings.getProjectSettings().getString(90);
        // The connector is reloaded only when the language changed and a connector exists; the new
        // language is stored either way.
        if (!language.equals(owner.language) && owner.connector != null)
            owner.connector.setItems(Settings.getProjectSettings().getPathList(90, false));
        owner.language = language;
        double currentDepth = ColorGradients.getDepth();
        int newDepth = Settings.getProjectSettings().getInt(61);
        // The current depth is truncated before comparing, so a current 2.7 against a new 2 counts
        // as unchanged.
        if (newDepth != (int) currentDepth) {
            ColorGradients.setDepth(newDepth);
            FontCache.refreshAll();
            SwingUtil.repaintAllWindows();
        }
    }

    public void stop2() {
        // currently not implemented
    }

    public void report(int event, String child, String owner) {
        // currently not implemented
    }

}
