/*
 * Holds a named entry with a full dotted name, the part after its last dot and a display name,
 * plus enabled and expanded flags, the latter read and set through Collapsible. Its text forms
 * join the names with separator strings taken from a static table decoded once at class load.
 * joinFields instead escapes all five values into one string through StringUtil.
 */
package unnamed;

class NamedItem implements Collapsible
{
    String fullName;
    String simpleName;
    String displayName;
    boolean enabled = true;
    boolean expanded;
    
    private static String[] strings = new String[]{
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
    };
    
    public NamedItem(String name, boolean collapsed)
    {
        // The collapsed argument is stored as expanded exactly as passed, with no inversion.
        expanded = collapsed;
        fullName = name;
        String simpleName = name;
        // For example "a.b.Item" gives "Item"; a name with no dot is kept whole.
        int idx = simpleName.lastIndexOf('.');
        if (idx >= 0)
            simpleName = simpleName.substring(idx + 1);
        this.simpleName = simpleName;
        // The display name defaults to the simple name followed by the fourth decoded table
        // string.
        displayName = simpleName + strings[3];
    }
    
    /**
     * All three names are taken as given, so they need not be related as in the other constructor.
     */
    public NamedItem(String fullName, String simpleName, String displayName, boolean collapsed) {
        expanded = collapsed;
        this.fullName = fullName;
        this.simpleName = simpleName;
        this.displayName = displayName;
    }

    public String formatWithIndex(int index, int count) {
        return strings[1] + count + strings[2] + simpleName + strings[0] + displayName +
        strings[0] + fullName;
    }

    public String toString() {
        return simpleName + strings[0] + displayName + strings[0] + fullName;
    }
    
    public String joinFields() {
        return StringUtil.escapeAll(new String[]{fullName, simpleName, displayName, enabled ? "" : "", expanded ? "" : ""});
    }
    
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean en) {
        expanded = en;
    }

    /**
     * Every index returns the same text as toString.
     */
    public String labelAt(int i) {
        return toString();
    }

    private static char[] toKeyedChars(String text) {
            char[] chars = text.toCharArray();
            // Only one-character inputs get this extra XOR, applied before the per-position key.
            if (chars.length == 1) chars[0] ^= 0x1b;
            return chars;
    }

    // XOR-decodes the characters in place with a five-step key
    private static String decodeString(char[] chars) {
            for (int i = 0, length = chars.length; i < length; i++) {
                char c = chars[i];
                char key;
                switch (i%5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 27;
                }
                chars[i] = (char)(c ^ key);
            }
            return (new String(chars).intern());
    }
}
