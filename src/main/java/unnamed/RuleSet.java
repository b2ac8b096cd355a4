/*
 * Declares a pattern store tied to an automaton. Patterns given as char arrays, strings or a
 * TextCursor can be added, removed or looked up, each call returning a boolean, and getRoot
 * exposes a MatchResult.
 */
package unnamed;

public interface RuleSet {
	boolean addPattern(char[] pattern, Automaton automaton);
	boolean addPattern(String pattern, Automaton automaton);
	boolean addPattern(char[] pattern, Automaton automaton, int flags);
	boolean addPattern(TextCursor pattern, Automaton automaton);

	boolean removePattern(String pattern, Automaton automaton);
	boolean removePattern(char[] pattern, Automaton automaton);
	boolean removePattern(TextCursor pattern, Automaton automaton);

	boolean hasPattern(String pattern, Automaton automaton);
	boolean hasPattern(char[] pattern, Automaton automaton);
	boolean hasPattern(TextCursor pattern, Automaton automaton);

	MatchResult getRoot();
}
