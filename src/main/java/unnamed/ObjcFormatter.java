/*
 * Holds only a static format method that always returns null, whatever settings, bytes, length or
 * file name it gets. The private constructor keeps it from being instantiated.
 */
package unnamed;

/**
 * Stand-in for the Objective-C parser behind the structure diagram: no served package parses Objective-C, and a
 * parser of its own would outgrow its callers. It records no diagram instructions, so the
 * diagram of a Objective-C source is empty and the formatted text is the source itself.
 */
final class ObjcFormatter {
    private ObjcFormatter() {
    }

    static String format(Settings settings, byte[] src, int length, String fileName) {
        return null;
    }
}
