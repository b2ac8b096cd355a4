/*
 * Defines CSDGL instruction codes and the accessors each instruction exposes: a one-byte opcode
 * and one-byte arguments fetched by index. Each int constant holds its code in the top byte and
 * zeros in the lower three bytes, so shifting a constant right by 24 bits gives back the plain
 * code.
 */
package solsavo.csd;

/**
 * CSDGL instruction definitions.
 */
public interface CsdglInstruction
{
    /**
     * The codes run from 0x01 to 0x18 with no gaps or repeats, each shifted left 24 bits. For
     * example, NEWLINE is 0x12 << 24 = 0x12000000, and 0x12000000 >>> 24 gives 0x12 again. A new
     * code needs an unused top byte to stay distinct.
     */
    public static final int   START_BOX  =    0x01000000,
                              END_BOX    =    0x02000000,
                              START_BODY =    0x03000000,
                              END_STEM   =    0x04000000,
                              STEM_END_PENDING =    0x05000000,
                              END_STRUCTURE    =    0x06000000,
                              END_DO     =    0x07000000,
                              CHANGE_STRUCTURE =    0x08000000,
                              BEGIN_STRUCTURE  =    0x09000000,
                              EXIT_FROM        =    0x0A000000,
                              EXIT_TO          =    0x0B000000,
                              ENTER            =    0x0C000000,
                              ENTER_CASE       =    0x0D000000,
                              SET_INDENT       =    0x0E000000,
                              END_INDENT       =    0x0F000000,
                              OPT_SPACE        =    0x10000000,
                              DO_NOTHING       =    0x11000000,
                              NEWLINE          =    0x12000000,
                              MACRO            =    0x13000000,
                              FORCED_NEWLINE   =    0x14000000,
                              END_MAGIC        =    0x15000000,
                              BREAK_MAGIC      =    0x16000000,
                              CHANGE_FLAGS     =    0x17000000,
                              LEFT_ALIGN       =    0x18000000;

    /**
     * Returns the opcode for a CSDGL instruction.
     */
    public byte getOpcode();

    /**
     * Returns an argument for a CSDGL instruction.
     */
    public byte getArg( int arg );
}
