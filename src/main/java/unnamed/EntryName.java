package unnamed;

import java.util.Set;

/**
 * One member (field, method or class) that parsing a source file found, as listed in its
 * {@link NamedMembers}: its name and its modifiers.
 */
class EntryName {
    private final String name;
    private final Set modifiers;

    EntryName(String name, Set modifiers) {
        this.name = name;
        this.modifiers = modifiers;
    }

    public String getName() {
        return name;
    }

    public Set getModifiers() {
        return modifiers;
    }
}
