/*
 * Two maps guarded by the instance lock. Names are kept per key without duplicates, in insertion
 * order, and expressions are kept per type, most recent first. findItems returns a copy, so
 * callers can change or iterate it without holding the lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The names the user gave to value nodes, by the node's cache key, and the expressions last
 * assigned to variables of each type, by type name, newest first.
 */
class ValueCache implements ItemFinder {
    private final Map namesByKey = new HashMap();
    private final Map expressionsByType = new HashMap();

    synchronized void put(Object key, String name) {
        List names = (List) namesByKey.get(key);
        if (names == null) {
            names = new ArrayList();
            namesByKey.put(key, names);
        }
        if (!names.contains(name)) {
            names.add(name);
        }
    }

    synchronized void remove(Object key, String name) {
        List names = (List) namesByKey.get(key);
        if (names != null) {
            names.remove(name);
            // A key whose last name is removed is dropped, so no empty lists stay in the map.
            if (names.isEmpty()) {
                namesByKey.remove(key);
            }
        }
    }

    synchronized void clear() {
        // Clears names only; remembered expressions survive.
        namesByKey.clear();
    }

    synchronized void remember(String typeName, String expression) {
        LinkedList expressions = (LinkedList) expressionsByType.get(typeName);
        if (expressions == null) {
            expressions = new LinkedList();
            expressionsByType.put(typeName, expressions);
        }
        // Removing first moves a repeated expression to the front: remembering x, then y, then x
        // again gives [x, y].
        expressions.remove(expression);
        expressions.addFirst(expression);
    }

    public synchronized List findItems(String typeName) {
        List expressions = (List) expressionsByType.get(typeName);
        return expressions == null ? new ArrayList() : new ArrayList(expressions);
    }
}
