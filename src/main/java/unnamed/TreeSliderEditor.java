/*
 * A tree cell editor that shows a slider and a value label for nodes whose user object is a
 * ValueNode. isCellEditable accepts the selected row only when the node's end minus its level is
 * positive. getTreeCellEditorComponent then binds the node, sets the slider's range to 0 through
 * end minus level, and sets its value to the node's start, reading the node under its lock. The
 * editing flag is true only during that setup. The static accessors let code holding the editor,
 * such as the slider's change listener, read its private state.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

class TreeSliderEditor extends JPanel implements TreeCellEditor {
    private JTree tree;
    private DebugViewListener model;

    private JSlider slider;
    private JLabel label;
    // true while the editor component is being set up for a node
    private boolean editing;
    /**
     * The tree value from the last setup; getCellEditorValue returns it, and cancelCellEditing
     * clears it.
     */
    private Object editValue;
    /**
     * Stays bound to the last ValueNode until cancelCellEditing clears it.
     */
    private ValueNode node;
    /**
     * Kept only to be returned by getRenderer.
     */
    private PairConsumer renderer;

    /**
     * This class only adds and removes entries here.
     */
    private List listeners = new ArrayList();

    /**
     * Layout constraints for the slider and the label, passed to add under BorderLayout.
     */
    private static String[] texts = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    static boolean isEditing(TreeSliderEditor e) { return e.editing; }
    static JSlider getSlider(TreeSliderEditor e) { return e.slider; }
    static ValueNode getNode(TreeSliderEditor e) { return e.node; }
    static JLabel getLabel(TreeSliderEditor e) { return e.label; }
    static JTree getTree(TreeSliderEditor e) { return e.tree; }
    static DebugViewListener getModel(TreeSliderEditor e) { return e.model; }
    static Object getEditValue(TreeSliderEditor e) { return e.editValue; }
    static PairConsumer getRenderer(TreeSliderEditor e) { return e.renderer; }

    public TreeSliderEditor(JTree tree, DebugViewListener model, PairConsumer renderer) {
        // false turns off double buffering for this panel.
        super(false);
        this.tree = tree;
        this.model = model;
        this.renderer = renderer;
        this.setLayout(new BorderLayout());
        // A one-pixel line in the foreground colour the panel has at construction.
        this.setBorder(BorderFactory.createLineBorder(this.getForeground(), 1));
        this.slider = new JSlider();
        this.add(this.slider, texts[0]);
        this.label = new JLabel("");
        // The listener gets this editor, and it is registered before the label is added.
        this.slider.addChangeListener(new SliderChangeListener(this));
        this.add(this.label, texts[1]);
    }

    public boolean isCellEditable(EventObject event) {
        // Uses the tree's current selection, not the event, so the check always concerns the
        // selected row.
        TreePath path = this.tree.getSelectionPath();
        if (path == null) {
            return false;
        } else {
            Object last = path.getLastPathComponent();
            Object userObject;
            if (last instanceof DefaultMutableTreeNode) {
                userObject = ((DefaultMutableTreeNode)last).getUserObject();
            } else {
                // Any node that is not a DefaultMutableTreeNode is cast to TreeItem.
                userObject = ((TreeItem) last).getUserObject();
            }

            // Editable only with a positive range: end 10 and level 4 gives 6, so the row is
            // editable; end equal to level gives 0, so it is not.
            return !(userObject instanceof ValueNode) ? false : ((ValueNode)userObject).getEnd() - ((ValueNode)userObject).getLevel() > 0;
        }
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
        // Set before the slider changes, so change events fired by setMaximum and setValue arrive
        // while editing is true.
        this.editing = true;
        this.editValue = value;
        Object userObject;
        if (value instanceof DefaultMutableTreeNode) {
            userObject = ((DefaultMutableTreeNode)value).getUserObject();
        } else {
            userObject = ((TreeItem) value).getUserObject();
        }

        // For any other user object, the previous node stays bound and the panel is returned
        // unchanged.
        if (userObject instanceof ValueNode) {
            this.node = (ValueNode)userObject;
            // The minimum is fixed at 0; updateFromNode sets the maximum.
            this.slider.setMinimum(0);
            this.updateFromNode();
        }

        this.editing = false;
        return this;
    }

    private void updateFromNode() {
        // Locks the node, so end, level and start are read together, without interleaving from
        // code that changes them under the same monitor.
        synchronized(this.node) {
            this.slider.setMaximum(this.node.getEnd() - this.node.getLevel());
            // If start is above end minus level, JSlider clamps the value to the maximum, while
            // the label still shows start.
            this.slider.setValue(this.node.getStart());
            this.label.setText("" + this.node.getStart());
        }
    }

    public Object getCellEditorValue() {
        return this.editValue;
    }

    public boolean shouldSelectCell(EventObject event) {
        // True lets the tree select the row being edited.
        return true;
    }

    public boolean stopCellEditing() {
        // Always accepts; nothing is committed, and editValue stays the value from setup.
        return true;
    }

    public void cancelCellEditing() {
        // Drops both references, so getCellEditorValue returns null afterwards.
        this.editValue = null;
        this.node = null;
    }

    public void addCellEditorListener(CellEditorListener listener) {
        this.listeners.add(listener);
    }

    public void removeCellEditorListener(CellEditorListener listener) {
        this.listeners.remove(listener);
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        Font font = this.getFont();
        if (font != null) {
            // The width follows the font's line height: 16 pixels gives 128, whatever the label
            // says.
            size.width = this.getFontMetrics(font).getHeight() * 8;
        }

        return size;
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if( chars.length == 1 ) {
            // Only one-character inputs get this XOR.
            chars[0] ^= 0x2E;
        }
        return chars;
    }

    private static String decodeString( char[] input ) {
        int length = input.length;
        char[] chars = input;
        for( int i = 0; length > i; ++i ) {
            int key = 0;
            // The key is chosen by position modulo 5.
            switch( i % 5 ) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 10;
                    break;
                case 4:
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        // Returns the interned copy of the transformed characters.
        return (new String(chars)).intern();
    }
}
