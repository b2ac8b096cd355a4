/*
 * A static-only holder whose format methods always return null and whose value function is a new
 * TableValueProvider on every call.
 */
package unnamed;

/**
 * Stand-in for the Ada parser behind the structure diagram and the data grid: no served package
 * parses Ada, and a parser of its own would outgrow its callers. It records no diagram
 * instructions, so the diagram of an Ada source is empty and the formatted text is the source
 * itself.
 */
final class ValueFormats {
    /**
     * No instances; everything is static.
     */
    private ValueFormats() {
    }

    static String formatValue(Settings settings, byte[] src, int length, String fileName) {
        return null;
    }

    /** Marks no rows for the data grid, which then reports that the source has none. */
    static String formatType(Settings settings, byte[] src, int length, String fileName) {
        return null;
    }

    static ShortValueFunction getValueFunction() {
        // A fresh provider on every call, so nothing is shared between callers.
        return new TableValueProvider();
    }

    /** Token weights of the data grid (read by TableValueProvider); this stand-in marks no tokens. */
    static final boolean[] accepted = new boolean[1];
    /**
     * Each weight array has one element, left false or 0.0 as Java initialises it.
     */
    static final double[] minValues = new double[1];
    static final double[] maxValues = new double[1];
}
