/*
 * Turns a double into a short label string, choosing plain or exponent notation from the number's
 * decimal order and then trimming trailing zeros.
 */
package flgl.util;

/** Short number formatting for labels. */
public class ExpFmt {

    private ExpFmt() {
    }

    /**
     * Formats <var>value</var> with at most <var>digits</var> significant digits,
     * in exponent form when it is very large or very small; trailing zeros go.
     */
    public static String format(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return Double.toString(value);
        if (value == 0.0)
            return "0";
        if (digits < 1)
            digits = 1;
        double a = Math.abs(value);
        int exp = (int) Math.floor(Math.log10(a));
        // Exponent form is used when the integer part has more digits than allowed or the value is
        // below 0.0001; format(12345, 3) gets "1.23e+04" from String.format, then "1.23e4".
        if (exp >= digits || exp < -4) {
            String s = String.format(java.util.Locale.ROOT, "%." + (digits - 1) + "e", value);
            int e = s.indexOf('e');
            return trimZeros(s.substring(0, e)) + "e" + Integer.parseInt(s.substring(e + 1));
        }
        // Gives just enough decimals for the significant digits; format(1.5, 3) has exp 0, so two
        // decimals give "1.50", trimmed to "1.5".
        int decimals = Math.max(0, digits - 1 - exp);
        return trimZeros(String.format(java.util.Locale.ROOT, "%." + decimals + "f", value));
    }

    private static String trimZeros(String s) {
        // Integers have no dot and keep their zeros, so "1000" is left alone.
        if (s.indexOf('.') < 0)
            return s;
        int end = s.length();
        while (s.charAt(end - 1) == '0')
            end--;
        if (s.charAt(end - 1) == '.')
            end--;
        return s.substring(0, end);
    }
}
