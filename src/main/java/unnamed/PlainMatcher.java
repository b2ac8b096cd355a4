package unnamed;

/**
 * Finds the text of a pattern literally, for the editor's search without regular expressions: the
 * automaton's name is the text searched for.
 */
final class PlainMatcher implements RuleSet {
    private SubstringSpan lastMatch;

    public MatchResult getRoot() {
        return lastMatch;
    }

    private boolean ignoreCase;

    /** The text searched for, and whether it was parsed to ignore case. */
    private String wanted(Automaton automaton) {
        ignoreCase = automaton instanceof Automaton2 && ((Automaton2) automaton).ignoreCase;
        return automaton.getName();
    }

    private boolean matchAt(char[] text, int at, int end, String wanted) {
        if (at + wanted.length() > end)
            return false;
        for (int i = 0; i < wanted.length(); i++)
            if (text[at + i] != wanted.charAt(i) && !(ignoreCase
                    && Character.toLowerCase(text[at + i]) == Character.toLowerCase(wanted.charAt(i))))
                return false;
        lastMatch = new SubstringSpan(new String(text, at, wanted.length()), at);
        return true;
    }

    public boolean addPattern(char[] pattern, Automaton automaton, int flags) {
        lastMatch = null;
        return matchAt(pattern, flags, pattern.length, wanted(automaton));
    }

    public boolean addPattern(char[] pattern, Automaton automaton) {
        return addPattern(pattern, automaton, 0);
    }

    public boolean addPattern(String pattern, Automaton automaton) {
        return addPattern(pattern.toCharArray(), automaton, 0);
    }

    public boolean addPattern(TextCursor pattern, Automaton automaton) {
        lastMatch = null;
        return matchAt(pattern.getChars(), pattern.getPos(), pattern.getEnd(), wanted(automaton));
    }

    public boolean removePattern(char[] pattern, Automaton automaton) {
        lastMatch = null;
        return pattern.length == wanted(automaton).length() && matchAt(pattern, 0, pattern.length, wanted(automaton));
    }

    public boolean removePattern(String pattern, Automaton automaton) {
        return removePattern(pattern.toCharArray(), automaton);
    }

    public boolean removePattern(TextCursor pattern, Automaton automaton) {
        lastMatch = null;
        String wanted = wanted(automaton);
        return pattern.length() == wanted.length() && matchAt(pattern.getChars(), pattern.getStart(), pattern.getEnd(), wanted);
    }

    public boolean hasPattern(char[] pattern, Automaton automaton) {
        return hasPattern(new TextCursor(pattern), automaton);
    }

    public boolean hasPattern(String pattern, Automaton automaton) {
        return hasPattern(new TextCursor(pattern), automaton);
    }

    public boolean hasPattern(TextCursor pattern, Automaton automaton) {
        lastMatch = null;
        String wanted = wanted(automaton);
        char[] text = pattern.getChars();
        for (int i = pattern.getPos(); i + wanted.length() <= pattern.getEnd(); i++) {
            if (matchAt(text, i, pattern.getEnd(), wanted)) {
                pattern.setPos(wanted.length() == 0 ? i + 1 : i + wanted.length());
                pattern.setMarks(i, i + wanted.length());
                return true;
            }
        }
        return false;
    }
}
