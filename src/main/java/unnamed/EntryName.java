/*
 * An immutable record of a member's name, modifier set and line range, filled once when it is
 * built and read back through getters only.
 */
package unnamed;

import java.util.Set;

/**
 * One member (field, method or class) that parsing a source file found, as listed in its
 * {@link NamedMembers}: its name, its modifiers and its lines.
 */
class EntryName {
    private final String name;
    private final Set modifiers;

    /** The first and last line of the declaration, counted from 0 as the editor's rows are. */
    private final int startLine;
    private final int endLine;

    EntryName(String name, Set modifiers, int startLine, int endLine) {
        this.name = name;
        // The set is stored as given and not copied, so later changes made by its creator show
        // through getModifiers.
        this.modifiers = modifiers;
        this.startLine = startLine;
        this.endLine = endLine;
    }

    public String getName() {
        return name;
    }

    public Set getModifiers() {
        return modifiers;
    }

    public int getStartLine() {
        return startLine;
    }

    public int getEndLine() {
        return endLine;
    }
}
