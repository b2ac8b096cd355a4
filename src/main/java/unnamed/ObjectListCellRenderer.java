/*
 * Renders rows of a dependency view's list. Rows without a descriptor fall back to the info
 * label's colours. Other rows get an icon whose kind, colour and accessibility flag come from the
 * item and its rank bits, an italic or plain font from its modifiers, and an optional marker
 * painted over the cell.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.EnumSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ObjectListCellRenderer extends DefaultListCellRenderer {

  private boolean hasMarker;
  final DependencyView outer;


  private ObjectListCellRenderer(DependencyView outer) {
    super();
    this.outer = outer;
  }


  public Component getListCellRendererComponent(JList in_list, Object in_value, int in_index, boolean in_isSelected, boolean in_hasFocus) {
    super.getListCellRendererComponent(in_list, in_value, in_index, in_isSelected, in_hasFocus);
    ListItem2 item = (ListItem2) in_value;
    DocItem treeItem = ListItem2.getItem(item);
    // Single-space rows keep default colours and are drawn at a third of their height by
    // getPreferredSize, e.g. 16 becomes 5.
    if(treeItem.descriptor == null) {
      if(!getText().equals(" ")) {
        setBackground(outer.infoLabel.getBackground());
        setForeground(outer.infoLabel.getForeground());
        setBorder(DependencyView.defaultBorder);
      }
      // The same component is returned for every cell, so the marker must be reset here or it
      // would carry over from the previous row.
      hasMarker = false;
      return this;
    }
    Dimension size = getPreferredSize();
    ArrayData kind = ArrayData.OBJECT;
    if(treeItem.isMethod()) {
      kind = ArrayData.METHOD;
    } else if(!treeItem.descriptor.startsWith("")) {
      kind = ArrayData.PRIMITIVE;
    }
    Color color = Color.green;
    // Rank bit 1 picks orange, or gray when bit 4 is also set; without bit 1 the colour stays
    // green.
    if((ListItem2.getRank(item) & 1) != 0) {
      if((ListItem2.getRank(item) & 4) != 0) {
        color = Color.gray;
      } else {
        color = Color.orange;
      }
    }
    boolean hidden = (ListItem2.getRank(item) & 2) != 0;
    EnumSet flags = EnumSet.noneOf(ArrayViewState.class);
    if(hidden) {
      flags.add(ArrayViewState.INACCESSIBLE);
    }
    setIcon(FileIcon2.forKindColorFlags(kind, size.height - 2, color, flags));
    int cursor = treeItem.modifiers;
    Font font = getFont();
    if(font != null) {
      int style = font.getStyle();
      // Italic (style bit 2) is used only for positive modifiers with bit 1024; masking with -3
      // clears that bit.
      if(cursor <= 0 || (cursor & 1024) == 0) {
        setFont(font.deriveFont(style & -3));
      } else {
        setFont(font.deriveFont(style | 2));
      }
    }
    // paintComponent reads this after the normal painting to decide whether to draw the label.
    hasMarker = cursor != -1 && (cursor & 8) != 0;
    return this;
  }


  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if(hasMarker) {
      LabelPainter.paintLabel(g, this);
    }
  }


  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    if(getText().equals(" ")) {
      return new Dimension(size.width, (size.height + 1) / 3);
    }
    return size;
  }


  ObjectListCellRenderer(DependencyView outer, ChildFlag childFlag) {
    this(outer);
  }
}
