package unnamed;

class SettingsObserver implements CallbackListener {

    final ActionManager owner;

    SettingsObserver(ActionManager owner) {
        this.owner = owner;
    }

    public void start2() {
        final String charset = Settings.getSearchDirs().getString(86);
        if (!EncodingUtil.isCharsetUnchanged(charset) && EncodingUtil.setCharset(charset, true))
            FontCache.clear();

        final String language = Settings.getSearchDirs().getString(90);
        if (!language.equals(owner.language) && owner.connector != null)
            owner.connector.updateSetting(Settings.getSearchDirs().getValue(90, false));
        owner.language = language;
        double currentDepth = ColorGradients.getDepth();
        int newDepth = Settings.getSearchDirs().getInt(61);
        if (newDepth != (int) currentDepth) {
            ColorGradients.setDepth(newDepth);
            FontCache.clear();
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
