/*
 * Renders tree nodes as labels with a sized icon and underlines the node matching owner.monitor.
 * paintItem sets the text, the icon and a highlighted flag, and paintComponent reads that flag
 * after the normal painting.
 */
package unnamed;

import java.awt.Graphics;

class ProjectCellRenderer extends AbstractTreeRenderer {
  /**
   * Per-item state passed from paintItem to paintComponent, so paintItem must run before each
   * paint.
   */
  private boolean highlighted;
  final ActionManager owner;
  private static String prefixString = fromXorChars(toXorChars(""));

  ProjectCellRenderer(ActionManager owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void paintItem(Object value, boolean selected, boolean hasFocus,
      boolean leaf) {
    // Icons are sized two pixels smaller than the row's preferred height.
    int height = getPreferredSize().height;
    if (selected) {
      if (value instanceof RelativeFile) {
        RelativeFile file = (RelativeFile)value;
        String label = file.getNameOrEmpty();
        // Appends prefixString and the parent path only when the path is non-empty.
        if (file.getParentPath().length() > 0) label += prefixString + file.getParentPath(); 
        highlighted = file.equals(owner.monitor);
        setText(label);
        setIcon(FileIcon2.forFile(file, height-2));
      }
      else if (value instanceof ObjectValueHolder) {
        highlighted = ((ObjectValueHolder)value).value == owner.monitor;
        setText(value.toString());
        setIcon(FileIcon2.forKind(ArrayData.UML, height-2, 0));
      }
    }
    else {
      // Unselected values must be ProjectFile instances; here only the icon changes, marking
      // whether the item is the current document.
      highlighted = false;
      if (((ProjectFile)value) == owner.currentDocument) setIcon(FileIcon2
          .forKind(ArrayData.ACTIVE_PROJECT, height-2, 0));
      else setIcon(FileIcon2.forKind(ArrayData.PROJECT, height-2, 0));
    }
  }

  public void paintComponent(Graphics gr) {
    super.paintComponent(gr);
    if (highlighted) LabelPainter.paintLabelUnderlined(gr, this, true);
  }
  
  private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] = (char)(cs[0] ^ 17);
    }
    return cs;
  }
  
  private static String fromXorChars(char[] cs) {
    for (int i = 0, l = cs.length; i < l; ++i) {
      cs[i] = (char)(cs[i] ^ (i % 5 == 0 ? 109 : (i % 5 == 1 ? 100 : (i % 5 == 2 ? 22 : (i % 5 == 3 ? 89 : 17)))));
    }
    return new String(cs).intern();
  }
}
