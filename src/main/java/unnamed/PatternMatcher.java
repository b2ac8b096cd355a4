/*
 * Matches by recursive backtracking in continuation-passing style: matchAt sets up the text, limit
 * and group arrays for one attempt, match walks the automaton's rule tree and hands every position
 * a node could end at to a continuation, and the first chain of continuations that accepts decides
 * the match. search calls matchAt at each start position in turn. The public methods differ only
 * in where they start, whether the whole text must be used and whether they move a cursor. The
 * instance fields hold the attempt in progress and the last result, so one instance serves one
 * match at a time.
 */
package unnamed;

/**
 * Matches an {@link Automaton} from {@link PatternParser} by backtracking over its parsed
 * pattern, so that, unlike {@link RegexMatcher}, it reports the pattern's groups. Like every
 * {@link RuleSet}: addPattern matches at the start of the text, removePattern the whole text and
 * hasPattern searches onward from the cursor.
 */
public final class PatternMatcher implements RuleSet {
    /**
     * Result of the latest attempt, replaced on success and set to null on any failure; the three
     * getters all return it.
     */
    private TokenMatchResult lastMatch;
    private char[] text;
    private int limit;
    private int[] starts;
    private int[] ends;
    /**
     * Compared by identity in find(String): only the very same String object goes on from
     * nextSearch, and an equal copy starts again at 0.
     */
    private String lastSource;
    private int nextSearch;

    private interface Continuation {
        boolean at(int position);
    }

    public MatchResult getRoot() {
        return lastMatch;
    }

    public MatchResult getMatch() {
        return lastMatch;
    }

    public MatchResult getResult() {
        return lastMatch;
    }

    /** True if the whole text matches. */
    public boolean matches(String input, Automaton automaton) {
        return removePattern(input, automaton);
    }

    /** Finds the next match in the text from the cursor's position and moves the cursor past it. */
    public boolean find(TextCursor input, Automaton automaton) {
        return hasPattern(input, automaton);
    }

    /** Finds the next match in the string: repeated calls with the same string go on after the last match. */
    public boolean find(String input, Automaton automaton) {
        // Example: for "aXa" and the pattern a, the first call matches 0..1 and sets nextSearch to
        // 1, the second matches 2..3, the third starts at 3, fails and sets 4, so further calls
        // with that string return false.
        int from = input == lastSource ? nextSearch : 0;
        lastSource = input;
        boolean found = search(input.toCharArray(), 0, input.length(), from, (Automaton2) automaton, input);
        nextSearch = found ? next(lastMatch) : input.length() + 1;
        return found;
    }

    public boolean addPattern(char[] pattern, Automaton automaton) {
        return addPattern(pattern, automaton, 0);
    }

    public boolean addPattern(String pattern, Automaton automaton) {
        return addPattern(pattern.toCharArray(), automaton, 0);
    }

    /**
     * Tries only at offset, without searching forward; the match need not reach the end unless the
     * pattern ends in $.
     */
    public boolean addPattern(char[] pattern, Automaton automaton, int offset) {
        return matchAt(pattern, 0, pattern.length, offset, (Automaton2) automaton, false, null);
    }

    public boolean addPattern(TextCursor pattern, Automaton automaton) {
        // Matches at the cursor's position but leaves the cursor where it is.
        return matchAt(pattern.getChars(), pattern.getStart(), pattern.getEnd(), pattern.getPos(),
            (Automaton2) automaton, false, null);
    }

    public boolean removePattern(String pattern, Automaton automaton) {
        return removePattern(pattern.toCharArray(), automaton);
    }

    public boolean removePattern(char[] pattern, Automaton automaton) {
        return matchAt(pattern, 0, pattern.length, 0, (Automaton2) automaton, true, null);
    }

    public boolean removePattern(TextCursor pattern, Automaton automaton) {
        // Starts at the cursor's start, not at its position, so the whole range must match.
        return matchAt(pattern.getChars(), pattern.getStart(), pattern.getEnd(), pattern.getStart(),
            (Automaton2) automaton, true, null);
    }

    public boolean hasPattern(String pattern, Automaton automaton) {
        return hasPattern(pattern.toCharArray(), automaton);
    }

    public boolean hasPattern(char[] pattern, Automaton automaton) {
        return search(pattern, 0, pattern.length, 0, (Automaton2) automaton, null);
    }

    public boolean hasPattern(TextCursor pattern, Automaton automaton) {
        // A position past the end is what a failed search leaves behind, so it ends the search at
        // once without another attempt.
        if (pattern.getPos() > pattern.getEnd()) {
            lastMatch = null;
            return false;
        }
        boolean found = search(pattern.getChars(), pattern.getStart(), pattern.getEnd(), pattern.getPos(),
            (Automaton2) automaton, null);
        if (found) {
            // Moving the cursor through next keeps a later call from finding the same empty match
            // again.
            pattern.setPos(next(lastMatch));
            pattern.setMarks(lastMatch.absoluteStart(0), lastMatch.absoluteEnd(0));
        } else {
            pattern.setPos(pattern.getEnd() + 1);
        }
        return found;
    }

    /** Where the search goes on after a match: after it, or one further after an empty one. */
    private static int next(TokenMatchResult match) {
        // Example: a* on "b" matches empty at 0..0, so the next search starts at 1 rather than
        // finding the same empty match at 0 forever.
        int end = match.absoluteEnd(0);
        return end == match.absoluteStart(0) ? end + 1 : end;
    }

    private boolean search(char[] chars, int start, int end, int from, Automaton2 automaton, String source) {
        // For a pattern anchored with ^ only an attempt at start can succeed, so last becomes
        // start and any other from fails at once; otherwise every position up to end is tried, end
        // included, so an empty match at the end can still be found.
        int last = automaton.built ? Math.min(from, start) : end;
        if (automaton.built && from != start) {
            lastMatch = null;
            return false;
        }
        for (int i = from; i <= last; i++) {
            if (matchAt(chars, start, end, i, automaton, false, source))
                return true;
        }
        lastMatch = null;
        return false;
    }

    private boolean matchAt(char[] chars, int start, int end, int at, Automaton2 automaton,
                            boolean whole, String source) {
        // The fields are reset for every attempt, and every group starts at -1, so a group that
        // took no part in the match reads as unmatched.
        text = chars;
        limit = end;
        starts = new int[automaton.groupCount];
        ends = new int[automaton.groupCount];
        java.util.Arrays.fill(starts, -1);
        java.util.Arrays.fill(ends, -1);
        // With toEnd the final continuation refuses any end short of limit, which makes match
        // backtrack into other alternatives or shorter repeats until a path reaches the end.
        final boolean toEnd = whole || automaton.dirty;
        boolean matched = match(automaton.rule, at, p -> {
            if (toEnd && p != limit)
                return false;
            ends[0] = p;
            return true;
        });
        if (!matched) {
            lastMatch = null;
            return false;
        }
        starts[0] = at;
        // Bounds are stored relative to start, with start kept as offset: for start 5 and a match
        // over 7..9, group 0 reads 2..4.
        TokenMatchResult result = new TokenMatchResult(starts.length);
        result.offset = start;
        result.source = source != null ? source : new String(chars, start, end - start);
        for (int g = 0; g < starts.length; g++) {
            result.starts[g] = starts[g] < 0 ? -1 : starts[g] - start;
            result.ends[g] = ends[g] < 0 ? -1 : ends[g] - start;
        }
        lastMatch = result;
        return true;
    }

    /**
     * Each case takes what its node needs and passes every position it could end at to next,
     * returning true as soon as one continuation accepts, so earlier choices win: the first
     * alternative and the longest repeat.
     */
    private boolean match(BitRule rule, int position, Continuation next) {
        if (rule instanceof SingleCharSetNode) {
            return position < limit && ((SingleCharSetNode) rule).matches(text[position])
                && next.at(position + 1);
        }
        if (rule instanceof EmptyBitsRule) {
            return next.at(position);
        }
        if (rule instanceof AndNode) {
            AndNode and = (AndNode) rule;
            // The right side is matched from each end the left side offers, and the matcher
            // backtracks into the left side when the right one fails.
            return match(and.left, position, p -> match(and.right, p, next));
        }
        if (rule instanceof AlternationNode) {
            AlternationNode alt = (AlternationNode) rule;
            return match(alt.first, position, next) || match(alt.second, position, next);
        }
        if (rule instanceof GroupRule) {
            GroupRule group = (GroupRule) rule;
            // Group bounds are written just before the continuation runs, so later nodes and the
            // final result see them, and they are restored when that path fails, so an abandoned
            // try leaves no stale bounds; for (a)* on "aa", group 1 ends up as 1..2 from the last
            // pass.
            int oldStart = starts[group.group];
            int oldEnd = ends[group.group];
            boolean ok = match(group.delegate, position, p -> {
                int s = starts[group.group];
                int e = ends[group.group];
                starts[group.group] = position;
                ends[group.group] = p;
                if (next.at(p))
                    return true;
                starts[group.group] = s;
                ends[group.group] = e;
                return false;
            });
            if (!ok) {
                starts[group.group] = oldStart;
                ends[group.group] = oldEnd;
            }
            return ok;
        }
        if (rule instanceof TerminalNode) {
            // One required match of the delegate, then the same greedy repeat as *; the node is
            // read as a BitSetForwarder, so this test has to stay ahead of the plain
            // BitSetForwarder test.
            BitSetForwarder plus = (BitSetForwarder) rule;
            return match(plus.delegate, position, p -> repeat(plus.delegate, p, next));
        }
        if (rule instanceof BitSetForwarder) {
            return repeat(((BitSetForwarder) rule).delegate, position, next);
        }
        // Any other node type is refused with an IllegalArgumentException that names it.
        throw new IllegalArgumentException(String.valueOf(rule));
    }

    /** Greedy: as many further matches of rule as the rest allows, each one non-empty. */
    private boolean repeat(BitRule rule, int position, Continuation next) {
        // The further match is tried before next, which makes the repeat greedy, and p != position
        // stops endless recursion on a delegate that can match empty. For a* on "aab", matches at
        // 0 and 1 reach 2, no a is left there, so next is first called with 2.
        return match(rule, position, p -> p != position && repeat(rule, p, next)) || next.at(position);
    }
}
