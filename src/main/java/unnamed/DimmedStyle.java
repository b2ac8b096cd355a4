package unnamed;

import java.awt.Color;

/**
 * Style with a fixed title and fixed value and type descriptions, shown in a
 * light red color.
 */
class DimmedStyle extends BaseNode {

    private static String[] labels = {
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars(""))};

    /** Constructor - performs one-time setup. */
    public DimmedStyle() {
        super(null);
        title = labels[0];
        mnemonic = '?';
        accelerator = '?';
        color = new Color(235, 175, 175);
    }

    /**
     * Returns the fixed value description.
     *
     * @param context active document context
     * @param value raw byte value to parse
     * @param valueOffset offset of the value
     * @param typeName name of the type used to parse data
     * @return the description
     */
    @Override
    protected String formatValue(Settings context, byte[] value,
        int valueOffset, String typeName) {
        return labels[1];
    }

    /**
     * Returns the fixed type description.
     *
     * @param context active document context
     * @param value raw byte value to parse
     * @param valueOffset offset of the value
     * @param typeName name of the type used to parse data
     * @return the description
     */
    @Override
    protected String formatType(Settings context, byte[] value,
        int valueOffset, String typeName) {
        return labels[2];
    }

    /** Internal routine to XOR encrypt a character array. */
    private static char[] decryptChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '\u0003';
        }
        return chars;
    }

    /** Internal routine to XOR decrypt a string. */
    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
            case 0:
                chars[i] ^= ')';
                break;
            case 1:
                chars[i] ^= '\u0017';
                break;
            case 2:
                chars[i] ^= '\\';
                break;
            case 3:
                chars[i] ^= '\u0004';
                break;
            case 4:
                chars[i] ^= '\u0003';
                break;
            }
        }
        return (new String(chars)).intern();
    }
}
