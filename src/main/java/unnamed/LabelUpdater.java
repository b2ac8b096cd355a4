package unnamed;

/** Updates the search field of a HelpBrowser with the URL of each event. */
class LabelUpdater implements ValueListener4 {
    LabelUpdater(HelpBrowser helpBrowser) {
        this.helpBrowser = helpBrowser;
    }

    /** Event handler. */
    public void onEvent(UrlEvent event) {
        helpBrowser.searchField.setText(event.getUrl().toString());
    }

    final HelpBrowser helpBrowser;
}
