/*
 * Builds a dialog with three labelled text areas, the last one read-only, and a row of three
 * buttons, each wired to its own ButtonHandler on this dialog. evaluate parses the first area
 * through PatternUtil, then either matches the whole second area or repeatedly finds matches in
 * it, and returns a text report built by format. A parse error, an empty subject, no match and a
 * stack overflow each give a fixed message from the shared messages table instead of match data.
 */
package unnamed;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

import solsavo.tool.SolsaVoDialog;

/**
 * The dialog used to interactively test patterns.
 *
 */
public final class PatternTestDialog
        extends SolsaVoDialog {
    private JTextArea inputArea;
    private JTextArea subjectArea;
    JTextArea outputArea;

    /**
     * Lists groups 1 to groupCount-1, each wrapped in fixed message pieces; group 0 is never
     * listed. With groupCount 3 the text covers groups 1 and 2, while a result whose groupCount is
     * 1 has no such groups and gets one fixed message instead.
     */
    private static String format(MatchResult result) {
        StringBuilder buf = new StringBuilder();

        int groups = result.groupCount();
        if (groups == 1) {
            buf.append(messages[15]);
        }
        for (int i = 1; i < groups; i++) {
            buf.append(messages[14] + i + messages[17] +
                            result.group(i) + messages[16]);
        }

        return buf.toString();
    }

    /**
     * whole chooses one match over the entire subject; otherwise find runs until it fails and each
     * hit is numbered from 1. A new PatternMatcher is made per call.
     */
    String evaluate(boolean whole) {
        Automaton automaton;

        /*
         * Parse the pattern.
         */
        try {
            // A parse failure returns at once with the exception text appended, so no matching is
            // tried.
            automaton = PatternUtil.parse(
                            inputArea.getText());
        } catch (PatternException e) {
            return messages[0] +
                            e.getMessage();
        }

        StringBuilder buf = new StringBuilder();
        PatternMatcher matcher = new PatternMatcher();
        String subject = subjectArea.getText();

        // An empty subject is reported and never passed to the matcher.
        if (subject.length() == 0) {
            buf.append(messages[1]);
        } else if (whole) {
            /*
             * Whole-string match.
             */
            try {
                if (matcher.matches(
                                subject, automaton)) {
                    buf.append(format(matcher.getMatch()));
                } else {
                    buf.append(messages[4]);
                }
            } catch (StackOverflowError e) {
                // A stack overflow while matching becomes a message in the report, so evaluate
                // still returns a string.
                buf.append(messages[2]);
            }
        } else {
            /*
             * Substring match.
             */
            TextCursor cursor = new TextCursor(subject);

            try {
                int i = 0;
                // find is called with the same cursor and automaton until it returns false; i
                // counts the hits.
                while (matcher.find(cursor,
                                automaton)) {
                    buf.append(messages[3] + (i + 1) + "\n");
                    buf.append(format(matcher.getMatch()) + "\n");
                    i++;
                }

                // Zero hits give the same no-match message as a failed whole-string match.
                if (i == 0) {
                    buf.append(messages[4]);
                }
            } catch (StackOverflowError e) {
                buf.append(messages[2]);
            }
        }

        return new String(buf);
    }

    public PatternTestDialog(JFrame owner) {
        super(owner);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // The title is a fixed message, or the override text followed by another fixed message
        // when an override is set.
        String text = MessageOverride.getOverride(null);

        if (text == null) {
            setTitle(messages[12]);
        } else {
            setTitle(text + messages[13]);
        }

        // Each area is 4 rows by 40 columns.
        inputArea = new UndoTextArea(4, 40);

        subjectArea = new UndoTextArea(4, 40);

        outputArea = new UndoTextArea(4, 40);
        outputArea.setEditable(false);

        // labels and areas are parallel: index i pairs a label with its area in the loop below.
        String[] labels = { messages[11], messages[10],
                messages[6] };
        JTextArea[] areas = { inputArea, subjectArea, outputArea };

        Container contentPane = getContentPane();

        GridBagLayout gridbag = new GridBagLayout();

        contentPane.setLayout(gridbag);

        /*
         * Entry area.
         */
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 5, 5, 5);

        // REMAINDER puts each label and scroll pane on a row of its own.
        constraints.gridwidth = GridBagConstraints.REMAINDER;

        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;

        JLabel label = new JLabel(messages[5]);
        gridbag.setConstraints(label, constraints);
        contentPane.add(label);

        for (int i = 0; i < labels.length; i++) {
            // Labels get almost no vertical weight and no bottom inset, while the scroll pane
            // after each gets weight 1.0 and no top inset, so extra height goes to the text areas
            // and each label sits against its area.
            constraints.weighty = 0.0001;
            constraints.insets.bottom = 0;

            JLabel areaLabel = new JLabel(labels[i]);
            gridbag.setConstraints(areaLabel, constraints);
            contentPane.add(areaLabel);

            constraints.insets.bottom = 5;
            constraints.insets.top = 0;
            constraints.weighty = 1.0;

            JScrollPane areaScroll = new JScrollPane(areas[i]);
            areaScroll.setBorder(LineBorder.createBlackLineBorder());

            gridbag.setConstraints(areaScroll, constraints);
            contentPane.add(areaScroll);

            // Restores the top gap before the next label.
            constraints.insets.top = 5;
        }

        /*
         * Button area.
         */
        String[] buttonTexts = { messages[7],
                messages[9],
                messages[8] };

        // Tiny weights and no fill keep the buttons at their preferred size, sharing one row.
        constraints.weighty = 0.0001;

        constraints.weightx = 0.0001;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;

        JButton button = null;

        for (int i = 0; i < buttonTexts.length; i++) {
            // Only the last button ends the row.
            if (i == buttonTexts.length - 1) {
                constraints.gridwidth = GridBagConstraints.REMAINDER;
            }

            JButton partialButton = new JButton(buttonTexts[i]);

            if (i == 0) {
                // Keeps the first button so it can become the default button.
                button = partialButton;
            }

            gridbag.setConstraints(partialButton, constraints);
            contentPane.add(partialButton);
            partialButton.addActionListener(new ButtonHandler(this));
        }

        /*
         * Make the first button the default button.
         */
        getRootPane().setDefaultButton(button);

        // pack must run first so the dialog has its final size when it is centred on the owner.
        pack();
        setLocationRelativeTo(owner);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 42;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= (i % 5 == 0) ? 72
                    : (i % 5 == 1) ? 114
                    : (i % 5 == 2) ? 50
                    : (i % 5 == 3) ? 36
                    : 42;
        }
        return new String(chars).intern();
    }

    static String[] messages = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")) };
}
