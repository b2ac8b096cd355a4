/*
 * Shows a value as a tree with a combo of access selections above it. build stores the init data
 * and the DebugViewListener. update chooses the selection, creates or refills the root node, and
 * then posts a TreeViewerUpdate to the Swing event thread to refresh the widgets. The
 * package-private fields are shared with TreeViewerUpdate, which reads and fills them.
 */
package solsavo.viewer.gui;

import flgl.gui_util.GBLPanel;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;

import unnamed.DebugViewListener;
import unnamed.TypedVariable;
import unnamed.ValueNode;
import unnamed.WatchValueData;
import unnamed.ScopeTree;
import unnamed.ZeroWidthPanel;

public abstract class TreeViewer implements Viewer {

    private String expression;

    ScopeTree tree;
    ValueNode rootNode;

    JComponent panel;
    JComboBox selectionCombo;
    /**
     * True while TreeViewerUpdate refills and selects the combo items.
     */
    boolean updatingSelection;


    /**
     * Null until the first update; rebuilt whenever the declared type or context class changes.
     */
    List selections;
    TypedVariable selectedItem;


    private Type declaredType;
    private Type contextClass;

    DebugViewListener builder;

    ViewerInitData initData;


   /**
    * Example: (null, null) gives true, (a, null) gives false, and two non-null objects compare
    * with equals.
    */
   private static boolean equalOrBothNull(Object obj1, Object obj2) {
      return (obj1 != null && obj2 != null) ? obj1.equals(obj2) : obj1 == null && obj2 == null;
   }


    public void setFrozen() {
    }

    public void destroy() {
    }

    /**
     * initData must be a WatchValueData, because the cast would otherwise fail.
     */
    public void build(ViewerInitData initData) {
        this.initData = initData;
        expression = initData.getExpression();
        builder = ((WatchValueData)initData).getContext();
    }


    public void update(ViewerValueData vvd, ViewerUpdateData vud, DebugContext botContext) throws ViewerException {

        Type valueType = vvd.getEffectiveDeclaredType();
        Type newContextClass = botContext.getContextClass();

        int selectedIndex = 0;   // default to declared type
        List newAccessSelections = null;

        // Selections are fetched again on the first call or when either type differs from the last
        // call. Otherwise the old list and selectedItem stay and newAccessSelections stays null.
        if (selections == null ||
           !equalOrBothNull(declaredType, valueType) ||
           !equalOrBothNull(contextClass, newContextClass)) {

            newAccessSelections = selections = builder.compareTypes(valueType, newContextClass);
            String selectedString = (selectedItem == null) ? null : selectedItem.toString();
            int newSelectedIndex = -1;
            // save old selection, if any
            // look for relevant selection items, save selected index
            for (int i = 0 ; i < selections.size() ; ++i) {
                TypedVariable item = (TypedVariable)selections.get(i);
                if (item.isSynthetic()) {
                   selectedIndex = i;
                }
                if (item.toString().equals(selectedString)) {
                    newSelectedIndex = i;
                }
            }
            // select the item that matches the prev item (in toString)
            if (newSelectedIndex >= 0) {
                selectedIndex = newSelectedIndex;
            }
            selectedItem = (TypedVariable)selections.get(selectedIndex);

        }

        declaredType = valueType;
        contextClass = newContextClass;

        boolean firstTime = false;
        // The root node is created once and afterwards only reassigned, so the tree keeps its
        // nodes across updates.
        if (rootNode == null) {
            firstTime = true;
            rootNode = builder.createNode(vvd.getValue(), vvd.getEffectiveDeclaredType(),
                                          selectedItem, expression);
        } else {
            builder.assignValue(rootNode, vvd.getValue(), vvd.getEffectiveDeclaredType(), selectedItem);
        }

        // Widget changes are deferred to the event thread. A null selection list tells the
        // runnable to leave the combo items unchanged.
        SwingUtilities.invokeLater(new TreeViewerUpdate(this, newAccessSelections, selectedIndex, firstTime));

    }


    /**
     * Builds the widgets lazily on first request. TreeViewerUpdate.run also builds them if they do
     * not exist yet.
     */
    public JComponent getComponent() {
        if (panel == null) {
            buildComponent();
        }
        return panel;
    }


    final void buildComponent() {
        tree = new ScopeTree(true, true, false);
        tree.setDataHandler(builder);
        JScrollPane treeScroller = new JScrollPane(tree);
        selectionCombo = new ZeroWidthPanel();
        selectionCombo.setMaximumRowCount(15);
        selectionCombo.addActionListener(new SelectionActionListener(this));

        GBLPanel treePanel = new GBLPanel();
        // label is the caption placed before the selection combo.
        treePanel.addLabel(label, 130);
        treePanel.add(selectionCombo, 395);
        treePanel.add(treeScroller, 1439);
        treePanel.finish();
        panel = treePanel;
    }



   private static char[] toMaskedChars(String s) {
      char[] cs = s.toCharArray();
      if (cs.length == 1)
         cs[0] ^= 0x04;
      return cs;
   }


   private static String unmaskChars(char[] cs) {
      for (int i = 0, n = cs.length; i < n; ++i) {
         char c = cs[i];
         c ^= switch (i % 5) {
            case 0 -> 't';
            case 1 -> ';';
            case 2 -> 0x1D;
            case 3 -> 0x08;
            default -> 0x04;
         };
         cs[i] = c;
      }
      return new String(cs).intern();
   }

   private static String label = unmaskChars(toMaskedChars(""));

}
