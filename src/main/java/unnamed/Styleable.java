/*
 * A component reports its bit mask through getDisableMask, and IconToolBar reads it.
 */
package unnamed;

/** A toolbar component that IconToolBar disables for the actions its mask names. */
public interface Styleable {
	int getDisableMask();
}
