/*
 * Builds and paints a picture of linked lists from a debugged program, with one row per chain.
 * updateStructure walks the viewed structure through the subclass hooks getFirst, getNext and
 * getPrevious. It adds one more row for each local variable whose value is an instance of
 * getNodeType(). A visited map shared by all rows means a node reached from several roots is
 * collected once. Nodes are then wrapped as NodeData with LLNodeLoc positions, and Edge objects
 * are built between them. configure must run before painting, because it creates the
 * PresentationElement that paintMainView, findNodeAt and the other geometry helpers read. While
 * animating, node positions are interpolated between their previous and current locations.
 */
package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.LocalsNotAvailableException;
import solsavo.viewer.jgrdi.NoConversionException;
import solsavo.viewer.jgrdi.Value;

/**
 * A super class for linked list views (a view is like a layout + representation)
 * that can include things like first node field, list length, etc.
 */
public abstract class SimpleLinkedListView extends AnimatingLinkedView {
  
  /**
   * Values for labelMode. LABELS_NONE makes getLabel return null and gives configure a zero bottom
   * margin.
   */
  public static final int LABELS_NONE = 0;
  public static final int LABELS_ZERO_INDEXED = 1;
  public static final int LABELS_ZERO_INDEXED_WITH_DUMMY = 2;
  public static final int LABELS_ZERO_INDEX_BRACKETED = 3;
  
  /**
   * Display strings built at class load by passing each literal through xorChars and then
   * decodeString. Entry 0 is the view name, 1 is the size-limit prompt, 2 is the width sample used
   * in configure, 3 is the mixed-types error, and 4 to 7 build the length description.
   */
  private static String[] labelStrings = { decodeString(xorChars("")),
                                           decodeString(xorChars("")),
                                           decodeString(xorChars("")),
                                           decodeString(xorChars("")),
                                           decodeString(xorChars("")),
                                           decodeString(xorChars("")),
                                           decodeString(xorChars("")),
                                           decodeString(xorChars("")),
                                         };

  /**
   * One name per LABELS_ constant, indexed by mode, so getLabelTypeLabel accepts 0 to 3 and throws
   * ArrayIndexOutOfBoundsException for any other type.
   */
  private static String[] labelTypeNames = {
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")) };
  
  public static int getNumLabelTypes() { return labelTypeNames.length; }
  public static String getLabelTypeLabel(int type) { return labelTypeNames[type]; }
  
  /**
   * Bit flags OR-ed into the constructor's modes argument, for example DOUBLY_LINKED |
   * LINK_END_TO_START gives 5.
   */
  public static final int DOUBLY_LINKED = 1;
  public static final int HEADER = 2;
  public static final int LINK_END_TO_START = 4;
  public static final int LINK_START_TO_END = 8;
  
  /**
   * Static, so a change through changeSizeLimit applies to every instance. collectChain and
   * visitNode stop adding nodes once the shared counter passes this limit.
   */
  private static int sizeLimit = 50;
  
  /**
   * Return true if the value is a null object or a negative numeric value.
   */
  private static boolean isNullOrNegative(Value v, DebugContext dc) {
    // Object values end the chain only when null. Non-object values, such as numeric links, end it
    // when negative.
    if (v.isObject())
      return v.isNull();
    //numeric/pointer type
    try {
      return v.toLong(dc) < 0;
    } catch (NoConversionException ex) {
      // A value that cannot be converted to long is treated as a live link rather than an end.
      return false;
    }
  }
  
  /**
   * Creates the raw List arrays used for rows in one place, keeping the unchecked warning local.
   */
  @SuppressWarnings({ "unchecked" })
  private static List[] createListArray(int size) {
    return new List[size];
  }
  
  /**
   * Snapshot produced by each updateStructure call. lists holds one NodeData list per row, with
   * row 0 from the viewed structure and later rows from matching locals. names labels each row,
   * rootNodes holds each row's first node, edges holds the links to draw, and maxLength is the
   * longest row, used for canvas sizing.
   */
  protected class LLStructData extends StructureData {
    
    @Override
    public Iterator getNodeIterator() {
      return new LinkedListDataIterator(this);
    }

    @Override
    public boolean sizeLimitExceeded() {
      // Set by updateStructure when the shared item counter passed sizeLimit during collection.
      return sizeLimitExceeded;
    }
    
    /**
     * Left package-visible because findNodeAt, getNodeData and setCollectionState index it
     * directly by row.
     */
    List[] lists;
    private String[] names;
    private List rootNodes;
    private List edges;
    private int maxLength;
    private String description;
    private String errorMessage;
    /**
     * True when at least one element value is non-primitive. It stays false when the structure has
     * no element values at all.
     */
    private boolean valuesAreObjects;
    private boolean sizeLimitExceeded;
  }
  
  /**
   * Grid position of a node, where row is the chain index and column is the position within that
   * chain. Painting and findNodeAt treat a negative column as the row's entry point, placed like
   * column 0.
   */
  protected class LLNodeLoc implements NodeLocation, Locatable {
    private int row;
    private int column;

    public LLNodeLoc(int row, int column) {
      this.row = row;
      this.column = column;
    }
    
    public int getRow() { return row; }

    public String getLabel() {
      if (labelMode == LABELS_NONE)
        return null;
      String label = getEntryDescription();
      if (labelMode == LABELS_ZERO_INDEX_BRACKETED) 
        label = "" + label + "";
      return label;
    }
    
    public String getEntryDescription() {
      // In dummy mode only row 0 is shifted down by one. For example, row 0 column 0 gives index
      // -1 and an empty description, and row 0 column 3 gives "2"; other rows keep their column.
      int index = column;
      if (labelMode == LABELS_ZERO_INDEXED_WITH_DUMMY && row == 0)
        index--;
      return index < 0 ? "" : String.valueOf(index);
    }

    /**
     * Nodes are never reported as repositioned; only isMoved can flag a change.
     */
    public boolean isRepositioned(LLNodeLoc o) {
      return false;
    }
    
    public boolean isMoved(LLNodeLoc o) {
      // A move counts only along the same row, so a node that changes rows is not reported as
      // moved. For example, (0,2) to (0,4) is a move, but (0,2) to (1,2) is not.
      return o.row == row && o.column != column;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof LLNodeLoc))
        return false;
      LLNodeLoc other = (LLNodeLoc)o;
      return this.row == other.row && this.column == other.column;
    }
    
    @Override
    public int hashCode() {
      // Consistent with equals. The row is shifted 16 bits, so (1,2) hashes to 65538, and rows and
      // columns below 65536 do not collide.
      return (row << 16) + column;
    }
    @Override
    public String toString() {
      return row + "" + column;
    }
    
    /**
     * These overloads cast, so passing any NodeLocation that is not an LLNodeLoc throws
     * ClassCastException.
     */
    public boolean isRepositioned(NodeLocation o) {
      return isRepositioned((LLNodeLoc)o);
    }
    public boolean isMoved(NodeLocation o) {
      return isMoved((LLNodeLoc)o);
    }

  }

  private static Color greenColor;
  private static Color orangeColor;

  /**
   * Lazily creates the colors shared by all instances, and is called at the start of each paint.
   * Green is used for nodes and cross-row links, and orange for non-adjacent links within one row.
   */
  static void initColors() {
    if (greenColor != null)
      return;
    greenColor = new Color(0, 200, 0);
    orangeColor = new Color(230, 80, 0);
  }
  
  private ViewerInitData initData;
  private String parentName; // the expression being viewed
  
  // options passed to the constructor
  private boolean doublyLinked;
  private int labelMode;
  private boolean linkStartToEnd;
  private boolean linkEndToStart;
  
  /**
   * Recreated by every configure call and null until the first one, which is why paintMainView
   * returns early before then.
   */
  private PresentationElement presentation;
  
  /**
   * @param modes a combination of DOUBLY_LINKED, LINK_END_TO_START and LINK_START_TO_END
   * @param labelMode one of the LABELS_ constants
   */
  public SimpleLinkedListView(int modes, int labelMode, int baseId) {
    super(baseId);
    this.doublyLinked = (modes & DOUBLY_LINKED) != 0;
    this.labelMode = labelMode;
    // Start-to-end linking is honored only for doubly linked lists, while end-to-start is
    // independent. For example, modes = LINK_START_TO_END alone leaves both link flags false.
    this.linkStartToEnd = doublyLinked && (modes & LINK_START_TO_END) != 0;
    this.linkEndToStart = (modes & LINK_END_TO_START) != 0;
  }
  
  /**
   * Stores the init data and the viewed expression.
   */
  @Override
  public void build(ViewerInitData initData) {
    super.build(initData);
    this.initData = initData;
    // parentName lets updateStructure skip the local variable that is the viewed expression
    // itself.
    this.parentName = initData.getExpression();
  }
  
  public String getViewName() {
    return labelStrings[0]; 
  }
  
  public int getPriority() {
   return 26;
  }

  
  /**
   * Calls enableCollection or disableCollection on the first node of each non-empty row only; the
   * later nodes in each chain are not touched.
   */
  public void setCollectionState(LLStructData structData, boolean enable) {
    if (structData == null)
      return;
    List[] lists = structData.lists;
    if (lists == null)
      return;
    for (int i = 0; i < lists.length; i++) {
      if (lists[i] == null)
        continue;
      List list = lists[i];
      if (list.size() == 0)
        continue;
      NodeData nd = (NodeData)list.get(0);
      Value v = nd.getNode();
      if (enable) 
        v.enableCollection();
      else
        v.disableCollection();
    }
  }
    
  /**
   * Subclass hooks that define the chain: getFirst gives its start and getNext follows the forward
   * link. getPrevious is called only when doublyLinked is set, through collectPreviousLinks,
   * visitNode and addEdges.
   */
  public abstract Value getFirst(Value structVar, DebugContext dc) throws ViewerException;
  public abstract Value getNext(Value structVar, Value node, DebugContext dc) throws ViewerException;
  public Value getPrevious(Value structVar, Value node, DebugContext dc) throws ViewerException {
    return null;
  }

  /**
   * Should return a Value of null if there is no element.
   * @param structVar the variable that was passed in to the view (e.g., the start pointer)
   * @param node the current node on the linked structure being processed
   * @param index from 0 to numElements - 1. Only used for multiple values in one node.
   * @param dc the DebugContext that can be used to do calls on the debugee VM if necessary
   * @return a Value representing the element
   */
  public abstract Value getNodeValue(Value structVar, Value node, int index, DebugContext dc) throws ViewerException;
  /**
   * Called only for element values that are not null, since updateStructure stores null text for
   * null values.
   */
  public String getNodeValueText(Value structVar, Value node, Value nodeValue, int index, DebugContext dc) throws ViewerException {
    return (nodeValue).toString(dc);
  }

  /**
   * A result of -1 means the length is unknown. Any value of 0 or more is compared with the
   * collected row-0 length, and a mismatch adds a warning to the description.
   */
  public int getExpectedLength(Value structVar, DebugContext dc) throws ViewerException {
    return -1;
  }

  public void setFrozen() {
  }

  @Override
  public PresentationElement getPe(NodeData nd) {
    // Every node shares the single PresentationElement built by configure.
    return presentation;
  }
  
  @Override
  public void configure(boolean doSizing, JPanel canvas, State state) {
    Graphics g = canvas.getGraphics();
    if (g == null) {
      // the panel has no graphics yet
      return; 
    }
    // Uses the same scaled font as paintMainView, so the measured sizes match what is drawn.
    g.setFont(scaleFont(canvas.getFont()));
    presentation = new PresentationElement();

    LLStructData structData = (LLStructData)state.getCurrentData();
    // A positive animation step means the view is between the previous and current snapshots.
    boolean isAnimating = state.getAnimationStep() > 0; 

    setValuesAreObjects(structData.valuesAreObjects);
    String[] elementNames = structData.names;
    int botMargin;
    // With no labels the bottom margin is zero. In horizontal layout it is one text line high. In
    // vertical layout labels run sideways, so the margin is the width of the widest index instead.
    if (!showVertical() || labelMode == LABELS_NONE)
      botMargin = labelMode == LABELS_NONE ? 0 : g.getFontMetrics().getHeight();
    else {
      // horizontal label
      int maxLen = 9;
      List[] llNodes = structData.lists;
      boolean shift = labelMode == LABELS_ZERO_INDEXED_WITH_DUMMY;
      for (int i = 0; i < llNodes.length; i++) {
        // The largest index shown in a row is size - 1, one less again when dummy mode shifts the
        // numbering.
        int len = llNodes[i].size() - 1 - (shift ? 1 : 0);
        if (len >  maxLen)
          maxLen = len;
      } 
      // Digit count is floor(log10(maxLen)) + 1, using ln 10 as the divisor. For example, 9 gives
      // 1, 10 gives 2 and 125 gives 3.
      int numDigits = (int)(Math.log(maxLen)/2.30258509299) + 1;
      // Takes that many leading characters of labelStrings[2], at most 12, as a sample whose pixel
      // width becomes the margin.
      String s = labelStrings[2].substring(0, Math.min(numDigits, 12));
      if (labelMode == LABELS_ZERO_INDEX_BRACKETED)
        s = "" + s + "";
      botMargin = g.getFontMetrics().stringWidth(s);
    }
    
    
    // Loop-back links run under the row, so the margin is at least half a text line.
    if (linkStartToEnd||linkEndToStart) { 
      int minHeight = g.getFontMetrics().getHeight()/2;
      if (botMargin < minHeight)
        botMargin = minHeight;
    }
    
    List fieldsData = structData.getFieldsData();
    // Two link slots per node when doubly linked, otherwise one. The option bits are 1 always,
    // plus 2 for vertical, 8 for object values, 16 for simple and 32 for embedded.
    presentation.configure(g, elementNames, doublyLinked ? 2 : 1, getNumElements(),  fieldsData, null, botMargin, 
      1 |
      (showVertical() ? 2 : 0) |
      (valuesAreObjects() ? 8 : 0) |
            (showSimple() ? 16 : 0) |
            (showEmbedded() ? 32 : 0),
        getElementChars()
        );
    
    // Disposes only the Graphics this method obtained from getGraphics.
    g.dispose();
    
    if (doSizing) {
      int numEls = elementNames != null ? elementNames.length : 0;
      int maxSize = structData.maxLength;
      // While animating, the larger of the previous and current row lengths is used, so nodes
      // sliding out still fit.
      if (isAnimating) {
        int prevMax = ((LLStructData)state.getPreviousData()).maxLength;
        if (prevMax > maxSize)
          maxSize = prevMax;
      }
      // Asks for the cell one past the last row and column; its x and y serve as the content width
      // and height.
      Rectangle dims = getLocationRect(numEls, maxSize);
      int extraLeft = 0;
      // Extra room is added only for a single-row error display outside animation.
      if (!isAnimating && structData.errorMessage != null && numEls == 1)
        extraLeft = presentation.getMargin();
      
      int levelColor = initLevelColors();
      
      Dimension newD = new Dimension(dims.x, dims.y);
      // The per-row stride in findNodeAt counts a level gap after the last row, so one levelColor
      // is taken back across the rows and added along the columns for the loop lanes.
      if (showVertical()) {
        newD.height += levelColor + (linkStartToEnd||linkEndToStart ? presentation.getMargin() : 0);
        newD.width -= levelColor;
        newD.width += extraLeft;
      }
      else {
        newD.width += levelColor + (linkStartToEnd||linkEndToStart ? presentation.getMargin() : 0);
        newD.height -= levelColor;
        newD.height += extraLeft;
      }
      // The fields area can be wider than the nodes, and it wins when it is.
      int fieldsWidth = presentation.getFieldsWidth();
      if (fieldsWidth > newD.width)
        newD.width = fieldsWidth;
      // Resets the preferred size only when it changes, so an unchanged layout does not trigger
      // revalidation.
      if (!newD.equals(canvas.getPreferredSize())) {
        canvas.setPreferredSize(newD);
        canvas.revalidate();
        canvas.validate();
      }
      canvas.repaint();
    }
  }
  
  @Override
  public void paintMainView(Graphics _g, JPanel panel, State state) {
    // Nothing is drawn until configure has created the presentation.
    if (presentation == null)
      return;
    
    initColors();
    
    Graphics2D g = (Graphics2D)_g;
    PaintUtil.prepareGraphics(g);
    
    int w = panel.getWidth();
    int h = panel.getHeight();
    g.setColor(Color.white);
    // The background is cleared before the state check, so a null state still paints a blank
    // panel.
    g.fillRect(0, 0, w, h);
    
    if (state == null)
      return;  

    LLStructData structData = (LLStructData)state.getCurrentData();
    boolean isAnimating = state.getAnimationStep() > 0; 
    
    Font font = scaleFont(panel.getFont());
    g.setFont(font);
    g.getFontMetrics();
    
    // Nodes are painted first, then labels, then edges on top.
    paintNodes(state, g, greenColor);

    // Row 1, column 0 gives the offset used for labels; in vertical layout the level-link spacing
    // is subtracted from it.
    Rectangle dims = getLocationRect(1, 0);
    int labelX = showVertical() ? dims.x : dims.y;
    int levelColor = showVertical() ? initLevelColors() : 0;
    
    paintLabels(state, g, structData.names, structData.rootNodes, structData.errorMessage, labelX - levelColor, presentation);
    
    Point2D.Double prevPoint = null;
    List[] llNodes = structData.lists;
    presentation.getFieldTextYPos();
    
    List links = structData.edges;
    
    for (int i = 0; i < links.size(); i++) {
      
      Edge edge = (Edge)links.get(i);
      // defer if startPos == null, i.e., it was just added
      if (isAnimating && (((NodeData)edge.from).getPreviousLocation() == null || ((NodeData)edge.to).getPreviousLocation() == null))
        continue;

      Rectangle startDims = findNodeAt(((LLNodeLoc)((NodeData)edge.from).getLocation()).row, ((LLNodeLoc)((NodeData)edge.from).getLocation()).column, state);
      Point2D.Double startPoint;
      // Forward edges leave from the right link slot and back edges from the left one.
      if (!edge.back)
        startPoint = presentation.getRightLinkSource(startDims);
      else
        startPoint = presentation.getLeftLinkSource(startDims);
      // An edge from the row entry point starts before the first node, outside the loop lane, at
      // the same offset getLVLinkSource uses.
      if (((LLNodeLoc)((NodeData)edge.from).getLocation()).column < 0) {
        if (showVertical())
          startPoint.y = startDims.y - initLevelColors() - presentation.getMargin();
        else
          startPoint.x = startDims.x - initLevelColors() - (presentation.getMargin() + 1)/2;
      }
      
      Rectangle dest = findNodeAt(((LLNodeLoc)((NodeData)edge.to).getLocation()).row, ((LLNodeLoc)((NodeData)edge.to).getLocation()).column, state);
      Rectangle toNodeRect = presentation.getNodeRect(dest);
      
      NodeData fromNode = (NodeData)edge.from;
      LLNodeLoc fromLoc = (LLNodeLoc)fromNode.getLocation();
      NodeData toNode = (NodeData)edge.to;
      LLNodeLoc toLoc = (LLNodeLoc)toNode.getLocation();
      
      // Index of the last node in the source row, or -1 when the source row is negative;
      // isAdjacent uses it to recognize wrap links.
      int thisEnd = fromLoc.row < 0 ? -1 : llNodes[fromLoc.row].size() - 1;
      
      // Marks the row-0 entry arrow when the structure has a first-node field; that arrow is drawn
      // in black.
      boolean latestColumn0 = fromLoc.row == 0 && toLoc.row == 0 && fromLoc.column == -1 && getFirstNodeField() != null;
      // Adjacent or enabled wrap links get straight or looped routing. While animating they must
      // also have been adjacent before, otherwise they are drawn as free arrows.
      boolean endLink = isAdjacent(fromLoc, toLoc, edge.back, thisEnd);
      boolean sameRow = fromLoc.row == toLoc.row;
      if (isAnimating && endLink)
        endLink = isAdjacent((LLNodeLoc) fromNode.getPreviousLocation(), (LLNodeLoc) toNode.getPreviousLocation(), edge.back, thisEnd);
      if (!endLink) {
        // Free arrows are black for the row-0 entry, orange within one row, and green between
        // rows.
        g.setColor(latestColumn0 ? Color.black : (sameRow ? orangeColor : greenColor));
        Composite oldC = g.getComposite();
        
        edge.x1 = startPoint.x;
        edge.y1 = startPoint.y;
        // A node linked to itself gets a one-pixel arrow at its start point.
        if (fromLoc.equals(toLoc)) {
          // self link (maybe link to a cycle)
          edge.x2 = edge.x1 + 1;
          edge.y2 = edge.y1;           
        }
        else if (showVertical()) {
          edge.x2 = toLoc.row < fromLoc.row ? toNodeRect.getMaxX() : toNodeRect.getMinX();
          edge.y2 = toNodeRect.getCenterY(); 
        }
        else {
          edge.x2 = toNodeRect.getCenterX(); 
          edge.y2 = toLoc.row < fromLoc.row ? toNodeRect.getMaxY() : toNodeRect.getMinY();
        }
          
        // The faded composite applies only to this arrow and is restored straight after.
        g.setComposite(getFadedComposite());
        PaintUtil.drawArrow(g, startPoint.x, startPoint.y, edge.x2, edge.y2, presentation.getEdge());
        g.setComposite(oldC);               
      }
      // adjacent link, or link from end to start
      else {
        // Entry arrows from a negative column are green unless they are the row-0 first-node
        // arrow.
        g.setColor(fromLoc.column == -1 && !latestColumn0 ? greenColor : Color.black);
        edge.y1 = startPoint.y;
        edge.x1 = startPoint.x;
        // Straight links run along the row axis to the near edge of the target: top or left for
        // forward links, bottom or right for back links.
        if (showVertical()) {
          edge.x2 = startPoint.x;
          edge.y2 = edge.back ? toNodeRect.getMaxY() : toNodeRect.y;
        }
        else {
          edge.x2 = edge.back ? toNodeRect.getMaxX() : toNodeRect.x;
          edge.y2 = startPoint.y;
        }

        Rectangle sourceRect = findNodeAt(((LLNodeLoc)((NodeData)edge.from).getLocation()).row, ((LLNodeLoc)((NodeData)edge.from).getLocation()).column, state);
        Rectangle destDims = findNodeAt(((LLNodeLoc)((NodeData)edge.to).getLocation()).row, ((LLNodeLoc)((NodeData)edge.to).getLocation()).column, state);
        
        // Edge width, plus 0.5 when the width is odd. For example, width 3 gives 3.5 and width 2
        // gives 2.
        double nextOffset = presentation.getEdge() + (presentation.getEdge() % 2 == 0 ? 0 : 0.5); 
        
        // Last-to-first link, drawn as a loop in the lane beyond the row. When start-to-end links
        // are also on, this loop is pushed out by the link gap so the two loops do not overlap.
        if (!edge.back && fromLoc.column == thisEnd && toLoc.column == 0) {
          double offset2 = linkStartToEnd ? presentation.getLinkGap() : 0;
          double botOffset = presentation.getEdge()/2.0;
          
          double x1, x2, y;

          if (showVertical()) {
            y = sourceRect.getMaxY() + presentation.getMargin() + offset2 - nextOffset;
            x1 = sourceRect.getMinX() - offset2 + nextOffset;
            x2 = destDims.y - offset2 - presentation.getMargin() + nextOffset;
            PaintUtil.drawVertLine(g, startPoint.x, startPoint.y, y + botOffset, presentation.getEdge());
            PaintUtil.drawHorzLine(g, y, x1 - botOffset, startPoint.x + botOffset, presentation.getEdge());
            PaintUtil.drawVertLine(g, x1, x2 - botOffset, y + botOffset, presentation.getEdge());
            PaintUtil.drawHorzLine(g, x2, x1 - botOffset, startPoint.x + botOffset, presentation.getEdge());
            PaintUtil.drawVertArrow(g, startPoint.x, x2 - botOffset, edge.y2, presentation.getEdge());
            
            // After drawing the loop, edge.x2 and edge.y2 are overwritten with a point on the loop
            // rather than the arrow tip.
            edge.x2 = y + botOffset;
            edge.y2 = startPoint.y;
          }
          else {
            x1 = sourceRect.getMaxX() + presentation.getMargin() + offset2 - nextOffset;
            y = sourceRect.getMaxY() + offset2 - nextOffset;
            x2 = destDims.x - offset2 - presentation.getMargin() + nextOffset;
            PaintUtil.drawHorzLine(g, startPoint.y, startPoint.x, x1 + botOffset, presentation.getEdge());
            PaintUtil.drawVertLine(g, x1, startPoint.y - botOffset, y + botOffset, presentation.getEdge());
            PaintUtil.drawHorzLine(g, y, x2 - botOffset, x1 + botOffset, presentation.getEdge());
            PaintUtil.drawVertLine(g, x2, startPoint.y - botOffset, y + botOffset, presentation.getEdge());
            PaintUtil.drawHorzArrow(g, startPoint.y, x2 - botOffset, edge.x2, presentation.getEdge());
            
            edge.x2 = startPoint.x;
            edge.y2 = x1 + botOffset;
          }
          
          

        }
        else if (edge.back && fromLoc.column == 0 && toLoc.column == thisEnd) {
          double botOffset = presentation.getEdge()/2.0;
          
          double x1, x2, y;
          if (showVertical()) {
            y = destDims.getMaxY() + presentation.getMargin() - nextOffset;
            x1 = destDims.getMinX() + nextOffset;
            x2 = sourceRect.y - presentation.getMargin() + nextOffset;
            PaintUtil.drawVertLine(g, startPoint.x, startPoint.y, x2 - botOffset, presentation.getEdge());
            PaintUtil.drawHorzLine(g, x2, x1 - botOffset, startPoint.x + botOffset, presentation.getEdge());
            PaintUtil.drawVertLine(g, x1, x2 - botOffset, y + botOffset, presentation.getEdge());
            PaintUtil.drawHorzLine(g, y, x1 - botOffset, startPoint.x + botOffset, presentation.getEdge());
            PaintUtil.drawVertArrow(g, startPoint.x, y + botOffset, edge.y2, presentation.getEdge());
            
            edge.x2 = startPoint.x;
            edge.y2 = x2 - botOffset;
          }
          else {
            x1 = destDims.getMaxX() + presentation.getMargin() - nextOffset;
            y = destDims.getMaxY() - nextOffset;
            x2 = sourceRect.x - presentation.getMargin() + nextOffset;
            PaintUtil.drawHorzLine(g, startPoint.y, x2 - botOffset, startPoint.x, presentation.getEdge());
            PaintUtil.drawVertLine(g, x2, startPoint.y - botOffset, y + botOffset, presentation.getEdge());
            PaintUtil.drawHorzLine(g, y, x2 - botOffset, x1 + botOffset, presentation.getEdge());
            PaintUtil.drawVertLine(g, x1, startPoint.y - botOffset, y + botOffset, presentation.getEdge());
            PaintUtil.drawHorzArrow(g, startPoint.y, x1 + botOffset, edge.x2, presentation.getEdge());
            
            edge.x2 = x2 - botOffset;
            edge.y2 = startPoint.y;
          }
        }
        else
          PaintUtil.drawArrow(g, startPoint.x, startPoint.y, edge.x2, edge.y2, presentation.getEdge());

          
            
      }

    } 
  }
  
  /**
   * The lane is one margin wide when either wrap link is on, and when both are on the link gap is
   * added and rounded up. For example, margin 6 and gap 3.5 give 10.
   */
  private int initLevelColors() {
    int levelColor = 0;
    if (linkStartToEnd||linkEndToStart)
      levelColor = presentation.getMargin();
    if (linkStartToEnd && linkEndToStart)
      levelColor = (int)Math.ceil(levelColor + presentation.getLinkGap());
    return levelColor;
  }
  
  /**
   * A null state gives the final layout with no animation offset.
   */
  private Rectangle getLocationRect(int row, int column) {
    return findNodeAt(row, column, null);
  }

  @Override
  public Rectangle getNodeRect(NodeData node, State state) {
    LLNodeLoc loc = (LLNodeLoc)node.getLocation();
    Rectangle dims = findNodeAt(loc.row, loc.column, state); 
    return dims;
  }
  
  @Override
  public Point2D.Double getLinkTarget(int i, NodeData nd, State state) {
    Rectangle nodeRect = getNodeRect(nd, state);
    Rectangle dims = presentation.getNodeRect(nodeRect);
    int row = ((LLNodeLoc)nd.getLocation()).row;
    if (i == row) {
      Point2D.Double startPoint = presentation.getRightLinkSource(nodeRect);
      if (showVertical())
        startPoint.y = dims.y;
      else
        startPoint.x = dims.x;
      return startPoint;
    }
    
    Point2D.Double result = new Point2D.Double();
    if (showVertical()) {
      result.x = i > row ? dims.getMaxX() : dims.x;
      result.y = dims.getCenterY();
    }
    else {
      result.x = dims.getCenterX();
      result.y = i > row ? dims.getMaxY() : dims.y;
    }

    return result;
  }
  
  @Override
  public Point2D.Double getLVLinkSource(int i, State state) {
    Rectangle rect = findNodeAt(i, -1, state);
    Point2D.Double result = presentation.getRightLinkSource(rect);
    if (showVertical())
      result.y = rect.y - initLevelColors() - presentation.getMargin();
    else
      result.x = rect.x - initLevelColors() - (presentation.getMargin() + 1)/2;
    return result;
  }
  
  @Override
  protected Rectangle getItemRect(int i, Rectangle2D textRect, State state) {
    Rectangle nodeRect = findNodeAt(i, -1, state);
    presentation.getNodeRect(nodeRect);
    int height = (int)(0.5 + textRect.getHeight());
    if (showVertical()) {
      int y = nodeRect.y - initLevelColors() - presentation.getMargin() - presentation.getBorder();
      return new Rectangle(nodeRect.x,  y - height, nodeRect.width, height);
    }
    else {
      int x1 = presentation.getLabelRightOffset();
      int y = (int)presentation.getRightLinkSource(nodeRect).y;
      int width = (int)(0.5 + textRect.getWidth());
      return new Rectangle(x1 - width,  y - height/2, width, height);
    }
  }
    
  private Rectangle findNodeAt(int row, int column, State state) {
    // A negative row has no cell, so an empty rectangle is returned.
    if (row < 0)
      return new Rectangle(0, 0, 0, 0);
    // a negative column is placed like the first node, without animation
    if (column < 0) {
      column = 0;
      state = null;
    }
    int margin = presentation.getMargin();
    int levelColor = initLevelColors();
    
    // Rows after the first are shifted by one font height.
    int y = row > 0 ? presentation.getFontHeight() : 0;
    int width = presentation.getElementWidth();
    int height = presentation.getElementHeight();
    
    // In vertical layout rows sit side by side with stride width + levelColor, and columns stack
    // down with stride height. Horizontally it is the other way round. For example, horizontal
    // with label offset 40, levelColor 0, margin 6 and width 30 puts column 2 at x = 106.
    int x = showVertical() ? 
      levelColor + y + margin/2 + row * (width + levelColor) :
      presentation.getLabelRightOffset() + levelColor + margin + column * width;
    int velX = x;

    int initHeight = presentation.getFieldsAreaHeight();
    y = showVertical() ? 
      initHeight + levelColor + margin + presentation.getFontHeight() + margin + column * height :
      initHeight + y + margin + row * (height + levelColor);
    int velY = y;
    
    Rectangle result = new Rectangle(x, y, width, height);

    // Without animation the final cell position is returned.
    if (state == null || state.getAnimationStep() == 0)
      return result;
    // Uses the previous location of whichever node now sits at this cell. A new node with no
    // previous location, or a node that has not moved, gets its final position.
    LLNodeLoc prevLoc = (LLNodeLoc)((NodeData)((LLStructData)state.getCurrentData()).lists[row].get(column)).getPreviousLocation();
    if (prevLoc == null || (prevLoc.row == row && prevLoc.column == column))
      return result;
    
    // interpolate between the previous and the current position
    int prevY = prevLoc.row > 0 ? presentation.getFontHeight() : 0;
    int prevX = showVertical() ? 
      levelColor + prevY + margin/2 + prevLoc.row * (width + levelColor) :
      presentation.getLabelRightOffset() + levelColor + margin + prevLoc.column * width;
  
    prevY = showVertical() ? 
      initHeight + levelColor + margin + presentation.getFontHeight() + prevLoc.column * height :
      initHeight + prevY + margin + prevLoc.row * (height + levelColor);
    
    // The cell sits at its current position at step 0 and moves toward the previous position as
    // the step grows. For example, step 1 of 3 gives 0.25, a quarter of the way toward the
    // previous cell.
    double fraction = state.getAnimationStep() / (state.getNumAnimationSteps() + 1.0);
    
    result.x = velX + (int)((prevX - velX) * fraction);
    result.y = velY + (int)((prevY - velY) * fraction);
    return result;
  }
  
  /**
   * Get the label for structure-level entries like first node.
   * Return null to say that this shouldn't be shown in labels.
   */
  public String getFirstNodeField() {
    // A non-null result names row 0, turns on checkDup in updateStructure, and makes the row-0
    // entry arrow black.
    return null;
  }
  
  @Override
  public void changeSizeLimit() {
    // A positive result replaces the shared limit and requests a fresh update through initData, so
    // build must have run first.
    int newValue = getNewSizeLimit(labelStrings[1] + sizeLimit + "", sizeLimit * 4, 10);
    if (newValue > 0) {
      sizeLimit = newValue;
      initData.update();
    }
  }
  
  public LLStructData updateStructure(Value structVar, ViewerUpdateData updateData, DebugContext dc) throws ViewerException {
    LLStructData structData = new LLStructData();
    
    List localVarsOfType = new ArrayList();
    // When getNodeType returns non-null, each local of that type becomes an extra row after row 0.
    String nodeType = getNodeType();
    if (nodeType != null) {
      LocalVariable[] vars = null;
      try {
        vars = dc.getLocalVariables();
      } catch (LocalsNotAvailableException ex) {
        // If locals are unavailable, the message is kept as the error and only the structure row
        // is built.
        structData.errorMessage = ex.getMessage();
      }
      if (vars != null) {
        for (int i = 0; i < vars.length; i++) {
          LocalVariable lv = vars[i];
          Value v = dc.getValue(lv);
          if (v.isInstanceOf(dc, nodeType)) {
            // Skips a local only when it has the viewed expression's name and the same value as
            // structVar; a same-named local holding another value still gets its own row.
            if (parentName == null || !parentName.equals(lv.getName()) || !structVar.equals(v))
              localVarsOfType.add(lv);
          }
        }
      }
    }

    String firstVarName = getFirstNodeField();
    boolean checkDup = firstVarName != null;
    // Slot 0 starts at getFirst, and each other slot starts at the local's own value, which is
    // itself a node.
    Value[] firstValues = new Value[1 + localVarsOfType.size()];
    firstValues[0] = getFirst(structVar, dc);
    for (int i = 0; i < localVarsOfType.size(); i++) {
      LocalVariable lv = (LocalVariable)localVarsOfType.get(i);
      Value v = dc.getValue(lv);
      firstValues[i+1] = v;
    }
    
    // collect chains 
    Map visited = new HashMap();
    List[] lists = createListArray(firstValues.length);
    structData.edges = new ArrayList();
    // A one-element array used as a mutable counter shared by every collect call.
    int[] numItems = new int[1];
    for (int i = 0; i < firstValues.length; i++) {
      // Row 0 passes the real structure variable to the hooks, while rows for locals pass a null
      // value from dc.
      lists[i] = collectChain(i == 0 ? structVar : dc.createNullValue(), firstValues[i], i, visited, dc, numItems);
    }

    // collect backward pointers, if double-linked
    if (doublyLinked) {
      for (int i = 0; i < firstValues.length; i++) {
        collectPreviousLinks(i == 0 ? structVar : dc.createNullValue(), lists[i], i, visited, dc, numItems);
      }
    }
    
    if (numItems[0] > sizeLimit)
      structData.sizeLimitExceeded = true;
    
    structData.lists = createListArray(firstValues.length);
    structData.names = new String[firstValues.length];
    structData.maxLength = 0;
    int numNotObjects = 0;
    int numObjects = 0;
    for (int i = 0; i < firstValues.length; i++) {
      structData.lists[i] = new ArrayList();
      List list = lists[i];
      
      if (i == 0) {
        if (firstVarName != null) {
          structData.names[i] = firstVarName;
        }
        else 
          structData.names[i] = "";
        
        // Counts every node in row 0, including nodes found through previous links.
        int length = list.size();
        int expectedLength = getExpectedLength(structVar, dc);
        // Warns only when the expected length is known (0 or more) and differs from the collected
        // length.
        boolean warning = expectedLength >= 0 && length != expectedLength;
        structData.description = (warning ? labelStrings[7] : "") + labelStrings[4] + length + (warning ? labelStrings[5] + expectedLength + labelStrings[6] : "");
      }
      else
        structData.names[i] = ((LocalVariable)localVarsOfType.get(i - 1)).getName();
      
      if (list.size() > structData.maxLength) 
        structData.maxLength = list.size();
      
      for (int j = 0; j < list.size(); j++) {
        Value node = (Value)list.get(j);
        Value[] nodeValues = new Value[getNumElements()];
        boolean[] isNull = new boolean[getNumElements()];
        String[] texts = new String[getNumElements()];
        for (int k = 0; k < getNumElements(); k++) {
          nodeValues[k] = getNodeValue(structVar, node, k, dc);
          isNull[k] = nodeValues[k].isNull();
          texts[k] = nodeValues[k].isNull() ? null : getNodeValueText(structVar, node, nodeValues[k], k, dc);
          // Counts primitive and object element values across all rows so that mixed types can be
          // detected below.
          if (nodeValues[k].isPrimitive())
            numNotObjects++;
          else
            numObjects++;
        }
        NodeData nd = new NodeData(node, nodeValues, 
            texts, isNull, 
            new LLNodeLoc(i, j));
        structData.lists[i].add(nd);
        // Registered by native value so that rootNodes and addEdges can look up NodeData from a
        // raw Value.
        structData.addNode(node.getNativeValue(), nd);
      }
    }
    List rootNodes = new ArrayList(firstValues.length);
    for (int i = 0; i < firstValues.length; i++) {
      rootNodes.add(structData.nodeToNodeData(firstValues[i].getNativeValue()));
    }

    structData.rootNodes = rootNodes;
    
    // add the edges
    for (int i = 0; i < firstValues.length; i++) {
      addEdges(i == 0 ? structVar : dc.createNullValue(),
          firstValues[i], i, 
          lists[i], visited, 
          structData, 
          structData.edges,
          checkDup, dc);
    }

    // do some checks for conflicting value types (primitive vs. object)
    if (numObjects > 0 || numNotObjects > 0)
      structData.valuesAreObjects = numObjects > 0;
      
    // A mix of primitive and object values across the structure reports an error but still returns
    // the data.
    if (numNotObjects > 0 && numObjects > 0)
      setError(labelStrings[3]);

    return structData;
  }

  private List collectChain(Value structVar, Value first, int rowNum, Map visited, DebugContext dc, int[] numItems) throws ViewerException {
    List revList = new ArrayList();
    
    // Stops at the chain end, at a node already visited (a cycle or a merge), or once the limit is
    // passed.
    if (isNullOrNegative(first, dc))
      return revList; 

    Value node = first;
    
    int col = 0;
    while (!isNullOrNegative(node, dc) && visited.get(node.getNativeValue()) == null) {
      // The counter is checked before it is incremented, so up to sizeLimit + 1 nodes are
      // collected in total. For example, a limit of 50 stops after 51 nodes and leaves the counter
      // at 51, which sets sizeLimitExceeded.
      if (numItems[0] > sizeLimit)
        return revList;
      else
        numItems[0]++;
      visited.put(node.getNativeValue(), new LLNodeLoc(rowNum, col));
      revList.add(node);
      node = getNext(structVar, node, dc);
      col++;
    }
    return revList;
    
  }
  
  private void collectPreviousLinks(Value structVar, List forwardList, int rowNum, Map visited, DebugContext dc, int[] numNodes) throws ViewerException {
    int size = forwardList.size();
    // Loops over the original size only; nodes that visitNode appends to the same list are handled
    // by its own recursion.
    for (int i = 0; i < size; i++) {
      Value node = (Value)forwardList.get(i);
      Value prev = getPrevious(structVar, node, dc);
      visitNode(structVar, rowNum, prev, visited, forwardList, dc, numNodes);
    }  
  }
  
  /**
   * Depth-first walk in both directions from a node, placing each new node at the end of the row.
   * Recursion depth grows with the run of unvisited nodes and is bounded by sizeLimit.
   */
  private void visitNode(Value structVar, int rowNum, Value node, Map visited, List nodeList, DebugContext dc, int[] numNodes) throws ViewerException {
    if (isNullOrNegative(node, dc) || 
        visited.containsKey(node.getNativeValue())) {
      return;
    }
    
    if (numNodes[0] > sizeLimit)
      return;
    else
      numNodes[0]++;
    
    // The column is the list size before appending, so the new node takes the next free position.
    visited.put(node.getNativeValue(), new LLNodeLoc(rowNum, nodeList.size()));
    
    nodeList.add(node);
    
    // recursively visit the previous and next nodes
    visitNode(structVar, rowNum, getPrevious(structVar, node, dc), visited, nodeList, dc, numNodes);
    visitNode(structVar, rowNum, getNext(structVar, node, dc), visited, nodeList, dc, numNodes);
  }
  
  private void addEdges(Value structVar, Value first, int rowNum, List nodeList, Map visited, LLStructData treeData, List treeEdges, boolean checkDup, DebugContext dc) throws ViewerException {
    int size = nodeList.size();
    int i;
    for (i = 0; i < size; i++) {
      Value node = (Value)nodeList.get(i);

      // An edge is added only when both ends were registered. Links to nodes dropped by the size
      // limit, or found in no row, are not drawn.
      Value next = getNext(structVar, node, dc);
      if (!isNullOrNegative(next, dc)) {
        NodeData from = treeData.nodeToNodeData(node.getNativeValue()); 
        NodeData to = treeData.nodeToNodeData(next.getNativeValue());
        if (from != null && to != null)
          treeEdges.add(new Edge(from, to));
      }
      
      if (doublyLinked) {
        Value prev = getPrevious(structVar, node, dc);

        if (!isNullOrNegative(prev, dc)) {
          NodeData from = treeData.nodeToNodeData(node.getNativeValue()); 
          NodeData to = treeData.nodeToNodeData(prev.getNativeValue());
          if (from != null && to != null)
            treeEdges.add(new Edge(from, to, true)); // so the arrows are reversed
        }
      }
    }
  }
  
  protected NodeData getNodeData(LLNodeLoc loc, LLStructData data) {
    // A row or column past the end of the snapshot returns null, which happens when the previous
    // snapshot had more nodes.
    if (loc.row >= data.lists.length)
      return null;
    List list = data.lists[loc.row];
    if (loc.column >= list.size())
      return null;
    NodeData nd = (NodeData)list.get(loc.column);
    return nd;
  }
  
  /**
   * size is the index of the last node. For example, forward (0,2) to (0,3) is adjacent, while
   * (0,4) to (0,0) with size 4 counts only when linkEndToStart is set.
   */
  private boolean isAdjacent(LLNodeLoc fromLoc, LLNodeLoc toLoc, boolean back, int size) {
    if (fromLoc.row != toLoc.row)
      return false;
    return back ? 
        (fromLoc.column == toLoc.column + 1 || (fromLoc.column == 0 && toLoc.column == size && linkStartToEnd)) :
          (fromLoc.column == toLoc.column - 1 || (fromLoc.column == size && toLoc.column == 0 && linkEndToStart)) ;
  }
  
  @Override
  public int getSizeLimit() { return sizeLimit; }  

  @Override
  protected NodeData findNodeData(NodeLocation loc, StructureData structData) {
    // Bridges the base-class signature to the typed lookup; other location or data types throw
    // ClassCastException.
    return getNodeData((LLNodeLoc)loc, (LLStructData)structData);
  }

  @Override
  public void setCollectionState(StructureData structData, boolean enable) {
    setCollectionState((LLStructData)structData, enable);
  }

  @Override
  public StructureData update(Value structVar, ViewerUpdateData updateData, DebugContext dc) throws ViewerException {
    // Each update builds a fresh LLStructData; no earlier snapshot is modified.
    return updateStructure(structVar, updateData, dc);
  }

  // string decoding
  
  private static char[] xorChars(String value)
  {
    // Only single-character arrays are changed here, XOR-ed with 0x70 before decodeString runs.
    char[] c = value.toCharArray();
    if (c.length == 1)
      c[0] ^= 0x70;
    return c;
  }

  // XORs each char with a key that repeats every five chars
  private static String decodeString(char[] c)
  {
    // Modifies the passed array in place, and the result is interned so equal strings share one
    // instance.
    for (int i = 0; i < c.length; i++)
    {
      int key;
      switch (i % 5) {
        case 0:
          key = 97;
          break;
        case 1:
          key = 23;
          break;
        case 2:
          key = 98;
          break;
        case 3:
          key = 77;
          break;
        default:
          key = 112;
          break;
      }
      c[i] = (char)(c[i] ^ key);
    }
    return new String(c).intern();
  }
}
