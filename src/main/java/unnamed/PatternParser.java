/*
 * Parses by recursive descent over text, with pos as the cursor: parseAlternation calls
 * parseSequence for each branch, parseSequence chains the results of parseRepeat, and parseRepeat
 * wraps what parseAtom returns. Every character-class leaf takes the next number from counter, and
 * groups are numbered in the order of their '('. parse first strips a leading ^ and an unescaped
 * trailing $, then renumbers the tree, adds the end marker and records in the Automaton2 the
 * anchors and the group count that PatternMatcher reads. All of this lives in instance fields, so
 * parse is synchronized and only one parse runs at a time.
 */
package unnamed;

/**
 * Parses a regular expression into an {@link Automaton2}.
 * <p>
 * Syntax: literal characters, {@code .} (any character but a line end), classes {@code [a-z]}
 * and {@code [^...]}, the escapes {@code \d \w \s \D \W \S \t \n \r \f} (any other escaped
 * character stands for itself), groups {@code ( )}, alternation {@code |}, the repeats
 * {@code * + ?} and {@code {n}}, {@code {n,}}, {@code {n,m}}, and {@code ^} / {@code $} at
 * the start / end of the whole pattern. Flag 1 ignores the case of letters.
 */
class PatternParser {
    static final int IGNORE_CASE = 1;

    private String text;
    private int pos;
    private int flags;
    private int groups;
    /**
     * A one-element array so that remap can advance it; it holds the number the next leaf gets.
     */
    private final int[] counter = new int[1];

    /** Quotes the characters this syntax gives a meaning, so the text matches plainly. */
    static String escape(String literal) {
        // Each special character gets one backslash in front, so "a.b" becomes a, backslash, dot,
        // b; '-' is left as it is.
        StringBuilder quoted = new StringBuilder(literal.length() * 2);
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (".[]()|*+?{}^$\\".indexOf(c) >= 0)
                quoted.append('\\');
            quoted.append(c);
        }
        return quoted.toString();
    }

    public Automaton parse(String pattern) throws PatternException {
        return parse(pattern, 0);
    }

    public synchronized Automaton parse(String pattern, int flags) throws PatternException {
        this.text = pattern;
        this.flags = flags;
        this.groups = 0;
        // All per-parse state is reset first, since the same instance serves later parses.
        this.counter[0] = 0;
        int end = pattern.length();
        boolean anchoredStart = false;
        boolean anchoredEnd = false;
        this.pos = 0;
        // Only a '^' in first place anchors; one anywhere else reaches the default case of
        // parseAtom and is a literal.
        if (end > 0 && pattern.charAt(0) == '^') {
            anchoredStart = true;
            pos = 1;
        }
        // isEscaped reads text, which is why text was set to the whole pattern above; a $ after
        // one backslash stays a literal, while after two backslashes it anchors.
        if (end > pos && pattern.charAt(end - 1) == '$' && !isEscaped(end - 1)) {
            anchoredEnd = true;
            end--;
        }
        // The shortened text hides the anchoring $ from the parser, and pos may already stand at
        // 1, past the ^.
        this.text = pattern.substring(0, end);
        BitRule body = parseAlternation();
        // parseAlternation stops early only at a ')' that no group opened, so text left over means
        // an unbalanced ')'.
        if (pos < text.length())
            throw error(pos);

        // Number the leaves afresh in order, then add the accepting end marker as the last one.
        int[] next = {0};
        body = body.remap(next);
        AndNode whole = new AndNode();
        whole.left = body;
        whole.right = new BitSetCharClass(next[0]++);
        // AutomatonSpec gets the tree with the end marker and the leaf count, while rule keeps the
        // bare body, which is the tree PatternMatcher walks.
        Automaton2 automaton = new Automaton2(pattern, new AutomatonSpec(whole, next[0]));
        // built marks the ^ anchor and dirty the $ anchor; the group count adds one for group 0,
        // the whole match.
        automaton.built = anchoredStart;
        automaton.dirty = anchoredEnd;
        automaton.rule = body;
        automaton.groupCount = groups + 1;
        return automaton;
    }

    private boolean isEscaped(int index) {
        // Counts the backslashes right before index: an odd count means the character is escaped.
        int n = 0;
        while (index - n - 1 >= 0 && text.charAt(index - n - 1) == '\\')
            n++;
        return (n & 1) != 0;
    }

    private PatternException error(int at) {
        // The message is the pattern, without any stripped $, followed by the position: "a(b"
        // gives "a(b @3".
        return new PatternException(text + " @" + at);
    }

    private BitRule parseAlternation() throws PatternException {
        // Branches nest to the left, so a|b|c becomes an AlternationNode of (a|b) and c, and the
        // matcher tries the earlier branch first.
        BitRule left = parseSequence();
        while (pos < text.length() && text.charAt(pos) == '|') {
            pos++;
            left = new AlternationNode(left, parseSequence());
        }
        return left;
    }

    private BitRule parseSequence() throws PatternException {
        BitRule result = null;
        // Stops at '|' or ')' without consuming it, leaving that to the caller; an empty branch,
        // as in "a|" or "()", becomes an EmptyBitsRule.
        while (pos < text.length() && text.charAt(pos) != '|' && text.charAt(pos) != ')') {
            BitRule item = parseRepeat();
            if (result == null) {
                result = item;
            } else {
                AndNode and = new AndNode();
                and.left = result;
                and.right = item;
                result = and;
            }
        }
        return result == null ? new EmptyBitsRule() : result;
    }

    private BitRule parseRepeat() throws PatternException {
        BitRule atom = parseAtom();
        // Repeats stack, each wrapping the one before: "a*?" is an optional a*, not a lazy star.
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '*') {
                pos++;
                atom = new BitSetForwarder(atom);
            } else if (c == '+') {
                pos++;
                atom = new TerminalNode(atom);
            } else if (c == '?') {
                pos++;
                atom = new AlternationNode(atom, new EmptyBitsRule());
            } else if (c == '{') {
                // Brace forms: "{3}" gives 3 to 3, "{2,}" gives 2 with no limit (-1), "{2,5}"
                // gives 2 to 5; "{,3}", a missing '}' or a max below min throws.
                int close = text.indexOf('}', pos);
                if (close < 0)
                    throw error(pos);
                String spec = text.substring(pos + 1, close);
                int comma = spec.indexOf(',');
                int min;
                int max;
                try {
                    min = Integer.parseInt((comma < 0 ? spec : spec.substring(0, comma)).trim());
                    max = comma < 0 ? min
                        : comma == spec.length() - 1 ? -1 : Integer.parseInt(spec.substring(comma + 1).trim());
                } catch (NumberFormatException e) {
                    throw error(pos);
                }
                if (min < 0 || (max >= 0 && max < min))
                    throw error(pos);
                pos = close + 1;
                atom = repeat(atom, min, max);
            } else {
                break;
            }
        }
        return atom;
    }

    /** atom repeated min to max times (max -1: no limit), built from copies of atom. */
    private BitRule repeat(BitRule atom, int min, int max) {
        // The first copy is atom itself and each further one is remapped with counter, so every
        // leaf gets its own number. "x{1,2}" becomes x followed by (x or empty); "{0}" leaves
        // result null and gives an EmptyBitsRule; with no limit the tail is a * repeat.
        BitRule result = null;
        for (int i = 0; i < min; i++)
            result = concat(result, i == 0 ? atom : atom.remap(counter));
        if (max < 0) {
            result = concat(result, new BitSetForwarder(min == 0 ? atom : atom.remap(counter)));
        } else {
            for (int i = min; i < max; i++)
                result = concat(result, new AlternationNode(i == 0 ? atom : atom.remap(counter),
                    new EmptyBitsRule()));
        }
        return result == null ? new EmptyBitsRule() : result;
    }

    private static BitRule concat(BitRule left, BitRule right) {
        if (left == null)
            return right;
        AndNode and = new AndNode();
        and.left = left;
        and.right = right;
        return and;
    }

    private BitRule parseAtom() throws PatternException {
        // parseSequence calls this only while pos is inside text. The group number is taken before
        // the inner part is parsed, so in "((a)b)" the outer group is 1 and the inner one 2.
        char c = text.charAt(pos);
        switch (c) {
            case '(': {
                pos++;
                int group = ++groups;
                BitRule inner = parseAlternation();
                if (pos >= text.length() || text.charAt(pos) != ')')
                    throw error(pos);
                pos++;
                return new GroupRule(inner, group);
            }
            // A repeat with nothing before it, as in "*a" or "a|+", is an error.
            case '*':
            case '+':
            case '?':
            case '{':
                throw error(pos);
            case '.': {
                pos++;
                // A negated set that holds only '\n', so every other character, '\r' included,
                // matches.
                BitSetCharClass any = new NegatedBitSetCharClass(counter[0]++);
                any.add('\n');
                return any;
            }
            case '[':
                return parseClass();
            case '\\': {
                // A backslash at the very end has nothing to escape.
                if (pos + 1 >= text.length())
                    throw error(pos);
                pos += 2;
                return escape(text.charAt(pos - 1), false);
            }
            default: {
                // Any other character is a literal, including ']', '}' and a '^' or '$' that is
                // not at either end.
                pos++;
                BitSetCharClass one = new BitSetCharClass(counter[0]++);
                addChar(one, c);
                return one;
            }
        }
    }

    private void addChar(BitSetCharClass set, int c) {
        set.add(c);
        // With IGNORE_CASE both cases of a letter go into the set, also for each character of a
        // range.
        if ((flags & IGNORE_CASE) != 0) {
            set.add(Character.toLowerCase((char) c));
            set.add(Character.toUpperCase((char) c));
        }
    }

    private BitSetCharClass escape(char c, boolean inClass) {
        BitSetCharClass set;
        // An upper-case escape gives the negated set of its lower-case class; anything else goes
        // through control, so \t is a tab and \. a plain dot.
        switch (c) {
            case 'D':
            case 'W':
            case 'S':
                set = new NegatedBitSetCharClass(counter[0]++);
                addNamed(set, Character.toLowerCase(c));
                return set;
            case 'd':
            case 'w':
            case 's':
                set = new BitSetCharClass(counter[0]++);
                addNamed(set, c);
                return set;
            default:
                set = new BitSetCharClass(counter[0]++);
                addChar(set, control(c));
                return set;
        }
    }

    private static char control(char c) {
        switch (c) {
            case 't': return '\t';
            case 'n': return '\n';
            case 'r': return '\r';
            case 'f': return '\f';
            default: return c;
        }
    }

    private static void addNamed(BitSetCharClass set, char c) {
        if (c == 'd') {
            set.addRange('0', '9');
        } else if (c == 'w') {
            set.addRange('0', '9');
            set.addRange('a', 'z');
            set.addRange('A', 'Z');
            set.add('_');
        } else {
            set.add(' ');
            set.add('\t');
            set.add('\n');
            set.add('\r');
            set.add('\f');
            // \s covers space, tab, line feed, carriage return, form feed and character 11; all
            // three classes hold ASCII characters only.
            set.add(11);
        }
    }

    private BitRule parseClass() throws PatternException {
        int open = pos++;
        // A ']' right after '[' or '[^' is a literal, so "[]a]" matches ']' or 'a'; reaching the
        // end of text first is an error reported at the '['.
        boolean negated = pos < text.length() && text.charAt(pos) == '^';
        if (negated)
            pos++;
        // For [^...] every character added below is one the set excludes.
        BitSetCharClass set = negated ? new NegatedBitSetCharClass(counter[0]++)
            : new BitSetCharClass(counter[0]++);
        boolean first = true;
        while (true) {
            if (pos >= text.length())
                throw error(open);
            char c = text.charAt(pos);
            if (c == ']' && !first)
                break;
            first = false;
            pos++;
            int low = c;
            if (c == '\\') {
                if (pos >= text.length())
                    throw error(pos);
                char e = text.charAt(pos++);
                // A named class inside brackets is copied in by testing characters 0 to 255: for
                // \d the digits are added, for \D every other character in that range.
                if ("dwsDWS".indexOf(e) >= 0) {
                    BitSetCharClass named = new BitSetCharClass(0);
                    addNamed(named, Character.toLowerCase(e));
                    for (int i = 0; i < 256; i++)
                        if (named.chars.get(i) != Character.isUpperCase(e))
                            set.add(i);
                    continue;
                }
                low = control(e);
            }
            // A '-' starts a range only when a character other than ']' follows it: "[a-]" adds
            // 'a' and '-', "[a-c]" adds a, b and c, and "[c-a]" throws.
            if (pos + 1 < text.length() && text.charAt(pos) == '-' && text.charAt(pos + 1) != ']') {
                pos++;
                int high = text.charAt(pos++);
                if (high == '\\' && pos < text.length())
                    high = control(text.charAt(pos++));
                if (high < low)
                    throw error(pos);
                for (int i = low; i <= high; i++)
                    addChar(set, i);
            } else {
                addChar(set, low);
            }
        }
        // Consumes the closing ']'.
        pos++;
        return set;
    }
}
