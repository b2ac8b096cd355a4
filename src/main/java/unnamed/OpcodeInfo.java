/*
 * Immutable row of three values, all set once in the constructor; kind and flags are plain ints.
 */
package unnamed;

/**
 * One row of the disassembler's opcode table: mnemonic, operand kind and flags.
 */
class OpcodeInfo {
    final String mnemonic;
    final int kind;
    final int flags;

    OpcodeInfo(String mnemonic, int kind, int flags) {
        this.mnemonic = mnemonic;
        this.kind = kind;
        this.flags = flags;
    }
}
