/*
 * Names the optional extras a file chooser dialog can be given.
 */
package unnamed;

/**
 * Extras a file chooser dialog can be given: a pin that keeps it open after a choice, a help
 * button, and a message bar under the file list.
 */
public enum FileChooserOption {
    STAYUP_PIN, HELP_BUTTON, SHOW_MESSAGE_BAR
}
