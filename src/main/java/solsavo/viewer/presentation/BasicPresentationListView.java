/*
 * Draws a scrollable row or column of list elements in a Swing panel, optionally joined by forward
 * arrows, back arrows and wraparound links between the two ends. createGui builds the panel,
 * scroll bar and listeners, and layout measures fonts through a fresh PresentationElement to
 * decide how many elements fit, sizes the scroll bar and centres the strip by setting originX and
 * originY. updateGui stores the element data for the window that starts at offset, so elements[0]
 * belongs to list index offset. paintList then draws each visible element and its links at the
 * rectangles given by getElementBounds. Subclasses supply the view name and priority.
 */
package solsavo.viewer.presentation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.Value;

public abstract class BasicPresentationListView extends PresentationView
{

   /**
    * Display data for one slot; hasObjectValue is true only when nextValue is a non-null object
    * value, and paintList passes its negation to paintElement.
    */
   public static class ElementData
   {
      private String label;
      boolean hasObjectValue;
      private boolean marked, shaded; 
      private Value value; 
      private Value nextValue;
      
      public ElementData(String label, boolean marked, boolean shaded, Value value, Value nextValue)
      {
         this.label = label;
         this.hasObjectValue = nextValue != null && nextValue.isObject() && !nextValue.isNull();
         this.marked = marked;
         this.shaded = shaded;
         this.value = value;
         this.nextValue = nextValue;
      }
   }
   
   
   ViewerInitData initData;

   /**
    * selectedIndex of -1 means no selection, and setItemCount resets it to -1 when it falls at or
    * beyond a new, smaller count; selectionType holds VALUE or CONTAINER.
    */
   int itemCount, selectedIndex = -1, selectionType;
   
   public static final int VALUE = 0, CONTAINER = 1;

   /**
    * Raw slot capacity from the last layout run with visibleChanged set; unlike visibleItems it is
    * not capped by itemCount.
    */
   private int visibleItemCount = 1;
   
   /**
    * visibleItems is the number of slots painted, capped at itemCount; offset is the list index
    * shown in the first slot.
    */
   int visibleItems = 1, offset;
   
   private JPanel listPanel;
   private static Color highlightColor, borderColor, linkColor, fillColor, altFillColor;
   
   ElementData[] elements;

   
   public static final int LINK_NULL = -1;
   public static final int LINK_IGNORE = -2;
   
   /**
    * Bit flags combined into the int constructor argument.
    */
   public static final int LINKED = 1;
   public static final int BACK_LINKS = 2;
   public static final int HEADER = 4;
   public static final int END_LINK_TO_START = 8;
   public static final int START_LINK_TO_END = 16;
   
   // Installed options.
   boolean linked;
   private boolean header, backLinks, endLinkToStart, startLinkToEnd;
   
   JPanel listArea;
   JScrollBar scrollBar;
   
   /**
    * originX is the start along the list axis and originY the position across it, whatever the
    * orientation; getElementBounds swaps them into x and y for a vertical list.
    */
   int originX;
   private int originY;
   
   PresentationElement element;

   
   public BasicPresentationListView() {
      this(0);
   }
   
   /**
    * Every option other than LINKED is dropped unless LINKED is set, and START_LINK_TO_END also
    * needs BACK_LINKS; for example flags 17 (LINKED | START_LINK_TO_END) leave startLinkToEnd
    * false because bit 2 is absent.
    */
   public BasicPresentationListView(int flags) {
      super(4, 1);
      elements = new ElementData[1];
      linked = (flags & LINKED) != 0;
      header = linked && (flags & HEADER) != 0;
      backLinks = linked && (flags & BACK_LINKS) != 0;
      endLinkToStart = linked && (flags & END_LINK_TO_START) != 0;
      startLinkToEnd = linked && backLinks && (flags & START_LINK_TO_END) != 0;
   }
   
 
   @Override
   public void build(ViewerInitData initData) {
      super.build(initData);
      this.initData = initData;
   }
   
 
   
   @Override
   public JPanel createGui()
   {
      // layout and paintList depend on listArea, listPanel and scrollBar created here; layout
      // returns without doing anything while listArea is still null.
      listArea = new ListViewPanel(this, false);
      listPanel = new JPanel(false);
      listPanel.setLayout(new BorderLayout());
      listPanel.add(listArea, strings[5]);
      scrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
      scrollBar.addAdjustmentListener(new ScrollAdjustListener(this));
      listPanel.add(scrollBar, strings[3]);
      listArea.addMouseListener(new BasicListMouseListener(this));
      listArea.addMouseWheelListener(new ListWheelHandler(this));
      return listPanel;
   }
   
   
   public void destroy()
   {
   }


   @Override
   public void configure()
   {
      layout(true);
   }
   
   /**
    * Does nothing until listArea can hand out a Graphics, since getGraphics returns null before
    * the component is displayable. The measuring Graphics feeds PresentationElement.configure, and
    * then the panel size decides capacity, scroll bar range and origin.
    */
   void layout(boolean visibleChanged)
   {
      if (listArea == null)
      {
         return;
      }
      
      Graphics g = listArea.getGraphics();
      if (g == null)
      {
         return;
      }
      g.setFont(scaleFont(listArea.getFont()));
      
      element = new PresentationElement();
      // A scroll bar whose orientation no longer matches the list direction is turned and re-added
      // at the other border position.
      if (showVertical() != (scrollBar.getOrientation() == JScrollBar.VERTICAL))
      {
         scrollBar.setOrientation(showVertical() ? JScrollBar.VERTICAL : JScrollBar.HORIZONTAL);
         listPanel.remove(scrollBar);
         listPanel.add(scrollBar, showVertical() ? strings[4] : strings[3]);
      }
      int height, width;
      if (showVertical())
      {
         // Index labels are sized by digit count: 2.30258509299 is ln 10, so log(indexBase)/ln 10
         // + 1 counts decimal digits. With itemCount 150 and a header, indexBase is 148, the log
         // is about 2.17 and maxWidth is 3, so the width of a 3-character prefix of strings[2] is
         // measured, never more than 12 characters.
         int indexBase = 9;
         if (itemCount > indexBase)
         {
            indexBase = itemCount - (header ? 2 : 1);
         }
         int maxWidth = (int)(Math.log(indexBase) / 2.30258509299) + 1;
         width = g.getFontMetrics().stringWidth(strings[2].substring(0, Math.min(maxWidth, 12)));
      }
      else
      {
         // In a horizontal list the index area is one line height instead of a digit width.
         width = g.getFontMetrics().getHeight();
      }
      // Wraparound links need at least half a line height of room, so a narrower width is raised
      // to that.
      if (startLinkToEnd || endLinkToStart)
      {
         int s = g.getFontMetrics().getHeight() / 2;
         if (width < s)
         {
            width = s;
         }
      }
      
      // Flag bits passed here are 1 always, 2 for vertical, 8 when values are objects, 16 for
      // simple and 32 for embedded display; the link count is 2 with back links, 1 when only
      // linked and 0 otherwise.
      element.configure(g,
            null,
            linked ? (backLinks ? 2 : 1) : 0,
            1, null, null, width, 
            1 | (showVertical() ? 2 : 0) | 
               (valuesAreObjects() ? 8 : 0) |
               (showSimple()? 16 : 0) 
               | (showEmbedded() ? 32 : 0)
             , getElementChars());
      // The Graphics from getGraphics is released here; later measuring goes through
      // listArea.getFontMetrics instead.
      g.dispose();
      
      // height and width are reused for the panel size, replacing the index width measured above.
      height = listArea.getHeight();
      width = listArea.getWidth();
      
      FontMetrics fm = listArea.getFontMetrics(scaleFont(listArea.getFont()));
      fm.getHeight();
      // s is the extra room needed at each end for wraparound links: the element margin, plus the
      // link gap when both wraparound options are on.
      int s = 0;
      if (startLinkToEnd || endLinkToStart)
      {
         s = element.getMargin();
         if (startLinkToEnd && endLinkToStart)
         {
            s += element.getLinkGap();
         }
      }
      // Capacity is the free extent after reserving, at both ends, the larger of the marker text
      // plus margin or s, plus two borders, divided by the element size. For a horizontal panel
      // 600 wide, marker 10 wide, margin 5, s 0, border 2 and element width 50, that is (600 - 2 *
      // (15 + 4)) / 50 = 11 slots.
      int list = showVertical() ?
            (height - 2 * (Math.max(fm.getHeight() + element.getMargin(),
                  s) + element.getBorder() * 2)) / element.getElementHeight() :
                     (width - 2 * (Math.max(fm.stringWidth(strings[0]) + element.getMargin(), s) + element.getBorder() * 2)) / element.getElementWidth();
      // At least one slot is kept even when the panel is too small for one element.
      if (list <= 0)
      {
         list = 1;
      }
      boolean visibleItemCountChanged = false;
      // visibleItemCountChanged is true only when capacity grew, and only during a layout that
      // asked for the visible count to be updated.
      if (visibleChanged)
      {
         visibleItemCountChanged = list > visibleItemCount;
         visibleItemCount = list;
      }
      if (list > itemCount)
      {
         list = itemCount;
      }
      visibleItems = list;
      // The value is set to 0 first because JScrollBar keeps value + extent within the maximum, so
      // a large old value would shrink the new extent; the old value is restored afterwards and
      // may still be clamped into the new range.
      if (scrollBar.getVisibleAmount() != list ||
            scrollBar.getMaximum() != itemCount)
      {
         int oldValue = scrollBar.getValue();
         scrollBar.setValue(0);
         scrollBar.setVisibleAmount(list);
         // A block step of one less than a page leaves one element on screen in common when
         // paging.
         scrollBar.setBlockIncrement(list - 1);
         scrollBar.setMaximum(itemCount);
         scrollBar.setValue(oldValue);
         // When scroll bar visibility no longer matches whether items overflow, ScrollbarUpdater
         // is queued with invokeLater rather than run during this layout.
         if (scrollBar.isVisible() != itemCount > visibleItems)
         {
            SwingUtilities.invokeLater(new ScrollbarUpdater(this));
         }
      }
      
      if (showVertical())
      {
         // Centres the strip: the unused extent along the list axis is split evenly. For a
         // horizontal panel 600 wide with 11 elements 50 wide, originX = (600 - 550) / 2 = 25.
         originX = (height - element.getElementHeight() * visibleItems) / 2;
         originY = (width - (element.getElementWidth() - s)) / 2;
      }
      else
      {
         originX = (width - element.getElementWidth() * visibleItems) / 2;
         originY = (height - element.getElementHeight() - s) / 2;
      }
      // A capacity increase calls initData.update() instead of only repainting.
      if (visibleItemCountChanged)
      {
         initData.update();
      }
      else
      {
         listArea.repaint();
      }
   }
   
   public abstract String getViewName();

   public abstract int getPriority();

   
   public void setFrozen() {
   }
   
   @Override
   public void updateGui()
   {
      super.updateGui();
      configure();
   }
   
   /**
    * elements must hold entries for list indices offset onward, at least visibleItems of them, or
    * paintList draws nothing; layout runs again only when the item count or object-ness changed.
    */
   public void updateGui(int offset, ElementData[] elements, int itemCount, boolean valuesAreObjects)
   {
      getComponent();
      
      this.elements = elements;
      // The non-short-circuit | makes sure both setters run even when the first one reports a
      // change.
      if (setItemCount(itemCount) | setValuesAreObjects(valuesAreObjects))
      {
         layout(false);
      }
      listPanel.repaint();
   }
   
   /**
    * Returns whether the count changed. The size label leaves out the header slot of a linked list
    * with a header, so an itemCount of 5 is shown as 4.
    */
   public boolean setItemCount(int to)
   {
      if (itemCount == to)
      {
         return false;
      }
      itemCount = to;
      if (selectedIndex >= itemCount)
      {
         selectedIndex = -1;
      }
      int l = (!linked || !header || itemCount <= 0) ? itemCount : itemCount - 1;
   
      setSizeLabelText(strings[1] + l);
      
      
      return true;
   }


   public int getOffset()
   {
      return offset;
   }
   
   
   public int getVisibleItemCount()
   {
      return visibleItemCount;
   }
   
   
   public int getSelectedIndex()
   {
      return selectedIndex;
   }
   
   
   public int getSelectionType()
   {
      return selectionType;
   }
   
   
  /**
   * Draws nothing until layout has created element, or while elements has fewer entries than
   * visibleItems. A first pass paints the element boxes, a second pass draws the links with a
   * sliding window of three rectangles, and strings[0] marks an end where elements are scrolled
   * out of view.
   */
  final void paintList(JPanel jpanel, Graphics g)
  {
     if (element == null)
     {
        return;
     }
     if (elements.length < visibleItems)
     {
        return;
     }
     // The colours are static and shared by all instances, created lazily on the first paint.
     if (highlightColor == null)
     {
        createToolBar();
     }
     Graphics2D g2 = (Graphics2D)g;
     PaintUtil.prepareGraphics(g2);
     
     int width = listArea.getWidth();
     int height = listArea.getHeight();
     g2.setColor(Color.white);
     g2.fillRect(0, 0, width, height);
     
     Font font = scaleFont(listArea.getFont());
     g2.setFont(font);
     // The loop covers the visible window, cut short at itemCount.
     for (int i = offset; i < offset + visibleItems && i < itemCount; i++)
     {
        int elementI = i - offset;
        ElementData elementData = elements[elementI];
        boolean containerSelected = i == selectedIndex && selectionType == CONTAINER;
        boolean valueSelected = i == selectedIndex && selectionType == VALUE;
        Color textColor = elementData.marked ? Color.red : Color.black;
        String indexString;
        // With a header, slot 0 gets no index and later items are shifted down by one, so list
        // index 3 is labelled 2.
        if (linked)
        {
           if (i == 0 && header)
           {
              indexString = "";
           }
           else
           {
              indexString = String.valueOf(header ? i - 1 : i);
           }
        }
        else
        {
           indexString = String.valueOf(i);
        }
        // Shaded elements swap the fill pair for the highlight and link colours.
        Color colorA = elementData.shaded ? highlightColor : fillColor;
        Color colorB = elementData.shaded ? linkColor : altFillColor;
        Rectangle elementBounds = getElementBounds(i);
        element.paintElement(
              g2, elementBounds,
              colorA,
              colorB,
              borderColor,
              containerSelected, 
              valueSelected,
              !elementData.hasObjectValue, elementData.label, textColor, indexString);
     }
     if (!valuesAreObjects() && 
         selectedIndex >= offset && selectedIndex < offset + visibleItems - 1)
     {
        element.paintSelectedNodeBorder(g2, getElementBounds(selectedIndex), borderColor);
     }
     ElementData elementData;
     // bounds: previous element, bounds_0: current element, bounds_1: next element
     Rectangle bounds, bounds_1, bounds_0;
     // bounds_1 starts at the first visible element and bounds_0 at the slot before it; each
     // iteration shifts them, so inside the loop bounds_0 is element i, bounds the one before it
     // and bounds_1 the one after.
     bounds_1 = getElementBounds(offset);
     bounds_0 = getElementBounds(offset - 1);
     bounds = null;
     g2.setColor(Color.black);
     // startLine and endLine are the rails that carry the wraparound links, outside the first
     // element's edge: left of it when vertical and below it when horizontal. startLine sits one
     // link gap further out when startLinkToEnd is set, so the two rails do not overlap.
     double linkGap = startLinkToEnd ? element.getLinkGap() : 0;
     // For an odd edge width half a pixel is added so that lines fall on pixel centres.
     double edge0 = element.getEdge() % 2 == 0 ? 0 : .5;
     edge0 += element.getEdge(); 
     double startLine = showVertical() ? 
           bounds_1.x - linkGap + edge0 : 
           bounds_1.getMaxY() + linkGap - edge0;
     double endLine = showVertical() ? 
           bounds_1.x + edge0 : 
           bounds_1.getMaxY() - edge0;
     // edge1 is half the edge width, used to extend line ends so that joined segments meet at the
     // corners.
     double edge1 = element.getEdge() / 2.0;
     for (int i = offset; i < offset + visibleItems && i < itemCount; i++)
     {
        int elementI = i - offset;
        
        elementData = elements[elementI];
        bounds = bounds_0;
        bounds_0 = bounds_1;
        bounds_1 = getElementBounds(i + 1);
        Point2D.Double rls;
        Point2D.Double lls;
        // A forward arrow runs from element i's right link source to the next node, only when the
        // next element is inside the window and i is not the last item.
        if (linked && i + 1 < offset + visibleItems)
        {
           rls = element.getRightLinkSource(bounds_0);
           Rectangle nm = element.getNodeRect(bounds_1);
           if (i < itemCount - 1)
           {
              if (showVertical())
              {
                 PaintUtil.drawVertArrow(g2, rls.x, rls.y, nm.y, element.getEdge());
              }
              else
              {
                 PaintUtil.drawHorzArrow(g2, rls.y, rls.x, nm.x, element.getEdge());
              }
           }
        }
        
        // A back arrow runs from element i's left link source to the far edge of the previous
        // node; the first visible element draws none.
        if (linked && backLinks && i > offset)
        {
           lls = element.getLeftLinkSource(bounds_0);
           Rectangle nm = element.getNodeRect(bounds);
           if (i > 0)
           {
              if (showVertical())
              {
              PaintUtil.drawVertArrow(g2, lls.x, lls.y, nm.getMaxY(), element.getEdge());
              }
              else
              {
                 PaintUtil.drawHorzArrow(g2, lls.y, lls.x, nm.getMaxX(), element.getEdge());
              }
           }
        }
        // For end-to-start links the first item gets an arrow arriving from the rail, the last
        // item a line leaving to it, and each item between extends the rail along its own length,
        // so the rail is drawn piece by piece from the visible items.
        if (endLinkToStart)
        {
           Rectangle nm;
           double ma;
           if (showVertical())
           {
              if (i == 0)
              {
                 rls = element.getRightLinkSource(bounds_0);
                 nm = element.getNodeRect(bounds_0);
                 ma = bounds_0.y - element.getMargin() - linkGap + edge0;
                 PaintUtil.drawVertArrow(g2, rls.x, ma, nm.y, element.getEdge());
                 PaintUtil.drawHorzLine(g2, ma, startLine - edge1, rls.x + edge1, element.getEdge());
                 PaintUtil.drawVertLine(g2, startLine, ma, bounds_0.getMaxY(), element.getEdge());
              }
              else if (i == itemCount - 1)
              {
                 rls = element.getRightLinkSource(bounds_0);
                 ma = bounds_0.getMaxY() + element.getMargin() + linkGap - edge0;
                 PaintUtil.drawVertLine(g2, rls.x, rls.y, ma, element.getEdge());
                 PaintUtil.drawHorzLine(g2, ma, startLine - edge1, rls.x + edge1, element.getEdge());
                 PaintUtil.drawVertLine(g2, startLine, bounds_0.y, ma, element.getEdge());
              }
              else
              {
                 PaintUtil.drawVertLine(g2, startLine, bounds_0.y, bounds_0.getMaxY(), element.getEdge());
              }
           }
           else
           {
              if (i == 0)
              {
                 rls = element.getRightLinkSource(bounds_0);
                 nm = element.getNodeRect(bounds_0);
                 ma = bounds_0.x - element.getMargin() - linkGap + edge0;
                 PaintUtil.drawHorzArrow(g2, rls.y, ma, nm.x, element.getEdge());
                 PaintUtil.drawVertLine(g2, ma, rls.y - edge1, startLine + edge1, element.getEdge());
                 PaintUtil.drawHorzLine(g2, startLine, ma, bounds_0.getMaxX(), element.getEdge());
              }
              else if (i == itemCount - 1)
              {
                 rls = element.getRightLinkSource(bounds_0);
                 ma = bounds_0.getMaxX() + element.getMargin() + linkGap - edge0;
                 PaintUtil.drawHorzLine(g2, rls.y, rls.x, ma, element.getEdge());
                 PaintUtil.drawVertLine(g2, ma, rls.y - edge1, startLine + edge1, element.getEdge());
                 PaintUtil.drawHorzLine(g2, startLine, bounds_0.x, ma, element.getEdge());
              }
              else
              {
                 PaintUtil.drawHorzLine(g2, startLine, bounds_0.x, bounds_0.getMaxX(), element.getEdge());
              }
           }
        }
        // Mirror of the case above without the link gap: a line leaves the first item's left link
        // source for endLine, and an arrow arrives at the last item's node.
        if (startLinkToEnd)
        {
           if (showVertical())
           {
              if (i == 0)
              {
                 lls = element.getLeftLinkSource(bounds_0);
                 double ma = bounds_0.y - element.getMargin() + edge0;
                 PaintUtil.drawVertLine(g2, lls.x, ma, lls.y, element.getEdge());
                 PaintUtil.drawHorzLine(g2, ma, endLine - edge1, lls.x + edge1, element.getEdge());
                 PaintUtil.drawVertLine(g2, endLine, ma, bounds_0.getMaxY(), element.getEdge());
              }
              else if (i == itemCount - 1)
              {
                 lls = element.getLeftLinkSource(bounds_0);
                 Rectangle nm = element.getNodeRect(bounds_0);
                 double ma = bounds_0.getMaxY() + element.getMargin() - edge0;
                 PaintUtil.drawVertArrow(g2, lls.x, ma, nm.getMaxY(), element.getEdge());
                 PaintUtil.drawHorzLine(g2, ma, endLine - edge1, lls.x + edge1, element.getEdge());
                 PaintUtil.drawVertLine(g2, endLine, bounds_0.y, ma, element.getEdge());
              }
              else
              {
                 PaintUtil.drawVertLine(g2, endLine, bounds_0.y, bounds_0.getMaxY(), element.getEdge());
              }
           }
           else
           {
              if (i == 0)
              {
                 lls = element.getLeftLinkSource(bounds_0);
                 double ma = bounds_0.x - element.getMargin() + edge0;
                 PaintUtil.drawHorzLine(g2, lls.y, ma, lls.x, element.getEdge());
                 PaintUtil.drawVertLine(g2, ma, lls.y - edge1, endLine + edge1, element.getEdge());
                 PaintUtil.drawHorzLine(g2, endLine, ma, bounds_0.getMaxX(), element.getEdge());
              }
              else if (i == itemCount - 1)
              {
                 lls = element.getLeftLinkSource(bounds_0);
                 Rectangle nm = element.getNodeRect(bounds_0);
                 double ma = bounds_0.getMaxX() + element.getMargin() - edge0;
                 PaintUtil.drawHorzArrow(g2, lls.y, ma, nm.getMaxX(), element.getEdge());
                 PaintUtil.drawVertLine(g2, ma, lls.y - edge1, endLine + edge1, element.getEdge());
                 PaintUtil.drawHorzLine(g2, endLine, bounds_0.x, ma, element.getEdge());
              }
              else
              {
                 PaintUtil.drawHorzLine(g2, endLine, bounds_0.x, bounds_0.getMaxX(), element.getEdge());
              }
           }
        }
     }

     FontMetrics fm = g2.getFontMetrics();
     // When elements before the window are hidden, strings[0] is drawn one margin outside the
     // first visible node.
     if (offset > 0)
     {
        Rectangle ir = getElementBounds(offset);
        Rectangle nm = element.getNodeRect(ir);
        if (showVertical())
        {
           PaintUtil.drawHCenteredText(strings[0], g2, nm, nm.y - element.getMargin());
        }
        else
        {
           PaintUtil.drawVCenteredText(strings[0], g2, nm, nm.x - (int)fm.getStringBounds(strings[0], g2).getWidth() - element.getMargin());
        }
     }
     // After the loop bounds_0 holds the rectangle of the last element painted, and the trailing
     // marker is placed beyond its node.
     if (offset + visibleItems < itemCount)
     {
        bounds = getElementBounds(offset + visibleItems - 1);
        Rectangle nm = element.getNodeRect(bounds_0);
        if (showVertical())
        {
           TextLayout tl = new TextLayout(strings[0], font, g2.getFontRenderContext());
           // dy is the distance from the baseline to the top of the text, so the marker's top sits
           // one margin below the node.
           int dy = -(int)(tl.getBounds().getMinY() - .5);
           PaintUtil.drawHCenteredText(strings[0], g2, nm, (int)(nm.getMaxY() + element.getMargin() + dy));
        }
        else
        {
           PaintUtil.drawVCenteredText(strings[0], g2, nm, (int)(nm.getMaxX() + element.getMargin()));
        }
     }
  }
  
  // Creates the shared element colors.
  private static void createToolBar()
  {
     highlightColor = new Color(255, 255, 153);
     borderColor = new Color(200, 0, 0);
     linkColor = new Color(188, 221, 255);
     fillColor = new Color(255, 255, 203);
     altFillColor = new Color(216, 235, 255);
  }
  
  
  /**
   * Places slot i - offset along the list axis, and also works for indices just outside the
   * window, which the link pass uses. For a horizontal list with originX 25, element width 50 and
   * offset 3, index 5 gets x = 125.
   */
  Rectangle getElementBounds(int i)
  {
     int first = i - offset;
     if (showVertical())
     {
        int h = element.getElementHeight();
        return new Rectangle(originY, originX + first * h, element.getElementWidth(), element.getElementHeight());
     }
     else
     {
        int w = element.getElementWidth();
        return new Rectangle(originX + first * w, originY, element.getElementWidth(), element.getElementHeight());
     }
  }
  
  
  public void updateView() {
    if (listArea != null)
    {
       listArea.repaint();
    }
  }

  /**
   * Scrolls as little as needed: an index before the window becomes the first slot and one after
   * it becomes the last. With offset 0 and visibleItems 5, s = 8 gives offset 4.
   */
  public void ensureVisible(int s)
  {
     if (s >= offset && s < offset + visibleItems)
     {
        return;
     }
     if (s < offset)
     {
        offset = s;
     }
     else
     {
        offset = s - visibleItems + 1;
     }
     scrollBar.setValue(offset);

  }

  
  /**
   * Lists that are not linked always record a VALUE selection; nothing is repainted here.
   */
  public void setSelection(int to, int selectionType)
  {
     selectedIndex = to;
     this.selectionType = linked ? selectionType : VALUE;
  }

  
  public boolean showLinked()
  {
     return linked;
  }
  
  @Override
  public boolean noSimpleForPrimitives()
  {
     return !showLinked();
  }
  
  
  /**
   * Indices 3, 4 and 5 serve as BorderLayout constraints in createGui and layout, 0 as the
   * overflow marker, 1 as the size-label prefix and 2 as the sample for index width.
   */
  private static String[] strings = new String[] {
  decodeString(xorChars("")),
  decodeString(xorChars("")),
  decodeString(xorChars("")),
  decodeString(xorChars("")),
  decodeString(xorChars("")),
  decodeString(xorChars(""))
  };  
  
  private static char[] xorChars(String s)
  {
     char[] chars = s.toCharArray();
     if (chars.length == 1)
     {
        chars[0] ^= 0x51;
     }
     return chars;
  }
  
  private static String decodeString(char[] s)
  {
     for (int i = 0, n = s.length; n > i; i++)
     {
        s[i] ^= (i % 5) == 0 ? 60 : (i % 5) == 1 ? 14 : (i % 5) == 2 ? 73 : (i % 5) == 3 ? 120 : 81;
     }
     return (new String(s)).intern();
  }
  


}
