package unnamed;

class SettingsListener implements StatusListener {
    public void start2() {
        Settings settings = Settings.getSearchDirs();
        boolean changed = false;
        String fontName = settings.getString(85);
        if (!FontCache.fontName.equals(fontName)) {
            changed = true;
            FontCache.fontName = fontName;
        }

        boolean antialias = settings.getBoolean(18);
        if (FontCache.antialias != antialias) {
            changed = true;
            FontCache.antialias = antialias;
        }

        int flags = FontCache.computeFlags();
        if ((flags & 2) != 0) {
            changed = true;
        }

        if (changed) {
            FontCache.reloadFonts();
            FontCache.cache.clear();
        }

        if (changed || flags != 0) {
            for (int i = 0; i < FontCache.listeners.size(); ++i) {
                ((Stateful) FontCache.listeners.get(i)).setState(changed);
            }
        }

        if (!MainWindow.getInstance().applyZoom(false, false) && (changed || flags != 0)) {
            for (int i = 0; i < FontCache.listeners.size(); ++i) {
                ((Stateful) FontCache.listeners.get(i)).apply();
            }
        }
    }

    public void stop2() {
    }

    public void report(int i, String text, String detail) {
    }
}
