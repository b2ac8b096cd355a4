/*
 * Holds a parsed GML tree: each entry has a key, a type code and either a scalar value or an
 * ordered list of child entries whose keys may repeat. The lexer constructor builds the tree by
 * recursive descent through readValue. getValue and setValue reach entries by dotted paths through
 * the first matching list at each step, while getGMLSubObject and getNextGMLSubObject walk the
 * entries of one list that share a key. valueString writes the tree back as GML text that the
 * lexer reads again.
 */
package flgl.graph;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a GML text: a key and a value. The type of the value is
 * 0 (Integer), 1 (Double), 2 (String), 3 (a list of entries) or 6 (Long).
 * A key given to setValue/getValue may be a path "a.b.c" through lists.
 */
public class GMLobject {
    public static final int INTEGER = 0;
    public static final int DOUBLE = 1;
    public static final int STRING = 2;
    public static final int LIST = 3;
    public static final int LONG = 6;

    private final String key;
    private int type;
    private Object value;
    private final List<GMLobject> children = new ArrayList<GMLobject>();

    // state of getGMLSubObject / getNextGMLSubObject
    private String searchKey;
    /**
     * One walk per object: a new getGMLSubObject on the same list abandons the previous walk, but
     * walks on different entries do not interfere.
     */
    private int searchType;
    private int searchIndex = -1;

    /** An entry with no value yet (a list entry is empty). */
    public GMLobject(String key, int type) {
        this.key = key;
        this.type = type;
    }

    /**
     * Reads the value of an entry named <var>key</var> from <var>lexer</var>: a
     * list "[ key value ... ]" or a single value, up to the end of the text.
     */
    public GMLobject(GMLlexer lexer, String key) throws IOException, ParseError {
        this.key = key;
        readValue(lexer, lexer.next());
        // The text must hold exactly one value, such as "[ node [ id 1 ] ]"; any token after it is
        // an error.
        if (lexer.next() != GMLlexer.EOF)
            throw lexer.error("text after the end");
    }

    private GMLobject(String key) {
        this.key = key;
    }

    private void readValue(GMLlexer lexer, int token) throws IOException, ParseError {
        switch (token) {
        case GMLlexer.INTEGER:
            long l = Long.parseLong(lexer.text);
            // Values that fit an int become INTEGER, the rest LONG: 7 stays INTEGER while
            // 3000000000 becomes LONG.
            if (l == (int) l) {
                type = INTEGER;
                value = Integer.valueOf((int) l);
            } else {
                type = LONG;
                value = Long.valueOf(l);
            }
            break;
        case GMLlexer.REAL:
            type = DOUBLE;
            value = Double.valueOf(lexer.text);
            break;
        case GMLlexer.STRING:
            type = STRING;
            value = lexer.text;
            break;
        case GMLlexer.OPEN:
            type = LIST;
            while (true) {
                int t = lexer.next();
                if (t == GMLlexer.CLOSE)
                    break;
                // Keys may be bare or quoted; on output keyText quotes any key the lexer would not
                // read back as a bare one.
                if (t != GMLlexer.KEY && t != GMLlexer.STRING)
                    throw lexer.error(t == GMLlexer.EOF ? "missing ']'" : "key expected");
                GMLobject child = new GMLobject(lexer.text);
                // Recurses for nested lists; the child consumes its own closing bracket before
                // this loop looks for the next key.
                child.readValue(lexer, lexer.next());
                children.add(child);
            }
            break;
        default:
            throw lexer.error("value expected");
        }
    }

    /** The value of this entry (null for a list). */
    public Object getValue() {
        return value;
    }

    /** Appends <var>object</var> to the entries of this list. */
    public void addObjectToEnd(GMLobject object) {
        children.add(object);
    }

    private static boolean matches(GMLobject o, String key, int type) {
        if (!o.key.equals(key))
            return false;
        if (o.type == type)
            return true;
        // An integral entry answers a request for INTEGER, LONG or DOUBLE, so "x 3" is found as
        // DOUBLE 3.0; a DOUBLE entry answers only DOUBLE.
        boolean integral = o.type == INTEGER || o.type == LONG;
        return integral && (type == INTEGER || type == LONG || type == DOUBLE);
    }

    private GMLobject find(String key, int type) {
        for (GMLobject o : children)
            if (matches(o, key, type))
                return o;
        return null;
    }

    /** The list that holds the last step of <var>path</var>, or null. */
    private GMLobject parentOf(String path, boolean create) {
        GMLobject o = this;
        int start = 0;
        // Every step but the last must name a list: for "graph.node.id" it descends into the first
        // list "graph", then its first list "node", returns that, and leaves "id" to lastStep.
        for (int dot; (dot = path.indexOf('.', start)) >= 0; start = dot + 1) {
            String step = path.substring(start, dot);
            // Only the first list with a step's name is followed, so later lists with that name
            // are out of reach by path.
            GMLobject next = o.find(step, LIST);
            if (next == null) {
                if (!create)
                    return null;
                next = new GMLobject(step, LIST);
                // With create, each missing step is appended as an empty list.
                o.children.add(next);
            }
            o = next;
        }
        return o;
    }

    private static String lastStep(String path) {
        // With no dot, lastIndexOf gives -1 and the whole path is the name.
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /**
     * The value of the first entry named <var>key</var> of type <var>type</var>, as
     * Integer, Double, String or Long; or null.
     */
    public Object getValue(String key, int type) {
        GMLobject parent = parentOf(key, false);
        GMLobject o = parent == null ? null : parent.find(lastStep(key), type);
        if (o == null)
            return null;
        // Converting here lets an INTEGER entry come back as the requested Long or Double; strings
        // and nulls pass through unchanged.
        return convert(o.value, type);
    }

    private static Object convert(Object v, int type) {
        if (v instanceof Number) {
            Number n = (Number) v;
            switch (type) {
            case INTEGER:
                return Integer.valueOf(n.intValue());
            case DOUBLE:
                return Double.valueOf(n.doubleValue());
            case LONG:
                return Long.valueOf(n.longValue());
            default:
                break;
            }
        }
        return v;
    }

    /**
     * Sets the entry named <var>key</var> to <var>value</var> as type <var>type</var>;
     * a new entry goes first in its list.
     */
    public void setValue(String key, int type, Object value) {
        GMLobject parent = parentOf(key, true);
        String name = lastStep(key);
        GMLobject o = null;
        // The loop keeps the last matching entry, and any type but LIST counts, so an existing
        // entry of another type is retyped below.
        for (GMLobject c : parent.children)
            if (c.key.equals(name) && c.type != LIST)
                o = c;
        if (o == null) {
            o = new GMLobject(name, type);
            // Because a new entry goes first, in Graph.setGMLvalues the id, source and target end
            // up ahead of what the factory wrote.
            parent.children.add(0, o);
        }
        o.type = type;
        o.value = convert(value, type);
    }

    /**
     * The first entry named <var>key</var> of type <var>type</var>; starts a walk that
     * {@link #getNextGMLSubObject} goes on with. With <var>create</var>, a missing
     * entry is added at the end.
     */
    public GMLobject getGMLSubObject(String key, int type, boolean create) {
        searchKey = key;
        searchType = type;
        // Resetting to -1 makes the search begin at the first entry.
        searchIndex = -1;
        GMLobject o = getNextGMLSubObject();
        if (o == null && create) {
            o = new GMLobject(key, type);
            children.add(o);
            // Pointing the walk at the new entry makes the next getNextGMLSubObject continue after
            // it.
            searchIndex = children.size() - 1;
        }
        return o;
    }

    /** The next entry of the walk started by {@link #getGMLSubObject}, or null. */
    public GMLobject getNextGMLSubObject() {
        // Before any getGMLSubObject there is no walk, so nothing is found.
        if (searchKey == null)
            return null;
        for (int i = searchIndex + 1; i < children.size(); i++)
            if (matches(children.get(i), searchKey, searchType)) {
                searchIndex = i;
                return children.get(i);
            }
        // Once exhausted, the index stays at the end so further calls keep returning null.
        searchIndex = children.size();
        return null;
    }

    /** The text of the value of this entry; a list's entries are indented by <var>indent</var> levels. */
    public String valueString(int indent) {
        StringBuilder sb = new StringBuilder();
        appendValue(sb, indent);
        return sb.toString();
    }

    private void appendValue(StringBuilder sb, int indent) {
        switch (type) {
        case LIST:
            sb.append("[\n");
            for (GMLobject c : children) {
                indent(sb, indent);
                sb.append(keyText(c.key)).append(' ');
                c.appendValue(sb, indent + 1);
                sb.append('\n');
            }
            // Children sit one level deeper than the closing bracket: valueString(1) on a list
            // holding "id 3" gives "[\n  id 3\n]".
            indent(sb, indent - 1);
            sb.append(']');
            break;
        case STRING:
            sb.append('"').append(GMLlexer.escape(value == null ? "" : value.toString())).append('"');
            break;
        case DOUBLE:
            sb.append(value == null ? 0.0 : ((Number) value).doubleValue());
            break;
        default:
            // INTEGER and LONG both land here and are written as a long; a null scalar is written
            // as 0 so the output still parses.
            sb.append(value == null ? 0L : ((Number) value).longValue());
            break;
        }
    }

    private static void indent(StringBuilder sb, int n) {
        for (int i = 0; i < n; i++)
            sb.append("  ");
    }

    /** A key is written bare when it is a GML key, else quoted. */
    private static String keyText(String key) {
        // Mirrors the lexer's KEY rule (a letter or '_' first, then letters, digits or '_'), so
        // written keys read back unchanged; an empty key comes out as "".
        boolean plain = key.length() > 0 && (Character.isLetter(key.charAt(0)) || key.charAt(0) == '_');
        for (int i = 0; plain && i < key.length(); i++)
            plain = Character.isLetterOrDigit(key.charAt(i)) || key.charAt(i) == '_';
        return plain ? key : '"' + GMLlexer.escape(key) + '"';
    }
}
