/*
 * Empty marker interface; DebugContext.getContextScope returns one.
 */
package solsavo.viewer.jgrdi;

public interface Scope {
}
