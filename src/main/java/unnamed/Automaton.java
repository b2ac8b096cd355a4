package unnamed;

/** A compiled pattern, as {@link PatternUtil} returns it and the matchers take it. */
public interface Automaton {
    String getName();
}
