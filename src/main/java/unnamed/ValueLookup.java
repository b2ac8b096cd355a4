/*
 * Declares four pattern lookups returning an Automaton, from String or char array, optionally with
 * int flags, each possibly throwing PatternException.
 */
package unnamed;

public abstract interface ValueLookup {
  public Automaton findValue(String pattern) throws PatternException;

  public Automaton findValueChars(char[] pattern) throws PatternException;

  public Automaton findValueAt(String pattern, int flags) throws PatternException;

  public Automaton findValueCharsAt(char[] pattern, int flags) throws PatternException;
}
