/*
 * Holds the two collections, created empty with the handle. The static accessors hand out the live
 * map and set, not copies, so what callers add stays in the session.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The scope of an interactions-pane session: the single-type imports (simple name to type) and
 * the on-demand imported names that later evaluations of the session see.
 */
public class SessionHandle {
    private final Map types = new HashMap();
    private final Set names = new HashSet();

    static Map typesOf(SessionHandle handle) {
        return handle.types;
    }

    static Set namesOf(SessionHandle handle) {
        return handle.names;
    }
}
