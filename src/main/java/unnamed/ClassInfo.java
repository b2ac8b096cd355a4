/*
 * A single-method interface; getLines returns an untyped List, so callers cast its elements.
 */
package unnamed;

import java.util.List;

/** A source the debugger takes a class's breakpoint lines from. */
public interface ClassInfo {
    List getLines();
}
