package unnamed;

public class DefaultConfig extends ConfigBase{

    /**
     * Instantiates a new default config.
     */
    public DefaultConfig() {
        super(ConfigKeys.DEFAULT);
    }
}
