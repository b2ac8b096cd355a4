/*
 * Walks a byte array of variable-length instructions from index 0 and, depending on the flags it
 * is given, renders them as text, records the start offsets of instructions whose constant operand
 * equals a target, or records the offsets of instructions whose table row has the FLAG_BRANCH bit.
 * The three public entry points each call decode with one flag and read one field of the returned
 * DecodeResult. decode looks up each opcode byte in opcodeTable, whose operand kind decides how
 * many following bytes are read and how they are printed. The static initializer fills pieces,
 * arrayTypeNames and opcodeTable before any decoding can run, passing each string through
 * scrambleChars and then unscrambleChars. These static fields are assigned only during class
 * initialization, so separate calls share no mutable state beyond their own local collectors.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All members are static; callers use the three decoding entry points and the two public
 * formatting helpers.
 */
public class Disassembler {
      /**
       * Mode bits for decode; they are distinct powers of two and could be OR-ed, e.g. FLAG_TEXT |
       * FLAG_COLLECT_JUMPS = 5 would build the text and the jump list in one pass.
       */
      private static final int FLAG_TEXT = 1;
      private static final int FLAG_COLLECT_MATCHES = 2;
      private static final int FLAG_COLLECT_JUMPS = 4;
 /**
  * Operand kinds stored in OpcodeInfo.kind; each value selects a case in decode's switch, and a
  * kind with no case (0 and the reserved 6 to 9) reads no operand bytes and prints only the
  * mnemonic.
  */
 private static final int KIND_BYTE = 1;
      private static final int KIND_SHORT = 2;
      private static final int KIND_CONSTANT_BYTE = 3;
      private static final int KIND_CONSTANT_SHORT = 4;
      private static final int KIND_LOCAL_BYTE = 5;
      private static final int KIND_RESERVED_6 = 6;
      private static final int KIND_RESERVED_7 = 7;
      private static final int KIND_RESERVED_8 = 8;
      private static final int KIND_RESERVED_9 = 9;
      /**
       * Used for the row whose operands are a local index plus a signed increment, both widened
       * after a KIND_WIDE prefix.
       */
      private static final int KIND_IINC = 10;
      private static final int KIND_BRANCH_SHORT = 11;
      private static final int KIND_BRANCH_WIDE = 12;
      private static final int KIND_INTERFACE_CALL = 13;
      private static final int KIND_INVOKE_DYNAMIC = 14;
      private static final int KIND_TABLE_SWITCH = 15;
      private static final int KIND_LOOKUP_SWITCH = 16;
      private static final int KIND_ARRAY_TYPE = 17;
      /**
       * Marks a prefix row whose only effect is to widen the operands of the instruction that
       * follows it.
       */
      private static final int KIND_WIDE = 18;
 /**
  * Bit tested in OpcodeInfo.flags, a separate value space from the decode mode flags despite
  * sharing the value 1; rows carrying it have their start offset added to the jumps list.
  */
 private static final int FLAG_BRANCH = 1;
  /**
   * Twelve names, selected by the KIND_ARRAY_TYPE operand after it is clamped to 0..11.
   */
  private static String[] arrayTypeNames;
/**
 * Row per opcode value after masking with 0xff; decode reads mnemonic, kind and flags from it.
 */
private static OpcodeInfo[] opcodeTable;
     /**
      * Text fragments used in output: [0] before each switch entry, [1] between two operands, [2]
      * after the instruction position, [3] before constant indexes, [4] before local indexes.
      */
     private static String[] pieces;
     /**
      * Renders each instruction that starts before index offset, one per line, each prefixed by
      * its start position; offset acts as an end bound because decoding always begins at index 0.
      */
     public static String disassemble(byte[] bytes, int offset) {
        // The -1 target is never compared here, since without FLAG_COLLECT_MATCHES no match set
        // exists; text is set because FLAG_TEXT makes decode build a StringBuilder.
        return decode(bytes, offset, -1, FLAG_TEXT).text;
    }

    /**
     * Returns, ascending, the start offsets of instructions whose index operand (kinds
     * KIND_CONSTANT_BYTE, KIND_CONSTANT_SHORT, KIND_INTERFACE_CALL, KIND_INVOKE_DYNAMIC) equals
     * target, scanning from index 0 up to offset. Because matches is a set, an offset appears at
     * most once, and with no match the array is empty.
     */
    public static int[] findReferences(byte[] bytes, int offset, int target) {
        Set offsets = decode(bytes, offset, target, FLAG_COLLECT_MATCHES).matches;
// The HashSet has no order, so it is copied into an int array and sorted; e.g. matches {12, 3} may
// iterate as 12, 3 and come back as [3, 12].
var result = new int[offsets.size()];
        var iterator = offsets.iterator();
        var index = 0;

        while (iterator.hasNext()) {
            // Elements are the boxed start positions added by decode, so the cast to Integer
            // holds.
            result[index] = (Integer) iterator.next();
            index++;
        }

        Arrays.sort(result);
        return result;
    }

    /**
     * Returns start offsets, in decoding order, of instructions whose table row has FLAG_BRANCH
     * set; the raw list holds Integer values.
     */
    public static List listJumpOffsets(byte[] bytes, int offset) {
        return decode(bytes, offset, -1, FLAG_COLLECT_JUMPS).jumps;
    }

    /**
     * Single pass shared by all modes: each flag bit creates its own collector, and a null
     * collector turns the matching work into a no-op, so one loop serves text, match and jump
     * modes. pos always points at the next unread byte, while start keeps the opcode position so
     * relative branch targets and match offsets are computed from it.
     */
    private static DecodeResult decode(byte[] bytes, int offset, int target, int flags) {
        StringBuilder builder = null;
        Set matches = null;
        List jumps = null;

        // Only the requested collectors are allocated; the rest stay null and are returned as null
        // in DecodeResult.
        if ((flags & FLAG_TEXT) != 0) {
            builder = new StringBuilder();
        }
        if ((flags & FLAG_COLLECT_MATCHES) != 0) {
            matches = new HashSet();
        }
        if ((flags & FLAG_COLLECT_JUMPS) != 0) {
            jumps = new ArrayList();
        }

        // wide is 1 only for the instruction right after a KIND_WIDE prefix; it widens local-index
        // operands and suppresses the position label so prefix and instruction print on one line.
        var wide = 0;
        var pos = 0;

        // offset is an end bound, not a start: an instruction starting at offset - 1 is still
        // decoded in full, so its operand bytes are read past offset.
        while (pos < offset) {
            var start = pos;
            // Java bytes are signed, so each table lookup masks with 0xff: byte -1 selects index
            // 255.
            var opcode = bytes[pos];
            if (wide == 0) {
                // Skipped after a wide prefix; otherwise at pos 7 the line starts with 7 followed
                // by pieces[2].
                appendText(builder, Integer.toString(pos) + pieces[2]);
            }

            // Records the opcode position, before pos advances, for rows whose flags carry
            // FLAG_BRANCH.
            if (jumps != null && (opcodeTable[opcode & 0xff].flags & FLAG_BRANCH) != 0) {
                jumps.add(Integer.valueOf(pos));
            }

            pos++;
            // The mnemonic follows the position label directly; each operand case below adds its
            // own leading space or piece.
            appendText(builder, opcodeTable[opcode & 0xff].mnemonic);

            switch (opcodeTable[opcode & 0xff].kind) {
                case KIND_BYTE: {
                    // Read signed: 0xFF prints -1.
                    var operand = bytes[pos++];
                    appendText(builder, " " + Integer.toString(operand));
                    break;
                }
                case KIND_SHORT: {
                    // Both bytes are masked, so the value is unsigned 0..65535: 0xFF 0xFE gives
                    // 65534.
                    var value = ((bytes[pos++] & 0xff) << 8) + (bytes[pos++] & 0xff);
                    appendText(builder, " " + Integer.toString(value));
                    break;
                }
                case KIND_CONSTANT_BYTE: {
                    // Unsigned single-byte index 0..255, compared with target before printing.
                    var value = bytes[pos++] & 0xff;
                    // matches is null unless FLAG_COLLECT_MATCHES is set, and start (the opcode
                    // position) is stored, not the operand position.
                    if (matches != null && value == target) {
                        matches.add(start);
                    }
                    appendText(builder, " " + formatConstant(value));
                    break;
                }
                case KIND_CONSTANT_SHORT: {
                    // Big-endian unsigned index: 0x01 0x02 gives 258.
                    var value = ((bytes[pos++] & 0xff) << 8) + (bytes[pos++] & 0xff);
                    if (matches != null && value == target) {
                        matches.add(start);
                    }
                    appendText(builder, " " + formatConstant(value));
                    break;
                }
                case KIND_LOCAL_BYTE: {
                    // A normal local index is one unsigned byte; after a wide prefix a second byte
                    // makes it 16 bits, e.g. 0x01 0x02 gives 258 and pos advances by 2 instead of
                    // 1.
                    var value = bytes[pos++] & 0xff;
                    if (wide != 0) {
                        value = (value << 8) + (bytes[pos++] & 0xff);
                    }
                    appendText(builder, " " + formatLocal(value));
                    break;
                }
                case KIND_IINC: {
                    // Same index widening as KIND_LOCAL_BYTE.
                    var value = bytes[pos++] & 0xff;
                    if (wide != 0) {
                        value = (value << 8) + (bytes[pos++] & 0xff);
                    }
                    // The increment is signed: one byte normally (0xFF gives -1) or, after wide, a
                    // signed high byte plus unsigned low byte, so 0xFF 0xFE gives (-1 << 8) + 254
                    // = -2.
                    int second = bytes[pos++];
                    if (wide != 0) {
                        second = (second << 8) + (bytes[pos++] & 0xff);
                    }
                    // Output is the formatted local, pieces[1], then the signed increment.
                    appendText(builder, " " + formatLocal(value) + pieces[1] + Integer.toString(second));
                    break;
                }
                case KIND_BRANCH_SHORT: {
                    // Leaving the high byte unmasked keeps its sign, giving a signed 16-bit offset
                    // relative to the opcode: bytes 0xFF 0xFD give -3, and an opcode at 10 prints
                    // target 7.
                    var value = (bytes[pos++] << 8) + (bytes[pos++] & 0xff);
                    appendText(builder, " " + Integer.toString(start + value));
                    break;
                }
                case KIND_BRANCH_WIDE: {
                    // Signed 32-bit big-endian offset; the sign comes from the top byte, and the
                    // printed value is the absolute target start + value.
                    var value =
                            (bytes[pos++] << 24)
                                    + ((bytes[pos++] & 0xff) << 16)
                                    + ((bytes[pos++] & 0xff) << 8)
                                    + (bytes[pos++] & 0xff);
                    appendText(builder, " " + Integer.toString(start + value));
                    break;
                }
                case KIND_INTERFACE_CALL: {
                    // Reads a two-byte unsigned index and a signed count byte, then skips one more
                    // byte, so the instruction spans five bytes in all.
                    var value = ((bytes[pos++] & 0xff) << 8) + (bytes[pos++] & 0xff);
                    var operand = bytes[pos++];
                    // The fourth operand byte is consumed without output so the next instruction
                    // is read from the right position.
                    pos++;
                    if (matches != null && value == target) {
                        matches.add(start);
                    }
                    // Prints the index through formatConstant, then pieces[1] and the signed count
                    // byte.
                    appendText(builder, " " + formatConstant(value) + pieces[1] + Integer.toString(operand));
                    break;
                }
                case KIND_INVOKE_DYNAMIC: {
                    // Same index and count byte as KIND_INTERFACE_CALL but without the extra
                    // skipped byte, so four bytes are consumed including the opcode.
                    var value = ((bytes[pos++] & 0xff) << 8) + (bytes[pos++] & 0xff);
                    var operand = bytes[pos++];
                    if (matches != null && value == target) {
                        matches.add(start);
                    }
                    appendText(builder, " " + formatConstant(value) + pieces[1] + Integer.toString(operand));
                    break;
                }
                // Padding is measured from array index 0, which holds because decoding always
                // starts there: an opcode at 5 leaves pos at 6, and (6 + 3) / 4 * 4 = 8 skips two
                // pad bytes; an opcode at 3 leaves pos at 4, already aligned.
                case KIND_TABLE_SWITCH: {
                    // operands start at the next 4-byte boundary
                    pos = (pos + 3) / 4 * 4;
                    // These four bytes must be consumed so that low and high are read from the
                    // right place.
                    var defaultOffset =
                            (bytes[pos++] << 24)
                                    + ((bytes[pos++] & 0xff) << 16)
                                    + ((bytes[pos++] & 0xff) << 8)
                                    + (bytes[pos++] & 0xff);
                    // low and high are signed four-byte bounds; one four-byte offset follows for
                    // each value from low to high inclusive.
                    var low =
                            (bytes[pos++] << 24)
                                    + ((bytes[pos++] & 0xff) << 16)
                                    + ((bytes[pos++] & 0xff) << 8)
                                    + (bytes[pos++] & 0xff);
                    var high =
                            (bytes[pos++] << 24)
                                    + ((bytes[pos++] & 0xff) << 16)
                                    + ((bytes[pos++] & 0xff) << 8)
                                    + (bytes[pos++] & 0xff);
                    int targets = high - low + 1;
                    if (targets < 0) {
                        var tableSize = 0;
                    }
                    // Runs high - low + 1 times, zero if high < low; e.g. low 1 and high 3 read
                    // three offsets, 12 bytes in all.
                    for (var j = low; j <= high; j++) {
                        var jumpOffset =
                                (bytes[pos++] << 24)
                                        + ((bytes[pos++] & 0xff) << 16)
                                        + ((bytes[pos++] & 0xff) << 8)
                                        + (bytes[pos++] & 0xff);
                        // Each entry prints pieces[0] and the absolute target start + offset, all
                        // on the mnemonic's line.
                        appendText(builder, pieces[0] + Integer.toString(start + jumpOffset));
                    }
                    break;
                }
                // Same alignment rule as KIND_TABLE_SWITCH, followed by a default offset, a pair
                // count and that many key and offset pairs of four bytes each.
                case KIND_LOOKUP_SWITCH: {
                    // operands start at the next 4-byte boundary
                    pos = (pos + 3) / 4 * 4;
                    var defaultOffset =
                            (bytes[pos++] << 24)
                                    + ((bytes[pos++] & 0xff) << 16)
                                    + ((bytes[pos++] & 0xff) << 8)
                                    + (bytes[pos++] & 0xff);
                    // Masking the top byte does not make this unsigned: 0xFF << 24 still yields a
                    // negative int, and a negative count runs the loop zero times.
                    var pairCount =
                            ((bytes[pos++] & 0xff) << 24)
                                    + ((bytes[pos++] & 0xff) << 16)
                                    + ((bytes[pos++] & 0xff) << 8)
                                    + (bytes[pos++] & 0xff);
                    // Each pair prints pieces[0], the key, pieces[1] and the absolute target; e.g.
                    // key 5 with offset 20 at an opcode at 40 prints 5 and 60.
                    for (var k = 0; k < pairCount; k++) {
                        var key =
                                (bytes[pos++] << 24)
                                        + ((bytes[pos++] & 0xff) << 16)
                                        + ((bytes[pos++] & 0xff) << 8)
                                        + (bytes[pos++] & 0xff);
                        var jumpOffset =
                                (bytes[pos++] << 24)
                                        + ((bytes[pos++] & 0xff) << 16)
                                        + ((bytes[pos++] & 0xff) << 8)
                                        + (bytes[pos++] & 0xff);
                        appendText(builder, pieces[0] + Integer.toString(key) + pieces[1] + Integer.toString(start + jumpOffset));
                    }
                    break;
                }
                case KIND_ARRAY_TYPE: {
                    // Signed byte, so raw values 128..255 arrive negative and are mapped to index
                    // 0 along with anything above 11; the result always fits the twelve
                    // arrayTypeNames.
                    var typeIndex = bytes[pos++];
                    if (typeIndex < 0 || typeIndex > 11) {
                        typeIndex = 0;
                    }
                    appendText(builder, " " + arrayTypeNames[typeIndex]);
                    break;
                }
                case KIND_WIDE: {
                    // the next instruction uses 16-bit local indexes
                    wide = 1;
                    // A space separates the prefix mnemonic from the next instruction's mnemonic
                    // on the same line.
                    appendText(builder, " ");
                    // continue skips the reset of wide and the newline below, so the flag survives
                    // into the next iteration, whose own reset then clears it.
                    continue;
                }
                // Kind 0, the reserved kinds 6 to 9 and any other kind without a case read no
                // operand bytes, so the next opcode follows directly.
                default:
                    break;
            }
            // Reset after each non-prefix instruction so widening applies to one instruction only.
            wide = 0;
            // One line per instruction; a wide prefix and its instruction share a line because the
            // prefix never reaches this point.
            appendText(builder, "\n");
        }

        // DecodeResult is built with a null argument and filled field by field; text keeps
        // whatever the constructor leaves when no builder was made.
        var result = new DecodeResult(null);
        if (builder != null) {
            result.text = builder.toString();
        }
        // matches and jumps come back as null when their flag was absent.
        result.matches = matches;
        result.jumps = jumps;
        return result;
    }

    /**
     * Prefixes value with pieces[3]; public so callers can format indexes the same way the
     * disassembly text does.
     */
    public static String formatConstant(int value) {
        return pieces[3] + value + "";
    }

    /**
     * Same pattern with pieces[4] for local indexes, including 16-bit ones produced after a wide
     * prefix.
     */
    public static String formatLocal(int index) {
        return pieces[4] + index + "";
    }

    /**
     * Central null check that lets decode call it unconditionally; with no builder, text work is
     * skipped.
     */
    private static void appendText(StringBuilder builder, String text) {
        if (builder == null) {
            return;
        }
        builder.append(text);
    }

    static {
        // decode and the format methods index this array up to 4, so it needs all five entries;
        // each is interned by unscrambleChars.
        Disassembler.pieces = new String[] {
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars(""))
        };
        // Twelve entries, matching the 0..11 clamp in the KIND_ARRAY_TYPE case.
        Disassembler.arrayTypeNames = new String[] {
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars(""))
        };
        // indexed by opcode: mnemonic, operand kind, flags
        Disassembler.opcodeTable = new OpcodeInfo[] {
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 1, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_CONSTANT_BYTE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_CONSTANT_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_CONSTANT_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_LOCAL_BYTE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_LOCAL_BYTE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_LOCAL_BYTE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_LOCAL_BYTE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_LOCAL_BYTE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_6, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_7, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_8, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_9, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_6, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_7, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_8, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_9, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_6, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_7, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_8, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_9, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_6, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_7, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_8, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_9, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_6, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_7, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_8, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_9, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_LOCAL_BYTE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_LOCAL_BYTE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_LOCAL_BYTE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_LOCAL_BYTE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_LOCAL_BYTE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_6, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_7, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_8, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_9, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_6, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_7, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_8, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_9, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_6, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_7, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_8, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_9, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_6, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_7, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_8, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_9, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_6, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_7, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_8, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_RESERVED_9, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_IINC, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_LOCAL_BYTE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_TABLE_SWITCH, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_LOOKUP_SWITCH, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 1),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 1),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 1),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 1),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 1),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 1),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_CONSTANT_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_CONSTANT_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_CONSTANT_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_CONSTANT_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_CONSTANT_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_CONSTANT_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_CONSTANT_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_INTERFACE_CALL, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_INTERFACE_CALL, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_CONSTANT_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_ARRAY_TYPE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_CONSTANT_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_CONSTANT_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_CONSTANT_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_WIDE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_INVOKE_DYNAMIC, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_SHORT, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_WIDE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), KIND_BRANCH_WIDE, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0),
                new OpcodeInfo(unscrambleChars(scrambleChars("")), 0, 0)
        };
    }

   /**
    * Only a one-character string is altered, by XOR with 101 on its single char; any other length
    * returns the characters unchanged. The array comes fresh from toCharArray, so unscrambleChars
    * can modify it in place.
    */
   private static char[] scrambleChars(String text) {
       char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 101;
        }
        return chars;
    }

    // XOR with a key that cycles over five values
    private static String unscrambleChars(char[] chars) {
        // Each char is XOR-ed with the mask for its position modulo 5: positions 0 and 5 use 16,
        // position 7 uses 40, position 9 uses 101.
        int length = chars.length;
        char[] chars1 = chars;
        for (int i = 0; length > i; i++) {
            char[] chars2 = chars1;
            int idx = i;
            char ch = chars2[idx];
             int mask;
            switch (i % 5) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 71;
                    break;
                default:
                    mask = 101;
                    break;
            }
            // Writes back into the caller's array, so the input array is changed in place.
            chars2[idx] = (char) (ch ^ mask);
            }
            // intern returns the pooled instance, so equal results from different table entries
            // share one String.
            return new String(chars1).intern();
}
}
