/*
 * Fields are set after construction; the constructor ignores its argument, so all three start
 * null.
 */
package unnamed;

import java.util.List;
import java.util.Set;

/**
 * What one pass of the disassembler collected: the listing text, the offsets of the
 * instructions that reference a constant, and the offsets of the branch instructions.
 */
class DecodeResult {
    String text;
    Set matches;
    List jumps;

    DecodeResult(Object unused) {
    }
}
