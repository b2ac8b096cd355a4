/*
 * Encodes and decodes integers as fixed-width printable text; all the formatting and parsing
 * methods delegate to write and read.
 */
package unnamed;

import java.awt.Rectangle;

/**
 * Writes numbers as fixed-width text for the settings, session and index files: each
 * character carries 6 bits as one of the 64 printable characters from '0' to 'o', so the
 * text holds no line break and one byte per character. A value of 4 characters (24 bits)
 * is read back sign-extended, so negative window positions keep their sign.
 */
final class BoundsFormat {
    private static final int BITS = 6;
    private static final char BASE = '0';

    private BoundsFormat() {
    }

    /** Writes value into width characters of chars, starting at pos. */
    static void write(int value, char[] chars, int pos, int width) {
        for (int i = width - 1; i >= 0; i--) {
            // Fills from the right, 6 low bits per character: 65 becomes "0011" (65 = 1*64 + 1),
            // and -1 becomes "oooo" because the arithmetic shift keeps the value at -1.
            chars[pos + i] = (char) (BASE + (value & ((1 << BITS) - 1)));
            value >>= BITS;
        }
    }

    /** Reads the value that width characters of s hold, starting at pos. */
    static int read(String s, int pos, int width) {
        int value = 0;
        for (int i = 0; i < width; i++) {
            // Bits above the width are dropped, so a value beyond 24 bits does not survive a
            // 4-character round trip.
            value = (value << BITS) | ((s.charAt(pos + i) - BASE) & ((1 << BITS) - 1));
        }
        int unused = 32 - width * BITS;
        // Shifting the value to the top of the int and back copies its highest stored bit into the
        // sign: "oooo" reads 0xFFFFFF, and shifting by 8 each way gives -1.
        return value << unused >> unused;
    }

    /** The 4 characters of one value. */
    static String encode(int value) {
        char[] chars = new char[4];
        write(value, chars, 0, 4);
        return new String(chars);
    }

    /** The value of the 4 characters of s at pos. */
    static int decode(String s, int pos) {
        return read(s, pos, 4);
    }

    static int decode(String s, int pos, int width) {
        return read(s, pos, width);
    }

    static String format(int value) {
        return encode(value);
    }

    static String format(int a, int b, int c, int d) {
        // Sixteen characters: x, y, width and height, four each.
        return encode(a) + encode(b) + encode(c) + encode(d);
    }

    static String format(Rectangle r) {
        return format(r.x, r.y, r.width, r.height);
    }

    static int parseValue(String s, int pos) {
        return decode(s, pos);
    }

    static int readInt(String s, int pos) {
        return decode(s, pos);
    }
}
