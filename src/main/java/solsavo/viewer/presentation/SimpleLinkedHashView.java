/*
 * Builds and paints an animated diagram of an array of linked lists taken from a debugged program.
 * update walks each array element (row 0) and each local variable that holds a node (one further
 * row each) into lists of nodes, then turns them into NodeData with row/list/item locations and
 * collects the edges between them. configure sizes the presentation elements and the canvas, and
 * paintMainView draws the nodes, the index cells, the labels and the arrows. Subclasses supply how
 * elements, successors and field values are read. One map of visited nodes is shared across all
 * rows, so each native node is placed once. computeBounds builds the layout from computeLayout
 * lazily if it is missing.
 */
package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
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
 * View of arrays of linked structures. Row 0 shows the lists of the viewed value,
 * each further row the list starting at a local variable of the node type.
 */
public abstract class SimpleLinkedHashView extends AnimatingLinkedView 
{    
    /**
     * constructor
     * @param sizeLimitX passed to the superclass
     * @param linkNext if set, the nodes of a list are followed via getNextNode
     * @param wrapFirst if set, the first node of each list of row 0 is a wrapper of the actual first node
     */
    public SimpleLinkedHashView(int sizeLimitX, boolean linkNext, boolean wrapFirst)
    {
        // The limit passed here goes to the superclass; the number of nodes collected in update is
        // capped by the static sizeLimit instead.
        super(sizeLimitX);
        // Overrides the field initializer, so the field's default of true only holds until this
        // constructor runs.
        this.wrapFirst = wrapFirst;
        this.linkNext = linkNext;
    }
    
    @Override
    public void build(ViewerInitData init)
    {
        // Keeps the init data so changeSizeLimit can request a new update later. The expression is
        // kept for matching local variables and as the label, which falls back to the name and
        // then to an empty string, so label is never null.
        super.build(init);
        initData2 = init;
        expression3 = init. getExpression();
        label = init. getExpression();
        if (label == null) label = init. getName();
        if (label == null) label = "";
    }

    /**
     * Returns the fourth entry of the strings table, which is built once when the class loads.
     */
    public String getViewName()
    {
        return strings[3];
    }
    
    public int getPriority()
    {
        return 26;
    }
    
    /* -------------------------------------------------------------------
     * General
     * ------------------------------------------------------------------- 
     */
    private static int sizeLimit = 250;
    
    /**
     * Each entry is run through xorChars and then decodeString when the class initializes, and the
     * table is shared by every instance. Index 0 starts the size-limit prompt, index 1 supplies
     * sample text for measuring index width, index 2 is the mixed-values error message, and index
     * 3 is the view name.
     */
    private static String[] strings = {decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))};

    /**
     * Structure data: for each row a list of node lists.
     */
    protected class LHStructData extends StructureData
    {
        /**
         * Reports the length of the longest list in row 0 as the row dimension; update fills this
         * value, and it stays 0 when row 0 has no nodes.
         */
        @Override
        public Object rowDimension()
        { return maxItemCount; }
        
        /**
         * True once update's shared node counter has passed sizeLimit, meaning at least one list
         * may have been cut short.
         */
        @Override
        public boolean sizeLimitExceeded()
        { return sizeExceeded; }
        
        /** one list of node lists for each row */
        List[] rowLists;
        
        /**
         * One label per row: row 0 gets the node array field name, or an empty string when there
         * is none, and each further row gets its local variable's name.
         */
        private String[] labels;
        
        /** for each row the node data of its first node (null for row 0) */
        private List firstNodes;
        
        /** edges of the data */
        private List edges; 
        
        /** maxItemCount: the max. length of a list in row 0,
         * maxListCount: the number of lists in row 0 */
        private int maxItemCount, maxListCount; 
        
        /** a detected error message */
        private String errorMessage;

        /** indicate that given size has been exceeded*/
        private boolean sizeExceeded;

        /** holds the size & position of each row. */
        private SizeCache layout;

        /**
         * Iteration over the nodes is delegated to NodeIterator, which receives this data object.
         */
        @Override
        public Iterator getNodeIterator()
        {
            return new NodeIterator(this);
        }
    }
    
    /** Enables or disables garbage collection of the first node of each list. */
    public void setCollectionState(LHStructData data, boolean enable)
    {
        // Walks every list in every row and toggles collection only on its first NodeData's node.
        // Null data or null row lists return without action, and empty rows or lists are skipped,
        // so partly built data is tolerated.
        if (data == null) return;
        List[] rowLists = data.rowLists;
        if (rowLists == null) return;
        if (rowLists == null) return;
        for (int i=0; i<rowLists.length; i++)
        {
            if (rowLists[i] == null) continue;
            List  row = rowLists[i];
            if (row.size() == 0)  continue;
            for (int j=0; j<row.size(); j++)
            {
                List list = (List)row.get(j);
                if (list.size() == 0)  continue;
                NodeData firstNode = (NodeData)list.get(0);
                if (enable) firstNode.getNode().enableCollection();
                else firstNode.getNode().disableCollection();
            }
        } // end of for rows 
    }
    
    /**
     * Generic entry point; it casts to LHStructData, so passing another StructureData type throws
     * ClassCastException.
     */
    @Override
    public void setCollectionState(StructureData structureData, boolean enable)
    {
        setCollectionState((LHStructData)structureData, enable);
    }
    
    /**
     * Runs in three passes over fresh data. The first collects raw Element lists per row while
     * sharing one visited map and one counter. The second converts them into NodeData with
     * locations and counts primitive versus object field values. The third adds edges. Row 0 is
     * collected before any local variable row, so array lists claim shared nodes first.
     */
    @Override
    public LHStructData update(
            Value mainValue, ViewerUpdateData evtData, DebugContext thr) 
            throws ViewerException
    {
        LHStructData data = new LHStructData();
        
        /* Collect the local variables that hold instances of the node type,
         * except the viewed expression itself. */
        List nodeDiagrams = new ArrayList();
        // With no node type, no local variable rows are built and the diagram has row 0 only.
        String nodeTypeName = getNodeType();
        
        if (nodeTypeName != null)
        {
            LocalVariable[] allVariables = null;            
            try
            {
                // When locals are unavailable, the message is kept for painting and the view still
                // shows row 0.
                allVariables = thr.getLocalVariables();
            } catch (LocalsNotAvailableException ex)
            {
                data.errorMessage = ex.getMessage();
            }           
            if (allVariables != null)
            {
                for (int i=0; i<allVariables.length; i++)
                {
                    LocalVariable var = allVariables[i];
                    Value val = thr.getValue(var);
                    
                    // A local is skipped only when it is the viewed expression itself and holds
                    // the same value. A local with the same name but a different value, or any
                    // other local of the node type, gets its own row.
                    if (val.isInstanceOf(thr,nodeTypeName) && 
                            (expression3 == null || !expression3.equals(var.getName()) 
                            || !mainValue.equals(val)))
                        nodeDiagrams.add(var);
                }
            } // end of local vars
        } // end of node type known
        
        int mainStart = (getNodeArrayField() != null) ? 1 : 0;
        
        // The array length and each element come from the subclass; an element may be null or
        // terminal, which gives an empty list.
        Value[] elements = new Value[getElementCount(mainValue,thr)];
        for (int i=0; i<elements.length; i++)
        {
            elements[i] = getElement(mainValue,i,thr);
        }
        
        /* values of the node-holding local variables */
        Value[] diagrams = new Value[nodeDiagrams.size()];
        // Values are read a second time from the kept variables, so diagrams[i] lines up with
        // nodeDiagrams.get(i) and with row i+1.
        for (int i=0; i<nodeDiagrams.size(); i++)
        {
            LocalVariable var = (LocalVariable)nodeDiagrams.get(i);
            diagrams[i] = thr.getValue(var);
        }
        
        // Keyed by each node's native value and shared by every row. If a local points at a node
        // already reached from row 0, its collectElements call stops at once and its row list is
        // empty.
        Map nodeRowArrayListMap = new HashMap();
        List[] rowLists = newListArray(1 +diagrams.length);
       
        data.edges = new ArrayList();
        // A one-element array so every collectElements call adds to the same running node total.
        int[] countRef = new int[1];
        
        /* row 0: one list per array element; other rows: one list per local variable */
        for (int i=0; i< 1+diagrams.length; i++)
        {
            List row = new ArrayList();
            rowLists[i] = row;
            
            // Row 0 gets one list per array element in index order. Each other row gets exactly
            // one list, collected with a null main value and list index 0.
            if (i == 0)
            {
                for (int k=0; k<elements.length; k++)
                {
                    List list = collectElements(
                            mainValue,elements[k],i,k, nodeRowArrayListMap,thr,countRef);
                    row.add(list);
                }
            } else
            {
                Value diagVal = diagrams[i-1];
                
                List list = collectElements(
                        thr.createNullValue(), diagVal,i,0, nodeRowArrayListMap,thr,countRef);
                row.add(list);
            }           
        } // end of for-loop rows 
        
        // The counter only passes sizeLimit when collectElements stopped on it; with the default
        // 250 it stops at 251 collected nodes.
        if (countRef[0] > sizeLimit)
            data.sizeExceeded = true;
            
        // A second array parallel to rowLists; it receives NodeData lists, while rowLists keeps
        // the Element lists that addEdges needs.
        data.rowLists = newListArray(diagrams.length + 1);

        data.labels = new String[diagrams.length + 1];
        
        // Field values are counted across all nodes and rows; both counts being nonzero triggers
        // the exception at the end of update.
        int objCount = 0;
        int primCount = 0;
        for (int i=0; i<diagrams.length + 1; i++)
        {
            data.rowLists[i] = new ArrayList();
            
            /* label for the row */
            if (i == 0)
            {
                String mainDiagLabel = expression3;
                if (getNodeArrayField() != null)
                    data.labels[i] = getNodeArrayField(); 
                else data.labels[i] = "";
            }
            else // local variable row
            {
                data.labels[i] = ((LocalVariable)nodeDiagrams.get(i-1)).getName();
            }
            
            List row = rowLists[i];
            
            // Only row 0 sets the list count and the longest length. For example, lists of sizes
            // 0, 3 and 1 give maxListCount 3 and maxItemCount 3.
            if (i == 0 && row.size() > data.maxListCount)
            {
                data.maxListCount = row.size();
            }
            
            for (int j=0; j<row.size(); j++)
            {
                List list = (List)row.get(j);
                
                if (i == 0 && list.size() > data.maxItemCount)
                {
                    data.maxItemCount = list.size();
                }
                
                NodeData tail = null;

                ArrayList nodeDatas = new ArrayList();
                data.rowLists[i].add(nodeDatas);
                
                /* field values of each node */
                for (int k=0; k<list.size(); k++)
                {
                    Element e = (Element)list.get(k);
                    Value[] values = new Value[getNumElements()];
                    String[] texts = new String[getNumElements()];
                    boolean[] isNulls = new boolean[getNumElements()];
                    
                    // For a wrapper element no field is read, so its values and texts stay null
                    // and its isNulls stay false.
                    for (int elem=0; elem<getNumElements(); elem++)
                    {
                        if (!e.isWrapper)
                        {
                            values[elem] = getNodeValue(mainValue,e.value,elem,thr);
                            isNulls[elem] = values[elem].isNull();
                            // Text is asked for only for non-null values, so getNodeValueText
                            // never receives a null field.
                            texts[elem] = isNulls[elem] ? 
                                    null : getNodeValueText(mainValue,e.value,
                                            values[elem],elem,thr);
                            
                            if (values[elem].isPrimitive()) primCount++;
                            else objCount++;
                        }
                    }
                    
                    Object nativeObj = e.value.getNativeValue();
                    
                    // The location is the node's row, its list in that row and its position in the
                    // list, the same triple computeBounds and findNodeData use.
                    NodeData nd = new NodeData(e.value,values,texts,isNulls,new LHNodeLoc(i,j,k));
                    nodeDatas.add(nd);
                    // Registers the node under its native value so nodeToNodeData can find it when
                    // first nodes and edges are resolved.
                    data.addNode(e.value.getNativeValue(), nd);
                }
            } // end of for lists in row 
        } // end of rows 
        
        // Entry 0 is null so entry i lines up with row i. A local's first node is looked up by
        // native value, so one that points into a row-0 list resolves to that node's NodeData.
        List firstNodes = new ArrayList(diagrams.length+1);
        firstNodes.add(null); // no first node for 'first row'
        
        for (int i=0; i<diagrams.length; i++)
        {
            Value val = diagrams[i];
            firstNodes.add(data.nodeToNodeData(val.getNativeValue()));
        }
        
        data.firstNodes = firstNodes;
        
        /* connect with edges */
        for (int i=0; i<1+diagrams.length; i++)
        {
            if (i == 0)
            {
                if (elements != null)
                {
                    for (int j=0; j<elements.length; j++)
                    {
                        List list = (List)rowLists[i].get(j);
                        // Row 0 has one list per array element, so j indexes both elements and the
                        // lists in rowLists[0].
                        addEdges(mainValue,i,j,list, nodeRowArrayListMap,data,data.edges, thr);
                    }
                }
            } else
            {
                if (diagrams[i-1] != null)
                {
                    List list = (List)rowLists[i].get(0);
                    // Other rows hold a single list at index 0, linked with the same null main
                    // value used while collecting it.
                    addEdges(thr.createNullValue(),i,0,list, nodeRowArrayListMap,data,data.edges, thr);
                }
            }
        }
        
        // A diagram cannot mix primitive and object field values. The data is complete at this
        // point but is discarded by the exception.
        if (primCount > 0 && objCount > 0)
        {
            throw new ViewerException(strings[2], null);
        }
        
        return data;
    }

    /**
     * Collects the nodes of one list, stopping at a terminal node, at an already
     * visited node, or when the size limit is exceeded.
     * @param mainValue main value
     * @param first first entry of the list
     * @param nodeRowArrayListMap locations of the visited nodes
     * @param r row
     * @param h list index within the row
     * @return the list of elements
     * @throws ViewerException
     */
    private List collectElements(
            Value mainValue,Value first, 
            int r, int h, Map nodeRowArrayListMap, DebugContext ctx, int[] countRef)  
            throws ViewerException
    {
        // Each collected node is registered in the map with its location before the walk moves on,
        // so a cycle or a list that joins another one ends at the first node already seen.
        List elements = new ArrayList();
        
        // A null or negative first entry yields an empty list and adds nothing to the counter.
        if (isTerminal(first, ctx)) return elements;
        int l = 0; // index of the item within the list
        
        Value n = first;
        
        while (n != null && !isTerminal(n, ctx) && nodeRowArrayListMap.get(n.getNativeValue()) == null)
        {
            // The test comes before the increment, so the call that first meets a counter equal to
            // sizeLimit still adds one node before stopping.
            if (countRef[0] > sizeLimit) return elements;
            countRef[0]++;
            nodeRowArrayListMap.put(n.getNativeValue(), new LHNodeLoc(r,h,l));
            NodeLocation loc = (NodeLocation)nodeRowArrayListMap.get(n.getNativeValue());
            
            Value saved = n;
            
            boolean isWrapper = false;

            // With wrapFirst, only item 0 of a row-0 list is a wrapper; the walk reaches the real
            // first node through getFirstNode and follows getNextNode from then on.
            if (wrapFirst && r==0 && l==0)
            {
                // the first node of a list in row 0 is a wrapper
                isWrapper = true;
                n = getFirstNode(mainValue,n, ctx);
            } else
            {
                // Without linkNext, each list holds just its first node, or the wrapper plus the
                // node returned by getFirstNode.
                if (linkNext)
                    n = getNextNode(mainValue, n, ctx);
                else n = null;
            }
            
            elements.add(new Element(saved,isWrapper));
            l++;
        } // end of loop over the list
        
        return elements;
    }
    
    /** A null object or a negative number ends a list. */
    private boolean isTerminal(
            Value n, DebugContext ctx)
    {
        // Objects end a list only when null. Other values end it when they convert to a negative
        // long, so an index-style link of -1 is terminal while 0 is not. A value that cannot be
        // converted never ends a list.
        if (n.isObject()) return n.isNull();
        
        boolean terminal;
        
        try
        {
            terminal = (n.toLong(ctx) < 0);
        } catch (NoConversionException exc)
        {
            terminal = false;
        }

        return terminal;
    }
    
    private void addEdges(
            Value mainValue,int r, int h, List list, Map nodeRowArrayListMap, LHStructData data, List edges, DebugContext ctx)
    throws ViewerException
    {
        // Each successor is recomputed with the same rule collectElements used, wrapper or next
        // node. An edge is added only when both ends have NodeData, so it may join a node from
        // another row or lead back to an earlier node, but never to an uncollected one.
        for (int l=0; l<list.size(); l++)
        {
            Element e = (Element)list.get(l);
            
            /* successor of the element */
            Value nextValue = null;
            
            if (e.isWrapper)
                nextValue = getFirstNode(mainValue,e.value, ctx);
            else 
                nextValue = getNextNode(mainValue,e.value, ctx);
            
            if (!isTerminal(nextValue, ctx))
            {
                NodeData first = data.nodeToNodeData(e.value.getNativeValue());
                NodeData second = data.nodeToNodeData(nextValue.getNativeValue());
                if (first != null && second != null)
                    edges.add(new Edge(first,second));
            }
        } // end of for elements
    }
    
    protected NodeData findNodeData(LHNodeLoc loc, LHStructData data)
    {
        // Returns null when the row, the list or the item lies past the end, for example a
        // location remembered from earlier data.
        if (loc.row >= data.rowLists.length) return null;
        List row = data.rowLists[loc.row];
        if (loc.listIndex >= row.size()) return null;
        List list = (List)row.get(loc.listIndex);
        if (loc.item >= list.size()) return null;
        return (NodeData)list.get(loc.item);
    }
    
    @Override
    protected NodeData findNodeData(NodeLocation location, StructureData data)
    {
        return findNodeData((LHNodeLoc)location, (LHStructData)data);
    }
    
    /**
     * Pairs a collected value with its wrapper flag; collectElements creates it, and update and
     * addEdges read it to pick how fields and the successor are read.
     */
    public class Element
    {
        public Value value;
        
        /** set if the node is a wrapper of the list's first node */
        public boolean isWrapper;
        
        public Element(Value value, boolean isWrapper)
        {
            this.value = value;
            this.isWrapper = isWrapper;
        }
    }

    /** location of a node: row, list within the row, item within the list */
    protected class LHNodeLoc implements NodeLocation, Locatable
    {
        /**
         * Row 0 is the array row and rows from 1 on follow local variables; listIndex and item
         * count from 0 within their row and list.
         */
        public int row, listIndex, item;
        
        public int getRow() { return row; }
        public String getLabel() { return null; }
        public String getEntryDescription() { return ""; }
        
        public LHNodeLoc(int row, int list, int item)
        {
            this.row = row;
            this.listIndex = list;
            this.item = item;
        }
        
        /**
         * Never reports a repositioning, whatever location is passed.
         */
        public boolean isRepositioned(LHNodeLoc loc)
        {
            return false;
        }
        
        /**
         * True only within the same row: (0,2,1) against (0,2,3) is moved, while (1,0,0) against
         * (0,0,0) is not, because the rows differ.
         */
        public boolean isMoved(LHNodeLoc loc) 
        {
            return (row == loc.row && (listIndex != loc.listIndex || item != loc.item));
        }
        /**
         * two locations are equal, iff row, list index and item are equal
         */
        @Override
        public boolean equals(Object o)
        {
            // Equality uses all three coordinates and ignores the enclosing view instance.
            if (!(o instanceof LHNodeLoc)) return false;
            LHNodeLoc loc = (LHNodeLoc)o;
            return row == loc.row && listIndex == loc.listIndex && item == loc.item;
        }
        @Override
        public int hashCode()
        {
            return row << 20 + listIndex << 10 + item;
        }
        
        public boolean isRepositioned(NodeLocation loc) {
            return isRepositioned((LHNodeLoc) loc);
        }
        public boolean isMoved(NodeLocation loc) {
            return isMoved((LHNodeLoc) loc);
        }
        
        @Override
        public String toString()
        {
            return row + "" + listIndex + "" + item;
        }
    }
    
    /* -------------------------------------------------------------------
     * Animation Layer
     * ------------------------------------------------------------------- 
     */
   
    @Override
    protected boolean isVertical2()
    {
        return false;
    }

    /**
     * Returns the node's bounds at its current animation step, placed by row, list and item.
     */
    @Override
    public Rectangle getNodeRect(NodeData nd, State state)
    {
        LHNodeLoc loc = (LHNodeLoc)nd.getLocation();
     return getAnimatedBounds(loc.row,loc.listIndex,loc.item, state);
 }
    
    /**
     * Return the point at which a link from row i ends at the given node.
     */
    @Override
    public Point2D.Double getLinkTarget(int i, NodeData nd, State state)
    {
        Rectangle bounds = getNodeRect(nd, state);
        Rectangle nbounds = nodeElement.getNodeRect(bounds);
        int row = ((LHNodeLoc)nd.getLocation()).row;
        
        if (i == row)
        {
            // Same row, so it's a next-next link.
            Point2D.Double result = nodeElement.getRightLinkSource(bounds);
            if (showVertical()) result.y = nbounds.y; else result.x = nbounds.x;
            return result;
        } else
        {
            // Different row, so it's a row-row link.
            Point2D.Double result = new Point2D.Double();
            if (showVertical())
            {
                result.x = (i > row) ? nbounds.getMaxX() : nbounds.x;
                result.y = nbounds.getCenterY();
            } else
            {
                result.x = nbounds.getCenterX();
                result.y = (i > row) ? nbounds.getMaxY() : nbounds.y;
            }
            return result;
        }
    }

    @Override
    protected Rectangle getItemRect(int i, Rectangle2D extent, State state)
    {
        // Rounds the extent and places the rectangle so its right edge sits at the label offset,
        // centered on a line: for row 0 the first index cell, for other rows the link source of
        // the row's first slot. For example, an extent of 40.4 by 12.6 gives w 40, h 13 and the
        // rectangle (x-40, y-6, 40, 13).
        int h = (int)(extent.getHeight() + 0.5);        
        int y;
        if (i == 0)
        {
            Rectangle bounds = computeBounds(i,0,-1, state, true);
            Rectangle ibounds = indexElement.getNodeRect(bounds);
            
            if (showVertical())
                y = ibounds.y + (h / 2);
            else
                y = (int)ibounds.getCenterY();
        } else
        {
            Rectangle bounds = computeBounds(i,0,0, state, true);
            y = (int)innerElement.getRightLinkSource(bounds).y;
        }
        int x = nodeElement.getLabelRightOffset();
        int w = (int)(extent.getWidth() + 0.5);
        return new Rectangle(x-w, y-h/2,w,h);
    }

    /* -------------------------------------------------------------------
     * Abstract Layer
     * ------------------------------------------------------------------- 
     */
    
    public abstract int getElementCount(Value jdiVal, DebugContext ctx) throws ViewerException;
    public abstract Value getElement(Value jdiVal, int i, DebugContext ctx) throws ViewerException;
    public Value getFirstNode(Value nodeVal, Value svnFollowerObjectVal, DebugContext ctx) throws ViewerException { return null; }
    public abstract Value getNextNode(Value nodeObjectVal, Value svnJDIObjectValue, DebugContext ctx) throws ViewerException;
    public abstract Value getNodeValue(Value nodeVal, Value nodeJdiObjectValue, int i, DebugContext ctx) throws ViewerException;
    public String getNodeValueText(Value nodeVal, Value nodeJdiObjectValue, Value svnJdiObjectValue, int i, DebugContext ctx) throws ViewerException {
        return svnJdiObjectValue.toString(ctx);
    }
    public void setFrozen() {}
    public String getNodeArrayField() { return null; }
    
    /* -------------------------------------------------------------------
     * Configuration Layer
     * ------------------------------------------------------------------- 
     */ 

    private PresentationElement nodeElement, firstNodeElement, indexElement, innerElement;
    boolean linkNext;
    boolean wrapFirst = true;


    @Override
    public PresentationElement getPe(NodeData nd)
    {
            // With wrapFirst, item 0 of every row-0 list is drawn with the first-node element; all
            // other nodes, including null input, use the normal node element.
            if (nd != null && wrapFirst)
            {
                LHNodeLoc loc = (LHNodeLoc)nd.getLocation();
                return (loc.row == 0 && loc.item == 0) ?
                    firstNodeElement : nodeElement;
            } 
            return nodeElement;
    }

    @Override
    public void configure(boolean sizeChanged, JPanel canvas, State state)
    {
        
        // Before the canvas is displayable there are no graphics, so configure returns early and
        // keeps the previous elements, which paintMainView then still uses.
        Graphics g = canvas.getGraphics();
        
        if (g == null) return;

        g.setFont(scaleFont(canvas.getFont()));
        
        // All four elements are rebuilt on each call, so their sizes follow the current font and
        // the current data.
        this.nodeElement = new PresentationElement();
        this.firstNodeElement = new PresentationElement();
        this.innerElement = new PresentationElement();
        this.indexElement = new PresentationElement();
        
        LHStructData data = (LHStructData)state.getCurrentData();
        boolean animating = state.getAnimationStep() > 0;

        // In vertical layout h becomes the pixel width of the widest index. The natural log
        // divided by ln 10 gives log10 of the highest index, so 25 lists give log10(24) = 1.38,
        // which becomes 2 digits, and the first two characters of strings[1] are measured. Zero,
        // one or two lists give 1 digit, and at most 12 characters are measured.
        int h;
        if (showVertical())
        {
            // number of digits of the highest index
            h = (int)(Math.log(Math.max(1, data.rowLists[0].size()-1)) / 2.30258509299) + 1;
            String ls = strings[1].substring(0, Math.min(h, 12));
            h = g.getFontMetrics().stringWidth(ls);
        } else 
            h = g.getFontMetrics().getHeight();
        
        String[] labels = data.labels;
        List fieldsData = data.getFieldsData();
        
        // Node boxes get one link slot only when links are followed, and a field per element. The
        // option bits are combined into one flag word, and the horizontal flags are used only when
        // not vertical.
        nodeElement.configure(
                g, labels, linkNext ? 1 : 0, getNumElements(), fieldsData,
                null, 0,
                (showVertical()? 0 : 130)
                | (valuesAreObjects() ? 8 : 0)
                | (showSimple() ? 16 : 0)
                | (showEmbedded() ? 32 : 0)
                | (showRound() ? 64 : 0)
                ,getElementChars()
        );

        // The wrapper element has one link and no value fields, and reuses the node flags.
        firstNodeElement.configure(
                g, labels, 1, 0, fieldsData, null, 0,
                (showVertical()? 0 : 130)
                | (valuesAreObjects() ? 8 : 0)
                | (showSimple() ? 16 : 0)
                | (showEmbedded() ? 32 : 0)
                | (showRound() ? 64 : 0)
                ,0
        );

        
        // Used for rows above 0; it has one link and two fields and, unlike the others, never gets
        // the horizontal flag bits.
        innerElement.configure(
                g, labels, 1, 2, fieldsData, null, 0,
                (valuesAreObjects() ? 8 : 0)
                | (showSimple() ? 16 : 0)
                | (showEmbedded() ? 32 : 0)
                | (showRound() ? 64 : 0)
                ,
                        getElementChars()
        );

        
        // Index cells get h as their size parameter and span one node element plus the edge width
        // along the array.
        indexElement.configure(
                g,null, 0, 1, null,null, h,
                (showVertical() ? 2 : 0)
                | 0x100 | 8 | (showSimple() ? 16 : 0)
                , 
                (showVertical() ? nodeElement.getElementHeight() : nodeElement.getElementWidth()) + nodeElement.getEdge()
        );

        // The graphics came from getGraphics, so this method owns it and disposes of it here.
        g.dispose();
        
        // Compute the layout of elements and contained lists.
        if (sizeChanged || data.layout == null)
        {
            computeLayout(data);
        }
        
        if (sizeChanged)
        {
            // getBounds with the row count as row index reads the extra last position entry, so
            // its y is the bottom of the last row and becomes the preferred height.
            int numLabels = labels != null ? labels.length : 0;
            int adjust = 0;
            // Adds a margin of height when only the array row exists and an error message is to be
            // painted below it, except while animating.
            if (!animating && data.errorMessage != null && numLabels == 1)
                adjust = nodeElement.getMargin();               
            
            Rectangle bounds = getBounds(numLabels,0,0, state);
            
            int w = 0;
            Dimension[] dims = data.layout.getSizes();
            for (int i=0; i<dims.length; i++) w = Math.max(w, dims[i].width);            
            // Width is the widest row plus the label offset and two margins, with a third margin
            // in horizontal layout, and is widened below so full field values fit.
            Dimension pref = new Dimension(
                    w + nodeElement.getLabelRightOffset() + nodeElement.getMargin() + nodeElement.getMargin() + ((showVertical()) ? 0 : nodeElement.getMargin()),
                    bounds.y + adjust);
            
            // Leave room for the full field values.
            int fw = nodeElement.getFieldsWidth();
            if (fw > pref.width) pref.width = fw;
            
            // The preferred size is set and the canvas revalidated only when it changed, but the
            // canvas is repainted on every size change.
            if (!pref.equals(canvas.getPreferredSize()))
            {
                canvas.setPreferredSize(pref);
                canvas.revalidate();
                canvas.validate();
            }
            canvas.repaint();
        }
    }

    private static Color greenColor, orangeColor;
    static void initColors()
    {
        // Colors are created once, on the first paint, and shared by all instances as static
        // fields.
        if (greenColor != null) return;
        greenColor = new Color(0,200,0);
        orangeColor = new Color(230,80,0);
    }
       
    @Override
    public void paintMainView(Graphics g, JPanel canvas, State state)
    {
        // Nothing is painted until configure has built the elements.
        if (nodeElement == null) return;
        
        initColors();
        
        Graphics2D g2 = (Graphics2D)g;       
        PaintUtil.prepareGraphics(g2);
        
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // The background is cleared before the state check, so a missing state still leaves a
        // white canvas.
        g2.setColor(Color.white);
        g2.fillRect(0,0,w,h);
        
        if (state == null) return;
        
        LHStructData data = (LHStructData)state.getCurrentData();
        
        boolean animating = state.getAnimationStep() > 0;
        
        g2.setFont(scaleFont(canvas.getFont()));
        FontMetrics fm = g2.getFontMetrics();
        
        // Now paint the main elements.
        paintNodes(state, g2, greenColor);
        
        // Now paint the cells of the array in row 0.
        List[] lists = data.rowLists;
        
        // Each array cell is drawn from its slot's final bounds and, for a non-empty list, the
        // first node's animated bounds, with the empty flag and its index as text.
        if (lists.length > 0)
        {
            List firstRow = lists[0];
            for (int i=0; i<firstRow.size(); i++)
            {
                List list = (List)firstRow.get(i);
                Rectangle startBounds = null;
                Rectangle endBounds = null;
                
                if (wrapFirst)
                {
                    startBounds = computeBounds(0,i,0,state,true); 
                    startBounds = firstNodeElement.getNodeRect(startBounds);
                } else
                {
                    startBounds = computeBounds(0,i,0,state,true); 
                    startBounds = nodeElement.getNodeRect(startBounds);
                }
                                
                if (list.size() != 0) 
                {
                    if (wrapFirst)
                    {
                        endBounds = getAnimatedBounds(0,i,0,state);
                        endBounds = firstNodeElement.getNodeRect(endBounds);
                    } else
                    {
                        endBounds = getAnimatedBounds(0,i,0,state);
                        endBounds = nodeElement.getNodeRect(endBounds);
                    }
                }
                paintHashArray(indexElement,g2,
                        computeBounds(0,i,-1,state, true), 
                        false, list.size() == 0, i+"", startBounds, endBounds);
            }
        }
        
        // Paint sub-labels.
        Rectangle bounds = getBounds(1,0,0, state);
        // Labels go at the y of row 1, and each row's label is paired with its first node and the
        // error message.
        paintLabels(state, g2, data.labels, data.firstNodes, data.errorMessage, bounds.y, nodeElement);
        
        // Now paint the links.
        int mid = nodeElement.getFieldTextYPos();
        
        List edges = data.edges;
        for (int i=0; i<edges.size(); i++)
        {
            Edge edge = (Edge)edges.get(i);
            // While animating, edges touching a node with no previous location are skipped until
            // the movement ends.
            if (animating 
                    && (
                            ((NodeData)edge.from).getPreviousLocation() == null ||
                            ((NodeData)edge.to).getPreviousLocation() == null))
                continue;           
            
            // The source point depends on the element: the wrapper's link source, the inner
            // element for local-variable rows, or the node element for row 0.
            LHNodeLoc oldLoc = (LHNodeLoc)((NodeData)edge.from).getLocation();
            Rectangle oldRect = getAnimatedBounds(oldLoc.row, oldLoc.listIndex, oldLoc.item, state);
            Point2D.Double p;
            
            if (wrapFirst && oldLoc.row == 0 && oldLoc.item == 0)
            {
                p = firstNodeElement.getRightLinkSource(oldRect);
            } else
            {
                if (oldLoc.row > 0) p = innerElement.getRightLinkSource(oldRect);
                else p = nodeElement.getRightLinkSource(oldRect);
            }
            // A source with a negative item starts at the top edge (vertical) or the left edge
            // (horizontal) of its box instead of at its link source.
            if (oldLoc.item < 0)
            {
                if (showVertical())
                {
                    p.y = oldRect.y - nodeElement.getMargin();
                } else
                {
                    p.x = oldRect.x;
                }
            }
            
            LHNodeLoc newLoc = (LHNodeLoc)((NodeData)edge.to).getLocation();
            Rectangle newRect;
            // Targets with a negative item use the index cell; other targets use the same element
            // choice as the source point.
            if (newLoc.item < 0)
            {
                newRect = indexElement.getNodeRect(
                        getAnimatedBounds(newLoc.row, newLoc.listIndex, newLoc.item, state));
            } else
            {
                if (wrapFirst && newLoc.row == 0 && newLoc.item == 0)
                {
                    newRect = firstNodeElement.getNodeRect(
                            getAnimatedBounds(newLoc.row, newLoc.listIndex, newLoc.item, state));
                } else 
                {
                    if (newLoc.row > 0)
                        newRect = innerElement.getNodeRect(
                                getAnimatedBounds(newLoc.row, newLoc.listIndex, newLoc.item, state));
                    else 
                        newRect = nodeElement.getNodeRect(
                            getAnimatedBounds(newLoc.row, newLoc.listIndex, newLoc.item, state));
                }
            }
            
            
            // Needs a list index of -1 in row 0 at both ends and a named node array field.
            boolean isArrayLink = oldLoc.row == 0 && newLoc.row == 0 && oldLoc.listIndex == -1 && getNodeArrayField() != null;
                       
            // A link to the following item of the same list, for example (0,3,1) to (0,3,2), is
            // drawn as a straight arrow.
            boolean isNextItem = oldLoc.row == newLoc.row && oldLoc.listIndex == newLoc.listIndex
                    && oldLoc.item == newLoc.item-1;
            
            // A link from item 0 with list index -1 into list 0 of the same row also counts as a
            // next-item link when, in row 0, it reaches the index cell (item -1) or, in other
            // rows, item 0.
            if ((isNextItem == false)
            && (oldLoc.row == newLoc.row) && (oldLoc.listIndex == -1) && (oldLoc.item == 0)
            && (newLoc.listIndex == 0))
            {
                isNextItem = ((oldLoc.row == 0) && (newLoc.item == -1)) || ((oldLoc.row > 0) && (newLoc.item == 0));
            }
            
            // Only checks that both ends share a row; such links that are not next-item links are
            // drawn orange, and cross-row links green.
            boolean isLastRow = (oldLoc.row == newLoc.row);
            
            if (isNextItem)
            {
                g2.setColor(oldLoc.listIndex == -1 && !isArrayLink ? greenColor : Color.black);
                edge.y1 = p.y;
                edge.x1 = p.x;
                // The arrow runs along the row to the target's left edge at the source height when
                // the source list index is negative or the layout is vertical; otherwise it runs
                // to the target's bottom edge at the source x.
                if (oldLoc.listIndex < 0
                        || showVertical())
                {
                    edge.x2 = newRect.x;
                    edge.y2 = p.y;
                } else
                {
                    edge.x2 = p.x;
                    edge.y2 = newRect.getMaxY();
                }
                PaintUtil.drawArrow(g2, p.x, p.y, edge.x2, edge.y2, nodeElement.getEdge());
            } else
            {
                {
                    // Black for array links, orange within a row, green across rows. These links
                    // are drawn faded, and the saved composite is restored after drawing.
                    g2.setColor(isArrayLink ? Color.black : 
                        isLastRow? orangeColor: greenColor); 
                    Composite composite = g2.getComposite();
                    
                    edge.x1 = p.x;
                    edge.y1 = p.y;
                    // A link from a node to itself gets a one-pixel stub so drawArrow still
                    // receives two distinct points.
                    if (oldLoc.equals(newLoc))
                    {
                        edge.x2 = edge.x1 + 1;
                        edge.y2 = edge.y1;
                    } else
                    {
                        // Ends on the side of the target box that faces the source row: its right
                        // or bottom side when the target row is above, otherwise its left or top
                        // side.
                        if (showVertical())
                        {
                            edge.x2 = newLoc.row < oldLoc.row ? newRect.getMaxX() : newRect.getMinX();
                            edge.y2 = newRect.getCenterY();
                        } else
                        {
                            edge.x2 = newRect.getCenterX();
                            edge.y2 = newLoc.row < oldLoc.row ? newRect.getMaxY() : newRect.getMinY();
                        }
                    }
                    
                    g2.setComposite(getFadedComposite());
                    PaintUtil.drawArrow(g2, p.x, p.y, edge.x2, edge.y2, nodeElement.getEdge());
                    g2.setComposite(composite);
                }
            } // end of if next item vs. row links 
                        
        } // end of for edges 
        
        // Draws the arrow from the label area to the first index cell in row 0.
        Rectangle r = computeBounds(0,0,-1, state, true);
        Rectangle ebounds = indexElement.getNodeRect(r);
        double y;
        if (showVertical())
            y = ebounds.y + fm.getHeight() / 2;
        else 
            y = ebounds.getCenterY();
        // Truncates to whole pixels and adds half a pixel when the edge width is odd, so a 3-pixel
        // line gets +0.5 and stays centered on a pixel row.
        y = (int)y + (nodeElement.getEdge()%2) / 2.0;
        
        PaintUtil.drawArrow(g2,nodeElement.getLabelRightOffset() + nodeElement.getMargin()/2,y,ebounds.x,y, nodeElement.getEdge());
    }
    
    /**
     * Final position of slot (i,j,k), ignoring any animation.
     */
    private Rectangle getBounds(int i, int j, int k, State state)
    {
        return computeBounds(i,j,k, state, true);
    }
    
    /**
     * Position of slot (i,j,k) at the current animation step, between its previous and current
     * place.
     */
    private Rectangle getAnimatedBounds(int i, int j, int k, State state)
    {
        return computeBounds(i,j,k, state, false);
    }
    
    /**
     * i is the row, j the list and k the item, with k = -1 meaning the index cell. Row 0 in
     * horizontal layout puts lists in columns and stacks items upward from above the index cell;
     * in vertical layout lists are lines and items run right after the index cell. Other rows form
     * one horizontal line.
     */
    private Rectangle computeBounds(int i, int j, int k, State state, boolean withEnd)
    {
        // A negative row gives an empty rectangle at the origin.
        if (i < 0) return new Rectangle(0,0,0,0);
        
        LHStructData data = (LHStructData)state.getCurrentData();
        
        // Rows past 0 leave a font height and a margin above them for their label.
        int labelAdjust = i > 0 ? nodeElement.getFontHeight() + nodeElement.getMargin() : 0;
        int valueAdditionHeight = this.nodeElement.getArrayAreaHeight();
        int fieldsAreaHeight = nodeElement.getFieldsAreaHeight();
        
        if (data.layout == null)
            computeLayout(data);
            
        Dimension[] lengths = data.layout.getSizes();
        int[] positions = data.layout.getPositions();
        
        PresentationElement pe = null;
        // A negative item means the index cell; with wrapFirst, item 0 of row 0 uses the wrapper's
        // size.
        if (k < 0) pe = indexElement;
        else
        {
            pe = (wrapFirst && i == 0 && k == 0) ?
                    firstNodeElement : nodeElement;
        }
            
        int x, y;
        
        if (i == 0)
        {
            if (!showVertical())
            {
                x = nodeElement.getLabelRightOffset() + nodeElement.getMargin() * 2 + j * nodeElement.getElementWidth() ;
                
                // Measured up from the row's bottom: k = -1 gives the bottom minus the index
                // height, which is the index cell, and k = 0 is one node height above it.
                y = valueAdditionHeight + fieldsAreaHeight + labelAdjust + nodeElement.getMargin() + 
                positions[i] + lengths[i].height - indexElement.getElementHeight() - (k+1) * nodeElement.getElementHeight(); 
                // With wrapFirst, node slots shift by the height difference between the normal and
                // the wrapper element, because the bottom slot is the smaller wrapper.
                if (wrapFirst && k >= 0) 
                    y += nodeElement.getElementHeight() - firstNodeElement.getElementHeight();
                
                if (wrapFirst && k == 0)
                {
                    // center the first node within the space of a normal node
                    Rectangle outerBounds = new Rectangle(0,0,nodeElement.getElementWidth(), nodeElement.getElementHeight());
                    Rectangle innerBounds = nodeElement.getNodeRect(outerBounds);
                    // Centers the wrapper within the inner box of a normal node slot, so its
                    // middle lines up with the other nodes.
                    x += (innerBounds.x) + (innerBounds.width -  firstNodeElement.getElementWidth())/2 ;
                }
                
            } else
            {
                x = nodeElement.getLabelRightOffset() + nodeElement.getMargin() + 
                (k < 0 ? 0 : indexElement.getElementWidth() + k * nodeElement.getElementWidth());
                // Items after the wrapper shift by the width difference, since the wrapper slot
                // replaces one normal node.
                if (wrapFirst && i == 0 && k > 0) 
                    x += firstNodeElement.getElementWidth() - nodeElement.getElementWidth();
                
                y = valueAdditionHeight + fieldsAreaHeight + labelAdjust + nodeElement.getMargin() + 
                positions[i] + j * nodeElement.getElementHeight();
                
                if (wrapFirst && k == 0)
                {
                    Rectangle outerBounds = new Rectangle(0,0,nodeElement.getElementWidth(), nodeElement.getElementHeight());
                    Rectangle innerBounds = nodeElement.getNodeRect(outerBounds);
                    
                    y += (innerBounds.y) + (innerBounds.height -  firstNodeElement.getElementHeight())/2;
                }
                
            } // end else (array structure vertical)
        } else
        {
            // Rows past 0 get one extra margin of indent in horizontal layout.
            x = nodeElement.getLabelRightOffset() + nodeElement.getMargin() + 
            (showVertical() ? 0 : nodeElement.getMargin()) + k * nodeElement.getElementWidth();
            
            
            y = valueAdditionHeight + fieldsAreaHeight + labelAdjust + nodeElement.getMargin() + 
            positions[i];
        } 
        
        Rectangle r = new Rectangle(x, y, pe.getElementWidth(), pe.getElementHeight());
        // Only animated calls with real list and item indexes interpolate. They index the current
        // data directly, so (i,j,k) must exist in it.
        if (withEnd == false && state.getAnimationStep() != 0 && j != -1 && k != -1)
        {
            // interpolate between the previous and the current position
            LHNodeLoc oldLoc = (LHNodeLoc)((NodeData)((List)((LHStructData)state.getCurrentData()).rowLists[i].get(j)).get(k)).getPreviousLocation();
            
            if (oldLoc != null)
            {
                if (oldLoc.row == i && oldLoc.listIndex == j && oldLoc.item == k)
                {
                    // no position change
                } else
                {
                    // The old position is worked out like the current one, but from the previous
                    // row, list and item.
                    int oldLabelAdjust = oldLoc.row > 0 ? nodeElement.getFontHeight() : 0;
                    int ox, oy;
                    
                    if (oldLoc.row == 0)
                    {
                        if (!showVertical())
                        {
                            ox = nodeElement.getLabelRightOffset() + nodeElement.getMargin() * 2 + oldLoc.listIndex * nodeElement.getElementWidth();
                            
                            oy = valueAdditionHeight + fieldsAreaHeight + oldLabelAdjust + nodeElement.getMargin() + 
                            positions[oldLoc.row] + lengths[oldLoc.row].height - indexElement.getElementHeight() - (oldLoc.item+1) * nodeElement.getElementHeight(); 
                            if (wrapFirst && oldLoc.item >= 0) 
                                oy += nodeElement.getElementHeight() - firstNodeElement.getElementHeight();
                        
                            if (wrapFirst && oldLoc.item == 0)
                            {
                                Rectangle outerBounds = new Rectangle(0,0,nodeElement.getElementWidth(), nodeElement.getElementHeight());
                                Rectangle innerBounds = nodeElement.getNodeRect(outerBounds);
                                ox += (innerBounds.x) + (innerBounds.width -  firstNodeElement.getElementWidth())/2 ;
                            }
                            
                        } else
                        {
                            ox = nodeElement.getLabelRightOffset() + nodeElement.getMargin() + 
                                indexElement.getElementWidth() + oldLoc.item * nodeElement.getElementWidth(); // previous values' position
                            if (wrapFirst && oldLoc.row == 0 && oldLoc.item > 0) 
                                ox += firstNodeElement.getElementWidth() - nodeElement.getElementWidth();
                            oy = valueAdditionHeight + fieldsAreaHeight + oldLabelAdjust + nodeElement.getMargin() + 
                            positions[oldLoc.row] + oldLoc.listIndex * nodeElement.getElementHeight();
                            
                            if (wrapFirst && oldLoc.item == 0)
                            {
                                Rectangle outerBounds = new Rectangle(0,0,nodeElement.getElementWidth(), nodeElement.getElementHeight());
                                Rectangle innerBounds = nodeElement.getNodeRect(outerBounds);
                                
                                oy += (innerBounds.y) + (innerBounds.height -  firstNodeElement.getElementHeight())/2;
                            }                           
                        }
                    } else
                    {
                        ox = nodeElement.getLabelRightOffset() + nodeElement.getMargin() + 
                        (showVertical() ? 0 : nodeElement.getMargin()) + oldLoc.item * nodeElement.getElementWidth();
                        oy = valueAdditionHeight + fieldsAreaHeight + oldLabelAdjust + nodeElement.getMargin() + 
                        positions[oldLoc.row];
                    }

                    // Steps above 1 are reduced by one before the fraction is taken, so steps 1
                    // and 2 give the same fraction. With 10 steps, step 5 gives f 0.4, and a move
                    // from x 100 to old x 200 yields r.x 140.
                    int step = state.getAnimationStep();
                    if (step > 1) step--;
                    double f = step / ((double)state.getNumAnimationSteps());
                    r.x = x + (int)((ox - x) * f);
                    r.y = y + (int)((oy - y) * f);                   
                } // end of else position changed 
            } // end of previous location not null 
        } // end of animated bounds
        
        return r;       
    }
    
    /* -------------------------------------------------------------------
     * UI Layer
     * ------------------------------------------------------------------- 
     */
    
    private String label;
    
    private ViewerInitData initData2;
    
    private String expression3;
    
    @Override
    public void changeSizeLimit()
    {
        // The prompt is strings[0] followed by the current limit, with four times the limit and 10
        // as the remaining arguments. The limit is static, so a change affects every instance.
        int newLimit = getNewSizeLimit(
                strings[0] + sizeLimit + "", sizeLimit * 4, 10);
        // A result of zero or less leaves the limit as it was.
        if (newLimit <= 0) return;
        sizeLimit = newLimit;
        // Asks for a new update through the init data kept by build, so build must have run before
        // this is called.
        initData2.update();
    }
    
    /* -------------------------------------------------------------------
     * Utilities
     * ------------------------------------------------------------------- 
     */
 
    private static char[] xorChars(String str)
    {
        // Only a one-character string has its character flipped; other strings pass unchanged.
        char[] cs = str.toCharArray();
        if (cs.length == 1)
        {
            cs[0] = (char)(cs[0] ^ 5);
        }
        return cs;
    }
    
    private static String decodeString(char[] cs)
    {
        char quali;
        // Each character is XOR-ed with a five-entry key chosen by its position modulo 5, and the
        // result is interned.
        for (int i=0; i < cs.length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    quali = 96;
                    break;
                case 1:
                    quali = 72;
                    break;
                case 2:
                    quali = 86;
                    break;
                case 3:
                    quali = 115;
                    break;
                default:
                    quali = 5;
            }
            cs[i] = (char)(cs[i] ^ quali);
        }
        return new String(cs).intern();
    }
    
    private void computeLayout(LHStructData data)
    {
        // Sizes are kept per row, and positions has one more entry than there are rows, so its
        // last entry is the total height.
        data.layout = new SizeCache();
        data.layout.setSizes(new Dimension[data.rowLists.length]);
        data.layout.setPositions(new int[data.rowLists.length+1]);
        
        List[] lists = data.rowLists;
        data.layout.getPositions()[0] = 0;
        
        // The minimum row height is two margins plus a font height: margins of 4 and a font of 12
        // give 20.
        int height = 2*nodeElement.getMargin() + nodeElement.getFontHeight();
        
        for (int i=0; i<lists.length; i++)
        {
            if ( i == 0)
            {
                int count = 0;
                List items = lists[i];
                // count is the longest list in row 0, which sets the row's extent along the lists.
                for (int j=0; j<items.size(); j++)
                {
                    List list = (List)items.get(j);
                    count = Math.max(count, list.size());
                }
                
                if (showVertical())
                {
                    // Add space on the left to hold the index values.
                    data.layout.getSizes()[i] = 
                    new Dimension( indexElement.getElementWidth() +
                            nodeElement.getElementWidth() * count, nodeElement.getElementHeight() * lists[0].size());
                    // When row 0 has nodes and wrapFirst is set, one node-sized slot is swapped
                    // for the wrapper's size.
                    if (wrapFirst && count > 0)
                    {
                        data.layout.getSizes()[i].width -= nodeElement.getElementWidth();
                        data.layout.getSizes()[i].width += firstNodeElement.getElementWidth();
                    }
                } else
                {
                    // Add space on top to hold the index values.
                    data.layout.getSizes()[i] = 
                    new Dimension(nodeElement.getElementWidth() * lists[0].size(), nodeElement.getElementHeight() * count + indexElement.getElementHeight());
                    if (wrapFirst && count > 0)
                    {
                        data.layout.getSizes()[i].height -= nodeElement.getElementHeight();
                        data.layout.getSizes()[i].height += firstNodeElement.getElementHeight();
                    }
                } // end of if / else - vertical array
            } // end of if row 0 
            else 
            {
                // Each row past 0 holds exactly one list, as update builds it, so its width is
                // that list's length in node widths.
                data.layout.getSizes()[i] = 
                    new Dimension( nodeElement.getElementWidth() * ((List)lists[i].get(0)).size(), nodeElement.getElementHeight());
            }
            
            // Make sure the layout space is large enough to hold at least
            // one element.
            if (data.layout.getSizes()[i].height < height)
                data.layout.getSizes()[i].height = height;
            
            // Positions accumulate heights: rows of 50 and 20 give positions 0, 50 and 70.
            data.layout.getPositions()[i+1] = data.layout.getPositions()[i] + data.layout.getSizes()[i].height;
        } // end of for rows 
    }    
    
    /**
     * Returns an array of raw Lists whose entries start null; callers fill every slot.
     */
    private static List[] newListArray(int i)
    {
        return new List[i];
    }    
}
