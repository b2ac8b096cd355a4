/*
 * Bundles the fields of one scan, reachable only through static get and set pairs that take the
 * state as their first argument, so the class has no behaviour of its own. Nothing is set at
 * construction: the ints start at 0, changed at false, and the three sets and staleFlags at null
 * until a setter assigns them. The getters hand back the very objects stored, so changes made
 * through them show in the state.
 */
package unnamed;

import java.util.Set;

/** The state of one ClassFileScanner run: what is looked for, what was found, what is left. */
class ParseState {
	private String targetName;
	private int maxIndex;
	private int result;
	private Set dependencies;
	private Set pending;
	private Set processed;
	private boolean changed;
	private boolean[] staleFlags;

	static String getTargetName(ParseState s) { return s.targetName; }
	static void setTargetName(ParseState s, String name) { s.targetName = name; }
	static int getMaxIndex(ParseState s) { return s.maxIndex; }
	static void setMaxIndex(ParseState s, int index) { s.maxIndex = index; }
	static int getResult(ParseState s) { return s.result; }
	static void setResult(ParseState s, int result) { s.result = result; }
	static Set getDependencies(ParseState s) { return s.dependencies; }
	static void setDependencies(ParseState s, Set set) { s.dependencies = set; }
	static Set getPending(ParseState s) { return s.pending; }
	static void setPending(ParseState s, Set set) { s.pending = set; }
	static Set getProcessed(ParseState s) { return s.processed; }
	static void setProcessed(ParseState s, Set set) { s.processed = set; }
	static boolean isChanged(ParseState s) { return s.changed; }
	static void setChanged(ParseState s, boolean changed) { s.changed = changed; }
	static boolean[] getStaleFlags(ParseState s) { return s.staleFlags; }
	static void setStaleFlags(ParseState s, boolean[] flags) { s.staleFlags = flags; }
}
