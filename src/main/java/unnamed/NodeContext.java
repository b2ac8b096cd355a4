/*
 * An immutable holder for an editor panel, its settings, a name and a print format. Outside code
 * builds it through the five-argument constructor, which passes the first four values on to the
 * private one.
 */
package unnamed;

final class NodeContext {
    final EditorPanel owner;

    final Settings kind;

    final String name;

    final PrintFormat context;

    private NodeContext(EditorPanel owner, Settings kind, String name, PrintFormat context) {
        super();
        this.owner = owner;
        this.kind = kind;
        this.name = name;
        this.context = context;
    }

    /**
     * Stores the same four values as the private constructor.
     */
    NodeContext(EditorPanel owner, Settings kind, String name, PrintFormat context, HolderAccessMarker args) {
        this(owner, kind, name, context);
    }
}
