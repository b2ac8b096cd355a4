/*
 * When started, copies the project's font name and antialias settings into FontCache and refreshes
 * its colors. A font change, an antialias change or bit 2 of the color flags clears FontCache's
 * caches. Any change or nonzero flag calls setState on each registered listener. apply follows on
 * each listener unless applyZoom returns true.
 */
package unnamed;

class SettingsListener implements StatusListener {
    public void start2() {
        Settings settings = Settings.getProjectSettings();
        boolean changed = false;
        String fontName = settings.getString(85);
        if (!FontCache.defaultFontName.equals(fontName)) {
            changed = true;
            FontCache.defaultFontName = fontName;
        }

        boolean antialias = settings.getBoolean(18);
        if (FontCache.antiAlias != antialias) {
            changed = true;
            FontCache.antiAlias = antialias;
        }

        int flags = FontCache.updateColors();
        // Only bit 2 counts as a change that clears the caches; other bits just trigger the
        // listener calls.
        if ((flags & 2) != 0) {
            changed = true;
        }

        if (changed) {
            FontCache.invalidateAll();
            FontCache.cache.clear();
        }

        if (changed || flags != 0) {
            for (int i = 0; i < FontCache.listeners.size(); ++i) {
                ((Stateful) FontCache.listeners.get(i)).setState(changed);
            }
        }

        // applyZoom is evaluated first, so it runs even when nothing changed.
        if (!ActionManager.getInstance().applyZoom(false, false) && (changed || flags != 0)) {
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
