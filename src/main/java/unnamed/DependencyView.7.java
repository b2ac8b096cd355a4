package unnamed;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.DPoint;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class DependencyView extends ManagedWindow 
    implements ActionListener, DropTargetListener, LayoutDoubleClickObserver,
               LayoutSelectionObserver, Layout.PopupObserver, ArrayListener,
               FileSetListener, MessageHandler
{
    private int displayOptions = 118423679;
    
    Layout layout = new Layout();
    
    JList nodeList;
    
    JLabel infoLabel;
    
    private JPanel browserPanel;
    
    private DPoint anchorPoint;
    
    private ListEntry nodeSizeAction;
    
    private ListEntry nodeLabelAction;
    
    private ListEntry edgeLabelAction;
    
    private ListEntry separatorItem;
    
    private ListEntry edgeStyleAction;
    
    private boolean[] attributeFlag;
    
    private int[] lookupIndexes;
    
    int activeKind;
        
    private static final int MODE_COUNT = 2;
    
    static LabeledColor[] colorSwatches;
    
    static EdgeStyle[] edgeStyles;
    
    private Object cachedSelection;
    
    private static EntryComparator helper;
    
    /**
     * Bits 1, 2, 4 and 8 record visible nodes painted in swatches 0, 1, 2 and 3. Bit 16 << i
     * records a visible edge of style i, so style 2 sets 64. Style 27 reaches the sign bit, and
     * higher styles shift out of the int.
     */
    public void computeVisibleKinds() {
        activeKind = 0;
        Graph graph = layout.getGraph();
        for (Node node = graph.firstNode(); node != null;
            node = graph.nextNode(node)) 
        {
            if (!node.isVisible()) {
                continue;
            }
            Color c = node.getBackground();
            if (c.equals(colorSwatches[0].color)) {
                activeKind |= 1;
            }
            else if (c.equals(colorSwatches[1].color)) {
                activeKind |= 2;
            }
            else if (c.equals(colorSwatches[3].color)) {
                activeKind |= 8;
            }
            else if (c.equals(colorSwatches[2].color)) {
                activeKind |= 4;
            }
        }

        Iterator iter = graph.getEdges();
        while (iter.hasNext()) {
            ClassEdge edge = (ClassEdge)iter.next();
            if (!edge.isVisible()) {
                continue;
            }
            int index = edge.getStyleIndex();
            if (index >= 0 && index < edgeStyles.length) {
                activeKind |= 16 << index;
            }
        }
    }
    
    /** Implementation of DropTargetListener. */
    private void updateDragOperation(DropTargetDragEvent dtde) {
        // A drag is only taken when it offers a file list and allows copying. Every other drag is
        // rejected.
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor) 
            && (dtde.getSourceActions() & DnDConstants.ACTION_COPY) != 0) 
        {
            dtde.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            dtde.rejectDrag();
        }
    }
    
    public void dragEnter(DropTargetDragEvent dtde) {
        updateDragOperation(dtde);
    }
    
    public void dragOver(DropTargetDragEvent dtde) {
        updateDragOperation(dtde);
    }
    
    public void dropActionChanged(DropTargetDragEvent dtde) {
        updateDragOperation(dtde);
    }
    
    public void dragExit(DropTargetEvent dte) {
        // Nothing to do.
    }
    
    public void drop(DropTargetDropEvent dtde) {
        // Accept or reject the drag.
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor) 
            && ((dtde.getSourceActions() & DnDConstants.ACTION_COPY) != 0)) {
            // Accept the drop.
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
        } else {
            // Reject the drag.
            dtde.rejectDrop();
            return;
        }

        // Get the paths from the transferable.
        List list = getDroppedFiles(dtde);

        // Tell the transferable that the drop completed.
        dtde.dropComplete(list != null);
        if (list == null) {
            return;
        }

        // Remember where the drop happened while the files are added.
        Point p = dtde.getLocation();
        // Listeners of fireItemsAdded can read anchorPoint to place the new items at the drop
        // position. It is cleared once they return.
        anchorPoint = layout.fromScreenPosition(p.x, p.y, null);
        fireItemsAdded(list);
        notifyChanged(true);
        
        anchorPoint = null;
    }
   
    /** Implementation of the LayoutSelectionObserver interface. */
    public void selectionsChanged(boolean scrolled) {
        // Passing 2 means the list is rebuilt only for a new selection and the panel is not
        // brought forward.
        updateInfo(2);
    }
    
    /** 
    Updates the dependency list with current selection.  Does nothing
    for unknown or null selections.
    */
    public void updateInfo(int forceUpdate) {
        Object selection = layout.getSelectedObject();
        // Bit 1 of forceUpdate forces a rebuild when the same node is selected again. A
        // re-selected edge is never rebuilt. Bit 2 stops the browser panel from being revealed.
        if (selection == cachedSelection && 
            (!(selection instanceof GraphNodeView) || (forceUpdate & 1) == 0)) {
            if ((selection instanceof GraphNodeView || 
                selection instanceof ClassEdge) &&
                (forceUpdate & 2) == 0) 
            {
                VisibilityUtil.reveal(browserPanel);
            }
            return;
        }
    
        DefaultListModel model = (DefaultListModel)nodeList.getModel();
        if (selection == null) {
            if (cachedSelection != null) {
                model.clear();
                infoLabel.setText(" ");
            }
            cachedSelection = null;
            return;
        }
        
        // Make sure the info window is visible.
        if ((selection instanceof ClassEdge) 
            || (selection instanceof GraphNodeView))
        {
            if ((forceUpdate & 2) == 0) {
                VisibilityUtil.reveal(browserPanel);
            }
            cachedSelection = selection;
        }
        else {
            // For other selection types, cachedSelection and the list are left as they were.
            return;
        }
 
        // Get list of items for selection.
        List entries = null;
        List items;
        boolean isEdge = false;
        if (cachedSelection instanceof ClassEdge) {
            ClassEdge cedge = (ClassEdge)cachedSelection;
            items = cedge.members;
            GraphNodeView from = (GraphNodeView)cedge.getHead();
            GraphNodeView to = (GraphNodeView)cedge.getTail();
            infoLabel.setText(from.classInfo.name + jf[68] + to.classInfo.name);
        }
        else {
            GraphNodeView node = (GraphNodeView)cachedSelection;
            items = node.classInfo.members;
            // Classes carrying flag 0x1000 get a "*" before their name.
            String star = ((node.classInfo.flags & 0x1000L) != 0L)
                ? "*" : "";
            infoLabel.setText(
                star + node.classInfo.name
                + (node.classInfo.suffix == null ? "" : node.classInfo.suffix));
            // Classes carrying flag 0x100000 list only edgeStyleAction.
            if ((node.classInfo.flags & 0x100000L) != 0L) {
                isEdge = true;
            }
            
            // Compute derived data if user asked for it.
            if (items != null && (displayOptions & 0x40000000) != 0)
            {
                // origSelection is the filter at depth 0. found starts with every member of the
                // selection, at weight 0 and depth 0.
                Set origSelection = new HashSet(items.size());
                Set found = new HashSet(items.size());
                for (int i = 0; i < items.size(); i++) {
                    origSelection.add(items.get(i));
                    found.add(
                        new ListEntry((DocItem)items.get(i), 0, null, 0));
                }
                Iterator dependencies = layout.getGraph().getEdges();
                
                // Map each head to the tails of its kind 0 and kind 1 edges.
                Map depMap = new HashMap();
                while (dependencies.hasNext()) {
                    ClassEdge edge = (ClassEdge)dependencies.next();
                    if (edge.kind != 0 && edge.kind != 1) 
                    {
                        continue;
                    }
                    List subs = (List)depMap.get(edge.getHead());
                    if (subs == null) {
                        subs = new ArrayList();
                        depMap.put(edge.getHead(), subs);
                    }
                    subs.add(edge.getTail());
                }
                
                // Walk the graph level by level from the selected node.
                List rooted = new ArrayList();
                rooted.add(node);
                Set visitedSet = new HashSet();
                visitedSet.add(node);
                int treeLevel = 1;
                while (true) {
                    Iterator iter = rooted.iterator();
                    rooted = new ArrayList();
                    while (iter.hasNext()) {
                        List subs = (List)depMap.get(iter.next());
                        if (subs == null) {
                            continue;
                        }
                        
                        // Filter already visited.
                        Iterator iter2 = subs.iterator();
                        List tmp = new ArrayList();
                        while (iter2.hasNext()) {
                            Node node2 = (Node)iter2.next();
                            if (visitedSet.contains(node2)) {
                                tmp.add(node2);
                            }
                            else {
                                visitedSet.add(node2);
                                rooted.add(node2);
                            }
                        }
                        // Removing already-visited tails from the shared depMap lists turns the
                        // edge map into a tree rooted at the selected node. The depth-first walk
                        // below then reaches each node once and cannot loop on cycles.
                        subs.removeAll(tmp);
                    }
                    if (rooted.size() == 0) {
                        break;
                    }
                    // treeLevel counts the levels reached, including the root. It sizes the
                    // depth-first stacks: node -> A -> B gives 3, so sp stays within 0..2.
                    treeLevel++;
                }
            
                // Fill matching list with a depth-first walk on an explicit stack.
                int[] indexStack = new int[treeLevel];
                GraphNodeView[] stack = new GraphNodeView[treeLevel];
                List possibleStack = new ArrayList();
                stack[0] = node;
                for (int i = 0; i < treeLevel; i++) {
                    possibleStack.add(null);
                }
                possibleStack.set(0, origSelection);
                int sp = 0;
                GraphNodeView node2 = node;
                // A member of a descendant is considered when this class is starred, the
                // descendant is not starred, or the member is not public. Class references are
                // always excluded.
                boolean isStar = (node.classInfo.flags & 0x200L) != 0L;
                String fullName = node.classInfo.name;
                int dot = fullName.lastIndexOf('.');
                String prefix = "";
                if (dot >= 0) {
                    prefix = fullName.substring(0, dot);
                }
                while (true) {
                    List subs = (List)depMap.get(node2);
                    // indexStack[sp] is the next child to visit at depth sp. possibleStack[sp]
                    // holds the members already seen at that depth.
                    int startIndex = indexStack[sp];
                    if (subs != null && startIndex < subs.size())
                    {
                        // Push, filtering the members of the new node.
                        indexStack[sp]++;
                        sp++;
                        node2 = (GraphNodeView)subs.get(startIndex);
                        stack[sp] = node2;
                        possibleStack.set(sp, new HashSet());
                        boolean isStar2 = (node2.classInfo.flags & 0x200L) != 0L;
                        List items2 = node2.classInfo.members;
                        
                        for (int i = 0; items2 != null && i < items2.size(); i++) {
                            DocItem ditem = (DocItem)items2.get(i);
                            if ((isStar || !isStar2 || !ditem.isPublic)
                                && !ditem.isClassRef()) 
                            {
                                boolean found2 = false;
                                boolean matchedName = false;
                                
                                // Ancestor. Search up filter stack.
                                for (int j = sp - 1; j >= 0; j--) {
                                    if (((Set)possibleStack.get(j))
                                        .contains(ditem))
                                    {
                                        found2 = true;
                                        break;
                                    }
                                }
                                
                                // Other filter.
                                int itemFlags = ditem.flags;
                                if ((itemFlags & 2) != 0) {
                                    matchedName = true;
                                }
                                String fullName2 = node2.classInfo.name;
                                // The package test compares the position of the last dot and the
                                // text before it. With no dot the prefix is "", so only the dot
                                // position decides.
                                if ((itemFlags & 5) == 0) {
                                    if (dot != fullName2.lastIndexOf('.')) {
                                        matchedName = true;
                                    }
                                    else if (!fullName2.startsWith(prefix)) {
                                        matchedName = true;
                                    }
                                }
                                
                                ((Set)possibleStack.get(sp)).add(ditem);
                                // The weight is 1, plus 4 when an ancestor has the member, plus 2
                                // for a name mismatch. An ancestor hit with a foreign package
                                // gives 7. Only weight 1 is listed unless displayOptions bit
                                // 0x100000 shows all.
                                if (!found2 && !matchedName
                                    || (displayOptions & 0x100000) != 0)
                                {
                                    found.add(new ListEntry(ditem, 
                                        1 + (found2 ? 4 : 0)
                                        + (matchedName ? 2 : 0),
                                        fullName2, sp));
                                }
                            }
                        }
                        continue;
                    }
                
                    // Pop.
                    possibleStack.set(sp, null);
                    // Resetting the index lets a sibling subtree that reuses this depth start at
                    // its first child.
                    indexStack[sp] = 0;
                    sp--;
                    if (sp < 0) {
                        entries = new ArrayList(found);
                        // Bit 0x80000000 is the sign bit of displayOptions. It selects the helper
                        // ordering instead of the entries' natural order.
                        if ((displayOptions & 0x80000000) != 0) {
                            Collections.sort(entries, helper);
                        } else {
                            Collections.sort(entries);
                        }
                        break;
                    }
                    node2 = stack[sp];
                }
            }
        }
        
        model.clear();
        if (isEdge) {
            model.addElement(edgeStyleAction);
            return;
        }
        
        if (entries == null) {
            entries = new ArrayList(items == null ? 0 : items.size());
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    entries.add(new ListEntry((DocItem)items.get(i)));
                }
            }
        }
        List vlist = new ArrayList();
        vlist.add(nodeSizeAction);
        Iterator iter = entries.iterator();
        boolean methodAdded = false;
        boolean classRefAdded = false;
        
        // Used to add separator after node size.
        int countSinceLastInfo = 0;
        
        // For a selected class, hide flagged members unless asked to show them.
        boolean hideFlagged = (displayOptions & 0x80) == 0
            && cachedSelection instanceof GraphNodeView; 
        while (iter.hasNext()) {
            ListEntry entry = (ListEntry)iter.next();
            DocItem item = entry.item;
            
            if (hideFlagged && (item.flags & 0x1000) != 0) 
            {
                continue;
            }
            if (!methodAdded && item.isMethod()) {
                // A separator goes before an action only when no entry has been added since the
                // last action.
                if (countSinceLastInfo == 0) {
                    vlist.add(separatorItem);
                }
                vlist.add(nodeLabelAction);
                countSinceLastInfo = 0;
                methodAdded = true;
            }
            // edgeLabelAction goes before the first method that is not a class reference.
            if (!classRefAdded && item.isMethod() && !item.isClassRef()) {
                if (countSinceLastInfo == 0) {
                    vlist.add(separatorItem);
                }
                vlist.add(edgeLabelAction);
                classRefAdded = true;
            }
            vlist.add(entry);
            countSinceLastInfo++;
        }
        
        // Add node/edge label to end if necessary.
        if (!methodAdded) {
            if (countSinceLastInfo == 0) {
                vlist.add(separatorItem);
            }
            vlist.add(nodeLabelAction);
        }
        if (!classRefAdded) {
            // With no entries the list is nodeSizeAction, separator, nodeLabelAction, separator,
            // edgeLabelAction.
            if (!methodAdded) {
                vlist.add(separatorItem);
            }
            vlist.add(edgeLabelAction);
        }
        
        // The model is resized and filled in place rather than appended to.
        model.setSize(vlist.size());
        for (int i = 0; i < vlist.size(); i++) {
            model.set(i, vlist.get(i));
        }
    }

    public void nodeDoubleClicked(Node node) {
        if (!(node instanceof GraphNodeView)) {
            return;
        }
        
        // A missing or deleted class file only shows a message. An existing one is passed on as a
        // one-element list.
        File file = ((GraphNodeView)node).classInfo.file;
        if (file == null) {
            showMessage(jf[2]);
            return;
        }
        if (!file.exists()) {
            showMessage(jf[0] + file.getAbsolutePath() + jf[1]);
            return;
        }
        List list = new ArrayList();
        list.add(file);
        fireItemsRemoved(list);
    }
    
    public void edgeDoubleClicked(Edge edge) {
    }
    
    public void showMessage(String message) {
        MessageDialog.showError(getContentContainer(), message);
    }

    private String readMembers(
        DataInputStream in, int count, 
        Counter2[] items, String file, List members, 
        Map summaryMembers, CodeState cstate)
        throws ArrayIndexOutOfBoundsException, IOException, ConfigException
    {
        for (int i = 0; i < count; i++) {
            int flags = in.readUnsignedShort();
            int nameIndex = in.readUnsignedShort();
            int descriptorIndex = in.readUnsignedShort();
            if (cstate != null && cstate.targetIndex >= 0
              && cstate.targetName.equals(
                ClassFileScanner.getUtf8Constant(
                  items, nameIndex))
              && cstate.targetDescriptor.equals(
                ClassFileScanner.getUtf8Constant(
                  items, descriptorIndex)))
            {
                // Once the target member itself is declared, targetIndex goes to -1. Later code
                // attributes then stop collecting targetOffsets.
                cstate.targetIndex = -1;
            }
            int attributeCount = in.readUnsignedShort();
            // The flag is reset for each member. A member is marked 0x1000 only if one of its own
            // attributes set it.
            attributeFlag[0] = false;
            String[] tmp = new String[1];
            for (int k = 0; k < attributeCount; k++) {
                if (members != null) {
                    readAttribute(in, items,
                        attributeFlag, null, null, null, tmp);
                }
                else {
                    // When there is no member list, each attribute is skipped raw: a u2 name
                    // index, a u4 length, then that many bytes.
                    in.readUnsignedShort();
                    int len = in.readInt();
                    in.skipBytes(len);
                }
            }
            if (attributeFlag[0]) {
                flags |= 0x1000;
            }
            
            // Create new item list.
            if (members != null) {
                members.add(new DocItem(this,
                    ClassFileScanner.getUtf8Constant(
                        items, nameIndex),
                    ClassFileScanner.getUtf8Constant(
                        items, descriptorIndex), file, 
                    flags, tmp[0]));
                // A member read here is dropped from summaryMembers, which is keyed by its boxed
                // descriptor index.
                summaryMembers.remove(Integer.valueOf(descriptorIndex));
            }
        }
        // This always returns null.
        return null;
    }

    private String readMembersWithSources(
        DataInputStream in, int count, 
        Counter2[] items, String file, List members, 
        Map summaryMembers, Map sourceMap, CodeState cstate)
        throws ArrayIndexOutOfBoundsException, IOException, ConfigException 
    {
        for (int i = 0; i < count; i++) {
            int flags = in.readUnsignedShort();
            int nameIndex = in.readUnsignedShort();
            int descriptorIndex = in.readUnsignedShort();
            if (cstate != null && cstate.targetIndex >= 0
              && cstate.targetName.equals(
                ClassFileScanner.getUtf8Constant(
                  items, nameIndex))
              && cstate.targetDescriptor.equals(
                ClassFileScanner.getUtf8Constant(
                  items, descriptorIndex)))
            {
                cstate.targetIndex = -1;
            }
            int attributeCount = in.readUnsignedShort();
            // The per-member flag and lookup slot are only reset when no CodeState is given. Only
            // that path passes them to readAttribute.
            if (cstate == null) {
                attributeFlag[0] = false;
                lookupIndexes[0] = -1;
            }
            if (cstate != null
                && cstate.state == -1
              && cstate.targetName.equals(
                ClassFileScanner.getUtf8Constant(
                  items, nameIndex))
              && cstate.targetDescriptor.equals(
                ClassFileScanner.getUtf8Constant(
                  items, descriptorIndex)))
            {
                // -1 means the target is still being looked for. -2 marks it as found, so the next
                // code attribute resolves its state.
                cstate.state = -2;
            }
            String[] tmp = new String[1];
            for (int k = 0; k < attributeCount; k++) {
                if (cstate == null) {
                    readAttribute(in, items,
                        attributeFlag, lookupIndexes,
                        null, null, tmp);
                } else {
                    readAttribute(in, items,
                        null, null,
                        null, cstate, tmp);
                }
            }
            if (members != null) {
                if (attributeFlag[0]) {
                    flags |= 0x1000;
                }
                DocItem item = new DocItem(this,
                    ClassFileScanner.getUtf8Constant(
                        items, nameIndex),
                    ClassFileScanner.getUtf8Constant(
                        items, descriptorIndex), file, 
                    flags, tmp[0]);
                // Only a flagged member whose code ends in a single member access plus return gets
                // a replacement. That replacement is keyed by "name descriptor" and points at the
                // referenced class member.
                if ((flags & 0x1000) != 0 && lookupIndexes[0] >= 0) {
                    Counter2 tmpItem = items[lookupIndexes[0]];
                    // The looked-up constant must be an IndexedPosition. Anything else aborts the
                    // scan with ConfigException.
                    if (tmpItem == null || !(tmpItem instanceof IndexedPosition)) {
                        throw new ConfigException();
                    }
                    IndexedPosition ipos = (IndexedPosition)tmpItem;
                    String className = 
                        ClassFileScanner.getClassName(
                        items, ipos.getRow());
                    NameAndTypeConstant nat =
                        ClassFileScanner.getNameAndType(
                        items, ipos.getColumn());
                    String tmp2 = ClassFileScanner.getUtf8Constant(
                        items, nat.getNameIndex());
                    String tmp3 = 
                        ClassFileScanner.getUtf8Constant(
                        items, nat.getDescriptorIndex());
                    DocItem replacement =
                        new DocItem(this, tmp2, tmp3, className);
                    sourceMap.put(item.name + " " + item.descriptor, 
                        replacement);
                }
                members.add(item);
                summaryMembers.remove(Integer.valueOf(descriptorIndex));
            }
        }
        return null;
    }

    private static void readAttribute(
        DataInputStream in, Counter2[] items,
        boolean[] flagFound, int[] lookupIndexes,
        int[] valueIndex,
        CodeState cstate, String[] tmp)
        throws ArrayIndexOutOfBoundsException, IOException, ConfigException
    {
        int nameIndex = in.readUnsignedShort();
        String name = ClassFileScanner.getUtf8Constant(items, nameIndex);
        if (flagFound != null && !flagFound[0] &&
            name.equals(jf[98])) {
            flagFound[0] = true;
        }
        // The flagFound check does not consume any bytes. The branch chosen below reads the
        // attribute body, so an attribute of any name still gets consumed.
        int attrLen = in.readInt();
        if (valueIndex != null && name.equals(jf[101])) {
            valueIndex[0] = in.readUnsignedShort();
        }
        else if (lookupIndexes != null && name.equals(jf[99])) {
            in.readUnsignedShort();
            in.readUnsignedShort();
            int length = in.readInt();

            // Look only at the last four bytes of the code.
            if (length >= 4) {
                in.skipBytes(length - 4);
                int opcode1 = in.readUnsignedByte();
                int index1 = in.readUnsignedShort();
                int opcode2 = in.readUnsignedByte();
                // Every branch must leave the stream at the end of this attribute. The 8 header
                // bytes, the code and the tail make up attrLen. For example, with attrLen 30 and
                // length 5, this skips 1 byte, reads 4, then skips 30 - 8 - 5 = 17.
                in.skipBytes(attrLen - 8 - length);

                // A single member reference followed by a return.
                if (index1 > 0 && index1 < items.length &&
                    opcode2 >= 172 && opcode2 <= 177 && 
                    (opcode1 >= 178 && opcode1 <= 181 || opcode1 == 183) &&
                    ClassFileScanner.isMemberRef(items, index1)) 
                {
                    lookupIndexes[0] = index1;
                }
            }
            else {
                in.skipBytes(attrLen - 8);
            }
        }
        else if (cstate != null && name.equals(jf[99])
            && (cstate.sourceIndex >= 0 
            || cstate.targetIndex >= 0 
            || cstate.state == -2))
        {
            in.readUnsignedShort();
            in.readUnsignedShort();
            int length = in.readInt();
            byte[] bytes;
            
            // This is reached with both indexes negative only when state is -2. Then only the
            // offset table is needed, so the code is skipped unread.
            if (cstate.sourceIndex < 0 && cstate.targetIndex < 0) {
                bytes = null;
                in.skipBytes(length);
            }
            else {
                // Gather bytes for search.
                bytes = new byte[length];
                for (int m = 0; m < length; m++) {
                    bytes[m] = (byte)in.readUnsignedByte();
                }
            }
            int exceptionCount = in.readUnsignedShort();
            // Each exception table entry is 8 bytes long.
            in.skipBytes(exceptionCount * 8);
            int badCount = in.readUnsignedShort();
            Map offsetMap = new HashMap();
            for (int m = 0; m < badCount; m++) {
                nameIndex = in.readUnsignedShort();
                name = ClassFileScanner.getUtf8Constant(items, nameIndex);
                int len = in.readInt();
                if (name.equals(jf[100])) {
                    int pairCount = in.readUnsignedShort();
                    for (int n = 0; n < pairCount; n++) {
                        int key = in.readUnsignedShort();
                        int value = in.readUnsignedShort();
                        offsetMap.put(key, value);
                    }
                }
                else {
                    in.skipBytes(len);
                }
            }
            if (offsetMap.size() > 0) {
                cstate.flags |= 1;

                List offsets = new ArrayList(offsetMap.keySet());
                Collections.sort(offsets);
                
                if (cstate.state == -2) 
                {
                    // The state takes the value paired with the smallest key, so -2 becomes that
                    // value and the member is only resolved once.
                    cstate.state = ((Integer)offsetMap.get(
                        offsets.get(0))).intValue();
                }
                // When only the state was wanted, the code bytes were skipped. The offset table
                // alone is enough here.
                if (bytes == null) {
                    return;
                }
                
                if (cstate.sourceIndex >= 0) {
                    int[] tmpMatches = Disassembler.findReferences(
                        bytes, length, cstate.sourceIndex);
                    remapValues(tmpMatches, offsets, offsetMap);
                    for (int m = 0; m < tmpMatches.length; m++) {
                        cstate.sourceOffsets.add(tmpMatches[m]);
                    }
                }
                if (cstate.targetIndex >= 0) {
                    int[] tmpMatches = Disassembler.findReferences(
                        bytes, length, cstate.targetIndex);
                    remapValues(tmpMatches, offsets, offsetMap);
                    for (int m = 0; m < tmpMatches.length; m++) {
                        cstate.targetOffsets.add(tmpMatches[m]);
                    }
                }
            }
        }
        else if (tmp != null && name.equals(jf[102])) {
            nameIndex = in.readUnsignedShort();
            tmp[0] = ClassFileScanner.getUtf8Constant(items, nameIndex);
        }
        else {
            // Not interested in this one.
            in.skipBytes(attrLen);
        }
    }
}
