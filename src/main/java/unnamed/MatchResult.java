/*
 * Group-indexed accessors of a match: its text, its start and end, and absolute offsets, plus
 * length and groupCount for the match as a whole.
 */
package unnamed;

/** The last match of a {@link RuleSet}: group 0 is the whole match, then the pattern's groups. */
public interface MatchResult {
    int length();

    int groupCount();

    String group(int index);

    int start(int index);

    int end(int index);

    int absoluteStart(int index);

    int absoluteEnd(int index);
}
