/*
 * Eight constants; each one but NONE names a page, and CSD names a page on both dialogs.
 */
package unnamed;

/**
 * The page a settings dialog opens on: the options dialog's tabs (language, CSD, font,
 * colours, paths, plug-in paths) and the text dialog's (UML, CSD); NONE keeps the current page.
 */
public enum SettingsLevel {
    NONE, LANG, CSD, FONT, COLORS, PATH, PLUGIN_PATH, UML
}
