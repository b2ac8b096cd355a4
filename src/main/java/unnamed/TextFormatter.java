/*
 * format ignores its arguments and returns null. parseMembers passes only the bytes and the length
 * to JavaFormatter, ignoring the settings and the class name. The three tables are JavaFormatter's
 * own arrays, not copies, so a change through either name is seen through both.
 */
package unnamed;

/**
 * The parser named by the VHDL handler (GreyTheme) and by ClassPathUtil.
 * For VHDL it is a stand-in: no served package parses VHDL, and a parser of its own would outgrow
 * its callers, so it records no diagram instructions and the formatted text is the source itself.
 * For Java (ClassPathUtil asks in Java mode) it lists the types a source declares, and its tables
 * are the Java data grid's token weights (read by StaticTableLookup); JavaFormatter does the work.
 */
final class TextFormatter {
    private TextFormatter() {
    }

    static String format(Settings settings, byte[] src, int length, String fileName) {
        return null;
    }

    static NamedMembers parseMembers(Settings settings, byte[] src, int length, String className) {
        return JavaFormatter.parseMembers(src, length);
    }

    static final boolean[] acceptFlags = JavaFormatter.ACCEPTS;
    static final double[] minValues = JavaFormatter.MIN_VALUES;
    static final double[] maxValues = JavaFormatter.MAX_VALUES;
}
