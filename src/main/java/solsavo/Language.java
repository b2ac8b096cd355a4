package solsavo;

/**
 * A language a file is written in.
 */
public interface Language {
    /**
     * Returns the name of the language.
     */
    public String getName();
}
