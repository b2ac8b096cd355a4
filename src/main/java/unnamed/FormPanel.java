/*
 * Lays out a two-column form whose child components alternate as label and field. Each
 * even-indexed component gets a fixed label width, and the next one fills the rest of the row,
 * with a gap between rows and between the columns. paintComponent fills the space left under a
 * shorter label and draws the separator lines. The panel's background comes from a tree component.
 * Each InputRow in rows owns a tree: setContext hands every tree the debug view listener, and
 * showMenu opens a context menu for the first tree that has a selection.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionListener;

public class FormPanel extends JPanel {
  JTextField field = new BorderlessPanel(this, "");
  
  DebugViewListener context;
  
  /**
   * Holds InputRow objects; the constructor adds one, and showMenu and setContext walk the list in
   * order.
   */
  List rows = new ArrayList();
  
  /**
   * Fixed pixel width of the label column, shared by layout, painting and the preferred-size
   * calculation.
   */
  private int labelWidth = 200;
  
  /**
   * Never added as a child; only its background color is used, to fill space under labels, and
   * updateUI keeps it current.
   */
  private UndoableTextField theme = new UndoableTextField();
  /**
   * Never added as a child; it supplies the panel's background color through getBackground.
   */
  private NoAutoScrollTree look = new NoAutoScrollTree(true, false);
  
  /**
   * Row and column spacing in pixels, recomputed from the font size on every updateUI.
   */
  private int gap;
  
  private static String[] labels = {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
  };
  
  transient TreeSelectionListener selectionListener = new SelectionSyncListener(this);
  
  public FormPanel() {
    addMouseListener(new DelegatingListener(this));
    
    JLabel label1 = new JLabel(labels[0]);
    label1.setOpaque(true);
    add(label1);
    JLabel label2 = new JLabel(labels[1]);
    label2.setOpaque(true);
    add(label2);
    
    rows.add(new InputRow(this));
  }
  
  /**
   * Passes a null tree when no row has a selected node; otherwise it passes the tree of the first
   * row, in list order, that has one.
   */
  final void showMenu(int paramInt1, int paramInt2) {
    NoAutoScrollTree localTree = null;
    for (InputRow localInputRow : (List<InputRow>) rows)
      if (InputRow.treeOf(localInputRow).getSelectionCount() > 0) {
        localTree = InputRow.treeOf(localInputRow);
        break;
      }
    ScopeTree.showContextMenu(localTree, context, this, paramInt1, paramInt2);
  }
  
  /**
   * Expects an even number of children, all JComponents, because children are read in pairs and
   * cast.
   */
  public void doLayout() {
    Component[] arrayOfComponent1 = getComponents();
    int i = 0;
    // The bottom edge of the last child is recorded before layout and again after it, so a
    // separator strip that moved can be repainted.
    if (arrayOfComponent1.length > 0) {
      Component localComponent = arrayOfComponent1[(arrayOfComponent1.length - 1)];
      i = localComponent.getY() + localComponent.getHeight();
    }
    Insets localInsets = getInsets();
    int j = getWidth() - localInsets.left - localInsets.right;
    int k = localInsets.top;
    for (int m = 0; m < arrayOfComponent1.length; m += 2) {
      JComponent localJComponent1 = (JComponent)arrayOfComponent1[m];
      JComponent localJComponent2 = (JComponent)arrayOfComponent1[(m + 1)];
      Dimension localDimension1 = localJComponent1.getPreferredSize();
      Dimension localDimension2 = localJComponent2.getPreferredSize();
      // The row height is the taller of the two preferred heights, but each component keeps its
      // own preferred height; the gap this leaves under the shorter one is filled by
      // paintComponent.
      int n = Math.max(localDimension1.height, localDimension2.height);
      int i1 = labelWidth;
      Dimension localDimension3 = new Dimension(i1, localDimension1.height);
      localJComponent1.setSize(localDimension3);
      localJComponent1.setLocation(localInsets.left, k);
      // The field gets the content width minus the label width and the gap. For example, content
      // width 500, label width 200 and gap 1 give 299.
      localDimension3.width = (j - gap - i1);
      localDimension3.height = localDimension2.height;
      localJComponent2.setSize(localDimension3);
      localJComponent2.setLocation(localInsets.left + i1 + gap, k);
      // The next row starts below the taller component plus one gap.
      k += n + gap;
    }
    int i2 = 0;
    if (arrayOfComponent1.length > 0) {
      Component localComponent = arrayOfComponent1[(arrayOfComponent1.length - 1)];
      i2 = localComponent.getY() + localComponent.getHeight();
    }
    // If the last row's bottom moved, a strip one gap high is repainted at the lower of the two
    // positions. For example, a move from 40 to 60 with gap 1 repaints y 60, height 1.
    if (i != i2)
      repaint(0, Math.max(i, i2), j, gap);
  }
  
  protected void paintComponent(Graphics paramGraphics) {
    super.paintComponent(paramGraphics);
    Component[] arrayOfComponent = getComponents();
    Insets localInsets = getInsets();
    int i = getWidth() - localInsets.left - localInsets.right;
    // Where a label ends above its field, the label column below it is filled down to the field's
    // bottom using the unused text field's background.
    paramGraphics.setColor(theme.getBackground());
    for (int j = 0; j < arrayOfComponent.length; j += 2) {
      JComponent localJComponent1 = (JComponent)arrayOfComponent[j];
      JComponent localJComponent2 = (JComponent)arrayOfComponent[(j + 1)];
      int k = localJComponent1.getLocation().y + localJComponent1.getSize().height;
      int m = localJComponent2.getLocation().y + localJComponent2.getSize().height;
      if (k < m)
        paramGraphics.fillRect(localInsets.left, k, labelWidth, m - k);
    }
    Color localColor1 = getBackground();
    paramGraphics.setColor(localColor1);
    // The separator color comes from ColorGradients.blendColors, given the panel background twice
    // together with black and white.
    Color localColor2 = ColorGradients.blendColors(localColor1, localColor1, Color.black, Color.white);
    paramGraphics.setColor(localColor2);
    for (int j = 0; j < arrayOfComponent.length; j += 2) {
      JComponent localJComponent1 = (JComponent)arrayOfComponent[j];
      JComponent localJComponent2 = (JComponent)arrayOfComponent[(j + 1)];
      int k = Math.max(localJComponent1.getLocation().y + localJComponent1.getSize().height, localJComponent2.getLocation().y + localJComponent2.getSize().height);
      // A horizontal separator, gap pixels high, is drawn under each row across the full content
      // width.
      paramGraphics.fillRect(localInsets.left, k, i, gap);
      // After the last pair, a vertical separator gap pixels wide is drawn at the right edge of
      // the label column, from the top inset to the bottom of the last row.
      if (j == arrayOfComponent.length - 2)
        paramGraphics.fillRect(localInsets.left + labelWidth, localInsets.top, gap, k - localInsets.top);
    }
  }
  
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }
  
  /**
   * The width is the widest row, counted as label width plus the field's preferred width plus gap.
   * The height adds, for each row, the taller preferred height plus one gap. For example, rows 20
   * and 24 high with gap 1 give 46, then the insets are added.
   */
  public Dimension getPreferredSize() {
    Component[] arrayOfComponent = getComponents();
    // A panel with no children reports 0 by 0, so the pair loop never runs on an empty array.
    if (arrayOfComponent.length == 0)
      return new Dimension(0, 0);
    int i = 0;
    int j = 0;
    for (int k = 0; k < arrayOfComponent.length; k += 2) {
      JComponent localJComponent1 = (JComponent)arrayOfComponent[k];
      JComponent localJComponent2 = (JComponent)arrayOfComponent[(k + 1)];
      Dimension localDimension1 = localJComponent1.getPreferredSize();
      Dimension localDimension2 = localJComponent2.getPreferredSize();
      int m = labelWidth + localDimension2.width + gap;
      if (m > i)
        i = m;
      j += Math.max(localDimension1.height, localDimension2.height) + gap;
    }
    Insets localInsets = getInsets();
    return new Dimension(i + localInsets.left + localInsets.right, j + localInsets.top + localInsets.bottom);
  }
  
  public Color getBackground() {
    // JPanel's constructor calls updateUI before this class's field initializers run, so look and
    // theme can still be null here.
    if (look == null) return super.getBackground();
    return look.getBackground();
  }
  
  public void updateUI() {
    super.updateUI();
    if (theme != null) theme.updateUI();
    if (look != null) look.updateUI();
    if (field != null) field.updateUI();
    // Integer division rounds the gap down, with a minimum of 1. For example, font size 12 gives
    // 1, 30 gives 2, and 50 gives 3.
    gap = Math.max(1, (getFont().getSize() + 10) / 20);
  }
  
  /**
   * Every row's tree receives the same listener, including null.
   */
  public void setContext(DebugViewListener paramDebugViewListener) {
    context = paramDebugViewListener;
    Iterator localIterator = rows.iterator();
    while (localIterator.hasNext()) {
      InputRow localInputRow = (InputRow)localIterator.next();
      InputRow.treeOf(localInputRow).setDataHandler(context);
      // A non-null context refreshes the row through InputRow.update; a null one gives the tree a
      // new RootTreeNode built from null arguments.
      if (context != null) {
        InputRow.update(localInputRow, true);
      }
      else {
        InputRow.treeOf(localInputRow).setRootNode(new RootTreeNode(null, null, true, false));
      }
    }
  }
  
  private static char[] toXorChars(String paramString) {
    char[] CArr = paramString.toCharArray();
    int CArrLen = CArr.length;
    // Only a one-character input gets this extra XOR with '/' before the five-value key is
    // applied.
    if (CArrLen == 1) CArr[0] ^= '/';
    return CArr;
  }
  
  // Decodes an obfuscated string with a repeating five-value XOR key.
  private static String xorDecode(char[] CArr) {
    int charLen = CArr.length;
    int current = 0;
    while (charLen > current) {
      int i = current;
      int mask = 47;
      // The mask depends only on the index modulo 5; the initial value 47 is always replaced by
      // the switch.
      switch (current % 5) {
        case 0: 
          mask = 71;
          break;
        case 1: 
          mask = 37;
          break;
        case 2: 
          mask = 125;
          break;
        case 3: 
          mask = 75;
          break;
        default: 
          mask = 47;
      }
      CArr[i] = (char)(CArr[i] ^ mask);
      current++;
      charLen = CArr.length;
    }
    return new String(CArr).intern();
  }
}
