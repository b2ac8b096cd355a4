/*
 * Array presentation whose size, element values and element filter come from expressions in an
 * ArrayStructureType. The DebugContext evaluates each expression with the item container, and
 * where needed the index, bound as named values. When an evaluation throws a ViewerException, the
 * error is recorded on the base view with a message prefix and a fallback is returned instead of
 * the exception. The fallbacks are true, 0 or a null value.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Value;

class ConfiguredArrayView extends SimplePresentationArrayView {
    private String key;
    private String[] displayFields;
    /**
     * valueName filters elements, keyName gives the size and targetName gives each element.
     */
    public ArrayStructureType config;

    public ConfiguredArrayView(ArrayStructureType config, String key, String[] displayFields) {
        this.config = config;
        this.key = key;
        this.displayFields = displayFields;
    }

    public String getGlobalSettingsKey() {
        // Appending this view's key keeps each configuration's global settings apart: a base key
        // "A" with key "k" gives "Ak".
        return super.getGlobalSettingsKey() + "" + this.key;
    }

    public String[] getDisplayFields() {
        return this.displayFields;
    }

    public boolean elementUsed(Value itemContainer, Value array, int index, DebugContext context) throws ViewerException {
        // A blank filter expression means every element is shown.
        if (GenericLinkedView.isBlank(this.config.valueName)) return true; 
        try {
            // The index is bound as a primitive built from its decimal text, so index 3 is passed
            // as "3". The result is read as a boolean.
            return context.evaluate(this.config.valueName, null,
                    new NameToValue[] { new NameToValue(labels7[3], itemContainer),
                            new NameToValue(labels7[2], context.createPrimitiveValue(labels7[0], String.valueOf(index))) }).getValue().toBoolean(context);
        } catch (ViewerException e) {
            // A failing filter counts the element as used, so an evaluation error hides no
            // elements.
            super.setError(labels7[1] + e.getMessage());
            return true;
        }
    }

    public int getSize(Value itemContainer, DebugContext context) throws ViewerException {
        try {
            // Only the container is bound here, and the result is converted to an int.
            return context.evaluate(this.config.keyName, null, new NameToValue[] { new NameToValue(labels7[3], itemContainer) }).getValue().toInt(context);
        } catch (ViewerException e) {
            super.setError(labels7[5] + e.getMessage());
            // A size of 0 makes the array show no elements after an error.
            return 0;
        }
    }

    public Value getValue(Value itemContainer, int index, DebugContext context) throws ViewerException {
        try {
            return context.evaluate(this.config.targetName, null,
                    new NameToValue[] { new NameToValue(labels7[3], itemContainer),
                            new NameToValue(labels7[2], context.createPrimitiveValue(labels7[0], String.valueOf(index))) }).getValue();
        } catch (ViewerException e) {
            super.setError(labels7[4] + e.getMessage());
            // A null value stands in for an element that could not be evaluated.
            return context.createNullValue();
        }
    }

    public void getInfo(ViewerInfo out) {
    }

    /**
     * Indices 2 and 3 are the bound names for index and container, index 0 is the index's
     * primitive type, and indices 1, 4 and 5 prefix the error messages.
     */
    private static String[] labels7 = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))};

    private static char[] xorChars(String in) {
        char[] c = in.toCharArray();
        if (c.length == 1)
            c[0] ^= 123;
        return c;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decodeString(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] ^= (i % 5 == 0) ? 8 : (i % 5 == 1) ? 44 : (i % 5 == 2) ? 51 : (i % 5 == 3) ? 117 : 123;
        }
        return new String(c).intern();
    }
}
