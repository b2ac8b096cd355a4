/*
 * Rewrites a source byte array into a new output byte array with a parallel per-byte flag array,
 * steered by chains of packed tokens that a link table attaches to input positions. formatTokens
 * walks the input and applies each position's token chain in two passes, one before and one after
 * copying the byte. It re-indents the first non-blank byte of every line and records, for each
 * source line, a count of output lines. applyToken pushes and pops nesting levels on three
 * parallel stacks, and it emits, overwrites or retracts bytes both in the output and in a per-line
 * prefix buffer that is replayed after every newline. The output arrays, the prefix buffer,
 * baseOffset, lineStart and depth are shared by all helpers, and the result is handed over in a
 * PackedData.
 */
package unnamed;

import java.util.Arrays;

/**
 * An instance holds all formatting state for one call. formatTokens resets the per-run fields, but
 * the three stacks keep their fixed length.
 */
public class IndentFormatter {
    /**
     * Indices passed to Settings.getBoolean in formatTokens. They map as follows: PLAIN to
     * spacedOps, BRACES to shortForms, PARENS to blockMode, SPACING to indentEnabled, LINE_BREAKS
     * to compactMode and COMMENTS to keepTrailing.
     */
    public static final int OPT_PLAIN = 0;
    public static final int OPT_BRACES = 1;
    public static final int OPT_PARENS = 2;
    public static final int OPT_SPACING = 3;
    public static final int OPT_LINE_BREAKS = 4;
    public static final int OPT_COMMENTS = 5;
    /**
     * Bit 128 in a flagStack entry marks a level opened by a kind 0x01 token. Bit 64 marks a
     * pending level flag that kind 0x16 sets and kinds 0x09, 0x0C and 0x0D consume.
     */
    public static final int MASK_128 = 128;
    public static final int MASK_64 = 64;
    public static final int BIT_ONE = 1;
    public static final int BIT_TWO = 2;
    public static final int BIT_FOUR = 4;
    public static final int BIT_EIGHT = 8;
    public static final int BIT_SIXTEEN = 16;
    public static final int BIT_THIRTY_TWO = 32;
    public static final int FLAG_128 = 128;
    public static final int FLAG_64 = 64;
    /**
     * A link-table token with this bit set is applied before its input byte is copied; tokens
     * without it are applied afterwards.
     */
    public static final int SIGN_BIT = 0x80000000;
    /**
     * Sizes the three level stacks and the first prefix buffer. appendToken grows the prefix
     * buffer, but the stacks keep this length.
     */
    private static final int INITIAL_CAPACITY = 500;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_FOUR = 4;
    /**
     * Column arithmetic advances a tab to the next multiple of this width, as (col / tabWidth + 1)
     * * tabWidth. For example, with width 3 a tab at column 4 moves to column 6.
     */
    private static int tabWidth = 3;
    /**
     * Indexed table used two ways: some entries are emitted or appended as marker text, and the
     * others are printed to standard error when a helper is asked to work past a buffer's start.
     */
    private static String[] MESSAGES = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };
    /**
     * Indexed by argMid of a kind 0x01 token. The first char of an entry helps decide the quiet
     * path, and when spacedFlag is set its first three chars overwrite the last three output
     * bytes.
     */
    private static final String[] openingTexts = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };
    /**
     * Indices into MESSAGES.
     */
    private static final int KIND_TEN = 10;
    private static final int KIND_ELEVEN = 11;
    private static final int KIND_SEVEN = 7;
    private static final int KIND_TWENTY_TWO = 22;
    /**
     * Indexed by currentKind in block mode: OPEN_TEXTS is emitted when a kind 0x01 level opens,
     * MID_TEXTS on kind 0x03 and CLOSE_TEXTS on kind 0x02. Each table has six entries, so
     * currentKind must lie in 0..5 there.
     */
    private static final String[] OPEN_TEXTS = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))};
    private static final String[] MID_TEXTS = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))};
    private static final String[] CLOSE_TEXTS = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))};
    /**
     * FLAG_512 marks output and prefix bytes that were generated rather than copied from the
     * source. FLAG_256 and FLAG_1024 are bits of a TokenSpec's offset field, tested by kind 0x08.
     */
    private static final int FLAG_256 = 256;
    private static final int FLAG_512 = 512;
    private static final int FLAG_1024 = 1024;
    /**
     * Indexed by argHi of kind 0x08 and 0x09 tokens. Kind 0x09 reads the low byte of offset as an
     * alternate index into this same table. Bit 256 asks for a comparison with the prefix tail,
     * 512 limits when the text is emitted, and 1024 stops output flag marking.
     */
    private static final TokenSpec[] TOKENS = {
        new TokenSpec(fromXorChars(toXorChars("")), FLAG_1024),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars("")), 4),
        new TokenSpec(fromXorChars(toXorChars("")), 4),
        new TokenSpec(MESSAGES[KIND_TEN]),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(MESSAGES[KIND_ELEVEN]),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(""),
        new TokenSpec(fromXorChars(toXorChars("")), 1),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars("")), 256),
        new TokenSpec("", 512)
    };
    private static final int STYLE_ONE = 1;
    private static final int STYLE_TWO = 2;
    /**
     * Indexed by argMid of kind 0x08 and 0x09 tokens. Offset bit 1 limits when the TOKENS text is
     * emitted and bit 2 suppresses end marking. Entry 3 is appended whenever a pending 64 flag is
     * consumed.
     */
    private static final TokenSpec[] ALT_TOKENS = {
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars("")), 1),
        new TokenSpec(MESSAGES[KIND_TEN], 1),
        new TokenSpec(MESSAGES[14]),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec(fromXorChars(toXorChars(""))),
        new TokenSpec("", 1),
        new TokenSpec(MESSAGES[KIND_TEN], 3)
    };
    /**
     * Option switches, copied from the Settings at the start of each run.
     */
    private boolean indentEnabled;
    private boolean escapeNewlines;
    private boolean spacedOps;
    private boolean shortForms;
    private boolean keepTrailing;
    private boolean compactMode;
    private boolean blockMode;
    /**
     * linkTable[i] for input position i is 0 or the index n of a chain node: linkTable[n] holds
     * the token and linkTable[n + 1] holds the next node. Kind 0x13 also reads a count at n + 2.
     */
    private byte[] sourceBytes;
    private int[] linkTable;
    /**
     * Index of the top level in startStack, flagStack and stateStack; level 0 is the base and is
     * never popped by the close kinds, which check depth first.
     */
    private int depth;
    /**
     * Both are 1 right after a line break has been produced and no content has followed.
     * breakIfNeeded reads them so it does not produce a second break for the same line.
     */
    private int lineDone;
    private int pendingBreak;
    /**
     * While it is at least 0, the current output line holds only the replayed prefix plus copied
     * blanks. It is bufferLength + 1, so baseOffset + lineStart is the output index just past the
     * prefix. It becomes -1 once content is written.
     */
    private int lineStart;
    /**
     * Length of the prefix in tokenBuf; tokenBuf[bufferLength] is kept 0.
     */
    private int bufferLength;
    private int lineCount;
    private int lineOffset;
    /**
     * newlineCount counts newlines that emit, emitBuffer and emitByte write. Each source newline
     * adds it, plus one, to lineOffset and resets it to 0.
     */
    private int newlineCount;
    private int totalLines;
    /**
     * Output index of the newline that ended the previous line, or -1 before the first. Prefix
     * byte k is therefore written at baseOffset + 1 + k, and baseOffset + bufferLength is the
     * output index of the last prefix byte.
     */
    private int baseOffset;
    /**
     * When false, every helper that writes output returns at once, while prefix and stack changes
     * still happen. Kind 0x13 clears it to replay chains silently.
     */
    private boolean enabled;
    /**
     * True when escapeNewlines is set and the previous line ended in a backslash. The next line is
     * then not re-indented and trailing blanks are kept at the end.
     */
    private boolean inContinuation;
    private int outLength;
    private int inputPos;
    /**
     * startStack[d] is the prefix length at which level d begins, and popping restores
     * bufferLength to the parent's entry. flagStack[d] holds the level's flags (128, 64, 32 and
     * argLo bits). stateStack[d] holds bit 1 (from kind 0x05), bit 2 (padding appended after
     * consuming flag 64) and bit 4 (three pad bytes removed on open).
     */
    private int[] startStack = new int[INITIAL_CAPACITY];
    private int[] flagStack = new int[INITIAL_CAPACITY];
    private int[] stateStack = new int[INITIAL_CAPACITY];
    private int[] lineStarts;
    private byte[] tokenBuf;
    private char[] tokenFlags;
    private byte[] outBytes;
    private char[] outFlags;
    /**
     * The argHi of the open kind 0x01 level, or -1. Kinds 0x02 and 0x03 do nothing while it is -1.
     */
    private int currentKind = -1;
    private boolean spacedFlag;
    /**
     * Chars of a String are copied here and then narrowed one by one to bytes.
     */
    private char[] scratch = new char[50];

    /**
     * A fresh instance per call, so no state carries over between calls.
     */
    public static PackedData format(Settings doc, byte[] bytes, int length, int[] links) {
        return new IndentFormatter().formatTokens(doc, bytes, length, links);
    }

    private PackedData formatTokens(Settings doc, byte[] bytes, int length, int[] links) {
        indentEnabled = doc.getBoolean(OPT_SPACING);
        // Backslash-newline continuation handling is enabled only for modes that LanguageRegistry
        // reports as comment capable.
        escapeNewlines = LanguageRegistry.isCommentCapable(doc.getCurrentMode());
        spacedOps = doc.getBoolean(OPT_PLAIN);
        shortForms = doc.getBoolean(OPT_BRACES);
        keepTrailing = doc.getBoolean(OPT_COMMENTS);
        compactMode = doc.getBoolean(OPT_LINE_BREAKS);
        blockMode = doc.getBoolean(OPT_PARENS);
        sourceBytes = bytes;
        linkTable = links;
        tokenBuf = new byte[INITIAL_CAPACITY];
        tokenFlags = new char[INITIAL_CAPACITY];
        depth = 0;
        startStack[0] = 0;
        flagStack[0] = 0;
        stateStack[0] = 0;
        lineDone = 0;
        pendingBreak = 0;
        // Treats the first line as starting with an empty prefix: baseOffset -1 plus lineStart 1
        // points at output index 0.
        lineStart = 1;
        tokenBuf[0] = 0;
        bufferLength = 0;
        lineOffset = 0;
        lineCount = 0;
        int lineStartOffset = 0;
        newlineCount = 0;
        totalLines = 1;
        // One lineStarts slot per source line plus none extra: n newlines give n + 1 slots. The
        // last slot is filled after the loop.
        for (int pos = 0; pos < length; pos++) {
            if (sourceBytes[pos] == '\n') totalLines++;
        }
        lineStarts = new int[totalLines];
        enabled = true;
        baseOffset = -1;
        inContinuation = false;
        outLength = 0;
        // Initial output capacity is half again the input plus a margin; for example, length 100
        // gives (110 * 3) / 2 = 165. growBuffers enlarges it on demand.
        outBytes = new byte[(length + 10) * 3 / 2];
        outFlags = new char[outBytes.length];
        inputPos = 0;
        while (inputPos < length) {
            int link;
            // Applies the leading tokens marked with SIGN_BIT. The loop stops at the first
            // unmarked token and leaves link pointing at it, so the after-copy pass resumes there.
            if ((link = linkTable[inputPos]) != 0) {
                int tok;
                while (link != 0 && ((tok = linkTable[link]) & SIGN_BIT) != 0) {
                    applyToken(tok, link);
                    link = linkTable[link + 1];
                }
            }
            if (outLength >= outBytes.length) growBuffers(outBytes.length);
            outFlags[outLength] = 0;
            outBytes[outLength++] = sourceBytes[inputPos];
            // A copied source byte is content, so any just-produced break no longer counts as the
            // last thing written.
            lineDone = 0;
            pendingBreak = 0;
            // The first non-blank byte of a line removes, from the source's leading blanks, as
            // many columns as the prefix is wide. It takes the byte back, backs up over the copied
            // blanks, skips lineStart - 1 columns of them, copies the rest down and writes the
            // byte again. For example, a 3-byte prefix and six spaces leave three spaces.
            if (lineStart >= 0 && sourceBytes[inputPos] != ' ' && sourceBytes[inputPos] != '\t') {
                if (!inContinuation) {
                    outLength--;
                    int lineEnd = outLength;
                    while (outLength != 0 && (outBytes[outLength - 1] == ' ' || outBytes[outLength - 1] == '\t')) {
                        outLength--;
                    }
                    int tabStop = 1;
                    int indentPos = outLength;
                    // A leading tab makes the first skip happen only at column tabWidth. With
                    // width 3 and target 4, one tab consumes all three columns, while three spaces
                    // are skipped one per column.
                    if (indentPos < lineEnd && outBytes[indentPos] == '\t') {
                        tabStop = tabWidth;
                    }
                    int target = lineStart;
                    for (int col = 1; col < target && indentPos < lineEnd; col++) {
                        if (col >= tabStop) {
                            indentPos++;
                            if (indentPos < lineEnd && outBytes[indentPos] == '\t') {
                                tabStop = (tabStop / tabWidth + 1) * tabWidth;
                            } else {
                                tabStop++;
                            }
                        }
                    }
                    while (indentPos < lineEnd) {
                        outFlags[outLength] = outFlags[indentPos];
                        outBytes[outLength++] = outBytes[indentPos++];
                    }
                    outFlags[outLength] = 0;
                    outBytes[outLength++] = sourceBytes[inputPos];
                }
                // Marks the line as having content, so this re-indent runs only once per line.
                lineStart = -1;
            }
            if (sourceBytes[inputPos] == '\n') {
                // Records the output line count reached before this newline's own increment,
                // including newlines generated by emitted text.
                lineStarts[lineCount++] = lineStartOffset;
                lineOffset += newlineCount + 1;
                newlineCount = 0;
                // The backslash test reads the byte before the newline and needs inputPos above 0.
                inContinuation = escapeNewlines && inputPos != 0 && sourceBytes[inputPos - 1] == '\\';
                // Points baseOffset at the newline just copied and replays the prefix after it, so
                // each source line starts with the current nesting prefix.
                baseOffset = outLength - 1;
                emitBuffer(tokenBuf, tokenFlags, bufferLength);
                lineDone = 1;
                pendingBreak = 1;
                // The new line counts as at its start until a non-blank byte or emitted text
                // arrives.
                lineStart = bufferLength + 1;
            }
            lineStartOffset = lineOffset + newlineCount;
            // Applies the rest of this position's chain after the byte is in place; a link of 0
            // means there is nothing to apply.
            while (link != 0) {
                applyToken(linkTable[link], link);
                link = linkTable[link + 1];
            }
            inputPos++;
        }
        // Trailing blanks at the end of the input are dropped unless the last line is a
        // continuation.
        if (!inContinuation) {
            while (outLength > 0 && (outBytes[outLength - 1] == ' ' || outBytes[outLength - 1] == '\t')) outLength--;
        }
        // Appends a 0 terminator. result.count excludes it, because it is outLength - 1.
        emitByte((byte) 0);
        lineStarts[lineCount] = lineOffset;
        // Drops references so the arrays handed to the result are owned only by it.
        tokenBuf = null;
        sourceBytes = null;
        PackedData result = new PackedData();
        result.bytes = outBytes;
        outBytes = null;
        result.chars = outFlags;
        outFlags = null;
        result.count = outLength - 1;
        result.ints = lineStarts;
        lineStarts = null;
        return result;
    }

    // A token packs its kind into bits 24-30 and three 8-bit arguments below it.
    private void applyToken(int token, int link) {
        // Masking with 0x7F000000 ignores SIGN_BIT, so before- and after-copy tokens dispatch
        // alike. For example, 0x81020304 gives kind 0x01000000, argHi 2, argMid 3 and argLo 4.
        int kind = token & 0x7F000000;
        int argHi = (token >> 16) & 0xFF;
        int argMid = (token >> 8) & 0xFF;
        int argLo = token & 0xFF;
        // Kind 0x13 needs the node index to find the count stored two slots after it.
        int linkBase = link;
        switch (kind) {
            case 0x01000000: {
                // Opens a marked level. breakIfNeeded(true) may strip three pad bytes from the
                // current level; that is remembered in state bit 4, so the matching close appends
                // three bytes back.
                boolean broke = breakIfNeeded(true);
                currentKind = argHi;
                spacedFlag = spacedOps && argMid != 255;
                int quiet = 0;
                // Quiet mode applies only while output is enabled: argMid 255 skips the
                // opening-text table, and otherwise the table entry's first char is tested.
                if (argMid == 255 || openingTexts[argMid].charAt(0) == 234) {
                    if (enabled) quiet = 1;
                }
                // Saved before block mode replays the prefix, so the flag-4 mark further down
                // lands at the original level's start.
                int savedLength = bufferLength;
                // Block mode writes the open text and a newline, then treats that newline as the
                // new baseOffset and replays the prefix, so the level's body starts on a fresh
                // line.
                if (blockMode) {
                    emit(OPEN_TEXTS[currentKind], FLAG_512 + 1);
                    emit("\n", 0);
                    if (enabled) outFlags[baseOffset + bufferLength + 3] |= 4;
                    baseOffset = outLength - 1;
                    emitBuffer(tokenBuf, tokenFlags, bufferLength);
                }
                // On the quiet path, a generated last output byte is switched to its open form, or
                // to its close form when the level has state bit 1; the prefix's last byte is
                // rewritten too.
                if (quiet != 0 && outLength > 0) {
                    if ((outFlags[outLength - 1] & FLAG_512) != 0) {
                        outBytes[outLength - 1] = CharShifter.toOpenForm(outBytes[outLength - 1]);
                        if ((stateStack[depth] & 1) != 0) {
                            if (enabled) outBytes[outLength - 1] = CharShifter.toCloseForm(outBytes[outLength - 1]);
                            setTokenText("", 1);
                        }
                    }
                }
                if (spacedFlag && !blockMode) {
                    if (quiet != 0) emit("", FLAG_512);
                    else emit("", FLAG_512);
                }
                if (quiet != 0) {
                    if (blockMode) emit(MESSAGES[7], FLAG_512);
                    else emit(MESSAGES[KIND_ELEVEN], FLAG_512);
                } else {
                    emit(MESSAGES[KIND_TEN], FLAG_512);
                }
                // The prefix grows by three bytes, or by four when spacedFlag holds outside block
                // mode. That is why the flag-4 mark below steps back two bytes instead of one.
                if (blockMode) {
                    if (currentKind == 1 || currentKind == 4) appendToken(MESSAGES[17], 3);
                    else if (currentKind == 2 || currentKind == 5) appendToken(MESSAGES[16], 3);
                    else appendToken(MESSAGES[KIND_TWENTY_TWO], 3);
                } else {
                    if (spacedFlag) appendToken(MESSAGES[8], 4);
                    else appendToken(MESSAGES[14], 3);
                }
                if (spacedFlag) overwriteOutput(openingTexts[argMid], 3);
                else if (!blockMode) {
                    if (quiet == 0) overwriteOutput("", 1);
                } else {
                    if (currentKind == 2 || currentKind == 5) {
                        if (quiet != 0) overwriteOutput(MESSAGES[9], 2);
                        else overwriteOutput(MESSAGES[21], 2);
                    } else if (currentKind == 1 || currentKind == 4) overwriteOutput(MESSAGES[6], 2);
                    else if (quiet != 0) overwriteOutput(MESSAGES[20], 2);
                    else overwriteOutput(MESSAGES[12], 2);
                }
                // Bit 4 marks the level's opening position in both the output and the prefix;
                // kinds 0x03 and 0x06/0x07 later clear or extend it.
                if (enabled) {
                    outFlags[baseOffset + savedLength + 3] |= 4;
                    tokenFlags[bufferLength - (spacedFlag && !blockMode ? 2 : 1)] |= 4;
                }
                // Pushes the level with the prefix length after the appended text. flagStack keeps
                // argLo with bit 128, which is how other kinds tell kind 0x01 levels apart.
                startStack[++depth] = bufferLength;
                flagStack[depth] = argLo | MASK_128;
                stateStack[depth] = broke ? 4 : 0;
                break;
            }
            case 0x02000000: {
                if (currentKind == -1) break;
                // Read before the pop, because popping changes depth.
                int spacing = (stateStack[depth] & 4) != 0 ? 1 : 0;
                if (!blockMode) {
                    // Outside block mode the last prefix byte's output copy is switched to its
                    // close form. It is one byte earlier when spacedFlag added the fourth byte.
                    if (!spacedFlag) {
                        if (baseOffset + bufferLength < 0) System.err.println(MESSAGES[19]);
                        else if (enabled && (outFlags[baseOffset + bufferLength] & FLAG_512) != 0) {
                            outBytes[baseOffset + bufferLength] = CharShifter.toCloseForm(outBytes[baseOffset + bufferLength]);
                        }
                    } else {
                        if (baseOffset + bufferLength - 1 < 0) System.err.println(MESSAGES[13]);
                        else if (enabled && (outFlags[baseOffset + bufferLength - 1] & FLAG_512) != 0) {
                            outBytes[baseOffset + bufferLength - 1] = CharShifter.toCloseForm(outBytes[baseOffset + bufferLength - 1]);
                        }
                    }
                    // Truncates the prefix back to the enclosing level's start, which removes this
                    // level's text from later lines.
                    bufferLength = startStack[--depth];
                    tokenBuf[bufferLength] = 0;
                    if (spacing != 0) appendToken(MESSAGES[14], 3);
                } else {
                    // Block mode copies the rest of the source line first, breaks the line, drops
                    // the last three output bytes and writes the close text. A following byte on
                    // the same source line then gets a new line.
                    flushPending();
                    breakLine();
                    dropOutput(3);
                    emit(CLOSE_TEXTS[currentKind], FLAG_512 + 2);
                    currentKind = -1;
                    bufferLength = startStack[--depth];
                    tokenBuf[bufferLength] = 0;
                    if (spacing != 0) appendToken(MESSAGES[KIND_TEN], 3);
                    if (sourceBytes[inputPos + 1] != '\n' && enabled) breakLine();
                }
                break;
            }
            // A middle marker inside a kind 0x01 level. Bit 32 is set and bit 4 is cleared
            // (0xFFFB) on the last prefix byte, and 0x24 (bits 32 and 4) on its output copy.
            case 0x03000000: {
                if (currentKind == -1) break;
                if (!blockMode) {
                    if (spacedFlag) retract(1);
                    if (enabled && baseOffset + bufferLength >= 0) outFlags[baseOffset + bufferLength] |= 0x24;
                    if (bufferLength > 0) {
                        tokenFlags[bufferLength - 1] |= 32;
                        tokenFlags[bufferLength - 1] &= 0xFFFB;
                    }
                } else {
                    flushPending();
                    breakLine();
                    dropOutput(3);
                    int mark = outLength;
                    emit(MID_TEXTS[currentKind], FLAG_512 + 2);
                    currentKind = -1;
                    if (enabled) outFlags[mark + 2] |= 0x24;
                    setTokenText(MESSAGES[15], 2);
                    if (bufferLength > 0) {
                        tokenFlags[bufferLength - 1] |= 32;
                        tokenFlags[bufferLength - 1] &= 0xFFFB;
                    }
                    if (sourceBytes[inputPos + 1] != '\n' && enabled) breakLine();
                }
                // Moves the level start to the current prefix length, so a later pop keeps
                // everything up to here.
                startStack[depth] = bufferLength;
                break;
            }
            case 0x04000000: {
                // Applies only to levels not opened by kind 0x01 (bit 128 clear); the last prefix
                // byte and its output copy take the close form.
                if (baseOffset + bufferLength < 0) System.err.println(MESSAGES[5]);
                else if (enabled && (flagStack[depth] & MASK_128) == 0 && (outFlags[baseOffset + bufferLength] & FLAG_512) != 0) {
                    outBytes[baseOffset + bufferLength] = CharShifter.toCloseForm(outBytes[baseOffset + bufferLength]);
                }
                if ((flagStack[depth] & MASK_128) == 0) setTokenText("", 1);
                break;
            }
            case 0x05000000: {
                // Sets state bit 1, which the quiet paths of kinds 0x01 and 0x09 read to choose
                // the close form.
                if ((flagStack[depth] & MASK_128) == 0) stateStack[depth] |= BIT_ONE;
                break;
            }
            case 0x06000000:
            case 0x07000000:
            case 0x0F000000: {
                // Closes a generic level. Kind 0x0F skips the close-form rewrite, and kind 0x07
                // additionally swaps three specific byte values for alternates.
                if (depth < 1) break;
                if (kind != 0x0F000000) {
                    if (baseOffset + bufferLength - 1 < 0 || bufferLength < 1) {
                        System.err.println(MESSAGES[18]);
                    } else if (enabled && startStack[depth - 1] < bufferLength) {
                        if ((outFlags[baseOffset + bufferLength] & FLAG_512) != 0) {
                            outBytes[baseOffset + bufferLength] = CharShifter.toCloseForm(outBytes[baseOffset + bufferLength]);
                            if (kind == 0x07000000) {
                                if (outBytes[baseOffset + bufferLength] == -80) outBytes[baseOffset + bufferLength] = -14;
                                else if (outBytes[baseOffset + bufferLength] == 36) outBytes[baseOffset + bufferLength] = 37;
                                else if (outBytes[baseOffset + bufferLength] == 34) outBytes[baseOffset + bufferLength] = 38;
                            }
                        }
                        // The second-to-last byte is also closed when the level holds more than
                        // one prefix byte.
                        if ((outFlags[baseOffset + bufferLength - 1] & FLAG_512) != 0 && bufferLength > startStack[depth - 1] + 1) {
                            outBytes[baseOffset + bufferLength - 1] = CharShifter.toCloseForm(outBytes[baseOffset + bufferLength - 1]);
                        }
                    }
                }
                int spacing = (stateStack[depth] & 4) != 0 ? 1 : 0;
                // Java evaluates 32 + 4 before &, so the test is against 36. Every output byte of
                // the level's prefix range with bit 32 or 4 also gets bit 8.
                for (int k = baseOffset + startStack[depth - 1] + 1; k < baseOffset + bufferLength + 1; k++) {
                    if ((outFlags[k] & 32 + 4) != 0) outFlags[k] |= 8;
                }
                bufferLength = startStack[--depth];
                tokenBuf[bufferLength] = 0;
                if (spacing != 0) appendToken(MESSAGES[KIND_TEN], 3);
                break;
            }
            case 0x08000000: {
                breakLine();
                // Rewrites the last three output bytes with TOKENS[argHi] and the prefix tail with
                // the ALT_TOKENS text.
                int len = ALT_TOKENS[argMid].length;
                String text = ALT_TOKENS[argMid].text;
                int match = 1;
                // With offset bit 256, match drops to 0 when the prefix already ends with the alt
                // text, and then both rewrites are skipped.
                if ((TOKENS[argHi].offset & FLAG_256) != 0) {
                    match = 0;
                    for (int ci = 0; ci < len; ci++) {
                        if (tokenBuf[bufferLength - len + ci] != (byte) text.charAt(ci)) {
                            match = 1;
                            break;
                        }
                    }
                }
                if (match != 0) overwriteOutput(TOKENS[argHi].text, 3);
                // 4 + 12 is 16, so this sets bit 16 on the last output byte unless the TOKENS
                // entry has bit 1024.
                if (enabled && (TOKENS[argHi].offset & FLAG_1024) == 0) outFlags[outLength - 1] |= 4 + 12;
                if (match != 0) setTokenText(text, len);
                // Masking with 0xFE clears state bit 1 (and any bit above 0xFF).
                stateStack[depth] &= 0xFE;
                break;
            }
            case 0x09000000: {
                int emitOpen = 0;
                // The TOKENS text is emitted only for a non-empty alt entry, and only when the alt
                // offset lacks bit 1 or, for TOKENS entries without bit 512, in compact mode or at
                // line start.
                if (((ALT_TOKENS[argMid].offset & BIT_ONE) == 0)
                    || (compactMode && (TOKENS[argHi].offset & 512) == 0)
                    || (lineStart >= 0 && (TOKENS[argHi].offset & 512) == 0))
                    if (ALT_TOKENS[argMid].length > 0) emitOpen = 1;
                int markEnd = 0;
                if ((ALT_TOKENS[argMid].offset & BIT_TWO) == 0) markEnd = 1;
                if (emitOpen != 0) breakLine();
                int width = 0;
                int flagged = 0;
                // Consumes a pending 64 flag. argHi 11 and 10 are redirected to other entries.
                // Otherwise TOKENS[5] is emitted, ALT_TOKENS[3] is appended, state bit 2 is set,
                // and the level start moves past the padding.
                if ((flagStack[depth] & FLAG_64) != 0) {
                    flagStack[depth] -= MASK_64;
                    if (ALT_TOKENS[argMid].length != 0) {
                        if (argHi == 11) argHi = 22;
                        else if (argHi == 10) argHi = 7;
                        else {
                            if (emitOpen != 0) emit(TOKENS[5].text, FLAG_512);
                            appendToken(ALT_TOKENS[3].text, ALT_TOKENS[3].length);
                            stateStack[depth] |= BIT_TWO;
                            startStack[depth] = bufferLength;
                        }
                    }
                }
                // Same open/close-form handling as the quiet path of kind 0x01, triggered by the
                // TOKENS text's first char.
                if (TOKENS[argHi].length > 0
                    && (TOKENS[argHi].text.charAt(0) == 185 || TOKENS[argHi].text.charAt(0) == 234)
                    && enabled && outLength > 0) {
                    if ((outFlags[baseOffset + bufferLength] & FLAG_512) != 0)
                        outBytes[baseOffset + bufferLength] = CharShifter.toOpenForm(outBytes[baseOffset + bufferLength]);
                    if ((stateStack[depth] & BIT_ONE) != 0) {
                        if (enabled && (outFlags[baseOffset + bufferLength] & FLAG_512) != 0)
                            outBytes[baseOffset + bufferLength] = CharShifter.toCloseForm(outBytes[baseOffset + bufferLength]);
                        setTokenText("", 1);
                    }
                }
                if (emitOpen != 0) {
                    // The offset's low byte names an alternate entry, and 0 means none. For
                    // example, a low byte of 4 emits TOKENS[4] instead of TOKENS[argHi] unless
                    // shortForms is set.
                    int altIndex = TOKENS[argHi].offset & 0xFF;
                    if (shortForms || altIndex == 0) {
                        emit(TOKENS[argHi].text, FLAG_512);
                        width = TOKENS[argHi].length;
                    } else {
                        emit(TOKENS[altIndex].text, FLAG_512);
                        width = TOKENS[altIndex].length;
                    }
                    if (markEnd != 0) outFlags[outLength - 1] |= 0x24;
                }
                int start = bufferLength;
                appendToken(ALT_TOKENS[argMid].text, ALT_TOKENS[argMid].length);
                // Sets bit 32 on the prefix byte aligned with the last emitted byte, if it falls
                // inside the appended text.
                if (markEnd != 0 && width != 0 && start + width - 1 < bufferLength)
                    tokenFlags[start + width - 1] |= 32;
                startStack[++depth] = bufferLength;
                // A zero-length alt entry inherits bits 64 and 128 (mask 192) from the parent, so
                // its level still counts as a kind 0x01 level and keeps any pending flag.
                if (ALT_TOKENS[argMid].length == 0) argLo |= flagStack[depth - 1] & 192;
                flagStack[depth] = argLo;
                stateStack[depth] = 0;
                break;
            }
            case 0x0A000000:
            case 0x0B000000:
            case 0x0C000000:
            case 0x0D000000: {
                if (!enabled) break;
                // Rewrites bytes at a chosen output position; argLo 0 breaks the line first.
                if (argLo == 0) breakLine();
                int pos;
                int depth2 = 0;
                // argMid 128 selects the start of the line (plus 3 except for kind 0x0A), and 64
                // selects the last prefix byte. Otherwise argMid is a flag mask and the (argHi +
                // 1)-th matching level from the top is used; for example, argHi 1 takes the second
                // match. There is no rewrite if none matches.
                if (argMid == 128) pos = baseOffset + (kind == 0x0A000000 ? 0 : 3);
                else if (argMid == 64) pos = baseOffset + bufferLength;
                else {
                    int skip = argHi + 1;
                    depth2 = depth;
                    while (depth2 > 0) {
                        if ((flagStack[depth2] & argMid) != 0 && --skip == 0) break;
                        depth2--;
                    }
                    if (depth2 <= 0) break;
                    if (kind == 0x0A000000) pos = baseOffset + startStack[depth2 - 1];
                    else {
                        int tmp = baseOffset + startStack[depth2];
                        while (startStack[depth2] == startStack[depth2 - 1] && depth2 < depth) depth2++;
                        pos = baseOffset + startStack[depth2];
                    }
                }
                if (kind == 0x0A000000 || kind == 0x0B000000) {
                    // For every level above pos that carries flag 32, the start byte is rewritten
                    // according to whether the prefix byte before it is '='. That prefix byte then
                    // becomes '='.
                    for (int fd = depth; baseOffset + startStack[fd] > pos; fd--) {
                        if ((flagStack[fd] & 32) != 0) {
                            int p = baseOffset + startStack[fd];
                            if (tokenBuf[startStack[fd] - 1] == '=') outBytes[p] = 64;
                            else {
                                outBytes[p] = 65;
                                tokenBuf[startStack[fd] - 1] = '=';
                            }
                            outBytes[p + 1] = CharShifter.toJoinForm(outBytes[p + 1]);
                        }
                    }
                }
                if (kind == 0x0A000000) {
                    // Needs three prefix bytes after pos on the current line.
                    if (pos + 3 > baseOffset + bufferLength) break;
                    outBytes[pos + 1] = -62;
                    outBytes[pos + 2] = CharShifter.toJoinForm(outBytes[pos + 2]);
                    outBytes[pos + 3] = CharShifter.toJoinForm(outBytes[pos + 3]);
                    break;
                }
                if (kind == 0x0B000000) {
                    // pos must lie within the current line's prefix, after baseOffset.
                    if (pos > baseOffset + bufferLength || pos <= baseOffset) break;
                    if (outBytes[pos] != 53 && outBytes[pos] != 55 && outBytes[pos] != -57) {
                        if (outBytes[pos] == -80 || outBytes[pos] == -48 || outBytes[pos] == -46) outBytes[pos] = -31;
                    } else outBytes[pos] = -44;
                    if (pos + 1 < outLength) outBytes[pos + 1] = CharShifter.toJoinForm(outBytes[pos + 1]);
                    break;
                }
                if (kind == 0x0C000000) {
                    int forced = 0;
                    // Consuming a pending 64 flag adds three padding bytes, and pos moves by 3 to
                    // follow the shifted text.
                    if ((flagStack[depth] & FLAG_64) != 0) {
                        flagStack[depth] -= MASK_64;
                        if (enabled) emit(TOKENS[12].text, FLAG_512);
                        appendToken(ALT_TOKENS[3].text, ALT_TOKENS[3].length);
                        stateStack[depth] |= BIT_TWO;
                        startStack[depth] = bufferLength;
                        forced = 1;
                        pos += 3;
                    }
                    // Rewrites pos and the two bytes before it, plus pos - 3 when argHi is
                    // nonzero; each must lie after baseOffset.
                    if (pos - 2 <= baseOffset) break;
                    if (forced != 0) outBytes[pos] = 56;
                    else if (outBytes[pos] == 53) outBytes[pos] = 33;
                    else if (outBytes[pos] == -85) outBytes[pos] = 56;
                    else outBytes[pos] = -61;
                    outBytes[pos - 1] = CharShifter.toJoinForm(outBytes[pos - 1]);
                    outBytes[pos - 2] = CharShifter.toJoinForm(outBytes[pos - 2]);
                    if (argHi != 0 && pos - 3 > baseOffset) outBytes[pos - 3] = -77;
                    break;
                }
                if (kind == 0x0D000000) {
                    // State bit 2 on the found level means padding was appended there, so pos
                    // steps back over its three bytes.
                    if ((stateStack[depth2] & BIT_TWO) != 0) pos -= 3;
                    int forced = 0;
                    if ((flagStack[depth] & FLAG_64) != 0) {
                        flagStack[depth] -= MASK_64;
                        if (enabled) emit(TOKENS[12].text, FLAG_512);
                        appendToken(ALT_TOKENS[3].text, ALT_TOKENS[3].length);
                        forced = 1;
                        stateStack[depth] |= BIT_TWO;
                        startStack[depth] = bufferLength;
                    }
                    if (pos + 1 < outLength && pos > baseOffset) {
                        outBytes[pos] = -9;
                        outBytes[pos + 1] = CharShifter.toJoinForm(outBytes[pos + 1]);
                        // 4 + 12 is 16; bit 16 is set only when pos is three bytes before the
                        // prefix end.
                        if (pos == baseOffset + bufferLength - 3) outFlags[pos] |= 4 + 12;
                        int rel = pos - baseOffset;
                        // rel is pos minus baseOffset, so the prefix index of output byte pos is
                        // rel - 1.
                        if (rel < bufferLength) tokenBuf[rel - 1] = 54;
                        if (forced != 0) break;
                        // Unless padding was just added, the end of the prefix is rewritten the
                        // same way as in kind 0x0C.
                        int end = baseOffset + bufferLength;
                        if (end - 2 <= baseOffset) break;
                        if (outBytes[end] == 53) outBytes[end] = 33;
                        else if (outBytes[end] == -85) outBytes[end] = 56;
                        else outBytes[end] = -61;
                        outBytes[end - 1] = CharShifter.toJoinForm(outBytes[end - 1]);
                        outBytes[end - 2] = CharShifter.toJoinForm(outBytes[end - 2]);
                    }
                }
                break;
            }
            case 0x0E000000: {
                // Pushes a level and, when indentEnabled, pads the prefix with indent bytes
                // flagged FLAG_512.
                if (indentEnabled) {
                    int indent;
                    if (enabled) {
                        if (lineStart >= 0) {
                            int k = outLength - 1;
                            while (k > 0 && (outBytes[k] == ' ' || outBytes[k] == '\t')) k--;
                            outLength = k + 1;
                            indent = argHi;
                            for (int tab = 0; tab < indent; tab++) emit("", FLAG_512);
                        } else {
                            // Mid-line, the indent is the visual column of the output since the
                            // last newline, minus the prefix length. For example, with width 3 the
                            // text tab, 'a', 'b' reaches column 5, so a 2-byte prefix gives 3.
                            int k = outLength - 1;
                            while (k > 0 && outBytes[k] != '\n') k--;
                            if (outBytes[k] == '\n') k++;
                            int tabs = 0;
                            while (k < outLength) {
                                if (outBytes[k++] == '\t') tabs = (tabs / tabWidth + 1) * tabWidth;
                                else tabs++;
                            }
                            indent = tabs - bufferLength;
                        }
                    } else {
                        indent = 3;
                    }
                    // Clamped to at least argHi and at most 18. The padding is added only if it
                    // fits in tokenBuf, which is not grown here.
                    if (indent < 0) indent = 0;
                    if (indent < argHi) indent = argHi;
                    if (indent > 18) indent = 18;
                    if (bufferLength + indent + 1 < tokenBuf.length) {
                        for (int k = 0; k < indent; k++) {
                            tokenBuf[bufferLength + k] = -49;
                            tokenFlags[bufferLength + k] = FLAG_512;
                        }
                        bufferLength += indent;
                        tokenBuf[bufferLength] = 0;
                    }
                }
                startStack[++depth] = bufferLength;
                flagStack[depth] = 0;
                stateStack[depth] = 0;
                break;
            }
            case 0x10000000:
            case 0x18000000: {
                if (!enabled) break;
                // Mid-line, only kind 0x10 with keepTrailing acts, and only when the line holds
                // exactly the prefix ending in a generated byte.
                if (lineStart < 0) {
                    if (keepTrailing && kind == 0x10000000 && outLength - baseOffset - 1 == bufferLength
                        && (outFlags[outLength - 1] & FLAG_512) != 0) {
                        emit(MESSAGES[KIND_TEN], FLAG_512);
                    }
                    break;
                }
                // At line start, blanks copied after the prefix are discarded and the line counts
                // as already broken.
                outLength = baseOffset + lineStart;
                lineDone = 1;
                pendingBreak = 1;
                if (keepTrailing && kind == 0x10000000) emit(MESSAGES[KIND_TEN], FLAG_512);
                break;
            }
            case 0x15000000:
            case 0x16000000: {
                // Removes the last three prefix bytes when the level holds more than three. Kind
                // 0x16 requires state bit 2 and then sets pending flag 64, and it replaces one
                // specific three-byte output sequence.
                if (kind == 0x16000000 && (stateStack[depth] & BIT_TWO) == 0) break;
                if (bufferLength - 3 <= startStack[depth - 1]) break;
                if ((outFlags[baseOffset + bufferLength] & FLAG_512) != 0)
                    outBytes[baseOffset + bufferLength] = CharShifter.toCloseForm(outBytes[baseOffset + bufferLength]);
                bufferLength -= 3;
                tokenBuf[bufferLength] = 0;
                if (kind == 0x16000000) {
                    flagStack[depth] |= MASK_64;
                    if (bufferLength < 2) break;
                    int at = baseOffset + bufferLength;
                    if ((outBytes[at] & 0xFF) == 189 && (outBytes[at - 1] & 0xFF) == 185
                        && (outBytes[at - 2] & 0xFF) == 194) {
                        outBytes[at] = 54;
                        outBytes[at - 2] = -49;
                        outBytes[at - 1] = -49;
                    }
                }
                break;
            }
            case 0x17000000: {
                flagStack[depth] |= argHi;
                // -1 - argMid equals ~argMid, so these bits are cleared; for example, argMid 64
                // clears the pending flag.
                flagStack[depth] &= -1 - argMid;
                break;
            }
            case 0x12000000: {
                breakLine();
                break;
            }
            case 0x14000000: {
                // Compact mode always breaks. Otherwise, at line start the copied blanks are
                // discarded and the line counts as broken.
                if (compactMode) {
                    breakLine();
                    break;
                }
                if (lineStart >= 0) {
                    outLength = baseOffset + lineStart;
                    lineDone = 1;
                    pendingBreak = 1;
                }
                break;
            }
            case 0x13000000: {
                // Replays nested token chains; only the first chain is written to the output.
                int start = linkBase + 2;
                // linkTable[linkBase + 2] holds a count that includes its own slot. For example,
                // base 100 and count 3 give chain heads at 103 and 104.
                int end = start + linkTable[start];
                start++;
                boolean wasEnabled = enabled;
                for (int idx2 = start; idx2 < end; idx2++) {
                    int link2;
                    if ((link2 = linkTable[idx2]) != 0) {
                        while (link2 != 0) {
                            applyToken(linkTable[link2], link2);
                            link2 = linkTable[link2 + 1];
                        }
                    }
                    if (idx2 == start) enabled = false;
                }
                // Restores the caller's setting even if the first chain changed it.
                enabled = wasEnabled;
                break;
            }
        }
    }

    private void emit(String text, int flags) {
        int length = text.length();
        // With output disabled or empty text nothing is written, and the line-state fields stay
        // untouched.
        if (!enabled || length <= 0) return;
        // Grows when the text would reach capacity, keeping room for at least one more byte.
        if (outLength + length >= outBytes.length) growBuffers(outLength + length);
        text.getChars(0, length, scratch, 0);
        Arrays.fill(outFlags, outLength, outLength + length, (char) flags);
        for (int idx = 0; idx < length; idx++) {
            outBytes[outLength++] = (byte) scratch[idx];
            if (scratch[idx] == '\n') newlineCount++;
        }
        lineDone = 0;
        lineStart = -1;
        // The mask keeps bits 512, 2 and 1. Only text flagged with 512 alone leaves pendingBreak
        // set; for example, FLAG_512 + 2 clears it.
        if ((flags & 0x203) != FLAG_512) pendingBreak = 0;
    }

    /**
     * Replays prefix bytes with their own flags. A single byte without the plain-generated flag
     * pattern clears pendingBreak.
     */
    private void emitBuffer(byte[] bytes, char[] flags, int count) {
        if (!enabled || count <= 0) return;
        if (outLength + count >= outBytes.length) growBuffers(outLength + count);
        for (int idx = 0; idx < count; idx++) {
            outFlags[outLength] = flags[idx];
            if ((flags[idx] & 0x203) != FLAG_512) pendingBreak = 0;
            outBytes[outLength++] = bytes[idx];
            if (bytes[idx] == '\n') newlineCount++;
        }
        lineDone = 0;
        lineStart = -1;
    }

    /**
     * Shortens the prefix; a count past its start only prints a message.
     */
    private void retract(int count) {
        if (bufferLength < count) {
            System.err.println(MESSAGES[2]);
            return;
        }
        bufferLength -= count;
        tokenBuf[bufferLength] = 0;
    }

    /**
     * Overwrites the last count prefix bytes in place; a count larger than the prefix only prints
     * a message.
     */
    private void setTokenText(String text, int count) {
        if (bufferLength < count) {
            System.err.println(MESSAGES[3]);
            return;
        }
        text.getChars(0, count, scratch, 0);
        for (int idx = 0; idx < count; idx++) tokenBuf[bufferLength - count + idx] = (byte) scratch[idx];
    }

    private void appendToken(String text, int count) {
        // Doubles tokenBuf and tokenFlags together. The >= keeps a slot for the 0 terminator
        // written after the copy.
        if (bufferLength + count >= tokenBuf.length) {
            byte[] grown = new byte[tokenBuf.length * 2];
            System.arraycopy(tokenBuf, 0, grown, 0, tokenBuf.length);
            char[] grownFlags = new char[tokenBuf.length * 2];
            System.arraycopy(tokenFlags, 0, grownFlags, 0, tokenBuf.length);
            tokenBuf = grown;
            tokenFlags = grownFlags;
        }
        text.getChars(0, count, scratch, 0);
        for (int idx = 0; idx < count; idx++) {
            tokenBuf[bufferLength] = (byte) scratch[idx];
            tokenFlags[bufferLength++] = FLAG_512;
        }
        tokenBuf[bufferLength] = 0;
    }

    /**
     * Overwrites the last count output bytes without changing outLength.
     */
    private void overwriteOutput(String text, int count) {
        if (!enabled) return;
        if (outLength < count) {
            System.err.println(MESSAGES[1]);
            return;
        }
        text.getChars(0, count, scratch, 0);
        for (int idx = 0; idx < count; idx++) outBytes[outLength - count + idx] = (byte) scratch[idx];
    }

    /**
     * Copies the following source bytes up to a newline or a 0 byte. It stops before any position
     * whose chain holds a token other than 0x10 or 0x18, so those tokens still run in the main
     * loop.
     */
    private void flushPending() {
        if (!enabled) return;
        while (sourceBytes[inputPos + 1] != '\n' && sourceBytes[inputPos + 1] != 0) {
            for (int link = linkTable[inputPos + 1]; link != 0; link = linkTable[link + 1]) {
                int kind = linkTable[link] & 0x7F000000;
                if (kind != 0x10000000 && kind != 0x18000000) return;
            }
            emitByte(sourceBytes[inputPos + 1]);
            // Advances the shared input position, so the main loop does not copy these bytes
            // again.
            inputPos++;
        }
    }

    /**
     * Removes the last count output bytes; a count past the start only prints a message.
     */
    private void dropOutput(int count) {
        if (!enabled) return;
        if (outLength < count) {
            System.err.println(MESSAGES[4]);
            return;
        }
        outLength -= count;
    }

    /**
     * Unlike emit, writes even while output is disabled and never touches lineStart.
     */
    private void emitByte(byte value) {
        if (outLength >= outBytes.length) growBuffers(outBytes.length);
        outFlags[outLength] = 0;
        outBytes[outLength++] = value;
        if (value == '\n') newlineCount++;
        lineDone = 0;
        pendingBreak = 0;
    }

    private void breakLine() {
        breakIfNeeded(false);
    }

    /**
     * With breakFirst, three trailing pad bytes (value -49, flag FLAG_512) are stripped from a top
     * level holding more than two bytes. The level's start moves back three and true is returned.
     * The output is then trimmed by the same three where the line is already broken or at its
     * start.
     */
    private boolean breakIfNeeded(boolean breakFirst) {
        boolean decided = breakFirst;
        if (decided) {
            decided = false;
            if (depth >= 1 && startStack[depth] > startStack[depth - 1] + 2) {
                int n = 0;
                while (n < 3
                    && tokenBuf[bufferLength - n - 1] == -49
                    && tokenFlags[bufferLength - n - 1] == FLAG_512) n++;
                if (n == 3) {
                    decided = true;
                    bufferLength -= 3;
                    startStack[depth] = startStack[depth] - 3;
                }
            }
        }
        if (!enabled) return decided;
        if (lineDone != 0) {
            if (decided) outLength -= 3;
            return decided;
        }
        // At line start, the copied blanks are dropped and no new newline is written.
        if (lineStart >= 0) {
            outLength = baseOffset + lineStart;
            if (decided) outLength -= 3;
            lineDone = 1;
            pendingBreak = 1;
            return decided;
        }
        // A break that is still pending with the line neither done nor at its start prints a
        // message and writes nothing.
        if (pendingBreak != 0) {
            System.err.println(MESSAGES[0]);
            return decided;
        }
        // A newline is written only if the output does not already end in one; baseOffset then
        // points at it before the prefix is replayed.
        if (outLength != 0 && outBytes[outLength - 1] != '\n') {
            baseOffset = outLength;
            emitByte((byte) '\n');
        }
        emitBuffer(tokenBuf, tokenFlags, bufferLength);
        lineDone = 1;
        pendingBreak = 1;
        lineStart = bufferLength + 1;
        return decided;
    }

    private void growBuffers(int size) {
        // Grows to half again the requested size plus 10, copying both arrays whole; for example,
        // 165 becomes 257.
        int newSize = size * 3 / 2 + 10;
        byte[] grownBytes = new byte[newSize];
        char[] grownFlags = new char[newSize];
        System.arraycopy(outBytes, 0, grownBytes, 0, outBytes.length);
        System.arraycopy(outFlags, 0, grownFlags, 0, outFlags.length);
        outBytes = grownBytes;
        outFlags = grownFlags;
    }

    // First stage of decoding the embedded string constants.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-char array is changed here, by XOR with 30.
        if (chars.length == 1) chars[0] ^= 30;
        return chars;
    }

    // Second stage: XOR with a five-value repeating key, then intern.
    private static String fromXorChars(char[] chars) {
        // Each char is XORed with the key value at its index modulo 5. Interning makes equal
        // results share one instance.
        for (int idx = 0, length = chars.length; length > idx; idx++) {
            chars[idx] ^= (char) switch (idx % 5) {
                case 0 -> 3;
                case 1 -> 13;
                case 2 -> 35;
                case 3 -> 65;
                default -> 30;
            };
        }
        return new String(chars).intern();
    }
}
