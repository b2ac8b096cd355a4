/*
 * setValue2 stores an int and moves the selection to match it, and getValue3 returns that stored
 * int boxed. The list holds the text items followed by one ColorLabel, drawn by a renderer that
 * shows any Component item as itself.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * Chooses a colour setting: the default (0), one of two fixed choices (1, 2) or a colour picked
 * with the colour picker (ARGB with full alpha). The last item shows the current colour.
 */
class TriStateComboBox extends JComboBox implements ValueEditor {
    /** Whether the look and feel needs the selection cleared after the picker, to fire again. */
    static boolean modernLaf = !UIManager.getLookAndFeel().getClass().getName()
            .equals(UIManager.getCrossPlatformLookAndFeelClassName());

    /**
     * The current setting: 0, 1, 2 or a picked ARGB colour.
     */
    int value;
    boolean updating;
    private final ColorLabel colorLabel;

    TriStateComboBox(int itemCount) {
        // Makes itemCount - 1 text items, so itemCount may be at most 6: the five entries of
        // labels plus the colour item.
        for (int i = 0; i < itemCount - 1; i++) {
            addItem(labels[i]);
        }
        colorLabel = new ColorLabel(this, "");
        addItem(colorLabel);
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object item, int index, boolean selected, boolean focus) {
                if (item instanceof Component) {
                    return (Component) item;
                }
                return super.getListCellRendererComponent(list, item, index, selected, focus);
            }
        });
        addActionListener(new ColorChoiceListener(this));
    }

    public void setValue2(Object v) {
        value = ((Integer) v).intValue();
        // updating is true only while this method sets the selection.
        updating = true;
        if (value == 0 || value == 1 || value == 2) {
            setSelectedIndex(value);
        } else {
            setSelectedItem(colorLabel);
        }
        updating = false;
        repaint();
    }

    public Object getValue3() {
        return value;
    }

    public void setEditable(boolean editable) {
        // Editable here means enabled, so a read-only editor cannot even open the list.
        setEnabled(editable);
    }

    // The texts of the fixed items are hidden text, left empty
    private static String[] labels = {"", "", "", "", ""};
}
