/*
 * Collects per-position bit flags in shared static arrays through the mark and add methods, then
 * checks them and scores each selected range in buildChart. allocate must run before any mark or
 * add call, and reset drops the arrays again. The add methods set paired open and close flags and
 * bump the per-position close counters, so every structure they record has a matching close.
 * buildChart first walks the flags to check that selections and pairs nest, returning a message
 * string with line and column on the first problem. Otherwise it calls computeScores and returns a
 * ChartResult with scores and the start and end positions of each selection.
 */
package unnamed;

import java.awt.Color;

public class ChartBuilder
{
    private static final int FLAG_SELECTED = 1;
    private static final int FLAG_PAIRED = 2;
    private static final int FLAG_LEFT = 4;
    private static final int FLAG_RIGHT = 8;
    private static final int FLAG_ANCHOR = 16;
    private static final int FLAG_CLOSE = 32;
    private static final int FLAG_OPEN = 64;
    private static final int FLAG_BREAK = 128;
    private static final int FLAG_MARK = 256;
    private static final int FLAG_FOLLOW = 512;
    private static final int FLAG_WRAP = 1024;
    private static final int FLAG_HEAD = 2048;
    private static final int FLAG_TAIL = 4096;
    private static final int FLAG_CHAIN = 8192;
    private static final int FLAG_ALIGN = 16384;
    private static final int FLAG_SCOPE = 32768;
    private static final int FLAG_GROUP = 1 << 16;
    private static final int FLAG_JOIN = 1 << 17;
    private static final int FLAG_SKIP = 1 << 18;
    private static final int FLAG_ESCAPE = 1 << 19;
    private static final int FLAG_ERROR = 1 << 20;
    /**
     * One bit set per position, combined from the FLAG_ constants; shared by all static methods,
     * so calls from several threads overlap.
     */
    private static int[] flags;
    /**
     * Width value per position, passed to computeScores as shortsSet and read through the value
     * function.
     */
    private static short[] widths;
    /**
     * Per-position count of ALIGN closings, used to pop the density stack; as bytes these hold up
     * to 127 before wrapping.
     */
    private static byte[] shorts;
    /**
     * Per-position count of CLOSE, ESCAPE or SKIP closings, used to pop the breadth and leaves
     * stacks in computeScores.
     */
    private static byte[] unknowns;
    private static final Color[] PALETTE = {
        Color.red,
        Color.blue, Color.green, Color.cyan, Color.orange };

    /**
     * Returns the shared array itself, so changes by a caller are seen by every later caller.
     */
    public static Color[] getPalette()
    {
        return PALETTE;
    }

    /**
     * A position with either bit (4096 | 8192) already opens a density scope; add methods treat a
     * second one there as an error.
     */
    private static final int FLAG_SCOPE_MASK = FLAG_TAIL | FLAG_CHAIN;

    /**
     * Replaces all four arrays with fresh zeroed ones of the same length, dropping any earlier
     * marks.
     */
    public static void allocate(int arrayLength)
    {
        flags = new int[arrayLength];
        widths = new short[arrayLength];
        shorts = new byte[arrayLength];
        unknowns = new byte[arrayLength];
    }

    public static void reset()
    {
        flags = null;
        widths = null;
        shorts = null;
        unknowns = null;
    }
    private static final int KIND_NONE = 0;
    private static final int KIND_SINGLE = 1;
    private static final int KIND_DOUBLE = 2;
    private static final int KIND_TRIPLE = 3;
    private static final int KIND_QUAD = 4;

    /**
     * Checks the marked flags and returns either an error message with line
     * and column, or a {@link ChartResult} with scores and positions.
     */
    public static Object buildChart(ShortValueFunction valueFunc)
    {
        // set counts selections, valid is false while a selection is open, index1 is the last HEAD
        // position and index2 the start of the open selection.
        int set = 0;
        int line = 0;
        int col = 0;
        boolean valid = true;
        int index1 = -1;
        int index2 = 0;
        for (int i = 0; i < flags.length; i++)
        {
            // An add method hit an already-set flag; the error reports the position reached so
            // far.
            if ((flags[i] & FLAG_ERROR) != 0)
                return (MESSAGES[0] + line + " " + col + "\n");
            // The wrap position itself counts as column 0 of the new line here, because col is
            // bumped at the end of the step.
            if ((flags[i] & FLAG_WRAP) != 0)
            {
                line++;
                col = 0;
            }
            if ((flags[i] & FLAG_SELECTED) != 0)
            {
                set++;
                // A new selection while one is still open closes the earlier one at the last HEAD,
                // but only if that HEAD lies after the open selection's start.
                if (!valid)
                {
                    if (index1 < index2)
                        return (MESSAGES[2] + line + " " + col + "\n");
                    else
                        flags[index1] |= FLAG_PAIRED;
                }
                valid = false;
                index2 = i;
            }
            if ((flags[i] & FLAG_HEAD) != 0)
                index1 = i;
            // A PAIRED bit with no open selection is an unmatched close.
            if ((flags[i] & FLAG_PAIRED) != 0)
            {
                if (valid)
                    return MESSAGES[1] + line + " " + col + "\n";
                else
                    valid = true;
            }
            col++;
        }
        // The same close rule applies at the end, but here a HEAD at the very start position also
        // counts as too early.
        if (!valid)
        {
            if (index1 <= index2)
                return MESSAGES[2] + line + " " + col + "\n";
            else
                flags[index1] |= FLAG_PAIRED;
        }
        if (set > 0)
        {
            ChartResult result = new ChartResult();
            result.values = computeScores(set, flags, widths, valueFunc);
            // One line more than there are WRAP bits; for example two wraps give three lines.
            int lineCount = 1;
            for (int i = 0; i < flags.length; i++)
            {
                if ((flags[i] & FLAG_WRAP) != 0)
                    lineCount++;
            }
            // rows[line] holds the index of the first selection on that line, or -1 if the line
            // has none.
            int[] rows = new int[lineCount];
            int index = 0;
            int set1 = 0;
            for (int i = 0; i < rows.length; i++)
                rows[i] = -1;
            // Sized to the position count though only the first set entries are filled.
            int[] startLines = new int[flags.length];
            int[] startColumns = new int[flags.length];
            int[] endLines = new int[flags.length];
            int[] endColumns = new int[flags.length];
            int currLine = 0;
            int currCol = 0;
            for (int i = 0; i < flags.length; i++)
            {
                if ((flags[i] & FLAG_SELECTED) != 0)
                {
                    if (rows[index] == -1)
                        rows[index] = set1;
                    startLines[set1] = currLine;
                    startColumns[set1] = currCol;
                    set1++;
                }
                // A close belongs to the most recent selection, which the check above guarantees
                // is still open.
                if ((flags[i] & FLAG_PAIRED) != 0)
                {
                    endLines[set1 - 1] = currLine;
                    endColumns[set1 - 1] = currCol;
                }
                // Unlike the check loop, the position after a wrap gets column 0 here.
                if ((flags[i] & FLAG_WRAP) != 0)
                {
                    index++;
                    currLine++;
                    currCol = 0;
                }
                else
                    currCol++;
            }
            result.rows = rows;
            result.startIndex = startLines;
            result.startOffset = startColumns;
            result.endIndex = endLines;
            result.endOffset = endColumns;
            return result;
        }
        else
        {
            // No selection at all gives a plain message rather than a result.
            return MESSAGES[3];
        }
    }
    /**
     * Index 0 is the error-flag message, 1 the unmatched close, 2 the unclosed selection, 3 no
     * selection.
     */
    private static String[] MESSAGES = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};
    /**
     * Five entries, as many as the score columns.
     */
    private static final String[] LABELS = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    public static String[] getLabels()
    {
        return LABELS;
    }
    /**
     * Weights for score columns 0 to 3 in the sum; column 2 counts a tenth. The fifth entry is not
     * read by computeScores.
     */
    private static double[] WEIGHTS = new double[] {1, 1, 0.1, 1, 1};

    /**
     * Computes four scores per selected range in a forward and a backward
     * pass, plus their weighted sum in column 4.
     */
    private static double[][] computeScores(int rowsSet, int[] scoresSet, short[] shortsSet,
            ShortValueFunction valueFunc)
    {
        int widthTemp = 0;
        // Three save stacks of MAX_DEPTH + 1 slots: this local one saves leaves (index q),
        // unknownsSparse saves breadth (p), unknownsArr saves density (r). The local name hides
        // the static counter array, which is read as ChartBuilder.unknowns.
        double[] unknowns = new double[MAX_DEPTH + 1];
        double[] unknownsArr = new double[MAX_DEPTH + 1];
        double[] unknownsSparse = new double[MAX_DEPTH + 1];
        boolean in = false;
        double[][] scores = new double[rowsSet][5];
        int p = 1;
        unknowns[0] = 0;
        double breadth = 0;
        int q = 1;
        unknownsArr[0] = 0;
        double leaves = 0;
        int r = 1;
        unknownsSparse[0] = 0;
        double density = 0;
        int index = 0;
        double balance = 0;
        for (int i = 0; i < rowsSet; i++)
        {
            scores[i][0] = 0;
            scores[i][1] = 0;
            scores[i][2] = 0;
        }
        for (int i = 0; i < scoresSet.length; i++)
        {
            if ((scoresSet[i] & FLAG_MARK) != 0)
            {
                // Positions from a MARK through its FOLLOW are skipped; the loop increment also
                // steps past the FOLLOW itself.
                while (i < scoresSet.length && (scoresSet[i] & FLAG_FOLLOW) == 0)
                    i++;
                continue;
            }
            // Width counting starts at 1 on LEFT and adds 1 for each accepted value until RIGHT.
            if ((scoresSet[i] & FLAG_LEFT) != 0)
            {
                in = true;
                widthTemp = 1;
            }
            if (in && valueFunc.accepts(shortsSet[i]))
                widthTemp++;
            if ((scoresSet[i] & FLAG_BREAK) != 0)
                balance = valueFunc.minValue(shortsSet[i]);
            if ((scoresSet[i] & FLAG_RIGHT) != 0)
                in = false;
            // Saves breadth and leaves before opening a scope; pushes past MAX_DEPTH are dropped
            // while pops still happen.
            if (((scoresSet[i] & FLAG_ANCHOR) != 0) || ((scoresSet[i] & FLAG_JOIN) != 0))
            {
                if (p < MAX_DEPTH)
                    unknownsSparse[p++] = breadth;
                if (q < MAX_DEPTH)
                    unknowns[q++] = leaves;
                if ((scoresSet[i] & FLAG_SCOPE) != 0)
                    breadth = 0;
                else if ((scoresSet[i] & FLAG_GROUP) != 0)
                    breadth = balance;
                else
                {
                    breadth = balance;
                    leaves += widthTemp;
                }
                // For JOIN the leaves go back to the value just saved, so the addition above does
                // not last in this pass; the backward pass adds it on SKIP.
                if ((scoresSet[i] & FLAG_JOIN) != 0)
                    leaves = unknowns[q - 1];
            }
            boolean pos = false;
            // The scan sets density to the number of OPEN bits seen before any nested scope opens.
            // For example TAIL at i, OPEN at i+1 and i+2, then ALIGN at i+3 with nothing nested
            // gives density 2.
            if ((scoresSet[i] & FLAG_SCOPE_MASK) != 0)
            {
                pos = (scoresSet[i] & FLAG_CHAIN) != 0;
                int lowest = 0;
                int highest = 0;
                if (r < MAX_DEPTH)
                    unknownsArr[r++] = density;
                for (int j = i; j < scoresSet.length; j++)
                {
                    if (highest == 0 && (scoresSet[j] & FLAG_ALIGN) != 0)
                        break;
                    if ((scoresSet[j] & FLAG_TAIL) != 0)
                        if (j > i)
                            highest++;
                    if ((scoresSet[j] & FLAG_OPEN) != 0)
                        if ((highest == 0) && (!pos || (j > i)))
                            lowest++;
                    if ((scoresSet[j] & FLAG_CHAIN) != 0)
                        if (j > i)
                            highest++;
                    if ((scoresSet[j] & FLAG_ALIGN) != 0)
                        highest -= shorts[j];
                }
                density = lowest;
            }
            // Each selection gets its row in encounter order; index ends equal to the number of
            // scored selections.
            if ((scoresSet[i] & FLAG_SELECTED) != 0)
            {
                double treeCount = 0;
                int endPos;
                for (endPos = i; endPos < scoresSet.length; endPos++)
                    if ((scoresSet[endPos] & FLAG_PAIRED) != 0)
                        break;
                    else
                        treeCount += valueFunc.maxValue(shortsSet[endPos]);
                // The closing position's value is included when a close is found.
                if (endPos < scoresSet.length)
                    treeCount += valueFunc.maxValue(shortsSet[endPos]);
                // The log of a sum below 1, or of 0, is clamped to 0; sums of 1, 2 and 4 give
                // about 1.95.
                double logTotal = Math.log(treeCount);
                if (logTotal < 0)
                    logTotal = 0;
                scores[index][1] = logTotal;
                if (pos)
                    scores[index][2] = unknownsArr[r - 1];
                else
                    scores[index][2] = density;
                scores[index][3] = breadth;
                scores[index][0] = leaves;
                index++;
            }
            // Pops by the count stored at this position; after a pop the index points at the saved
            // slot, so the value before the scope comes back. ESCAPE keeps the leaves gathered
            // inside.
            if (((scoresSet[i] & FLAG_CLOSE) != 0)
                    || (scoresSet[i] & FLAG_ESCAPE) != 0 || (scoresSet[i] & FLAG_SKIP) != 0)
            {
                p -= ChartBuilder.unknowns[i];
                q -= ChartBuilder.unknowns[i];
                if (p != 0)
                    breadth = unknownsSparse[p];
                if ((q != 0) && ((scoresSet[i] & FLAG_ESCAPE) == 0))
                    leaves = unknowns[q];
            }
            // ALIGN pops the density stack by its own count and restores the saved density.
            if ((scoresSet[i] & FLAG_ALIGN) != 0)
            {
                r -= shorts[i];
                if (r != 0)
                    density = unknownsArr[r];
            }
        }
        // The backward pass reuses the leaves stack and index to add leaves collected after each
        // selection.
        p = 1;
        unknowns[0] = 0;
        leaves = 0;
        in = false;
        for (int i = scoresSet.length - 1; i >= 0; i--)
        {
            // Mirrors the forward skip, jumping back to the MARK and stepping past it.
            if ((scoresSet[i] & FLAG_FOLLOW) != 0)
            {
                for (; i >= 0 && (scoresSet[i] & FLAG_MARK) == 0; i--)
                    ;
                continue;
            }
            if ((scoresSet[i] & FLAG_RIGHT) != 0)
            {
                in = true;
                widthTemp = 1;
            }
            if (in && valueFunc.accepts(shortsSet[i]))
                widthTemp++;
            if ((scoresSet[i] & FLAG_LEFT) != 0)
                in = false;
            // SKIP is where addRange closes, reached first going backward, so it opens the saved
            // leaves here and JOIN closes them.
            if ((scoresSet[i] & FLAG_SKIP) != 0)
            {
                if (p < MAX_DEPTH)
                    unknowns[p++] = leaves;
                leaves += widthTemp;
            }
            if ((scoresSet[i] & FLAG_SELECTED) != 0)
            {
                // Walking backward, index counts down to the row of this selection from the
                // forward pass.
                index--;
                scores[index][0] += leaves;
            }
            if ((scoresSet[i] & FLAG_JOIN) != 0)
            {
                p--;
                if (p != 0)
                    leaves = unknowns[p];
            }
        }
        // Column 4 is the weighted sum; for scores 3, 1.95, 2 and 0.5 it is 3 + 1.95 + 0.2 + 0.5 =
        // 5.65.
        for (int i = 0; i < rowsSet; i++)
        {
            scores[i][4] = 0;
            for (int j = 0; j < 4; j++)
                scores[i][4] += WEIGHTS[j] * scores[i][j];
        }
        return scores;
    }
    /**
     * Depth limit for the three save stacks in computeScores.
     */
    private static final int MAX_DEPTH = 1000;

    public static void markSelected(int which)
    {
        flags[which] |= FLAG_SELECTED;
    }

    public static void markStart(int index)
    {
        flags[index] |= FLAG_SELECTED | FLAG_OPEN;
    }

    public static void markLineBreak(int index)
    {
        flags[index] |= FLAG_WRAP;
    }

    /**
     * computeScores ignores the positions from start through end in both passes.
     */
    public static void markPair(int start, int end)
    {
        flags[start] |= FLAG_MARK;
        flags[end] |= FLAG_FOLLOW;
    }

    /**
     * Sets the HEAD bit at one position but stores the width at another index.
     */
    public static void setWidth(int which, int where, short whose)
    {
        flags[where] |= FLAG_HEAD;
        widths[which] = whose;
    }

    public static void addNode(int which, int what, int where, int whose,
            int whom)
    {
        addNodeInternal(which, what, where, whose, whom, false);
    }

    public static void addNodeSubtree(int which, int what, int where, int whose,
            int whom)
    {
        addNodeInternal(which, what, where, whose, whom, true);
    }

    /**
     * Flags an error at which if any target already carries the bit this call would set; the bits
     * are still set. escape chooses ESCAPE, which keeps leaves on close, over CLOSE.
     */
    private static void addNodeInternal(int which, int what, int where, int whose,
            int whom, boolean escape)
    {
        if (
                (flags[which] & FLAG_BREAK) != 0 || (flags[what] & FLAG_LEFT) != 0 ||
                        (flags[where] & FLAG_RIGHT) != 0 ||
                        (flags[whose] & FLAG_ANCHOR) != 0 ||
                        (flags[whose] & FLAG_JOIN) != 0 ||
                        (flags[whose] & FLAG_SCOPE_MASK) != 0)
            flags[which] |= FLAG_ERROR;
        flags[which] |= FLAG_BREAK;
        flags[what] |= FLAG_LEFT;
        flags[where] |= FLAG_RIGHT;
        flags[whose] |= FLAG_ANCHOR;
        flags[whose] |= FLAG_TAIL;
        flags[whom] |= escape ? FLAG_ESCAPE : FLAG_CLOSE;
        flags[whom] |= FLAG_ALIGN;
        // Each add counts one closing at whom for both stack kinds, so several structures can
        // share one close position.
        unknowns[whom]++;
        shorts[whom]++;
    }

    /**
     * Like addNodeInternal without LEFT and RIGHT; GROUP makes the scope take the balance without
     * adding width to leaves.
     */
    public static void addLeaf(int which, int what, int where)
    {
        if (
                (flags[which] & FLAG_BREAK) != 0 ||
                        (flags[what] & FLAG_ANCHOR) != 0 ||
                        (flags[what] & FLAG_JOIN) != 0 ||
                        (flags[what] & FLAG_SCOPE_MASK) != 0)
            flags[which] |= FLAG_ERROR;
        flags[which] |= FLAG_BREAK;
        flags[what] |= FLAG_ANCHOR;
        flags[what] |= FLAG_TAIL;
        flags[what] |= FLAG_GROUP;
        flags[where] |= FLAG_CLOSE;
        flags[where] |= FLAG_ALIGN;
        unknowns[where]++;
        shorts[where]++;
    }

    /**
     * Uses JOIN and SKIP, so its width reaches leaves only in the backward pass.
     */
    public static void addRange(int which, int what, int where, int whose,
            int whom)
    {
        if (
                (flags[which] & FLAG_BREAK) != 0 || (flags[what] & FLAG_LEFT) != 0 ||
                        (flags[where] & FLAG_RIGHT) != 0 ||
                        (flags[whose] & FLAG_ANCHOR) != 0 ||
                        (flags[whose] & FLAG_JOIN) != 0 ||
                        (flags[whose] & FLAG_SCOPE_MASK) != 0)
            flags[which] |= FLAG_ERROR;
        flags[which] |= FLAG_BREAK;
        flags[what] |= FLAG_LEFT;
        flags[where] |= FLAG_RIGHT;
        flags[whose] |= FLAG_JOIN;
        flags[whose] |= FLAG_TAIL;
        flags[whom] |= FLAG_SKIP;
        flags[whom] |= FLAG_ALIGN;
        unknowns[whom]++;
        shorts[whom]++;
    }

    /**
     * Opens only a density scope, so it bumps only the ALIGN counter.
     */
    public static void addEnd(int where, int whose)
    {
        if ((flags[where] & FLAG_SCOPE_MASK) != 0)
            flags[where] |= FLAG_ERROR;
        flags[where] |= FLAG_TAIL;
        flags[whose] |= FLAG_ALIGN;
        shorts[whose]++;
    }

    /**
     * SCOPE resets breadth to 0 inside the group; the TAIL bit opens density counting.
     */
    public static void addGroupStart(int where, int whose)
    {
        if ((flags[where] & FLAG_SCOPE_MASK) != 0 ||
                (flags[where] & FLAG_ANCHOR) != 0)
            flags[where] |= FLAG_ERROR;
        flags[where] |= FLAG_TAIL;
        flags[where] |= FLAG_ANCHOR;
        flags[where] |= FLAG_SCOPE;
        flags[whose] |= FLAG_ALIGN;
        flags[whose] |= FLAG_CLOSE;
        shorts[whose]++;
        unknowns[whose]++;
    }

    /**
     * CHAIN instead of TAIL makes selections here score the density saved before this scope.
     */
    public static void addBeginGroup(int where, int whose)
    {
        if ((flags[where] & FLAG_SCOPE_MASK) != 0 ||
                (flags[where] & FLAG_ANCHOR) != 0)
            flags[where] |= FLAG_ERROR;
        flags[where] |= FLAG_CHAIN;
        flags[where] |= FLAG_ANCHOR;
        flags[where] |= FLAG_SCOPE;
        flags[whose] |= FLAG_ALIGN;
        flags[whose] |= FLAG_CLOSE;
        shorts[whose]++;
        unknowns[whose]++;
    }

    /**
     * Returns the shared array; changing it changes every later score sum.
     */
    public static double[] getWeights()
    {
        return WEIGHTS;
    }

    /**
     * First step of decoding a string constant.
     */
    private static char[] decodeChars(String str)
    {
        // The one-character case gets an extra XOR before decodeString.
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0xc;
        return chars;
    }

    /**
     * XORs each character with a five-value repeating key.
     */
    private static String decodeString(char[] chars)
    {
        // The key repeats every five characters, chosen by index modulo 5.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 115;
                break;
            case 1:
                key = 88;
                break;
            case 2:
                key = 71;
                break;
            case 3:
                key = 22;
                break;
            default:
                key = 12;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
