package unnamed;

public class DefaultConfig extends LanguageSupport{

    /**
     * Instantiates a new default config.
     */
    public DefaultConfig() {
        super(Language.C);
    }
}
