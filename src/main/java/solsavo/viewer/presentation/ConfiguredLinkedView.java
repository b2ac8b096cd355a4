/*
 * Linked-list presentation driven by a LabeledLinkedConfig. Its expressions find the first node,
 * step to the next node and, optionally, the previous one, and compute each displayed field of a
 * node. The DebugContext evaluates each expression with the container and current node bound by
 * name. A ViewerException from evaluation is recorded through setError and replaced by a null
 * value or an empty primitive rather than propagated. The constructor packs config choices into
 * flags for the base class.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Value;

class ConfiguredLinkedView extends SimpleLinkedListView {
    private String key;
    private String[] displayFields;
    public LabeledLinkedConfig config;
    private String nodeType;

    public ConfiguredLinkedView(LabeledLinkedConfig config, String key, String nodeType, String[] displayFields) {
        // Flag 1 is set when a previous-node expression is present, 8 when labelVisible is true
        // and 4 when visibleFlag is true. For example, keyText "p", labelVisible true and
        // visibleFlag false give 9. The field count passed is the number of key expressions.
        super((config.keyText != null && !config.keyText.equals("") ? 1 : 0) | (config.labelVisible ? 8 : 0) | (config.visibleFlag ? 4 : 0), config.labelTypeIndex, config.keys.length);
        this.config = config;
        this.key = key;
        this.nodeType = nodeType;
        this.displayFields = displayFields;
    }

    public String getGlobalSettingsKey() {
        return super.getGlobalSettingsKey() + "" + this.key;
    }

    public String[] getDisplayFields() {
        return this.displayFields;
    }

    public Value getFirst(Value itemContainer, DebugContext context) throws ViewerException {
        // A blank first-node expression makes the container itself the first node.
        if (GenericLinkedView.isBlank(this.config.description)) return itemContainer;
        try {
            return context.evaluate(this.config.description, null, new NameToValue[] { new NameToValue(labels6[3], itemContainer) }).getValue();
        } catch (ViewerException e) {
            super.setError(labels6[6] + e.getMessage());
            return context.createNullValue();
        }
    }

    public Value getNext(Value itemContainer, Value item, DebugContext context) throws ViewerException {
        try {
            // The next-node expression has no blank check and is always evaluated.
            return context.evaluate(this.config.nameText, null, new NameToValue[] { new NameToValue(labels6[3], itemContainer), new NameToValue(labels6[1], item) }).getValue();
        } catch (ViewerException e) {
            super.setError(labels6[5] + e.getMessage());
            return context.createNullValue();
        }
    }

    public Value getPrevious(Value itemContainer, Value item, DebugContext context) throws ViewerException {
        // A blank previous-node expression returns plain null, meaning there is no backward link.
        // This differs from the null value created on failure.
        if (GenericLinkedView.isBlank(this.config.keyText)) return null; 
        try {
            return context.evaluate(this.config.keyText, null, new NameToValue[] { new NameToValue(labels6[3], itemContainer), new NameToValue(labels6[1], item) }).getValue();
        } catch (ViewerException e) {
            super.setError(labels6[4] + e.getMessage());
            return context.createNullValue();
        }
    }

    /**
     * key must lie between 0 and keys.length minus 1, the same count given to the base class; any
     * other index throws ArrayIndexOutOfBoundsException.
     */
    public Value getNodeValue(Value itemContainer, Value item, int key, DebugContext context) throws ViewerException {
        if (GenericLinkedView.isBlank(this.config.keys[key]))
            return context.createPrimitiveValue(labels6[2], "");

        try {
            return context.evaluate(this.config.keys[key], null, new NameToValue[] { new NameToValue(labels6[3], itemContainer), new NameToValue(labels6[1], item) }).getValue();
        } catch (ViewerException e) {
            super.setError(labels6[0] + e.getMessage());
            return context.createPrimitiveValue(labels6[2], "");
        }
    }

    public String getFirstNodeField() {
        // The config identifier names the field that is listed first for each node.
        return this.config.identifier;
    }

    public String getNodeType() throws ViewerException {
        return this.nodeType;
    }

    public void getInfo(ViewerInfo out) {
    }

    /**
     * Indices 1 and 3 are the bound names for node and container, index 2 is the primitive type
     * for empty fields, and indices 0, 4, 5 and 6 prefix the error messages.
     */
    private static String[] labels6 = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))};

    /**
     * A one-character input has its char XORed with 14 here, before decodeString applies its own
     * key.
     */
    private static char[] xorChars(String in) {
        char[] c = in.toCharArray();
        if (c.length == 1)
            c[0] ^= 14;
        return c;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decodeString(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] ^= (i % 5 == 0) ? 75 : (i % 5 == 1) ? 19 : (i % 5 == 2) ? 30 : (i % 5 == 3) ? 32 : 14;
        }
        return new String(c).intern();
    }
}
