package unnamed;

import solsavo.Language;

/**
 * A simple implementation of <code>Language</code> with
 * configurable name.
 */
class NamedLanguage implements Language {
    private String name;

    public NamedLanguage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
