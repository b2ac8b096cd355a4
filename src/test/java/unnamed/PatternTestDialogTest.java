/*
 * Drives PatternTestDialog. The first two text areas found are the pattern and the subject. The
 * default button runs a whole match into outputArea, and evaluate(false) returns a search's result
 * as text. Each group is shown as its number followed by its text, and a search puts every match's
 * own number on a line before its groups.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** The pattern test dialog: a pattern tried on a text through the program's pattern engine. */
class PatternTestDialogTest {

    /**
     * Depth-first walk that adds every component of the given type in component order; that order
     * is what makes index 0 the pattern and index 1 the subject.
     */
    private static void collect(Container c, Class type, List out) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                out.add(child);
            if (child instanceof Container)
                collect((Container) child, type, out);
        }
    }

    @Test
    void buttonsShowTheMatchesAndTheirGroups() {
        PatternTestDialog dialog = new PatternTestDialog((JFrame) null);
        try {
            List areas = new ArrayList();
            collect(dialog.getContentPane(), JTextArea.class, areas);
            JTextArea pattern = (JTextArea) areas.get(0);
            JTextArea subject = (JTextArea) areas.get(1);

            // Whole match (the first, default button; the button labels are hidden strings): the
            // groups are listed by number.
            pattern.setText("(a+)(b)");
            subject.setText("aab");
            dialog.getRootPane().getDefaultButton().doClick();
            // Group 1 is aa and group 2 is b, each printed as number then text with no separator.
            assertEquals("1aa2b", dialog.outputArea.getText());

            // Search: every match in turn, numbered from 1.
            subject.setText("ab xaab");
            // Two matches: ab with groups a and b, then aab with groups aa and b.
            assertEquals("1\n1a2b\n2\n1aa2b\n", dialog.evaluate(false));

            // A pattern that doesn't parse reports the parser's message.
            pattern.setText("(a");
            // evaluate(true) is the whole-match mode; any nonempty report for the unclosed group
            // passes.
            assertFalse(dialog.evaluate(true).isEmpty());
        } finally {
            dialog.dispose();
        }
    }
}
