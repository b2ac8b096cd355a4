package solsavo.viewer.presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.LocalsNotAvailableException;
import solsavo.viewer.jgrdi.NoConversionException;
import solsavo.viewer.jgrdi.Value;

/**
 * View for binary trees.
 */
public abstract class SimpleBinaryTreeView extends AnimatingLinkedView {
    /**
     * The maximum number of nodes to collect. Shared by all instances.
     */
    private static int sizeLimit = 50;

    private static final int toggleOnMode = 1;
    private static final int toggleOffMode = 2;

    /** The color of the links. */
    private static Color linkColor;
    /** The color for links to nodes in the same row that are not flagged. */
    private static Color highlightColor2;

    /** The initialization data created by the selector when creating the view. */
    private ViewerInitData viewerInitData;
    /** The expression. */
    private String expression2;
    /** The name of the variable. */
    private String nodeLabel;
    /** Whether the node extents must be recomputed before the next configure. */
    boolean needsExtentUpdate;

    /** Presentation information about this presentation element. */
    private PresentationElement presentationElement;

    /** Strings for the labels of the UI. */
    private static String[] labels4 = {
            decodeString(xorChars("")),                      /* 0 */
            decodeString(xorChars("")),                      /* 1 */
            decodeString(xorChars("")),                      /* 2 */
            decodeString(xorChars("")),                      /* 3 */
            decodeString(xorChars("")),                      /* 4 */
            decodeString(xorChars("")),                      /* 5 */
            decodeString(xorChars("")),                      /* 6 */
    };

    /**
     * Constructor.
     *
     * @param numElements The number of elements per node.
     */
    public SimpleBinaryTreeView(int numElements) {
        super(numElements, numElements <= 1);
    }

    /**
     * Draw a line from a point towards a node's center, stopping at the
     * node's edge.
     *
     * @param g     The Graphics object to do the drawing.
     * @param ep    The location of the link source.
     * @param nodeRect The node Rectangle.
     * @param edge  The edge/line width to draw.
     */
    private static void drawLineToNode(Graphics2D g, Point2D.Double ep,
                                       Rectangle nodeRect, int edge) {
        double x2 = nodeRect.getCenterX() - ep.x;
        double y2 = nodeRect.getCenterY() - ep.y;
        double d = Math.sqrt(x2 * x2 + y2 * y2);
        double offset = (nodeRect.getWidth() - edge) / 2.0;
        g.draw(new Line2D.Double(ep.x, ep.y, nodeRect.getCenterX() - (x2 * offset) / d, nodeRect.getCenterY() - (y2 * offset) / d));
    }

    /**
     * Initialize the colors.
     */
    static void initColors() {
        // Don't initialize again if already done
        if (linkColor != null) {
            return;
        }

        linkColor = new Color(0, 200, 0);
        highlightColor2 = new Color(230, 80, 0);
    }

    /**
     * Create the GUI.
     *
     * @return The GUI.
     */
    @Override
    public JPanel createGui() {
        // Compact button
        JToggleButton button = new SmallToggle(labels4[3],
                labels4[1],
                labels4[0],
                labels4[2]);
        button.setSelected(showCompact());
        button.addActionListener(new CompactToggleListener(this, button));
        addToolbarButton(button);

        return super.createGui();
    }

    /**
     * Build the view.  This should be called after the constructor.
     *
     * @param db Data about the view (and the expression) to be created.
     */
    @Override
    public void build(ViewerInitData db) {
        super.build(db);

        viewerInitData = db;
        expression2 = db.getExpression();
        // The label displayed by the view is the name of the variable, or
        // expression if none.
        nodeLabel = db.getExpression();
        // Sometimes no expression is given but "name" is given, instead
        if (nodeLabel == null) {
            nodeLabel = db.getName();
        }
        if (nodeLabel == null) {
            nodeLabel = "";
        }
    }

    /**
     * Get the name of the view.
     *
     * @return The view's name.
     */
    public String getViewName() {
        return labels4[6];
    }

    public int getPriority() {
        return 26;
    }

    //
    // =================================== Data structure building methods ================================
    //

    /**
     * Build the data structure of nodes.
     *
     * @param value The value to build the view for.
     * @param vud     Data about the view update.
     * @param helper  Access to the debugger and debugger-specific classes.
     * @return The data structure of nodes.
     * @throws solsavo.viewer.ViewerException If one of the methods to get values
     *                                       from the debugger fails.
     */
    public BTStructData buildStructure(Value value,
                                       ViewerUpdateData vud,
                                       DebugContext helper)
            throws ViewerException {
        //
        // Step 1: Scan local variables for values of the node type.
        //
        BTStructData struct = new BTStructData();
        struct.rowLists = new ArrayList();
        List list = new ArrayList();
        String nodeType = getNodeType();
        if (nodeType != null) {
            LocalVariable locals[] = null;
            try {
                locals = helper.getLocalVariables();
            } catch (LocalsNotAvailableException lnae) {
                struct.errorMessage = lnae.getMessage();
            }
            if (locals != null) {
                for (int i = 0; i < locals.length; i++) {
                    LocalVariable local = locals[i];
                    Value localValue = helper.getValue(local);
                    // If type of local variable matches, and it's not the
                    // name of this expression or the value isn't the original
                    // value, we'll treat it like a row root.
                    if (localValue.isInstanceOf(helper, nodeType) &&
                            !(expression2 != null &&
                                    expression2.equals(local.getName()) &&
                                    value.equals(localValue))) {
                        list.add(local);
                    }
                }
            }
        }
        //
        // Step 2: Build our data structures -- first, figure out how many
        // rows we will have.
        //
        Value[] rows = new Value[1 + list.size()];
        rows[0] = getRoot(value, helper);
        for (int i = 0; i < list.size(); i++) {
            LocalVariable local = (LocalVariable) list.get(i);
            Value localValue = helper.getValue(local);
            rows[i + 1] = localValue;
        }
        struct.nodeRefs = new NodeState[rows.length]; // One tree per row
        struct.widths = new double[rows.length];
        struct.minOffsets = new double[rows.length];
        struct.maxOffsets = new double[rows.length];
        struct.rowDepths = new int[rows.length]; // Depth of each root.
        struct.rowLabels = new String[rows.length]; // The name/field of each row
        // The number of items in each row.
        int[] rowNodeCounts = new int[rows.length];
        List[] rowErrors = new List[rows.length];
        int totalRefs = 0;
        int totalScals = 0;
        Value dummyNode = getDummyNode(value, helper);
        int[] cycleSz = new int[]{0};
        vud.isReset();
        for (int pos = 0; pos < rows.length; pos++) {
            struct.rowLists.add(new ArrayList());
            SizeHolder sizeHolder = new SizeHolder();
            struct.nodeRefs[pos] = buildSubtree(pos == 0 ? value : helper.createNullValue(), rows[pos],
                    pos, 0, 0, rowNodeCounts, helper, sizeHolder, struct, cycleSz,
                    pos == 0 ? dummyNode : null, new BitSet());
            totalRefs += sizeHolder.width;
            totalScals += sizeHolder.height;
        }
        if (dummyNode != null) {
            struct.rootNode = struct.nodeToNodeData(dummyNode.getNativeValue());
        }
        struct.arrayData = getArrayData(value, vud, helper);
        //
        // Step 3: Label the rows.  The first row is labeled with the root
        // node field, if any; the others with the name of their local
        // variable.
        //
        for (int i = 0; i < rows.length; i++) {
            if (i == 0) {
                String exp = expression2;
                String rootField = getRootNodeField();
                if (rootField != null) {
                    struct.rowLabels[i] = rootField;
                } else {
                    struct.rowLabels[i] = "";
                }

                // See if node count is off
                int numNodes = rowNodeCounts[i];
                int expectedNodes = getExpectedSize(value, helper);
                boolean sizeMismatch = expectedNodes >= 0 && numNodes != expectedNodes;
            } else {
                struct.rowLabels[i] = ((LocalVariable) list.get(i - 1)).getName();
            }
        }

        // Compute the extents of everything
        computeExtents(struct);
        List rootNodes = new ArrayList(rows.length);
        for (int i = 0; i < rows.length; i++) {
            rootNodes.add(struct.nodeToNodeData(rows[i].getNativeValue()));
        }
        struct.rootNodes = rootNodes;

        if (totalRefs > 0 || totalScals > 0) {
            struct.valuesAreObjects = totalRefs > 0;
        }
        if (totalScals > 0 && totalRefs > 0) {
            throw new ViewerException(labels4[5],
                    null);
        }

        return struct;
    }

    /**
     * Compute the minOffsets and maxOffsets, as well as the widths and root depths for the whole graph.
     *
     * @param struct The data structure to compute these values from.
     */
    private void computeExtents(BTStructData struct) {
        for (int i = 0; i < struct.nodeRefs.length; i++) {
            int[] rootDepth = new int[1];
            double[] extents = computeSubtreeExtent(struct.nodeRefs[i], rootDepth, i == 0 ? struct.rootNode : null);
            struct.minOffsets[i] = extents[0];
            struct.maxOffsets[i] = extents[1];
            struct.widths[i] = extents[2];
            struct.rowDepths[i] = rootDepth[0];
        }
    }

    /**
     * Turn on/off garbage collection for the row root nodes.
     *
     * @param struct The data structure.
     * @param on     True to enable collection, false to disable it.
     */
    public void setCollectionState(BTStructData struct, boolean on) {
        if (struct == null) {
            return;
        }
        NodeState[] nodeRefs = struct.nodeRefs;
        if (nodeRefs == null) {
            return;
        }
        for (int i = 0; i < nodeRefs.length; i++) {
            NodeState ref = nodeRefs[i];
            if (ref != null && ref.expanded) {
                Value node1 = ref.node.getNode();
                if (on) {
                    node1.enableCollection();
                } else {
                    node1.disableCollection();
                }
            }
        }
    }

    /**
     * Build a subtree recursively, returning the reference to the node to link
     * to.
     *
     * @param parentValue   The parent of the root value.
     * @param value         The value to build the tree for.
     * @param pos           The row of the value.
     * @param depth         The depth in the subtree.
     * @param column        The column the value is displayed at.
     * @param rowNodeCounts The array containing the number of items in each
     *                      of the rows.
     * @param helper        Access to the debugger and debugger-specific classes.
     * @param size          Receives the reference and primitive counts and the depth.
     * @param struct        The structure data for this subtree.
     * @param cycleSize     The number of nodes seen so far.
     * @param trailingValue The dummy node value, or <code>null</code>.
     * @param path          The path taken to reach the value.
     * @return The reference corresponding to the value.
     * @throws solsavo.viewer.ViewerException If one of the methods to get values
     *                                       from the debugger fails.
     */
    private NodeState buildSubtree(Value parentValue,
                                   Value value,
                                   int pos,
                                   int depth,
                                   int column,
                                   int[] rowNodeCounts,
                                   DebugContext helper,
                                   SizeHolder size, BTStructData struct,
                                   int[] cycleSize, Value trailingValue, BitSet path)
            throws ViewerException {
        // If we hit null or a negative number (indicating an empty slot),
        // we're done.
        if (isNullOrNegative(value, helper)) {
            return null;
        }

        // If we've already seen this node, link to it without expanding.
        NodeData nodeData = struct.nodeToNodeData(value.getNativeValue());
        if (nodeData != null) {
            return new NodeState(nodeData, false);
        } else {
            cycleSize[0]++;
            // Give up if the tree gets too big
            if (cycleSize[0] > sizeLimit) {
                struct.sizeLimitExceeded = true;
                return null;
            }
        }

        // Add to total depth of tree
        if (depth + 1 > size.gap) {
            size.gap = depth + 1;
        }

        // Pull out all the node values
        Value values[] = new Value[getNumElements()];
        for (int i = 0; i < getNumElements(); i++) {
            values[i] = getNodeValue(parentValue, value, i, helper);
        }

        // Create a "link state" holder for this node and get the node color
        NodeLinkState nodeState = new NodeLinkState();
        nodeState.color = getNodeColor(parentValue, value, values, helper);

        // Count primitive and reference values
        for (int i = 0; i < getNumElements(); i++) {
            if (values[i].isPrimitive()) {
                size.height++;
            } else {
                size.width++;
            }
        }

        // Pull out just the value text
        String[] strings2 = new String[getNumElements()];
        boolean[] nulls = new boolean[getNumElements()];
        for (int i = 0; i < getNumElements(); i++) {
            strings2[i] = values[i].isNull() ? null : getNodeValueText(parentValue, value, values[i], i, helper);
            nulls[i] = values[i].isNull();
        }

        rowNodeCounts[pos]++;

        BTNodeLoc nodeLoc = new BTNodeLoc(pos, depth, path, nodeState);
        nodeData = new NodeData(value, values, strings2, nulls, nodeLoc);
        struct.addNode(value.getNativeValue(), nodeData);
        ((List) struct.rowLists.get(pos)).add(nodeData);
        nodeState.flag = trailingValue != null && trailingValue.equals(value);

        // Recurse on the children
        Value left = getLeft(parentValue, value, helper);
        if (left == null) {
            nodeState.first = null;
        } else {
            nodeState.first = buildSubtree(parentValue, left, pos, depth + 1, column - 1, rowNodeCounts, helper,
                    size, struct, cycleSize, trailingValue, path);
        }

        Value right = getRight(parentValue, value, helper);
        if (right == null) {
            nodeState.second = null;
        } else {
            BitSet childPath = (BitSet) path.clone();
            childPath.set(depth);
            nodeState.second = buildSubtree(parentValue, right, pos, depth + 1, column + 1, rowNodeCounts, helper,
                    size, struct, cycleSize, trailingValue, childPath);
        }

        return new NodeState(nodeData, true);
    }

    private boolean isNullOrNegative(Value value, DebugContext debugger) {
        if (value.isObject()) {
            return value.isNull();
        } else {
            try {
                long val = value.toLong(debugger);
                return val < 0;
            } catch (NoConversionException nce) {
                return false;
            }
        }
    }

    /**
     * Compute the positions of the nodes in a subtree, and its min/max
     * offsets and width.  Also compute the root depth.
     *
     * @param root      The root of the subtree.
     * @param rootDepth Receives the depth of the subtree.
     * @param noLink    The dummy node, which is placed below the subtree, or <code>null</code>.
     * @return The min offset, max offset, and width of the subtree.
     */
    private double[] computeSubtreeExtent(NodeState root, int[] rootDepth, NodeData noLink) {
        if (nodeDataExcluding(root, noLink) == null) {
            return new double[]{0, 0, 0.0};
        }

        // Convert to special node structure
        Map map = new HashMap();
        TreeNode2 tree2 = buildLayoutNode(root, null, noLink, map);
        int rootDepth2 = tree2.height;
        rootDepth[0] = rootDepth2;
        TreeNode2[] levels = new TreeNode2[rootDepth2 + 1];

        // Compute modifiers
        firstWalk(tree2, levels, noLink);
        propagateOffset(tree2, 0);
        // Place the root at 0
        addPositionOffset(tree2, -tree2.xOffset);
        // Compute the max/min offsets
        double minOffset = minPosition(tree2);
        double maxOffset = maxPosition(tree2);
        // Now set positions on the nodes
        for (Iterator i = map.values().iterator(); i.hasNext(); ) {
            TreeNode2 t2 = (TreeNode2) i.next();
            ((BTNodeLoc) (t2.data.getLocation())).p = t2.xOffset;
        }

        // Place the dummy node one level below the subtree, centered.
        if (noLink != null) {
            ((BTNodeLoc) (noLink.getLocation())).depth = rootDepth2;
            ((BTNodeLoc) (noLink.getLocation())).p = (minOffset + maxOffset) / 2.0;
            rootDepth[0]++;
        }

        return new double[]{minOffset, maxOffset, maxOffset - minOffset + 1};
    }

    /**
     * Turn the nodes into a format suitable for position processing.
     *
     * @param node     The node to process.
     * @param parent   The node's parent.
     * @param noLink   A node to skip, or <code>null</code>.
     * @param map      Receives the new nodes, keyed by node data.
     * @return The new node, for use in the rest of the algorithm.
     */
    private TreeNode2 buildLayoutNode(NodeState node, TreeNode2 parent, NodeData noLink,
                                      Map map) {
        NodeData nodeData = nodeDataOf(node);
        if (nodeData == null || nodeData == noLink) {
            return null;
        }
        BTNodeLoc nodeLoc = (BTNodeLoc) (nodeData.getLocation());
        NodeLinkState nodeState = nodeLoc.ni;
        TreeNode2 tree2 = new TreeNode2();
        tree2.data = nodeData;
        tree2.depth = nodeLoc.depth;
        map.put(nodeData, tree2);
        tree2.parent = parent;

        NodeData first = nodeDataExcluding(nodeState.first, noLink);
        NodeData second = nodeDataExcluding(nodeState.second, noLink);

        TreeNode2 first2 = buildLayoutNode(nodeState.first, tree2, noLink, map);
        TreeNode2 second2 = buildLayoutNode(nodeState.second, tree2, noLink, map);

        tree2.hasLeft = first != null;
        tree2.hasRight = second != null;
        // If only one child exists, it is both the first and last child
        tree2.leftChild = (first != null ? first2 : second2);
        tree2.rightChild = (second != null ? second2 : first2);
        if (first != null) {
            first2.next = second2;
        }
        if (second != null) {
            second2.previous = first2;
        }

        tree2.height = 1 + Math.max(first2 == null ? 0 : first2.height, second2 == null ? 0 : second2.height);

        return tree2;
    }

    /**
     * Get a node from a reference.
     *
     * @param ref The reference.
     * @return Either the node, or null if the reference is not valid.
     */
    private NodeData nodeDataOf(NodeState ref) {
        // Ignore null and non-expanded nodes
        if (ref == null || !ref.expanded) {
            return null;
        } else {
            return ref.node;
        }
    }

    /**
     * Get a node from a reference.
     *
     * @param ref     The reference.
     * @param noLink A node to skip.  If this one matches the node, we skip it.
     * @return Either the node, or null if the reference is not valid.
     */
    private NodeData nodeDataExcluding(NodeState ref, NodeData noLink) {
        if (ref == null || !ref.expanded) {
            return null;
        } else {
            return (noLink == null || ref.node != noLink ? ref.node : null);
        }
    }

    /**
     * First pass of layout algorithm.
     *
     * @param node The node to compute modifiers for.
     */
    private void firstWalk(TreeNode2 node, TreeNode2[] levels, NodeData noLink) {
        // Initialize level links and compute "prelim" position
        node.levelNext = levels[node.depth];
        if (node.levelNext != null) {
            node.levelNext.levelPrevious = node;
        }
        levels[node.depth] = node;
        if (node.previous != null) {
            node.prelim = node.previous.prelim + 1.0;
        }

        // Leaves need no further work
        if (node.leftChild == null) {
            return;
        }

        // If we have children, recurse on them before anything else
        for (TreeNode2 child = node.leftChild; child != null; child = child.next) {
            firstWalk(child, levels, noLink);
        }
        // Go halfway between left and right child offsets by default
        double midPos = (node.leftChild.prelim + node.rightChild.prelim) / 2.0;
        double gap = 1.0;
        // Shift a single child to its side unless compact
        if (!showCompact()) {
            if (!node.hasLeft) {
                midPos -= gap / 2.0;
            } else if (!node.hasRight) {
                // Only left branch exists
                midPos += gap / 2.0;
            }
        }
        if (node.previous != null) {
            node.modifier = node.prelim - midPos;
            // Push things over to prevent overlaps
            secondWalk(node);
        } else {
            node.prelim = midPos;
        }
    }

    /**
     * Second pass of layout algorithm.
     *
     * @param node The node to find collisions for.
     */
    private void secondWalk(TreeNode2 node) {
        TreeNode2 root = node;

        TreeNode2 nextLeft = root.leftChild;
        TreeNode2 nextRight = nextLeft.levelNext;
        int depth = 1;

        double gap = 0.1;
        while (nextLeft != null && nextRight != null) {
            double leftModSum = 0;
            double rightModSum = 0;
            TreeNode2 ancestorLeft = nextLeft;
            TreeNode2 ancestorRight = nextRight;

            for (int i = 0; i < depth; i++) {
                ancestorLeft = ancestorLeft.parent;
                ancestorRight = ancestorRight.parent;
                leftModSum += ancestorLeft.modifier;
                rightModSum += ancestorRight.modifier;
            }

            double dist = (nextRight.prelim + rightModSum + gap + 1.0) - (nextLeft.prelim + leftModSum);

            if (dist > 0) {
                // Count the siblings between this node and the conflicting ancestor
                TreeNode2 left1 = node;
                int gapCount = 0;
                for (; left1 != null && left1 != ancestorRight; left1 = left1.previous) {
                    gapCount++;
                }
                if (left1 == null) {
                    return;
                }

                double step = dist / gapCount;
                for (TreeNode2 logoImage = node; logoImage != ancestorRight; logoImage = logoImage.previous) {
                    logoImage.prelim += dist;
                    logoImage.modifier += dist;
                    dist -= step;
                }
            }

            depth++;
            if (nextLeft.leftChild == null) {
                // Find the leftmost node at the next depth
                nextLeft = getDescendantAtDepth(root, 0, depth);
            } else {
                nextLeft = nextLeft.leftChild;
            }
            if (nextLeft != null) {
                nextRight = nextLeft.levelNext;
            }
        }
    }

    /**
     * Work our way down the nodes, from left to right, to find one at a specific depth.
     *
     * @param node     The node to search from.
     * @param curDepth The current recursion depth.
     * @param desired  The desired recursion depth.
     * @return The TreeNode2 that we found, or null.
     */
    private TreeNode2 getDescendantAtDepth(TreeNode2 node, int curDepth, int desired) {
        if (curDepth >= desired) {
            return node;
        }
        if (node.leftChild == null) {
            return null;
        }
        TreeNode2 kid, ret;
        kid = node.leftChild;
        ret = getDescendantAtDepth(kid, curDepth + 1, desired);
        while (ret == null && kid.next != null) {
            kid = kid.next;
            ret = getDescendantAtDepth(kid, curDepth + 1, desired);
        }

        return ret;
    }

    /**
     * Propagate a modifier on a parent down to its children.
     *
     * @param node The node to propagate offsets to.
     * @param modSum The total amount of the offset to add to each node.
     */
    private void propagateOffset(TreeNode2 node, double modSum) {
        double val = node.prelim + modSum;

        if (node.leftChild != null) {
            propagateOffset(node.leftChild, modSum + node.modifier);
        }
        if (node.next != null) {
            propagateOffset(node.next, modSum);
        }
        node.xOffset = val;
    }

    /**
     * Find the minimum node offset in the given node and its descendants and following siblings.
     *
     * @param node The node to find the min offset for.
     * @return The min node offset.
     */
    private double minPosition(TreeNode2 node) {
        double min = node.xOffset;
        if (node.leftChild != null) {
            double val2 = minPosition(node.leftChild);
            if (val2 < min) {
                min = val2;
            }
        }
        if (node.next != null) {
            double val2 = minPosition(node.next);
            if (val2 < min) {
                min = val2;
            }
        }
        return min;
    }

    /**
     * Find the maximum node offset in the given node and its descendants and following siblings.
     *
     * @param node The node to find the max offset for.
     * @return The max node offset.
     */
    private double maxPosition(TreeNode2 node) {
        double max = node.xOffset;
        if (node.leftChild != null) {
            double val2 = maxPosition(node.leftChild);
            if (val2 > max) {
                max = val2;
            }
        }
        if (node.next != null) {
            double val2 = maxPosition(node.next);
            if (val2 > max) {
                max = val2;
            }
        }
        return max;
    }

    /**
     * Add an offset to the node, its descendants and its following siblings.
     *
     * @param node The node to shift.
     * @param offset The offset to apply.
     */
    private void addPositionOffset(TreeNode2 node, double offset) {
        node.xOffset += offset;
        if (node.leftChild != null) {
            addPositionOffset(node.leftChild, offset);
        }
        if (node.next != null) {
            addPositionOffset(node.next, offset);
        }
    }

    //
    // ============================== Helper methods to get data out of fields ===============================
    //

    /**
     * Get the class name of the node's type.
     *
     * @return The node's class name.
     */
    @Override
    public String getNodeType() throws ViewerException {
        return null;
    }

    /**
     * Get the root of the binary tree.
     *
     * @param v      The value for the object that contains the binary tree.
     * @param helper Access to the debugger and debugger-specific classes.
     * @return The root of the binary tree.
     * @throws solsavo.viewer.ViewerException If the method to get a value from
     *                                       the debugger fails.
     */
    public abstract Value getRoot(Value v, DebugContext helper)
            throws ViewerException;

    /**
     * Get the left child of a binary tree node.
     *
     * @param parent The parent object that contains the binary tree.
     * @param curent The node to find the left child of.
     * @param helper Access to the debugger and debugger-specific classes.
     * @return <code>curent</code>'s left child.
     * @throws solsavo.viewer.ViewerException If a method to get a value from the
     *                                       debugger fails.
     */
    public abstract Value getLeft(Value parent, Value curent, DebugContext helper)
            throws ViewerException;

    /**
     * Get the right child of a binary tree node.
     *
     * @param parent The parent object that contains the binary tree.
     * @param curent The node to find the right child of.
     * @param helper Access to the debugger and debugger-specific classes.
     * @return <code>curent</code>'s right child.
     * @throws solsavo.viewer.ViewerException If a method to get a value from the
     *                                       debugger fails.
     */
    public abstract Value getRight(Value parent, Value curent, DebugContext helper)
            throws ViewerException;

    /**
     * Get the value of a node element.
     *
     * @param parent The parent object.
     * @param curent The node value.
     * @param index  The index to get the value of.
     * @param helper Access to the debugger and debugger-specific classes.
     * @return The value of node element <code>index</code>.
     * @throws solsavo.viewer.ViewerException If a method to get a value from the
     *                                       debugger fails.
     */
    public abstract Value getNodeValue(Value parent, Value curent, int index, DebugContext helper)
            throws ViewerException;

    /**
     * Get the color of a node, if any.
     *
     * @param parent The parent object.
     * @param current The node value.
     * @param nodeValues  The node element values.
     * @param helper  Access to the debugger and debugger-specific classes.
     * @return The color for the node.
     * @throws solsavo.viewer.ViewerException If a method to get a value from the
     *                                       debugger fails.
     */
    public Integer getNodeColor(Value parent, Value current, Value[] nodeValues, DebugContext helper)
            throws ViewerException {
        return null;
    }

    /**
     * Get the text for a field in the node.
     *
     * @param parent The parent object.
     * @param curent The node value.
     * @param curVal The value of element number <code>index</code> in the
     *               node.
     * @param index  The index to get the text of.
     * @param helper Access to the debugger and debugger-specific classes.
     * @return The text of node element <code>index</code>.
     * @throws solsavo.viewer.ViewerException If a method to get a value from the
     *                                       debugger fails.
     */
    public String getNodeValueText(Value parent, Value curent,
                                   Value curVal, int index, DebugContext helper)
            throws ViewerException {
        return curVal.toString(helper);
    }

    /**
     * Get the dummy node value to include in the tree (if any).
     *
     * @param parent The parent object.
     * @param helper Access to the debugger and debugger-specific classes.
     * @return The dummy node value, or <code>null</code> if none.
     * @throws solsavo.viewer.ViewerException If a method to get a value from the
     *                                       debugger fails.
     */
    public Value getDummyNode(Value parent, DebugContext helper)
            throws ViewerException {
        return null;
    }

    /**
     * Get the expected size of the tree (if any).
     * Return <code>-1</code> to specify that the size is unknown.
     *
     * @param v      The parent object containing the tree.
     * @param helper Access to the debugger and debugger-specific classes.
     * @return The expected size, if the value is available.  Return
     * <code>-1</code> to indicate an unknown size (the default).
     * @throws solsavo.viewer.ViewerException If the method to get a value from
     *                                       the debugger fails.
     */
    public int getExpectedSize(Value v, DebugContext helper)
            throws ViewerException {
        return -1;
    }

    public void setFrozen() {
    }

    //
    // ========================================= Other overriden methods ============================================
    //

    /**
     * Get the presentation element used for all nodes.
     *
     * @param ref The data set node.
     * @return The presentation element.
     */
    @Override
    public PresentationElement getPe(NodeData ref) {
        return presentationElement;
    }

    /**
     * Configure the given GUI panel.
     * Also sets the preferred size of the view, if asked to for that.
     *
     * @param setPreferredSize If <code>true</code>, set the preferred size of the
     *                         panel too.
     * @param panel            The GUI panel.
     * @param state            The view state.
     */
    @Override
    public void configure(boolean setPreferredSize, JPanel panel, AnimatingLinkedView.State state) {
        Graphics g = panel.getGraphics();
        if (g == null) {
            return;
        }
        g.setFont(scaleFont(panel.getFont()));
        presentationElement = new PresentationElement();
        BTStructData data = (BTStructData) state.getCurrentData();
        boolean continued = state.getAnimationStep() > 0;
        // Recompute the node extents if requested
        if (!continued && needsExtentUpdate) {
            computeExtents(data);
            needsExtentUpdate = false;
        }
        setValuesAreObjects(data.valuesAreObjects);

        String[] names = data.rowLabels;
        ArrayData arrayData = data.arrayData;
        List fieldsData = data.getFieldsData();
        // Build information on node layout
        presentationElement.configure(g, names, 2, getNumElements(), fieldsData,
                arrayData,
                0,
                (showVertical() ? 2 : 0) |
                        4 |
                        (valuesAreObjects() ? 8 : 0) |
                        (showSimple() ? 16 : 0) |
                        (showEmbedded() ? 32 : 0) |
                        (showRound() ? 64 : 0),
                getElementChars());
        g.dispose();

        if (setPreferredSize || data.rowSizes == null) {
            buildRowSizes(data);
        }
        if (setPreferredSize) {
            int labelSize = names == null ? 0 : names.length;
            int marginSize = 0;
            if (continued && data.errorMessage != null) {
                if (labelSize == 1) {
                    marginSize = presentationElement.getMargin();
                }
            }
            Rectangle r = rowRect(data.nodeRefs.length, null, state);
            int startY = r.y + marginSize;
            Dimension psize;
            int maxRow = 0;
            for (int i = 0; i < data.rowSizes.sizes.length; i++) {
                maxRow = Math.max(maxRow, data.rowSizes.sizes[i].width);
            }
            psize = new Dimension(maxRow + presentationElement.getLabelRightOffset() +
                    presentationElement.getMargin() + presentationElement.getMargin(),
                    startY);
            int prefWidth = presentationElement.getFieldsWidth();
            if (prefWidth > psize.width) {
                psize.width = prefWidth;
            }
            prefWidth = presentationElement.getArrayAreaWidth();
            if (prefWidth > psize.width) {
                psize.width = prefWidth;
            }
            if (!psize.equals(panel.getPreferredSize())) {
                panel.setPreferredSize(psize);
                panel.revalidate();
                panel.validate();
            }
            panel.repaint();
        }
    }

    /**
     * Paint the main view of the view.
     *
     * @param g           The Graphics object to do the painting on.
     * @param panel       The GUI panel.
     * @param state       The view state.
     */
    @Override
    public void paintMainView(Graphics g, JPanel panel, AnimatingLinkedView.State state) {
        // Make sure configure() has been called
        if (presentationElement == null) {
            return;
        }
        initColors();
        Graphics2D g2 = (Graphics2D) g;
        PaintUtil.prepareGraphics(g2);
        g2.setStroke(new BasicStroke(presentationElement.getEdge()));
        int width = panel.getWidth();
        int height = panel.getHeight();
        g2.setColor(Color.white);
        // Clear the background for panel we are given
        g2.fillRect(0, 0, width, height);
        if (state == null) {
            return;
        }
        BTStructData data = (BTStructData) state.getCurrentData();
        boolean continued = state.getAnimationStep() > 0;
        if (data.nodeRefs == null) {
            return;
        }
        g2.setFont(scaleFont(panel.getFont()));
        g2.getFontMetrics();

        // Draw the nodes.
        paintNodes(state, g2, linkColor);
        Rectangle row1Rect = computeRect(1, null, state, true);
        paintLabels(state, g2, data.rowLabels, data.rootNodes,
                data.errorMessage, row1Rect.y, presentationElement);
        //
        // Finally, draw the edges.
        //
        if (data.arrayData != null) {
            paintArray(presentationElement, g2);
        }
        for (Iterator i = data.getNodeIterator(); i.hasNext(); ) {
            NodeData nodeData = (NodeData) i.next();
            // Don't show links from items that are being animated in --
            // they'll show up later.
            if (continued && nodeData.getPreviousLocation() == null) {
                continue;
            }
            BTNodeLoc nodeLoc = (BTNodeLoc) (nodeData.getLocation());
            NodeData left = nodeDataOf(nodeLoc.ni.first);
            NodeData right = nodeDataOf(nodeLoc.ni.second);
            Rectangle nodeRect = rowRect(nodeLoc.row, nodeData, state);
            if (left != null && left != data.rootNode) {
                BTNodeLoc otherNodeLoc = (BTNodeLoc) (left.getLocation());
                if (!continued || left.getPreviousLocation() != null) {
                    Point2D.Double ep = presentationElement.getLeftLinkSource(nodeRect);
                    Rectangle r2 = rowRect(otherNodeLoc.row, left, state);
                    Rectangle targetRect = presentationElement.getNodeRect(r2);
                    if (showRound()) {
                        drawLineToNode(g2, ep, targetRect, presentationElement.getEdge());
                    } else {
                        double adj = presentationElement.getEdge() % 2 / 2.0;
                        double qc = presentationElement.getEdge() / 2.0;
                        if (showVertical()) {
                            double l1 = Math.ceil(nodeRect.getMaxY() - presentationElement.getEdge()) - adj;
                            PaintUtil.drawVertLine(g2, ep.x, ep.y,
                                    l1 + qc, presentationElement.getEdge());
                            // Draw horizontal line to just above the node
                            double curpos = Math.ceil(targetRect.getCenterX()) + adj;
                            PaintUtil.drawHorzLine(g2, l1, curpos - qc, ep.x + qc, presentationElement.getEdge());
                            // Draw vertical arrow down to the top of the node
                            PaintUtil.drawVertArrow(g2, curpos, l1 - qc, targetRect.y, presentationElement.getEdge());
                        } else {
                            double l1 = Math.ceil(nodeRect.getMaxX() - presentationElement.getEdge()) - adj;
                            PaintUtil.drawHorzLine(g2, ep.y, ep.x,
                                    l1 + qc, presentationElement.getEdge());
                            // Draw vertical line to just beside the node
                            double curpos = Math.ceil(targetRect.getCenterY()) + adj;
                            PaintUtil.drawVertLine(g2, l1, ep.y - qc, curpos + qc, presentationElement.getEdge());
                            // Draw horizontal arrow to the side of the node
                            PaintUtil.drawHorzArrow(g2, curpos, l1 - qc, targetRect.x, presentationElement.getEdge());
                        }
                    }
                }
            }
            if (right != null && right != data.rootNode) {
                BTNodeLoc otherNodeLoc = (BTNodeLoc) (right.getLocation());
                if (continued && right.getPreviousLocation() == null) {
                    continue;
                }
                Point2D.Double ep = presentationElement.getRightLinkSource(nodeRect);
                Rectangle r2 = rowRect(otherNodeLoc.row, right, state);
                Rectangle targetRect = presentationElement.getNodeRect(r2);
                double rgt = nodeRect.getMaxX() - presentationElement.getEdge() / 2.0;
                if (showRound()) {
                    drawLineToNode(g2, ep, targetRect, presentationElement.getEdge());
                } else {
                    double adj = presentationElement.getEdge() % 2 / 2.0;
                    double qc = presentationElement.getEdge() / 2.0;
                    if (showVertical()) {
                        double l1 = Math.ceil(nodeRect.getMaxY() - presentationElement.getEdge()) - adj;
                        PaintUtil.drawVertLine(g2, ep.x, ep.y,
                                l1 + qc, presentationElement.getEdge());
                        // Draw horizontal line to just above the node
                        double curpos = Math.floor(targetRect.getCenterX()) - adj;
                        PaintUtil.drawHorzLine(g2, l1, ep.x - qc, curpos + qc, presentationElement.getEdge());
                        // Draw vertical arrow down to the top of the node
                        PaintUtil.drawVertArrow(g2, curpos, l1 - qc, targetRect.y, presentationElement.getEdge());
                    } else {
                        double l1 = Math.ceil(nodeRect.getMaxX() - presentationElement.getEdge()) - adj;
                        PaintUtil.drawHorzLine(g2, ep.y, ep.x,
                                l1 + qc, presentationElement.getEdge());
                        // Draw vertical line to just beside the node
                        double curpos = Math.floor(targetRect.getCenterY()) + adj;
                        PaintUtil.drawVertLine(g2, l1, curpos - qc, ep.y + qc, presentationElement.getEdge());
                        // Draw horizontal arrow to the side of the node
                        PaintUtil.drawHorzArrow(g2, curpos, l1 - qc, targetRect.x, presentationElement.getEdge());
                    }
                }
            }
        }
        // Go again to paint the links to already seen nodes and the dummy node
        g2.setColor(linkColor);
        Composite comp = g2.getComposite();
        g2.setComposite(getFadedComposite());
        for (Iterator i = data.getNodeIterator(); i.hasNext(); ) {
            NodeData nodeData = (NodeData) i.next();
            // Don't show links from items that are being animated in --
            // they'll show up later.
            if (continued && nodeData.getPreviousLocation() == null) {
                continue;
            }
            BTNodeLoc nodeLoc = (BTNodeLoc) (nodeData.getLocation());
            Rectangle nodeRect = rowRect(nodeLoc.row, nodeData, state);
            NodeState ref = nodeLoc.ni.first;
            if (ref != null) {
                NodeData left = ref.node;
                if ((left == data.rootNode || !ref.expanded)
                        && (!continued || left.getPreviousLocation() != null)) {
                    BTNodeLoc otherNodeLoc = (BTNodeLoc) (left.getLocation());
                    g2.setColor(otherNodeLoc.row == nodeLoc.row && !otherNodeLoc.ni.flag ? highlightColor2 : linkColor);
                    drawArrowTo(g2, presentationElement.getLeftLinkSource(nodeRect),
                            left, state);
                }
            }
            ref = nodeLoc.ni.second;
            if (ref != null) {
                NodeData right = ref.node;
                if ((right == data.rootNode || !ref.expanded)
                        && (!continued || right.getPreviousLocation() != null)) {
                    BTNodeLoc otherNodeLoc = (BTNodeLoc) (right.getLocation());
                    g2.setColor(otherNodeLoc.row == nodeLoc.row && !otherNodeLoc.ni.flag ? highlightColor2 : linkColor);
                    drawArrowTo(g2, presentationElement.getRightLinkSource(nodeRect),
                            right, state);
                }
            }
        }
        g2.setComposite(comp);
    }

    /**
     * Draw an arrow from the specified location to a node.
     *
     * @param line   The graphics to draw on.
     * @param anchor Where to draw the arrow from.
     * @param v      The node to draw the arrow to.
     * @param state  The view state.
     */
    private void drawArrowTo(Graphics2D line,
                             Point2D.Double anchor,
                             NodeData v, AnimatingLinkedView.State state) {
        BTNodeLoc nodeLoc = (BTNodeLoc) (v.getLocation());
        // Get the extents of the node being arrowed to
        Rectangle bounds = rowRect(nodeLoc.row, v, state);
        Rectangle r2 = presentationElement.getNodeRect(bounds);
        // See if it's in there
        if (r2.contains(anchor)) {
            PaintUtil.drawArrow(line, anchor.x, anchor.y, anchor.x + 1, anchor.y, presentationElement.getEdge());
        } else if (showRound()) {
            // Draw an arrow pointing towards the center of v, ending at its edge
            double x2 = r2.getCenterX() - anchor.x;
            double y2 = r2.getCenterY() - anchor.y;
            double d = Math.sqrt(x2 * x2 + y2 * y2);
            double offset = r2.width / 2.0;
            PaintUtil.drawArrow(line, anchor.x, anchor.y,
                    r2.getCenterX() - (x2 * offset) / d, r2.getCenterY() - (y2 * offset) / d,
                    presentationElement.getEdge());
        } else {
            double targetX, targetY;
            if (r2.y > anchor.y || r2.getMaxY() < anchor.y) {
                if (r2.x > anchor.x) {
                    targetX = (r2.x + r2.getCenterX()) / 2.0;
                } else if (r2.getMaxX() < anchor.x) {
                    targetX = (r2.getMaxX() + r2.getCenterX()) / 2.0;
                } else {
                    targetX = r2.getCenterX();
                }
                if (r2.getCenterY() < anchor.y) {
                    targetY = r2.getMaxY();
                } else {
                    targetY = r2.y;
                }
            } else {
                if (r2.getCenterX() < anchor.x) {
                    targetX = r2.getMaxX();
                } else {
                    targetX = r2.x;
                }
                targetY = r2.y;
            }
            PaintUtil.drawArrow(line, anchor.x, anchor.y,
                    targetX, targetY, presentationElement.getEdge());
        }
    }

    /**
     * Find the node at the specified location.
     *
     * @param nodeLoc The location of the node to find.
     * @param struct  The structure data.
     * @return The located node, if found, otherwise <code>null</code>.
     */
    protected NodeData findNodeAt(BTNodeLoc nodeLoc,
                                  BTStructData struct) {
        if (nodeLoc.row >= struct.nodeRefs.length) {
            return null;
        }
        NodeState ref = struct.nodeRefs[nodeLoc.row];
        if (ref == null || !ref.expanded) {
            return null;
        }
        for (int i = 0; i < nodeLoc.depth; i++) {
            boolean right = nodeLoc.path.get(i);
            NodeLinkState nodeLinkInfo = ((BTNodeLoc) (ref.node.getLocation())).ni;
            if (right) {
                ref = nodeLinkInfo.second;
            } else {
                ref = nodeLinkInfo.first;
            }
            if (ref == null || !ref.expanded) {
                return null;
            }
        }
        return ref.node;
    }

    /**
     * Get the attachment point for a link going TO the specified node.  The
     * link source is considered to be in row <code>gen</code>.
     *
     * @param v   The node to link to.
     * @param gen The row of the link source.
     * @return The point to draw links towards.
     */
    @Override
    public Point2D.Double getLinkTarget(int gen, NodeData v, AnimatingLinkedView.State state) {
        Rectangle r = getNodeRect(v, state);
        Rectangle r2 = presentationElement.getNodeRect(r);
        BTNodeLoc nodeLoc = (BTNodeLoc) (v.getLocation());
        if (gen == nodeLoc.row) {
            // Link source in the same row -- link it to the left side
            return new Point2D.Double(r2.x, r2.getCenterY());
        } else {
            return new Point2D.Double(r2.getCenterX(), gen > nodeLoc.row ? r2.getMaxY() : r2.y);
        }
    }

    /**
     * Get the bounds for a single row label.
     *
     * @param rowNum The row number we are drawing the label for.
     * @param bounds The size of the label (from the font metrics).
     * @param state  The view state.
     */
    @Override
    protected Rectangle getItemRect(int rowNum, Rectangle2D bounds, AnimatingLinkedView.State state) {
        double x = bounds.getHeight();
        double midpos;
        NodeState rowHeadRef = ((BTStructData) state.getCurrentData()).nodeRefs[rowNum];
        if (rowHeadRef == null || !rowHeadRef.expanded) {
            // Center it between this row and the next
            Rectangle r1 = computeRect(rowNum, null, state, true);
            Rectangle r2 = computeRect(rowNum + 1, null, state, true);
            midpos = (r1.y + r2.y) / 2.0;
        } else {
            // Center it next to the row head
            Rectangle r = computeRect(rowNum, rowHeadRef.node, state, true);
            Rectangle r2 = presentationElement.getNodeRect(r);
            midpos = r2.getCenterY();
        }
        int h = presentationElement.getLabelRightOffset();
        int w = (int) (bounds.getWidth() + 0.5);

        return new Rectangle(h - w, (int) (midpos - x / 2.0), w, (int) (x + 0.5));
    }

    @Override
    protected boolean isVertical2() {
        return false;
    }

    /**
     * Get the rectangle for the node.
     *
     * @param nodeData The node data set item.
     * @param state    The view state.
     * @return The node rectangle.
     */
    @Override
    public Rectangle getNodeRect(NodeData nodeData, AnimatingLinkedView.State state) {
        BTNodeLoc nodeLoc = (BTNodeLoc) (nodeData.getLocation());
        Rectangle r = rowRect(nodeLoc.row, nodeData, state);
        return r;
    }

    /**
     * Returns the rectangle for a node in the specified row, taking animation into account.
     *
     * @param row      The row number to get the rectangle for.
     * @param nodeData The node data set item.
     * @param state    The view state.
     * @return The rectangle.
     */
    private Rectangle rowRect(int row, NodeData nodeData, AnimatingLinkedView.State state) {
        return computeRect(row, nodeData, state, false);
    }

    /**
     * Get the color for a node.
     */
    @Override
    protected Color getNodeColor2(NodeData nodeData) {
        BTNodeLoc nodeLoc = (BTNodeLoc) (nodeData.getLocation());
        Integer color = nodeLoc.ni.color;
        if (color == null) {
            return null;
        }
        return new Color(color.intValue());
    }

    /**
     * Compute the rectangle for a node in a row.
     *
     * @param row      The row number to get the rectangle for.
     * @param nodeData The node data set item, or <code>null</code> for the row origin.
     * @param state    The view state.
     * @param skipAnimation          If <code>true</code>, return the final
     *                 location of the cell.
     * @return The rectangle.
     */
    private Rectangle computeRect(int row, NodeData nodeData, AnimatingLinkedView.State state, boolean skipAnimation) {
        boolean position = !skipAnimation && (state.getAnimationStep() > 0 && nodeData != null);
        int y = row > 0 ? presentationElement.getFontHeight() : 0;
        BTNodeLoc nodeLoc = nodeData == null ? null : (BTNodeLoc) (nodeData.getLocation());
        int depth = nodeData == null ? 0 : nodeLoc.depth;
        double p = nodeData == null ? 0 : nodeLoc.p;
        int arrayAreaHeight = presentationElement.getArrayAreaHeight();
        int fieldsAreaHeight = presentationElement.getFieldsAreaHeight();
        BTStructData struct = (BTStructData) state.getCurrentData();
        if (struct.rowSizes == null) {
            buildRowSizes(struct);
        }
        int[] offsets;
        if (position) {
            if (struct.previousRowSizes == null) {
                mergeRowSizes((BTStructData) state.getCurrentData(), (BTStructData) state.getPreviousData());
            }
            offsets = ((BTStructData) state.getCurrentData()).previousRowSizes.offsets;
        } else {
            offsets = ((BTStructData) state.getCurrentData()).rowSizes.offsets;
        }
        int x, y1;
        if (showVertical()) {
            int longest = 0;
            if (nodeData != null) {
                longest = (int) (p * presentationElement.getElementWidth() + 0.5);
            }
            double[] mins = ((BTStructData) state.getCurrentData()).minOffsets;
            int negOffset = 0;
            if (row < mins.length) {
                negOffset = (int) (-mins[row] * presentationElement.getElementWidth() + 0.5);
            }
            x = presentationElement.getLabelRightOffset() + 2 * presentationElement.getMargin() + longest + negOffset;
            y1 = arrayAreaHeight + fieldsAreaHeight + y + presentationElement.getMargin() + offsets[row] + depth * presentationElement.getElementHeight();
        } else {
            int longest = 0;
            if (nodeData != null) {
                longest = (int) (p * presentationElement.getElementHeight() + 0.5);
            }
            double[] maxes = ((BTStructData) state.getCurrentData()).maxOffsets;
            int posOffset = 0;
            if (row < maxes.length) {
                posOffset = (int) (maxes[row] * presentationElement.getElementHeight() + 0.5);
            }
            x = presentationElement.getLabelRightOffset() + 2 * presentationElement.getMargin() + depth * presentationElement.getElementWidth();
            y1 = arrayAreaHeight + fieldsAreaHeight + y + presentationElement.getMargin() + offsets[row] + -longest + posOffset;
        }
        Rectangle rect = new Rectangle(x, y1, presentationElement.getElementWidth(),
                presentationElement.getElementHeight());
        if (!position) {
            return rect;
        }
        BTNodeLoc posLoc = (BTNodeLoc) (nodeData.getPreviousLocation());
        if (posLoc == null ||
                (posLoc.row == row && posLoc.depth == depth && posLoc.p == p)) {
            return rect;
        }

        int y2 = posLoc.row > 0 ? presentationElement.getFontHeight() : 0;
        int x2;
        if (showVertical()) {
            int longest2 = (int) (posLoc.p * presentationElement.getElementWidth() + 0.5);
            int negOffset2 = (int) (-((BTStructData) state.getPreviousData()).minOffsets[posLoc.row] * presentationElement.getElementWidth() + 0.5);
            x2 = presentationElement.getLabelRightOffset() + 2 * presentationElement.getMargin() + longest2 + negOffset2;
            y2 = arrayAreaHeight + fieldsAreaHeight + y2 + presentationElement.getMargin() + offsets[posLoc.row] + posLoc.depth * presentationElement.getElementHeight();
        } else {
            int longest2 = (int) (posLoc.p * presentationElement.getElementHeight() + 0.5);
            int posOffset2 = (int) (((BTStructData) state.getPreviousData()).maxOffsets[posLoc.row] * presentationElement.getElementHeight() + 0.5);
            x2 = presentationElement.getLabelRightOffset() + 2 * presentationElement.getMargin() + posLoc.depth * presentationElement.getElementWidth();
            y2 = arrayAreaHeight + fieldsAreaHeight + y2 + presentationElement.getMargin() + offsets[posLoc.row] - longest2 + posOffset2;
        }

        // Interpolate between the previous and current positions
        int ticks = state.getNumAnimationSteps() - 2;
        int tick = state.getAnimationStep() - 1;
        if (tick > ticks) {
            tick--;
        }
        double altVal = (double) tick / ticks;
        rect.x = x + (int) (((double) (x2 - x)) * altVal);
        rect.y = y1 + (int) (((double) (y2 - y1)) * altVal);
        return rect;
    }

    /**
     * Return whether to show compact binary trees by default.
     */
    public boolean isCompact() {
        return false;
    }

    /**
     * Get the array data to display, if any.
     *
     * @param v The parent object where the arrays might come from.
     */
    public ArrayData getArrayData(Value v, ViewerUpdateData vud, DebugContext helper)
            throws ViewerException {
        return null;
    }

    /**
     * Return the fields to display.
     *
     * @return <code>null</code> to display no fields.
     */
    @Override
    public String[] getDisplayFields() {
        return null;
    }

    /**
     * Return the field containing the root of the tree, if any.
     * This is shown as a label on the left for the root row.
     */
    public String getRootNodeField() {
        return null;
    }

    /**
     * Create the settings of the view.
     *
     * @return The settings for this view.
     */
    @Override
    protected PresentationView.Settings createSettings() {
        return new BTVSettings();
    }

    /**
     * Return whether to show binary trees in compact format.
     */
    public boolean showCompact() {
        return ((BTVSettings) getSettings()).showCompact;
    }

    /**
     * Get the current size limit.
     *
     * @return The current size limit.
     */
    @Override
    public int getSizeLimit() {
        return sizeLimit;
    }

    /**
     * Adjust the size limit.
     */
    @Override
    public void changeSizeLimit() {
        int newSizeLimit = getNewSizeLimit(labels4[4] + sizeLimit + "",
                sizeLimit * 4, 10);
        if (newSizeLimit > 0) {
            sizeLimit = newSizeLimit;
            viewerInitData.update();
        }
    }

    @Override
    public boolean isVertical() {
        return true;
    }

    @Override
    public boolean isEmbedded() {
        return true;
    }

    @Override
    public boolean isRound() {
        return true;
    }

    /**
     * Merge row sizes for both animation steps.
     *
     * @param curData  The current data set.
     * @param prevData The previous data set.
     */
    private void mergeRowSizes(BTStructData curData, BTStructData prevData) {
        if (prevData.rowSizes == null) {
            buildRowSizes(prevData);
        }
        DimensionHolder mergeData = new DimensionHolder();
        curData.previousRowSizes = mergeData;
        DimensionHolder data1 = curData.rowSizes;
        DimensionHolder data2 = prevData.rowSizes;
        int maxSizes = Math.max(data1.sizes.length, data2.sizes.length);
        mergeData.sizes = new Dimension[maxSizes];
        mergeData.offsets = new int[maxSizes + 1];
        mergeData.offsets[0] = 0;
        for (int i = 0; i < maxSizes; i++) {
            int h = 0;
            int w = 0;
            if (i < data1.sizes.length) {
                h = Math.max(h, data1.sizes[i].height);
                w = Math.max(w, data1.sizes[i].width);
            }
            if (i < data2.sizes.length) {
                h = Math.max(h, data2.sizes[i].height);
                w = Math.max(w, data2.sizes[i].width);
            }
            mergeData.sizes[i] = new Dimension(w, h);
            mergeData.offsets[i + 1] = mergeData.offsets[i] + mergeData.sizes[i].height;
        }
    }

    /**
     * Build row sizes, and store them in the data structure.
     *
     * @param data The structured data to use to compose the per-row sizes.
     */
    private void buildRowSizes(BTStructData data) {
        DimensionHolder rowSize = new DimensionHolder();
        data.rowSizes = rowSize;
        rowSize.sizes = new Dimension[data.nodeRefs.length];
        rowSize.offsets = new int[data.nodeRefs.length + 1];
        NodeState[] nodeRefs = data.nodeRefs;
        Dimension[] rowSizes = rowSize.sizes;
        int[] offsets = rowSize.offsets;
        offsets[0] = 0;
        // Minimum row height
        int rowHeight = 2 * presentationElement.getMargin() + presentationElement.getFontHeight();
        for (int i = 0; i < nodeRefs.length; i++) {
            double g = data.widths[i];
            int d = data.rowDepths[i];
            if (showVertical()) {
                rowSizes[i] = new Dimension((int) Math.ceil(g * presentationElement.getElementWidth()),
                        d * presentationElement.getElementHeight());
            } else {
                rowSizes[i] = new Dimension(d * presentationElement.getElementWidth(),
                        (int) Math.ceil(g * presentationElement.getElementHeight()));
            }
            if (rowSizes[i].height < rowHeight) {
                rowSizes[i].height = rowHeight;
            }
            offsets[i + 1] = offsets[i] + rowSizes[i].height;
        }
    }

    @Override
    protected NodeData findNodeData(NodeLocation location, StructureData data) {
        return findNodeAt((BTNodeLoc) location, (BTStructData) data);
    }

    @Override
    public void setCollectionState(StructureData data, boolean on) {
        setCollectionState((BTStructData) data, on);
    }

    @Override
    public StructureData update(Value value, ViewerUpdateData data, DebugContext context) throws ViewerException {
        return buildStructure(value, data, context);
    }

    /**
     * Flip the character of a single-character string.
     *
     * @param s The string.
     * @return The characters of the string.
     */
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    /**
     * Decode characters by xor-ing each with a repeating key.
     *
     * @param chars The characters to decode, in place.
     * @return The decoded, interned string.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The location of a binary tree node.
     */
    protected class BTNodeLoc implements NodeLocation, Locatable {
        /** Location of the node. */
        public int row, depth;
        /** Floating-point position the node occupies. */
        public double p;
        /** The path taken to get to the location (set bit == right turn at that depth) */
        public BitSet path;
        /** State of the node linking information. */
        public NodeLinkState ni;

        /**
         * Constructor.
         */
        public BTNodeLoc(int row, int depth, BitSet path, NodeLinkState ni) {
            this.row = row;
            this.depth = depth;
            this.path = path;
            this.ni = ni;
        }

        /*
         * Get the location's row.
         */
        public int getRow() {
            return row;
        }

        /*
         * Get the location's label; always null.
         */
        public String getLabel() {
            return null;
        }

        /*
         * Get the location's description.
         */
        public String getEntryDescription() {
            return "";
        }

        /**
         * Checks if the item is moved compared to the passed argument (same
         * row but a different path).
         */
        public boolean isMoved(BTNodeLoc other) {
            return row == other.row && !path.equals(other.path);
        }

        /**
         * Check if the item is repositioned compared to the passed argument (i.e., if the
         * positions are different).
         */
        public boolean isRepositioned(BTNodeLoc other) {
            return Math.abs(p - other.p) > 0.25;
        }

        /**
         * Get equality between items based on row, depth and path.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof BTNodeLoc)) {
                return false;
            }
            BTNodeLoc other = (BTNodeLoc) o;
            return row == other.row && depth == other.depth && path.equals(other.path);
        }

        /**
         * Calculate hash code based on row, depth and path.
         */
        @Override
        public int hashCode() {
            return row << 20 + depth << 10 + path.hashCode();
        }

        @Override
        public String toString() {
            return "" + row + "" + depth + "" + path;
        }

        public boolean isRepositioned(NodeLocation location) {
            return isRepositioned((BTNodeLoc) location);
        }

        public boolean isMoved(NodeLocation location) {
            return isMoved((BTNodeLoc) location);
        }
    }

    /**
     * Data for an array.
     */
    protected static class ArrayData implements PresentationElement.ArrayInfo {
        /** The array's field name, if applicable. */
        public String fieldName;
        /** The array. */
        public Value fieldValue;
        /** The array elements. */
        public ArrayElementData[] elementData;
        /** The type of array. */
        public int type;
        /** Whether the array is omitting elements. */
        public boolean continued;

        /**
         * Get the field name for the array.
         *
         * @return The field name for the array, <code>null</code> if
         * there is no field.
         */
        public String getFieldName() {
            return fieldName;
        }

        /**
         * Get the array element data.
         *
         * @return The array element data.
         */
        public PresentationElement.ArrayElementInfo[] getElementData() {
            return elementData;
        }

        /**
         * Get the array type.
         *
         * @return The array type.
         */
        public int getType() {
            return type;
        }

        /**
         * Check whether the array is elided.
         *
         * @return Whether the array is elided (too big to display fully).
         */
        public boolean isContinued() {
            return continued;
        }
    }

    /**
     * Data for an array element.
     */
    protected static class ArrayElementData implements PresentationElement.ArrayElementInfo {
        /** The element text. */
        public String text;
        /** The element value. */
        public Value value;
        /** The value the element points to, <code>null</code> if n/a. */
        public Value nodeValue;

        /**
         * Constructor.
         *
         * @param text      The text of the element value.
         * @param value     The value.
         * @param nodeValue The node value for the node that the element
         *                  value points to.  If there isn't one, this will be <code>null</code> .
         */
        public ArrayElementData(String text, Value value, Value nodeValue) {
            this.text = text;
            this.value = value;
            this.nodeValue = nodeValue;
        }

        /**
         * Get the element text.
         *
         * @return The element text.
         */
        public String getText() {
            return text;
        }
    }

    /**
     * The structure data for the view.
     */
    protected class BTStructData extends StructureData {
        /** Whether the values are objects. */
        private boolean valuesAreObjects;
        /** The root of each row. */
        NodeState[] nodeRefs;
        /** The width of each row. */
        private double[] widths;
        /** The lowest offset value (relative to root) for each row. */
        private double[] minOffsets;
        /** The highest offset value (relative to root) for each row. */
        private double[] maxOffsets;
        /** The depth of each row's tree. */
        private int[] rowDepths;
        /** The list of nodes for each row (List of List of NodeData). */
        List rowLists;
        /** The node data for the dummy node, if any. */
        private NodeData rootNode;
        /** The data for the array belonging to the object. */
        private ArrayData arrayData;
        /** A label for each row. */
        private String[] rowLabels;
        /** The node data for each row's root. */
        private List rootNodes;
        /** The error message, if any. */
        private String errorMessage;
        /** Whether the size limit was exceeded. */
        private boolean sizeLimitExceeded;
        /** Row sizes and offsets. */
        private DimensionHolder rowSizes;
        /** Row sizes and offsets merged with those of the previous data, for animating. */
        private DimensionHolder previousRowSizes;

        /**
         * Iterate over the nodes in the structure.
         *
         * @return An iterator over the nodes.
         */
        @Override
        public Iterator getNodeIterator() {
            return new BTStructIterator(this);
        }

        @Override
        public Object rowDimension() {
            return rowDepths;
        }

        @Override
        public boolean sizeLimitExceeded() {
            return sizeLimitExceeded;
        }
    }

    /**
     * Settings of the view.
     */
    protected static class BTVSettings extends PresentationView.Settings {
        /** Whether to show binary trees in compact format. */
        public boolean showCompact;
    }
}
