/*
 * Console-style output pane that splits incoming text, chars or bytes into lines, keeps partial
 * lines in a buffer and passes complete lines to a TextViewPanel. appendText and appendChars track
 * carriage returns and pending flush flags across calls, so one logical stream can arrive in
 * arbitrary pieces. Before each line is added, limitScroll trims the view against keepLines and
 * maxLines and keeps scrollOffset, the line where selectNext starts searching, pointing at the
 * same content. A toolbar, keyboard shortcuts and a popup menu all route their commands to a
 * single ToolbarActionListener2.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Panel which displays text as if on a console, a sequence of lines.
 */
public class ConsolePanel extends JPanel implements DataSource {
    /**
     * Holds all displayed lines; line counts, link opening and selection all go through it.
     */
    TextViewPanel view;

    private JButton stopButton;

    private AcceleratedMenuItem stopItem;

    /**
     * Mirrors the enabled state of the stop controls, as set by setControlsEnabled.
     */
    boolean running;

    /**
     * Once the view holds this many lines, limitScroll drops back to about half of it, even past
     * scrollOffset.
     */
    private int maxLines = 1000;

    /**
     * Soft limit: trimming back to about half of this stops at scrollOffset so the anchored line
     * is kept.
     */
    private int keepLines = 100;

    /**
     * Index of the line where selectNext begins scanning; limitScroll shifts it down by the number
     * of lines it trims and clamps it at 0.
     */
    private int scrollOffset;

    private String title;

    /*
     *  The line buffer is only used to assemble full lines before displaying them.
     */
    private StringBuilder lineBuffer = new StringBuilder();

    /**
     * Set by a call with FLAG_FLUSH and cleared after the next completed line, so only that line
     * carries FLAG_FLUSH, even when it finishes in a later call.
     */
    private boolean appendPending;

    /**
     * True when the last text ended with '\r', so a '\n' at the start of the next call is skipped
     * instead of ending an empty line.
     */
    private boolean afterCarriageReturn;

    /**
     * While true, lines appended without FLAG_FLUSH leave scrollOffset where it is; a flushed line
     * sets it and a trimmed line clears it.
     */
    private boolean anchored;

    public ConsolePanel(int maxLines, int keepLines, String label) {
        title = label;
        this.maxLines = maxLines;
        this.keepLines = keepLines;
        // buildUi must run after the limits are stored; the other constructor keeps the defaults
        // of 1000 and 100.
        buildUi();
    }

    public ConsolePanel(String label) {
        title = label;
        buildUi();
    }

    /**
     * The toolbar, the key bindings and the popup menu all share one ToolbarActionListener2, which
     * tells actions apart by their label strings.
     */
    private void buildUi() {
        setLayout(new BorderLayout());
        ToolbarActionListener2 tbal;
        tbal = new ToolbarActionListener2(this);
        GBLPanel tb = new GBLPanel();

        stopButton = tb.addButton(labels[15], 515, tbal);
        stopButton.setDefaultCapable(false);
        // Disabled until setControlsEnabled(true) is called.
        stopButton.setEnabled(false);

        JButton clearButton = tb.addButton(labels[7], 3, tbal);
        clearButton.setDefaultCapable(false);

        JButton scButton = tb.addButton(labels[6], 4115, tbal);
        scButton.setDefaultCapable(false);

        tb.finish();
        add(tb, labels[8]);

        view = new TextViewPanel();
        add(view, labels[11]);

        Settings.getProjectSettings().addStatusListener(new CallbackAdapter(this));

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these shortcuts work whenever focus is anywhere
        // inside this panel.
        registerKeyboardAction(tbal, labels[6],
                KeyStroke.getKeyStroke(KeyEvent.VK_C, AppUtil.MENU_SHORTCUT_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        registerKeyboardAction(tbal, labels[10],
                KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        registerKeyboardAction(tbal, labels[3],
                KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.SHIFT_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        registerKeyboardAction(tbal, labels[15],
                KeyStroke.getKeyStroke(KeyEvent.VK_Q, AppUtil.MENU_SHORTCUT_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        registerKeyboardAction(tbal, labels[16],
                KeyStroke.getKeyStroke(KeyEvent.VK_P, AppUtil.MENU_SHORTCUT_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        ShortcutMenu fileSubmenu = new ShortcutMenu(labels[4]);

        // This item is added only on Windows.
        if (Platform.isWindows()) {
            fileSubmenu.addItem(labels[13], tbal);
        }

        fileSubmenu.addItem(labels[2], tbal);

        // Kept in a field so setControlsEnabled can enable and disable it together with the stop
        // button.
        stopItem = new AcceleratedMenuItem(65535, labels[15], (char) 0,
                null, KeyEvent.VK_Q, AppUtil.MENU_SHORTCUT_MASK, null);

        view.setPopupMenu(new ObjectPopupMenu(new Object[] {
            "", labels[7],
            labels[0], null, labels[9], labels[17], null,
            new ShortcutMenu(65535, labels[14], (char) 0,
                    null, false, labels[5], tbal),
            fileSubmenu, null,
            new ShortcutMenu(65535, labels[12], (char) 0,
                    null, false, labels[1], tbal),
            null, stopItem
        }, tbal));

        // Needs stopButton and stopItem to exist already, so it must stay at the end of
        // construction.
        setControlsEnabled(false);
    }

    @Override
    public void requestFocus() {
        view.focusActiveComponent();
    }

    public void openFile(File f, String title, ProjectFile srcFile) {
        view.setBase(f, title, srcFile);
    }

    private void appendLine(String line, int flags) {
        // Trimming first means the line count read next, and the offset derived from it, already
        // account for removed lines.
        limitScroll();
        int numLines = view.getLineCount();

        view.setStyledText(line, flags);
        boolean isComplete = (flags & FLAG_FLUSH) != 0;

        if (isComplete) {
            anchored = true;
        }

        if (isComplete || !anchored) {
            // The count taken before the line is added equals the new line's index; for example,
            // with 10 lines present, a flushed line sets scrollOffset to 10.
            scrollOffset = numLines;
        }

        if ((flags & FLAG_TRIM) != 0) {
            // After a FLAG_TRIM line, the next unflushed line moves scrollOffset again.
            anchored = false;
        }
    }

    public void flush() {
        view.clear();
    }

    private void limitScroll() {
        int numLines = view.getLineCount();
        int startLine = 0;

        if (numLines > keepLines - 1) {
            startLine = numLines - keepLines / 2 + 1;

            if (scrollOffset >= 0) {
                if (startLine > scrollOffset) {
                    startLine = scrollOffset;
                }
            }
        }

        if (numLines > maxLines - 1) {
            startLine = numLines - maxLines / 2 + 1;
        }

        if (startLine > 0) {
            view.highlightLine(0, startLine - 1);
        }

        scrollOffset -= startLine;

        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }

    // Splits the text into lines; a "\r\n" pair split across two calls counts as one break.
    public void appendText(String text, int flags) {
        int start = 0;

        if (afterCarriageReturn && text.length() > 0) {
            afterCarriageReturn = false;

            if (text.charAt(0) == '\n') {
                start++;
            }
        }

        boolean pieceFlushed = false;

        if ((flags & FLAG_FLUSH) != 0) {
            appendPending = true;
        }

        while (true) {
            int newlinePos = text.indexOf('\n', start);
            int crPos = text.indexOf('\r', start);

            // The break is whichever of '\n' and '\r' comes first; if there is no '\n', any '\r'
            // is used.
            if (newlinePos < 0 || crPos >= 0 && crPos < newlinePos) {
                newlinePos = crPos;
            }

            if (newlinePos < 0) {
                if (pieceFlushed) {
                    flush();

                    if ((flags & FLAG_FLUSH) != 0) {
                        view.finalizeLine();
                    }
                }

                // Text after the last break stays in lineBuffer until a later call completes the
                // line.
                lineBuffer.append(text.substring(start, text.length()));
                break;
            }

            pieceFlushed = true;
            lineBuffer.append(text.substring(start, newlinePos));

            start = newlinePos + 1;
            afterCarriageReturn = false;

            // A "\r\n" inside one text counts as one break; a '\r' at the very end sets
            // afterCarriageReturn so the next call can skip its '\n'. For example, "a\r\nb"
            // appends the line "a" and leaves "b" buffered.
            if (text.charAt(newlinePos) == '\r') {
                if (text.length() > start) {
                    if (text.charAt(start) == '\n') {
                        start++;
                    }
                } else {
                    afterCarriageReturn = true;
                }
            }

            int f = appendPending ? FLAG_FLUSH : 0;

            if ((flags & FLAG_TRIM) != 0) {
                // FLAG_TRIM is applied only to the last line completed in this call, the one with
                // no '\n' after it.
                if (text.indexOf('\n', start) == -1) {
                    f += FLAG_TRIM;
                }
            }

            appendLine(lineBuffer.toString(), f);
            appendPending = false;
            // Clearing the buffer after each line keeps text from one line out of the next.
            lineBuffer.setLength(0);
        }
    }

    public void appendBytes(byte[] buf, int off, int len, int flags) {
        // Decodes with the platform's default charset before splitting into lines.
        appendText(new String(buf, off, len), flags);
    }

    // Same as appendText, for the characters from start up to end.
    public void appendChars(char[] chars, int start, int end, int flags) {
        if (afterCarriageReturn && end > start) {
            afterCarriageReturn = false;

            if (chars[start] == '\n') {
                start++;
            }
        }

        boolean pieceFlushed = false;

        if ((flags & FLAG_FLUSH) != 0) {
            appendPending = true;
        }

        while (true) {
            int newlinePos = -1;

            for (int i = start; i < end; i++) {
                // The first comparison against space is a quick test that passes only control
                // characters before '\n' and '\r' are checked.
                if (chars[i] < ' ' && (chars[i] == '\n' || chars[i] == '\r')) {
                    newlinePos = i;
                    break;
                }
            }

            if (newlinePos < 0) {
                if (pieceFlushed) {
                    flush();

                    if ((flags & FLAG_FLUSH) != 0) {
                        view.finalizeLine();
                    }
                }

                // end is exclusive; the unfinished tail is buffered until a later call completes
                // it.
                lineBuffer.append(chars, start, end - start);
                break;
            }

            lineBuffer.append(chars, start, newlinePos - start);

            start = newlinePos + 1;
            afterCarriageReturn = false;

            if (chars[newlinePos] == '\r') {
                if (end > start) {
                    if (chars[start] == '\n') {
                        start++;
                    }
                } else {
                    afterCarriageReturn = true;
                }
            }

            int f = appendPending ? FLAG_FLUSH : 0;

            if ((flags & FLAG_TRIM) != 0) {
                boolean complete = true;

                for (int i = start; i < end; i++) {
                    if (chars[i] == '\n') {
                        complete = false;
                    }
                }

                if (complete) {
                    f += FLAG_TRIM;
                }
            }

            appendLine(lineBuffer.toString(), f);
            pieceFlushed = true;
            appendPending = false;
            lineBuffer.setLength(0);
        }
    }

    public void refresh() {
        // Resetting the offset makes the next selectNext scan from the first line.
        scrollOffset = 0;
        view.refresh();
    }

    /**
     * Scans forward from scrollOffset for the first line whose link opens a DocumentFrame, then
     * reveals this panel and refocuses that frame; if no line has a link, the selection is cleared
     * and false is returned.
     */
    public boolean selectNext() {
        int numLines = view.getLineCount();

        for (int i = scrollOffset; i < numLines; i++) {
            DocumentFrame src = view.openLink(i);

            if (src != null) {
                VisibilityUtil.reveal(this);
                src.refocus(false);
                return true;
            }
        }

        view.clearSelection();
        return false;
    }

    public boolean selectPrevious() {
        int numLines = view.getLineCount();

        if (numLines == 0) {
            return false;
        }

        // Unlike selectNext, this scans backward from the last line and ignores scrollOffset.
        for (int i = numLines - 1; i >= 0; i--) {
            DocumentFrame src = view.openLink(i);

            if (src != null) {
                VisibilityUtil.reveal(this);
                src.refocus(false);
                return true;
            }
        }

        view.clearSelection();
        return false;
    }

    /** Whether the pane holds any output. */
    public boolean hasContents() {
        return !view.isEmpty();
    }

    public void deselectAll() {
        view.clearSelection();
    }

    public void setControlsEnabled(boolean value) {
        // True enables the stop button and the stop menu item; false disables both.
        running = value;
        stopButton.setEnabled(running);
        stopItem.setEnabled(running);
    }

    public void commit() {
        view.finalizeLine();
    }

    public void discard() {
        view.clearSelection();
        view.finalizeLine();
    }

    @Override
    public LinkResolvingBase getSource() {
        return view;
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        view.setReadOnly(!readOnly);
    }

    /**
     * Bit flags that can be combined; appendLine tests each with a bitwise and.
     */
    public static final int FLAG_FLUSH = 1;
    public static final int FLAG_TRIM = 2;

    /**
     * Indexed by position throughout buildUi, so reordering entries changes which label each
     * control gets.
     */
    private static String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    /**
     * Only a single-character input is XORed with a fixed value here; longer inputs are returned
     * unchanged.
     */
    private static char[] decodeChars(String labelAsString) {
        char[] labelAsChars = labelAsString.toCharArray();

        if (labelAsChars.length == 1) {
            labelAsChars[0] ^= 0x70;
        }

        return labelAsChars;
    }

    private static String decodeString(char[] labelAsChars) {
        for (int i = 0, length = labelAsChars.length; i < length; i++) {
            char labelAsChar = labelAsChars[i];

            // Each character is XORed with one of five keys, chosen by its index modulo 5; the
            // result is interned.
            switch (i % 5) {
                case 0 : labelAsChar ^= 29;
                         break;
                case 1 : labelAsChar ^= 108;
                         break;
                case 2 : labelAsChar ^= 49;
                         break;
                case 3 : labelAsChar ^= 53;
                         break;
                default: labelAsChar ^= 112;
            }

            labelAsChars[i] = labelAsChar;
        }

        return new String(labelAsChars).intern();
    }
}
