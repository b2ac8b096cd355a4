/*
 * Builds forms on a GridBagLayout by turning an int of flag bits into one shared
 * GridBagConstraints object, which every add call first rewrites through setFlags and then copies
 * into the layout along with the component. The spacing and the grid height live outside the flags
 * and feed into each later setFlags, so setSpacing and setGridHeight must come before the adds
 * they should affect. finish puts the grid height and the constraints back to plain. Button rows
 * and button boxes are built as nested panels from one label string split on the separator, and
 * their buttons are found again by their text.
 */
package flgl.gui_util;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * A panel laid out by a {@link GridBagLayout}, whose constraints are given as
 * one int flag word per component. Each bit has one meaning:
 * <pre>
 * 0x0001 END_ROW        the component ends its row (gridwidth REMAINDER)
 * 0x0002 FILL_X         fill the cell horizontally
 * 0x0004 FILL_Y         fill the cell vertically
 * 0x0008 WEIGHT_X       weightx 1
 * 0x0010 WEIGHT_Y       weighty 1
 * 0x0020 HEAVY_X        weightx HEAVY (takes the extra width from weight-1 cells)
 * 0x0040 HEAVY_Y        weighty HEAVY
 * 0x0080 NO_LEFT        no inset on the left
 * 0x0100 NO_RIGHT       no inset on the right
 * 0x0200 NO_TOP         no inset on the top
 * 0x0400 NO_BOTTOM      no inset at the bottom
 * 0x0800 INDENT         extra inset on the left
 * 0x1000 NORTH, 0x2000 SOUTH, 0x4000 EAST, 0x8000 WEST   anchor (combinable)
 * </pre>
 * The inset of each side is the spacing (see {@link #setSpacing}) unless its bit
 * takes it away. The grid height is kept apart from the flags
 * (see {@link #setGridHeight}).
 */
public class GBLPanel extends JPanel {

    public static final int END_ROW = 0x0001;
    public static final int FILL_X = 0x0002;
    public static final int FILL_Y = 0x0004;
    public static final int WEIGHT_X = 0x0008;
    public static final int WEIGHT_Y = 0x0010;
    public static final int HEAVY_X = 0x0020;
    public static final int HEAVY_Y = 0x0040;
    public static final int NO_LEFT = 0x0080;
    public static final int NO_RIGHT = 0x0100;
    public static final int NO_TOP = 0x0200;
    public static final int NO_BOTTOM = 0x0400;
    public static final int INDENT = 0x0800;
    public static final int NORTH = 0x1000;
    public static final int SOUTH = 0x2000;
    public static final int EAST = 0x4000;
    public static final int WEST = 0x8000;

    /** The weight of the HEAVY_X and HEAVY_Y bits. */
    public static final double HEAVY = 100.0;
    /** The extra left inset of the INDENT bit. */
    public static final int INDENT_WIDTH = 16;

    /** Separates the labels in the label string of a button panel or box. */
    public static final String LABEL_SEPARATOR = "|";

    /**
     * The one constraints object all adds share; addConstrained hands the layout a clone, so
     * rewriting it later never moves components already added.
     */
    private final GridBagConstraints constraints = new GridBagConstraints();
    /**
     * Read only inside setFlags, so a new spacing reaches the next setFlags call and not the
     * constraints already prepared; it is also the gap between the buttons of later button panels
     * and boxes.
     */
    private int spacing = 2;
    /**
     * Kept apart from the flags because setFlags rewrites every other constraint; it stays in
     * force across adds until setGridHeight or finish changes it.
     */
    private int gridHeight = 1;

    public GBLPanel() {
        super(new GridBagLayout());
        // Prepares plain constraints (one cell, no fill, no weight, centred, spacing on every
        // side), so addConstrained works before any setFlags call.
        setFlags(0);
    }

    /** Sets the inset that each side gets unless a flag takes it away. */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /** Sets the grid height of the components added from now on. */
    public void setGridHeight(int height) {
        gridHeight = height;
        // Also patched into the current constraints, so an addConstrained without a new setFlags
        // already uses it.
        constraints.gridheight = height;
    }

    /** Makes <var>flags</var> the constraints of the next {@link #addConstrained}. */
    public void setFlags(int flags) {
        GridBagConstraints c = constraints;
        // RELATIVE places each component just after the previous one in its row, and END_ROW then
        // closes the row.
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridheight = gridHeight;
        c.gridwidth = (flags & END_ROW) != 0 ? GridBagConstraints.REMAINDER : 1;
        boolean fx = (flags & FILL_X) != 0, fy = (flags & FILL_Y) != 0;
        // FILL_X and FILL_Y together give BOTH, each one alone gives its own axis, and neither
        // gives NONE.
        c.fill = fx ? (fy ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL)
                : (fy ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE);
        // HEAVY wins over WEIGHT when both bits are set; a HEAVY_X cell next to a WEIGHT_X cell
        // gets about 100 of every 101 spare pixels of width.
        c.weightx = (flags & HEAVY_X) != 0 ? HEAVY : (flags & WEIGHT_X) != 0 ? 1.0 : 0.0;
        c.weighty = (flags & HEAVY_Y) != 0 ? HEAVY : (flags & WEIGHT_Y) != 0 ? 1.0 : 0.0;
        // Order is top, left, bottom, right; INDENT adds to whatever the left side already has, so
        // with spacing 2 the flags NO_TOP | INDENT give insets (0, 18, 2, 2), and NO_LEFT | INDENT
        // give a left inset of 16.
        c.insets = new Insets((flags & NO_TOP) != 0 ? 0 : spacing,
                ((flags & NO_LEFT) != 0 ? 0 : spacing) + ((flags & INDENT) != 0 ? INDENT_WIDTH : 0),
                (flags & NO_BOTTOM) != 0 ? 0 : spacing,
                (flags & NO_RIGHT) != 0 ? 0 : spacing);
        c.anchor = anchor(flags);
    }

    /**
     * Opposite bits cancel: NORTH with SOUTH counts as neither, and EAST with WEST likewise, so
     * NORTH | EAST | WEST yields NORTH and no anchor bits yield CENTER.
     */
    private static int anchor(int flags) {
        boolean n = (flags & NORTH) != 0, s = (flags & SOUTH) != 0;
        boolean e = (flags & EAST) != 0, w = (flags & WEST) != 0;
        if (n && !s)
            return e && !w ? GridBagConstraints.NORTHEAST
                    : w && !e ? GridBagConstraints.NORTHWEST : GridBagConstraints.NORTH;
        if (s && !n)
            return e && !w ? GridBagConstraints.SOUTHEAST
                    : w && !e ? GridBagConstraints.SOUTHWEST : GridBagConstraints.SOUTH;
        return e && !w ? GridBagConstraints.EAST
                : w && !e ? GridBagConstraints.WEST : GridBagConstraints.CENTER;
    }

    /** Multiplies the weighty of the current constraints. */
    public void mulWeightY(double factor) {
        // Works on the constraints as setFlags left them; every add overload calls setFlags first,
        // so the change reaches a component only through addConstrained.
        constraints.weighty *= factor;
    }

    /** Adds <var>comp</var> with the current constraints. */
    public Component addConstrained(Component comp) {
        // The Object overload of Container.add passes the clone to the layout as the constraints.
        super.add(comp, constraints.clone());
        return comp;
    }

    /** Adds <var>comp</var> with the constraints of <var>flags</var>. */
    @Override
    public Component add(Component comp, int flags) {
        // This overrides Container.add(Component, int), so wherever this panel is used as a plain
        // container the int is read as flags and not as an insertion index.
        setFlags(flags);
        return addConstrained(comp);
    }

    /** As {@link #add(Component, int)}, with the given weightx. */
    public Component add(Component comp, int flags, double weightX) {
        setFlags(flags);
        // Set after setFlags, so the explicit weight replaces whatever WEIGHT_X or HEAVY_X gave.
        constraints.weightx = weightX;
        return addConstrained(comp);
    }

    /** As {@link #add(Component, int)}, with the given weightx and weighty. */
    public Component add(Component comp, int flags, double weightX, double weightY) {
        setFlags(flags);
        constraints.weightx = weightX;
        constraints.weighty = weightY;
        return addConstrained(comp);
    }

    public JLabel addLabel(String text, int flags) {
        // The cast holds because add returns the component it was given.
        return (JLabel) add(new JLabel(text), flags);
    }

    public JLabel addLabel(String text, int flags, double weightX) {
        return (JLabel) add(new JLabel(text), flags, weightX);
    }

    public JCheckBox addCheckBox(String text, int flags, boolean selected) {
        return (JCheckBox) add(new JCheckBox(text, selected), flags);
    }

    public JButton addButton(String text, int flags, ActionListener listener) {
        JButton button = new JButton(text);
        if (listener != null)
            button.addActionListener(listener);
        return (JButton) add(button, flags);
    }

    /** Adds an empty component that takes the room its flags give it. */
    public Component addSpacer(int flags) {
        // Not double-buffered and not opaque, so it draws nothing and only holds the room its
        // flags give it.
        JPanel spacer = new JPanel(false);
        spacer.setOpaque(false);
        return add(spacer, flags);
    }

    /**
     * Adds a row of buttons, one for each label of <var>labels</var> (separated by
     * {@link #LABEL_SEPARATOR}), then one for <var>cancel</var> unless it is among
     * them; Escape in the window clicks the <var>cancel</var> button.
     */
    public ButtonPanel addButtonPanel(String labels, String cancel, int flags, ActionListener listener) {
        return addButtonPanel(labels, cancel, flags, listener, false);
    }

    /** As above; <var>alignLeft</var> puts the buttons at the left instead of the right. */
    public ButtonPanel addButtonPanel(String labels, String cancel, int flags, ActionListener listener,
            boolean alignLeft) {
        // The panel's own spacing becomes the gap between the buttons.
        ButtonPanel panel = new ButtonPanel(labels, cancel, listener, alignLeft, spacing);
        add(panel, flags);
        return panel;
    }

    /**
     * Adds a box of equal-sized buttons, one for each label of <var>labels</var>,
     * stacked as <var>orientation</var> ({@link SwingConstants#VERTICAL} or HORIZONTAL) says.
     */
    public ButtonBox addButtonBox(String labels, int orientation, ActionListener listener, int flags) {
        ButtonBox box = new ButtonBox(labels, orientation, listener, spacing);
        add(box, flags);
        return box;
    }

    /** Ends the building: the next use starts from plain constraints, and the layout is redone. */
    public void finish() {
        // Reset before setFlags, because setFlags copies gridHeight into the constraints.
        gridHeight = 1;
        setFlags(0);
        // Asks Swing to lay the panel out again, including the components added since the last
        // layout.
        revalidate();
    }

    static List<String> splitLabels(String labels) {
        List<String> list = new ArrayList<String>();
        // Null gives an empty list; an empty string gives one empty label, because the last piece
        // is always added.
        if (labels == null)
            return list;
        int start = 0;
        // Each pass cuts the text before the next separator and restarts after it, so "OK|Cancel"
        // gives [OK, Cancel] and "a||b" keeps an empty middle label.
        for (int i; (i = labels.indexOf(LABEL_SEPARATOR, start)) >= 0; start = i + LABEL_SEPARATOR.length())
            list.add(labels.substring(start, i));
        list.add(labels.substring(start));
        return list;
    }

    /** The buttons of a panel or box, found by their text. */
    static JButton findButton(JPanel panel, String text) {
        for (int i = 0; i < panel.getComponentCount(); i++) {
            Component c = panel.getComponent(i);
            // Matches exact, case-sensitive text; when labels repeat, the first button with that
            // text wins.
            if (c instanceof JButton && ((JButton) c).getText().equals(text))
                return (JButton) c;
        }
        return null;
    }

    /** A row of dialog buttons; its components are the buttons, in order. */
    public static class ButtonPanel extends JPanel {
        ButtonPanel(String labels, String cancel, ActionListener listener, boolean alignLeft, int gap) {
            // The horizontal gap is the spacing and the vertical gap is 0, so the row is as tall
            // as its buttons.
            super(new FlowLayout(alignLeft ? FlowLayout.LEFT : FlowLayout.RIGHT, gap, 0));
            List<String> names = splitLabels(labels);
            // The cancel label is appended only if it is missing, so it becomes the last button; a
            // label string that already holds it keeps it in its place.
            if (cancel != null && !names.contains(cancel))
                names.add(cancel);
            for (String name : names) {
                JButton button = new JButton(name);
                if (listener != null)
                    button.addActionListener(listener);
                add(button);
            }
            // Looked up after all buttons exist; with duplicate labels this is the first button
            // with that text.
            final JButton cancelButton = cancel == null ? null : getButton(cancel);
            if (cancelButton != null)
                registerKeyboardAction(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cancelButton.doClick();
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        }

        /** The button whose text is <var>text</var>, or null. */
        public JButton getButton(String text) {
            return findButton(this, text);
        }
    }

    /** A box of equal-sized buttons, in a column or a row. */
    public static class ButtonBox extends JPanel {
        ButtonBox(String labels, int orientation, ActionListener listener, int gap) {
            // GridLayout gives every cell the same size, and a 0 row or column count lets that
            // dimension grow with the number of buttons; any orientation other than VERTICAL gives
            // a single row.
            super(orientation == SwingConstants.VERTICAL ? new GridLayout(0, 1, 0, gap)
                    : new GridLayout(1, 0, gap, 0));
            for (String name : splitLabels(labels)) {
                JButton button = new JButton(name);
                if (listener != null)
                    button.addActionListener(listener);
                add(button);
            }
        }

        /** The button whose text is <var>text</var>, or null. */
        public JButton getButton(String text) {
            return findButton(this, text);
        }

        public void setButtonsEnabled(boolean enabled) {
            // Covers every child component of the box, not only the buttons the constructor made.
            for (int i = 0; i < getComponentCount(); i++)
                getComponent(i).setEnabled(enabled);
        }
    }
}
