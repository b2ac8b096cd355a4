/*
 * Plugs the Java language into BaseNode. getConfig builds its LanguageSupport on first use and
 * keeps it in a static field, so all instances share one scanner, while getDescriptor builds a new
 * LanguageSupport on every call. Value formatting, type formatting and the layout function come
 * from JavaFormatter; the settings argument is not passed on.
 */
package unnamed;

/** The handler of Java sources, index 3 of {@link LanguageRegistry}. */
class DefaultTheme extends BaseNode {
    private static ColorScheme scanner;

    public DefaultTheme() {
        super(null);
        title = "";
        label = "";
        prefix = "";
        mnemonic = 'J';
        accelerator = 'J';
    }

    @Override
    public ColorScheme getConfig() {
        if (scanner == null)
            scanner = new LanguageSupport(Language.JAVA);
        return scanner;
    }

    @Override
    public ByteSink getDescriptor() {
        return new LanguageSupport(Language.JAVA);
    }

    @Override
    protected String formatValue(Settings settings, byte[] data, int len, String fileName) {
        return JavaFormatter.formatValue(data, len, fileName);
    }

    @Override
    protected String formatType(Settings settings, byte[] data, int len, String fileName) {
        return JavaFormatter.formatType(data, len, fileName);
    }

    @Override
    protected boolean isExpandable() {
        // Always true for Java sources.
        return true;
    }

    @Override
    protected ShortValueFunction getLayout() {
        return JavaFormatter.getValueFunction();
    }
}
