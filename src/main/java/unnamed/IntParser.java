/*
 * Parses decimal integers out of a string, starting at a given index. parseInt reads an optional
 * minus sign and a run of digits into a RecordInfo. It records the int and long values and the
 * index after the last digit, or sets a failure flag. parseIntArray calls parseInt for each number
 * preceded by exactly one space and collects the results into an IntArrayState.
 */
package unnamed;

public final class IntParser
{
    private IntParser() {
    }
    
    public static RecordInfo parseInt(final String s, final int n) {
        RecordInfo recordInfo = new RecordInfo();
        final int length = s.length();
        // A start index at or past the end fails at once, before any value is stored.
        if (n >= length) {
            RecordInfo.setFailed(recordInfo, true);
            return recordInfo;
        }
        RecordInfo.setIntValue(recordInfo, 0);
        RecordInfo.setLongValue(recordInfo, 0L);
        int negative;
        int digitsStart;
        // Only '-' is accepted as a sign; a leading '+' reaches the digit loop and fails.
        if (s.charAt(n) == '-') {
            negative = 1;
            digitsStart = n + 1;
        }
        else {
            negative = 0;
            digitsStart = n;
        }
        int end;
        for (end = digitsStart; end < length; ++end) {
            final char char1 = s.charAt(end);
            if (char1 < '0' || char1 > '9') {
                break;
            }
            // The int and the long are built side by side. Past ten digits the int wraps at 32
            // bits, while the long stays exact for up to 18 digits.
            RecordInfo.setIntValue(recordInfo, RecordInfo.intValueOf(recordInfo) * 10 + char1 - 48);
            RecordInfo.setLongValue(recordInfo, RecordInfo.longValueOf(recordInfo) * 10L + (char1 - '0'));
        }
        // Reading no digit, as with "-" or "x", marks failure. Example: "-42" from index 0 gives
        // -42 with end index 3.
        if (end == digitsStart) {
            RecordInfo.setFailed(recordInfo, true);
            return recordInfo;
        }
        if (negative != 0) {
            RecordInfo.setIntValue(recordInfo, -RecordInfo.intValueOf(recordInfo));
            RecordInfo.setLongValue(recordInfo, -RecordInfo.longValueOf(recordInfo));
        }
        RecordInfo.setEndIndex(recordInfo, end);
        return recordInfo;
    }
    
    public static IntArrayState parseIntArray(final String s, final int initialIndex) {
        int newCapacity = 50;
        int[] values = new int[newCapacity];
        int capacity = 0;
        final int length = s.length();
        int n = initialIndex;
        IntArrayState array = new IntArrayState(null);
        if (n >= length) {
            IntArrayState.setDirty(array, true);
            return array;
        }
        // Each number must follow exactly one space. A second space makes parseInt start on a
        // space and fail. A trailing space fails too, because parseInt then starts at the end of
        // the string.
        while (n < length && s.charAt(n) == ' ') {
            final int index = n + 1;
            final RecordInfo parsed = parseInt(s, index);
            if (RecordInfo.failedOf(parsed)) {
                IntArrayState.setDirty(array, true);
                return array;
            }
            n = RecordInfo.endIndexOf(parsed);
            // The buffer starts at 50 slots and doubles when full, copying the old contents
            // across.
            if (capacity >= newCapacity) {
                newCapacity *= 2;
                final int[] grown = new int[newCapacity];
                System.arraycopy(values, 0, grown, 0, values.length);
                values = grown;
            }
            values[capacity++] = RecordInfo.intValueOf(parsed);
        }
        // The result is trimmed to the count read; if the first char is not a space, the array is
        // empty.
        final int[] elements = new int[capacity];
        System.arraycopy(values, 0, elements, 0, capacity);
        IntArrayState.setValues(array, elements);
        // Stores the index after the last number, not the element count. Example: " 7 -3" from
        // index 0 gives [7, -3] and 5.
        IntArrayState.setCount(array, n);
        return array;
    }
}
