/*
 * Checks a list of files on its own thread. Each file is read into characters and a line-start
 * table is built. A matcher chosen by the strict flag then repeatedly finds matches of the shared
 * grammar, and each group of a match is queued on the shared MessageQueue as a located message
 * with a source snippet. The run stops early, without a summary, whenever the queue's ready flag
 * is set. On normal completion it queues a summary of counts; any Throwable instead queues a
 * failure entry and is passed to ErrorReporter.
 */
package unnamed;

import java.io.File;
import java.util.List;

public class FileCheckThread extends Thread {
    private List files;
    private boolean strict;

    private Automaton grammar;
    private int errorLimit;
    private MessageQueue reporter;
    private String name;
    private int total;

    /**
     * Message fragments, used by index when composing output; each is produced once at class load
     * by xorDecode.
     */
    private static String[] strings = {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars(""))
    };

    public FileCheckThread(List files, boolean strict, Automaton grammar, int errorLimit,
                           MessageQueue reporter, String name, int total) {
        this.files = files;
        this.strict = strict;
        this.grammar = grammar;
        this.errorLimit = errorLimit;
        this.reporter = reporter;
        this.name = name;
        this.total = total;
    }

    @Override
    public void run() {
        // processed counts files read as characters, empty ones included; totalErrors counts
        // matches returned by the matcher, not the groups reported for them.
        int processed = 0;
        int totalErrors = 0;
        boolean failed = false;
        try {
            for (int i = 0; i < files.size(); i++) {
                // The ready flag is polled before each file, after each match and before each
                // group, so setting it ends the thread without a summary.
                if (reporter.ready) {
                    return;
                }

                File file = (File)files.get(i);
                String desc = file.getAbsolutePath();
                // A char array means success; a String or null counts as a read failure, which is
                // reported with the path, and the file is skipped without being counted.
                Object content = FileIndexCache.readChars(file);
                if (content == null || content instanceof String) {
                    String error = (String)(content == null ? strings[11] : content);
                    reporter.enqueue(strings[7] + desc + strings[5] + error + "\n");
                    continue;
                }

                processed++;
                char[] data = (char[])content;
                if (data.length == 0) {
                    continue;
                }

                int lineCount = Formatting.countLines(data);
                // lineStarts[k] holds the offset where line k begins, so it needs one slot per
                // break found below plus the sentinel. A \r\n pair counts as one break: the '\n'
                // is skipped and the next line starts after it. For "a\r\nb\nc" the table begins
                // 0, 3, 5.
                int[] lineStarts = new int[lineCount + 1];
                lineStarts[0] = 0;
                int lineIndex = 1;
                for (int pos = 0; pos < data.length; pos++) {
                    if (data[pos] == '\n' || data[pos] == '\r') {
                        if (data[pos] == '\r' && pos + 1 < data.length && data[pos + 1] == '\n') {
                            pos++;
                        }
                        lineStarts[lineIndex++] = pos + 1;
                    }
                }
                // Sentinel past the end of the data for the line search.
                lineStarts[lineIndex] = data.length + 10;

                TextCursor tokenizer = new TextCursor(data);
                // A fresh matcher is used for each file: strict selects RegexMatcher, otherwise
                // PatternMatcher. fileErrorCount restarts the per-file limit at zero.
                RuleSet stateMachine = strict ? (RuleSet)(new RegexMatcher()) : (RuleSet)(new PatternMatcher());
                int[] fileErrorCount = {0};
                while (true) {
                    MatchResult node;
                    try {
                        // Each call looks for the next grammar match in the tokenizer; when there
                        // is none, or the root is null, this file is done.
                        if (!stateMachine.hasPattern(tokenizer, grammar)) {
                            break;
                        }
                        node = stateMachine.getRoot();
                        if (node == null) {
                            break;
                        }
                    } catch (StackOverflowError e) {
                        reporter.enqueue(strings[10] + desc + strings[18] + strings[9]);
                        failed = true;
                        break;
                    }
                    if (reporter.ready) {
                        return;
                    }
                    // A true result means the error limit was hit or the queue became ready, and
                    // the rest of this file is skipped.
                    if (reportErrors(node, lineStarts, data, desc, fileErrorCount)) {
                        failed = true;
                        break;
                    }
                    totalErrors++;
                }
            }
        } catch (Throwable t) {
            // Any other Throwable ends the thread. A failure entry is queued, active is set, and
            // the throwable is reported together with this thread's name.
            reporter.enqueue("\n");
            reporter.enqueueEntry(strings[12], 2, false);
            reporter.active = true;
            ErrorReporter.reportWithMessage(t, ActionManager.getInstance(),
                    strings[13] + name);
            return;
        }

        reporter.enqueue("\n");
        // Counts of one take the singular fragments. total is the value passed to the constructor,
        // not files.size().
        String summary = strings[17] + processed
            + (processed == 1 ? strings[4] : strings[8]) + total
            + (total == 1 ? strings[15] : strings[16]) + totalErrors + (failed ? "" : "")
            + (totalErrors == 1 ? strings[14] : strings[6]);
        reporter.enqueueEntry(summary, 2, false);
        reporter.active = true;
    }

    /**
     * Reports each matched group of node with its 1-based line and column, its end position and a
     * snippet of the start line. A single-group result reports group 0; otherwise group 0 is
     * skipped and groups 1 and up are reported. Groups with a negative start took no part in the
     * match and are skipped.
     */
    private boolean reportErrors(MatchResult node, int[] lineStarts, char[] data, String filename, int[] errorCount) {
        int groupCount = node.groupCount();
        int lastErrorPos = -1;
        int lastErrorEnd = -1;
        for (int i = groupCount == 1 ? 0 : 1; i < groupCount; i++) {
            if (reporter.ready) {
                return true;
            }
            if (node.absoluteStart(i) < 0) {
                continue;
            }
            int start = node.absoluteStart(i);
            int end = node.absoluteEnd(i);
            if (start == -1) {
                continue;
            }
            // errorCount is shared across calls for one file. A limit of zero or less turns the
            // check off. With errorLimit 3, the fourth group queues the limit notice and stops the
            // file.
            errorCount[0]++;
            if (errorCount[0] > errorLimit && errorLimit > 0) {
                reporter.enqueue(strings[3] + errorLimit + strings[0]);
                return true;
            }
            // The search result is used as the index of the line containing the offset, so
            // subtracting that line's start gives a 0-based column.
            int line = ArrayUtil.interpolationSearch(lineStarts, start);
            int col = start - lineStarts[line];
            int endLine = ArrayUtil.interpolationSearch(lineStarts, end);
            int endCol = end - lineStarts[endLine];
            int snippetStart = start - col;
            boolean truncated = false;
            // This holds when the column exceeds 35. The snippet then starts 31 characters before
            // the match and is marked truncated. For example, column 50 at offset 1050 moves
            // snippetStart from 1000 to 1019.
            if (snippetStart + 40 < start + 5) {
                snippetStart = start - 31;
                truncated = true;
            }
            int snippetLength;
            // Takes at most 40 characters, stopping early at a line break or at the end of data.
            for (snippetLength = 0; snippetStart + snippetLength < data.length && snippetLength < 40; snippetLength++) {
                if (data[snippetStart + snippetLength] == '\n' || data[snippetStart + snippetLength] == '\r') {
                    break;
                }
            }
            String snippet = new String(data, snippetStart, snippetLength);
            if (truncated) {
                snippet = strings[1] + snippet;
            }
            // Line, column and end line are made 1-based for display.
            line++;
            col++;
            endLine++;
            String formatted = filename + "" + line + "" + col + ""
                + endLine + "" + endCol + strings[2] + snippet + "\n";
            reporter.enqueue(formatted);
        }
        return false;
    }

    private static char[] xorChars(String s) { char[] c = s.toCharArray(); if (c.length == 1) c[0] ^= 97; return c; }
    private static String xorDecode(char[] c) { for (int i = c.length, j = 0; i > j; ++j) c[j] ^= switch (j % 5) { case 0 -> 19; case 1 -> 117; case 2 -> 9; case 3 -> 31; default -> 97; }; return new String(c).intern(); }
}
