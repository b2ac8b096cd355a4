/*
 * decode ignores all four arguments and always returns null, whatever the source bytes or file
 * name; the private constructor leaves only this static method.
 */
package unnamed;

/**
 * Stand-in for the C parser behind the structure diagram: no served package parses C, and a
 * parser of its own would outgrow its callers. It records no diagram instructions, so the
 * diagram of a C source is empty and the formatted text is the source itself.
 */
final class TextDecoder {
    private TextDecoder() {
    }

    static String decode(Settings settings, byte[] src, int length, String fileName) {
        return null;
    }
}
