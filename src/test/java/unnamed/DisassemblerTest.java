/*
 * Runs Disassembler's scans over hand-assembled bytecode laid out as the comments describe. A
 * scanner that got any instruction's length wrong would read an operand as an opcode and report
 * wrong offsets. The cases cover a one-byte ldc index, a two-byte getstatic index, iinc's two
 * operand bytes, tableswitch padding and invokedynamic's four operand bytes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The class-file view finds the instructions of a method's code that use a constant. */
class DisassemblerTest {
    // 0: ldc #5, 2: getstatic #7, 5: ldc #7, 7: iinc 1 7, 10: return
    private static final byte[] CODE = {
        0x12, 5, (byte) 0xb2, 0, 7, 0x12, 7, (byte) 0x84, 1, 7, (byte) 0xb1 };

    @Test
    void findsTheInstructionsThatReferenceAConstant() {
        // Index 7 is used by getstatic at 2 and ldc at 5. The 7 inside iinc at 7 is an increment,
        // not a constant index, so it is not reported.
        assertArrayEquals(new int[] {2, 5}, Disassembler.findReferences(CODE, CODE.length, 7));
        assertArrayEquals(new int[] {0}, Disassembler.findReferences(CODE, CODE.length, 5));
    }

    @Test
    void listsTheReturnInstructions() {
        // The return at offset 10 is the only offset listed for this code.
        assertEquals(Arrays.asList(10), Disassembler.listJumpOffsets(CODE, CODE.length));
    }

    @Test
    void skipsTheAlignedOperandsOfATableSwitch() {
        // 0: tableswitch, padded to 4, default, low 0, high 0, one offset; 20: ldc #9
        byte[] code = {(byte) 0xaa, 0, 0, 0, 0, 0, 0, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 20, 0x12, 9};
        // The tableswitch at 0 is padded with three bytes to offset 4. Then come default, low,
        // high and one jump offset, 16 bytes in all, so ldc starts at 20.
        assertArrayEquals(new int[] {20}, Disassembler.findReferences(code, code.length, 9));
    }

    @Test
    void readsTheOperandsOfAnInvokeDynamic() {
        // 0: invokedynamic #185 0 0, 5: ldc #9 (javac of Java 9+ emits invokedynamic for lambdas and +)
        byte[] code = {(byte) 0xba, 0, (byte) 0xb9, 0, 0, 0x12, 9};
        assertArrayEquals(new int[] {5}, Disassembler.findReferences(code, code.length, 9));
        // Only the two-byte index after 0xba counts; the two zero bytes that follow are not read
        // as an index.
        assertArrayEquals(new int[] {0}, Disassembler.findReferences(code, code.length, 0xb9));
    }
}
