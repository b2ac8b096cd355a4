package unnamed;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.graph.Edge;
import flgl.graph.GMLGraphFactory;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.spring.Spring;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import solsavo.viewer.flgl.TreeAlgorithm;

public class DependencyView extends ManagedWindow implements ActionListener,
    DropTargetListener, LayoutDoubleClickObserver, LayoutSelectionObserver,
    Layout.PopupObserver,
    ArrayListener, FileSetListener,
    MessageHandler {
    
    /**
     * This has the same value as the display bit that isNodeHidden tests for classes that were not
     * loaded (0x40).
     */
    private static final int ATTACHED_FLAG = 0x40;
    private int displayOptions = 0x70f007f;
    Layout layout = new Layout();
    private static final int CLASS_FROM_PATH = 0x2000000;
    static Rectangle2D.Double savedBounds;
    private GMLGraphFactory graphFactory;
    
    private void addOrMergeEdge (ClassEdge newEdge)
    {
        int startId = newEdge.getTail().getIndex();
        int endId = newEdge.getHead().getIndex();
        Edge[] oldEdges = layout.getGraph().getEdges(startId, endId);
        for (int i = 0; i < oldEdges.length; i++) {
            if (oldEdges[i] instanceof ClassEdge) {
                ClassEdge oldEdge = (ClassEdge) oldEdges[i];
                if (oldEdge.getLinkType() == newEdge.getLinkType()) {
                    oldEdge.setMarked(false);
                    oldEdge.references = newEdge.references;
                    return;
                }
            }
        }
        // Reached only when no edge between these two nodes has the same link type. When one does,
        // that edge stays in the graph: its mark is cleared and it takes the new edge's
        // references.
        layout.replaceEdge(newEdge);
    }
    
    private void applySpringLayout()
    {
        layout.setHSpacing(20);
        layout.setVSpacing(20);
        layout.applyAlgorithm(new Spring());
    }
    
    private void applyRightTree(boolean selectedOnly)
    {
        layout.setHSpacing(30);
        layout.setVSpacing(30);
        applyTreeAlgorithm ('r', selectedOnly);
    }
    
    private void applyDownTree(boolean selectedOnly)
    {
        layout.setHSpacing(30);
        layout.setVSpacing(30);
        applyTreeAlgorithm ('d', selectedOnly);
    }
    
    private void applyTreeAlgorithm(char direction, boolean selectedOnly)
    {
        int selectOnly = 0;
        if (selectedOnly) {
            selectOnly = 1;
        }
        else {
            if (layout.getSelectedNode() != null) {
                int answer = MessageDialog.askQuestion (
                    getContentContainer(),
                    stringTable[342],
                    stringTable[340],
                    stringTable[341],
                    stringTable[343]).getChoice();
                // Any answer except 2 restricts the layout to the selection. Answer 1 also grows
                // the selection through selectAttached first.
                if (answer != 2)
                    selectOnly = 1;
                if (answer == 1)
                    layout.selectAttached(2, true);
            }
        }
        
        int oldDisplayOptions = displayOptions;
        // 0x1007f keeps the node filters in bits 0x7f and only the edge bit for link type 0
        // (0x10000). Link types 1 to 3 are hidden while the tree is built, so the tree follows
        // link-type-0 edges only.
        displayOptions &= 0x1007f;
        // The layout runs on the reduced visibility without a repaint. The saved options are
        // restored and repainted after the algorithm finishes.
        refreshVisibility (false);
        
        TreeAlgorithm algo = new TreeAlgorithm (direction);
        algo.setMode (selectOnly);
        layout.applyAlgorithm (algo);
        
        displayOptions = oldDisplayOptions;
        refreshVisibility (true);
    }
        
    // ------------------ Methods that create the graph --------------------
    
    private static final int MODE_COUNT = 2;
    
    private String loadClassInfo (FileEntry fileEntry,
                                  Map fileCatalog,
                                  List classList,
                                  String name,
                                  CodeState codeState,
                                  int mode)
    {
        RelativeFile location = fileEntry.file;
        RelativeFile sourceLocation = fileEntry.sourceFile;
        RelativeFile sourceRoot = fileEntry.root;
        
        // Either a JAR is scanned for class entries, or the location itself is parsed as a single
        // class file. Errors are always returned. They are also written to the message window only
        // when codeState is null.
        if (location.getName().endsWith(stringTable[216])) {
                // The given location is a JAR file.
            String entryName = null;
            if (name != null) {
                // A dotted name becomes an entry path. For example, "a.b.C" becomes "a/b/C"
                // followed by the stringTable[218] suffix.
                String path = name.replace ('.', '/');
                entryName = path + stringTable[218];
            }
            
            JarFile jf = null;
            try {
                jf = new JarFile (location);
            }
            catch (IOException ex) {
                String str = stringTable[334] +
                    location.getPath() + stringTable[331] +
                    ex.getMessage();
                if (codeState == null)
                    ActionManager.writeSecondaryMessage (str + "\n", 3);
                return str;
            }
            
            boolean anySucceeded = false;
            boolean entryFound = false;
            Enumeration enumer = jf.entries();
            while (enumer.hasMoreElements()) {
                JarEntry entry = (JarEntry) enumer.nextElement();
                String entryPath = entry.getName();
                if (! entryPath.endsWith (stringTable[218]))
                    continue;
                if (entryName != null && ! entryPath.equals (entryName))
                    continue;
                
                InputStream is = null;
                try {
                    is = jf.getInputStream (entry);
                }
                catch (IOException ex) {
                    // Entries whose stream cannot be opened are skipped and do not count as found.
                    continue;
                }
                DataInputStream dis = new DataInputStream (is);
                
                entryFound = true;            
                String error = parseClassFile (dis, fileCatalog, classList, mode, sourceRoot, location, sourceLocation, codeState);
                if (error != null)
                    error = stringTable[336] +
                        entryPath + stringTable[337] +
                        location.getPath() + stringTable[339] +
                        error;
                if (error != null && codeState == null)
                    ActionManager.writeSecondaryMessage (error + "\n", 3);
                anySucceeded = anySucceeded || (error == null);
                FileUtils.closeQuietly(dis);
                
                // Only one entry can match a given name, so scanning ends after it is parsed.
                if (entryName != null)
                    // A specific class was entered.  No need to keep scanning.
                    break;
            }
            FileUtils.closeQuietly(jf);
            
            if (codeState != null && ! entryFound) {
                String error = stringTable[332] +
                    name + stringTable[330] +
                    stringTable[338] +
                    location.getPath() + stringTable[335];
                if (codeState == null)
                    ActionManager.writeSecondaryMessage (error + "\n", 3);
                return error;
            }
            
            // This also applies when the JAR holds no class entries, or when a named class was not
            // found while codeState is null.
            if (! anySucceeded) {
                String error = stringTable[333] +
                    location.getPath() + stringTable[335];
                if (codeState == null)
                    ActionManager.writeSecondaryMessage (error + "\n", 3);
                return error;
            }
            return null;
        }
        
        else {  // Non .jar file
            InputStream is = null;
            try {
                is = new FileInputStream (location);
            }
            catch (FileNotFoundException ex) {
                // A missing file in mode 0 with a known class name still yields a loaded record.
                // Its times are zero and it carries only the interface flag, so the class stays in
                // the catalog.
                if (mode == 0 && fileEntry.className != null) {
                    FileRecord record = (FileRecord) fileCatalog.get (fileEntry.className);
                    if (record == null)
                        record = new FileRecord();
                    record.flags = (fileEntry.isInterface ?
                                0x200L : 0L);
                    record.className = fileEntry.className;
                    record.root = sourceRoot;
                    record.file = location;
                    record.fileTime = 0;
                    record.sourceFile = sourceLocation;
                    record.sourceTime = 0;
                    record.loaded = true;
                    record.methods.clear();
                    fileCatalog.put (fileEntry.className, record);
                    return null;
                }
                
                else if (fileEntry.className == null) {
                    String error = stringTable[318] +
                        location.getPath() + stringTable[328];
                    if (codeState == null)
                        ActionManager.writeSecondaryMessage (error + "\n", 3);
                    return error;
                }
                else
                    return null;
            }
            
            DataInputStream dis = new DataInputStream (is);
            String error = parseClassFile (dis, fileCatalog, classList, mode, sourceRoot, location, sourceLocation, codeState);
            if (error != null)
                error = stringTable[329] +
                    location.getPath() + stringTable[339] +
                    error;
            if (error != null && codeState == null)
                ActionManager.writeSecondaryMessage (error + "\n", 3);            
            FileUtils.closeQuietly(dis);
            return error;
        }
    }

    private String parseClassFile (DataInputStream dis,
                                   Map fileCatalog,
                                   List classList,
                                   int mode,
                                   RelativeFile sourceRoot,
                                   RelativeFile location,
                                   RelativeFile sourceLocation,
                                   CodeState codeState)
    {
        try {
            // Reads must follow the class-file order exactly: magic, versions, constant pool,
            // access flags, this_class, super_class, interfaces, fields, methods, attributes. A
            // skipped or extra read misaligns everything after it.
            if (dis.readInt() != (int) 0xcafebabe)
                return stringTable[320];
            dis.readUnsignedShort();  // JVM minor version
            dis.readUnsignedShort();  // JVM major version
            // The count is one more than the number of entries, because slot 0 is unused. This is
            // why every pool loop below starts at 1.
            int constantPoolCount = dis.readUnsignedShort();
            Counter2[] rawConstants = new Counter2[constantPoolCount];
            ClassFileScanner.readConstantPool (dis, rawConstants);
            long flags = dis.readUnsignedShort();
            int classIndex = dis.readUnsignedShort();
            int superClassIndex = dis.readUnsignedShort();
            boolean readingOwnMembers = false;
            
            String superClassName = ClassFileScanner.getClassName(rawConstants, superClassIndex);
            // When the searched class is this class's superclass, inherited members can be
            // referenced through this class's own constant. Those references are tracked
            // separately in ownRefIndex. In mode 2, codeState must be non-null.
            if (mode == 2 && codeState.className.equals (superClassName))
                readingOwnMembers = true;
                
            // this_class points to a Class constant, which points to a UTF-8 name. For example,
            // "java/util/List" becomes "java.util.List".
            String className = ClassFileScanner.getUtf8Constant(rawConstants, ClassFileScanner.getIntConstant(rawConstants, classIndex)).replace('/', '.');
            FileRecord record = null;
            
            if (mode == 0) {
                record = (FileRecord) fileCatalog.get (className);
                if (record == null)
                    record = new FileRecord();
                record.flags = flags;
                record.className = className;
                record.root = sourceRoot;
                record.file = location;
                record.fileTime = location.lastModified();
                record.sourceFile = sourceLocation;
                record.sourceTime = (sourceLocation == null ? 0 : sourceLocation.lastModified());
                record.loaded = true;
                record.methods.clear();
                
                // Additional record flags.
                if ((record.flags & 0x200L) == 0) {
                    // These chained reads stay aligned only because of short-circuit evaluation.
                    // Each later count is read only when the earlier count was zero, so no table
                    // entries lie between them. The stream is abandoned once mode 0 returns.
                    if (dis.readUnsignedShort() == 0 &&     // number of interfaces
                        dis.readUnsignedShort() == 0 && // number of fields
                        dis.readUnsignedShort() == 0)   // number of methods
                        record.flags |= 0x1000L;
                }
                // Superclasses under these two prefixes get one of 0x80000 or 0x200000, and also
                // one of 0x10000 or 0x20000.
                if (superClassName.startsWith (stringTable[84]) ||
                    superClassName.startsWith (stringTable[78])) {
                    if (superClassName.equals (stringTable[321]) ||
                        superClassName.equals (stringTable[322])) {
                        record.flags |= 0x80000L;
                    }
                    else {
                        record.flags |= 0x200000L;
                    }
                    
                    if (superClassName.equals (stringTable[325]))
                        record.flags |= 0x10000L;
                    else
                        record.flags |= 0x20000L;
                }
                
                fileCatalog.put (className, record);
                return null;
            }
            
            else if (mode == 1) {
                record = (FileRecord) fileCatalog.get (className);
                if (record == null)
                    return stringTable[313] +
                        className + stringTable[323];
                if (! isLoadable (record)) {
                    return null;
                }
                
                // A super_class index of 0 means there is no superclass, so no superclass node is
                // created.
                if (superClassIndex > 0)
                    getOrCreateNode (ClassFileScanner.getClassName(rawConstants, superClassIndex),
                                     className,
                                     0x1000000,
                                     0,
                                     fileCatalog,
                                     classList);
            }
            int interfaceCount = dis.readUnsignedShort();
            Map classDocs = null;
            Set linkedClasses = null;
            Map thisClassDocs = null;
            
            // Every mode except 1 ends up here, so codeState must be non-null for those modes.
            if (mode != 1) {
                // Report a timestamp mismatch.
                if (codeState.timestamp > 0L) {
                    if (sourceRoot != null && sourceRoot.getName().endsWith (stringTable[69])
                        && codeState.timestamp < sourceRoot.lastModified())
                        ActionManager.writeSecondaryMessage (stringTable[318] + sourceRoot.getPath()
                                                          + stringTable[316] + stringTable[314], 3);
                    else if (codeState.timestamp != location.lastModified())
                        ActionManager.writeSecondaryMessage (stringTable[318] + location.getPath()
                                                          + stringTable[316] + stringTable[314], 3);
                }
                
                // Locate the constant pool entries that refer to the searched member.
                codeState.refIndex = -1;
                codeState.ownRefIndex = -1;
                for (int i = 1; i < constantPoolCount; i++) {
                    if (ClassFileScanner.isMemberRef (rawConstants, i)) {
                        IndexedPosition memberConstant = (IndexedPosition) rawConstants[i];
                        int targetIndex = memberConstant.getRow();
                        boolean viaOwnClass;
                        if (readingOwnMembers && targetIndex == classIndex)
                            viaOwnClass = true;
                        else {
                            if (! ClassFileScanner.getClassName(rawConstants, targetIndex).equals (codeState.className))
                                continue;
                            viaOwnClass = false;
                        }
                        NameAndTypeConstant nt = ClassFileScanner.getNameAndType(rawConstants, memberConstant.getColumn());
                        if (ClassFileScanner.getUtf8Constant(rawConstants, nt.getNameIndex()).equals (codeState.memberName) &&
                            ClassFileScanner.getUtf8Constant(rawConstants, nt.getDescriptorIndex()).equals (codeState.memberSignature)) {
                            if (viaOwnClass)
                                codeState.ownRefIndex = i;
                            else
                                codeState.refIndex = i;
                            // Without own-member reading, the first direct reference is enough.
                            // With it, both a direct reference and a reference via this class are
                            // needed before the scan can stop.
                            if (! readingOwnMembers && codeState.refIndex >= 0
                                || readingOwnMembers && codeState.refIndex >= 0 && codeState.ownRefIndex >= 0)
                                break;
                        }
                    }
                }
                // When a position is set and no matching reference exists, the class is skipped
                // before its members are read.
                if (codeState.position != -1) {
                    if (! readingOwnMembers && codeState.refIndex < 0)
                        return null;
                    if (readingOwnMembers && codeState.refIndex < 0 && codeState.ownRefIndex < 0)
                        return null;
                }
                // Each interface entry is a two-byte index. Skipping them leaves the stream at the
                // fields count.
                dis.skipBytes (interfaceCount * 2);
            }
            else {
                // An interface that lists interfaces gets edge type 0. A class that implements
                // them gets edge type 1.
                int interfaceEdgeType = ((record.flags & 0x200L) != 0L ? 0 : 1);
                for (int i = 0; i < interfaceCount; i++) {
                    int interfaceIndex = dis.readUnsignedShort();
                    String interfaceName = ClassFileScanner.getClassName(rawConstants, interfaceIndex);
                    getOrCreateNode (interfaceName,
                                     className,
                                     CLASS_FROM_PATH,
                                     interfaceEdgeType,
                                     fileCatalog,
                                     classList);
                }

                // Scan type data:
                classDocs = new HashMap();
                linkedClasses = new HashSet();
                for (int i = 1; i < constantPoolCount; i++) {
                    Counter2 base = rawConstants[i];
                    // Tag 7 is a Class constant. The null check covers pool slots that hold no
                    // constant. The class's own entry is skipped so that it makes no
                    // self-dependency.
                    if (i != classIndex && base != null && base.getValue() == 7) {
                        String parsedClassName = ClassFileScanner.getClassName(rawConstants, i);
                        // classDocs keeps one node per referenced class, even when the class
                        // appears in several constants.
                        if (! parsedClassName.equals (className) &&
                            classDocs.get (parsedClassName) == null) {
                            MemberInfo mi = getOrCreateNode (
                                parsedClassName,
                                className,
                                0x4000000,
                                2,
                                fileCatalog,
                                classList);
                            if (mi != null) {
                                classDocs.put (parsedClassName, mi);
                                linkedClasses.add (parsedClassName);
                            }
                        }
                    }
                }
            
                // Scan field and method references.
                thisClassDocs = new HashMap();
                for (int i = 1; i < constantPoolCount; i++) {
                    if (ClassFileScanner.isMemberRef (rawConstants, i)) {
                      
                        IndexedPosition memberConstant = (IndexedPosition) rawConstants[i];
                        int thisClassIndex = memberConstant.getRow();
                        // Members referenced through this class's own constant are attributed to
                        // the superclass. They are collected separately and added to the
                        // superclass node further down.
                        boolean thisClassTarget = (thisClassIndex == classIndex);
                        if (thisClassTarget)
                            thisClassIndex = superClassIndex;
                            
                        String targetClass = ClassFileScanner.getClassName(rawConstants, thisClassIndex);
                        
                        NameAndTypeConstant nt = ClassFileScanner.getNameAndType(rawConstants, memberConstant.getColumn());
                        
                        String targetName = ClassFileScanner.getUtf8Constant(rawConstants, nt.getNameIndex());
                        String targetParam = ClassFileScanner.getUtf8Constant(rawConstants, nt.getDescriptorIndex());
                        
                        DocItem docItem = new DocItem (targetName, targetParam, targetClass);
                        if (thisClassTarget)
                            thisClassDocs.put (nt.getDescriptorIndex(), docItem);
                        else {
                            MemberInfo containingClass = (MemberInfo) classDocs.get (targetClass);
                            if (containingClass != null)
                                containingClass.members.add (docItem);
                        }
                    }
                }
                // In mode 2 the record stays null, so readMembers and readMembersWithSources
                // receive null lists.
                record.members = new ArrayList();
            }
            
            int fieldsCount = dis.readUnsignedShort();
            
            List fields = null;
            if (record != null)
                fields = record.members;
            
            readMembers (dis, fieldsCount, rawConstants, className, fields, thisClassDocs, codeState);
            
            int methodsCount = dis.readUnsignedShort();
                    
            Map methods = null;
            if (record != null)
                methods = record.methods;

            // The fields list is passed here too, so after this call it can hold methods as well
            // as fields. The isMethod check below depends on that.
            readMembersWithSources (dis, methodsCount, rawConstants, className, fields, thisClassDocs,
                                    methods, codeState);

            // Only mode 1 continues on to signature analysis and class attributes.
            if (mode != 1) {
                return null;
            }

            // Interpret the signatures of all fields, methods, and constructors.
            Set classReferences = new HashSet();
            for (int i = 0; i < fields.size(); i++) {
                DocItem docItem = (DocItem) fields.get(i);
                String sign = docItem.signature;
                collectTypeNames (sign, 0, sign.length(), classReferences);
                
                // A public static method with the given name and signature marks the class.
                if (docItem.isMethod && docItem.name.equals (stringTable[326]) &&
                    sign.equals (stringTable[317]) &&
                    (docItem.modifiers & 9) == 9)
                    record.flags |= 0x40000L;
            }
            
            List finalClassTypes = new ArrayList (classReferences);
            for (int i = 0; i < finalClassTypes.size(); i++) {
                String newClass = (String) finalClassTypes.get (i);
                if (newClass.equals (className))
                    continue;
                if (! linkedClasses.contains (newClass) &&
                    classDocs.get (className) == null)
                    getOrCreateNode (newClass,
                                     className,
                                     0x4000000,
                                     2,
                                     fileCatalog,
                                     classList);
            }
            
            if (thisClassDocs.size() > 0) {
                // Add the members referenced through this class to the superclass node.
                MemberInfo cd = (MemberInfo) classDocs.get (superClassName);
                if (cd == null)
                    cd = getOrCreateNode (ClassFileScanner.getClassName(rawConstants, superClassIndex),
                                          className,
                                          0x4000000,
                                          2,
                                          fileCatalog,
                                          classList);
                if (cd != null) {
                    Iterator iter = thisClassDocs.values().iterator();
                    while (iter.hasNext()) {
                        DocItem item = (DocItem) iter.next();
                        // The contains check keeps repeated items out when the superclass node
                        // already holds them.
                        if (! cd.members.contains (item))
                            cd.members.add (item);
                    }
                }
            }
            
            // Class attributes.
            int count = dis.readUnsignedShort();
            String[] signature = new String[1];
            // Attributes are read only until the first signature is found. The stream is not used
            // again after that, so the remaining attributes can stay unread.
            for (int i = 0; i < count; i++) {
                readAttribute (dis, rawConstants, null, null, null, null, signature);
                if (signature[0] != null)
                    break;
            }
            if (signature[0] != null)
                record.signature = signature[0];
            // A class signature that starts with "<" declares type parameters. For parameters T
            // and E, the label is "<", then T, then the stringTable[327] separator, then E, then
            // ">".
            if (signature[0] != null && signature[0].startsWith ("<")) {
                ClassSignature cs = ClassSignature.parse (signature[0]);
                List parameters = null;
                if (cs != null)
                    parameters = cs.getTypeArguments();
                if (parameters != null) {
                    StringBuilder genericLabel = new StringBuilder ("<");
                    for (int i = 0; i < parameters.size(); i++) {
                        if (i > 0)
                            genericLabel.append (stringTable[327]);
                        genericLabel.append (((NamedValue) parameters.get(i)).getDisplayName());
                    }
                    genericLabel.append (">");
                    record.typeParameterLabel = genericLabel.toString();
                    record.typeParameters = parameters;
                    return null;
                }
            }

            return null;  // No error
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            return stringTable[324];
        }
        catch (IOException ex) {
            return stringTable[315] +
                ex.getMessage() + "]";
        }
        catch (ClassCastException ex) {
            return stringTable[319];
        }
        catch (ConfigException ex) {
            return stringTable[319];
        }
    }

    /**
     * This walks one type descriptor starting at start and returns the index just past it. For
     * "(Ljava/lang/String;[I)V" it adds "java.lang.String". The calls return 19 for the String,
     * then 21 for "[I". At ')' scan becomes 22, the return type 'V' is walked, and the method
     * returns the limit, 23. Primitive types add nothing.
     */
    private static int collectTypeNames (String signature,
                                         int start, int limit,
                                         Set classReferences)
    {
        int scan = start;
        if (signature.charAt(scan) == '(') {
            scan++;
            
            // Descend into the argument list:
            int nestingDepth = 1;
            while (scan < limit && signature.charAt(scan) != ')')
                scan = collectTypeNames (signature, scan, limit, classReferences);

            scan++;
            
            // Descend into the return type:
            if (scan >= limit)
                return scan;
            collectTypeNames (signature, scan, limit, classReferences);
            // A method descriptor always consumes the whole range up to limit.
            return limit;
        }
        
        while (scan < limit && signature.charAt(scan) == '[')
            scan++;
            
        if (scan >= limit)
            return scan;
        
        if (signature.charAt(scan) == 'L') {
            // Some kind of class reference, ending with a ';' char.
            int savePoint = scan;
            int semi = signature.indexOf (';', scan);
            // An 'L' with no closing ';' ends the walk at limit.
            if (semi < 0)
                return limit;
            
            String typeName = signature.substring (savePoint + 1, semi);
            typeName = typeName.replace ('/', '.');
            classReferences.add (typeName);
            scan = semi;
        }
        return scan + 1;
    }

    private MemberInfo getOrCreateNode(String className,
                                       String name,
                                       int displayFlag,
                                        int edgeType,
                                        Map fileCatalog,
                                        List classList)
    {
        // A placeholder record flagged 0x100000 (not loaded) is created only when displayFlag is
        // on in the display options and the name passes the parseMode filter.
        FileRecord depended = (FileRecord) fileCatalog.get (className);
        if (depended == null
            && (displayOptions & displayFlag) != 0
            && parseMode(className)) {
            // This class is not loaded, but allowed to be displayed.
            depended = new FileRecord();
            depended.flags = 0x100000L;
            depended.referenced = true;
            depended.className = className;
            fileCatalog.put (className, depended);
        }
        
        // Null means the target is unknown, filtered, or a placeholder whose display flag is off.
        // In all of these cases the caller makes no node.
        if (depended == null || ! isLoadable (depended) ||
            ((depended.flags & 0x100000L) != 0 &&
             (displayOptions & displayFlag) == 0))
            return null;

        depended.referenced = true;
        MemberInfo node = new MemberInfo ();
        node.edgeType = edgeType;
        node.targetClass = className;
        node.sourceClass = name;
        node.members = new ArrayList();
        // Each call appends a new node, even for a class that was already added. Callers that need
        // one node per class check classDocs first.
        classList.add (node);

        return node;
    }
    
    private boolean isLoadable (FileRecord fileRecord)
    {
        // Check to see if the record appears to be valid, and not filtered.
        if (! parseMode (fileRecord.className))
            return false;
            
        // Records flagged 0x1000, which parseClassFile sets for classes with no interfaces, fields
        // or methods, are filtered unless display bit 0x20000000 is on.
        if ((displayOptions & 0x20000000) == 0) {
            if ((fileRecord.flags & 0x1000L) != 0)
                return false;
        }
        return true;
    }
    
    private boolean parseMode (String className)
    {
        // Names starting with "<" are accepted before any filter is checked.
        if (className.startsWith ("<"))
            return true;
        // Check the filter.
        if ((displayOptions & 0x8000000) == 0) {
            if (isSystemClassName(className))
                return false;
        }
        else if ((displayOptions & 0x10000000) == 0
                 && className.equals (stringTable[89])) {
            return false;
        }
                
        // Array types are never shown.
        if (className.startsWith ("["))
            return false;
            
        return true;
    }
    
    static boolean isSystemClassName (String className)
    {
        // This is a prefix test only, so any name under one of these four prefixes counts as a
        // system class.
        if (className.startsWith (stringTable[84]) ||
            className.startsWith (stringTable[78]) ||
            className.startsWith (stringTable[129]) ||
            className.startsWith (stringTable[130]))
            return true;
        else
            return false;
    }
    
    // --------------------- Graph hiding methods -------------------
    
    private void refreshVisibility(boolean repaint)
    {
        Graph myGraph = layout.getGraph();
        
        // Hidden nodes:
        for (Node node = myGraph.firstNode(); node != null;
        node = myGraph.nextNode (node)) {
            node.setTemporarilyHidden (isNodeHidden (node));
        }
        
        // Hidden edges:
        for (Iterator iter = myGraph.getEdges(); iter.hasNext(); ) {
            // Every edge in the graph must be a ClassEdge, or this cast throws. Link types outside
            // 0 to 3 keep their current hidden state.
            ClassEdge edge = (ClassEdge) iter.next();
            int linkType = edge.getLinkType();
            if (linkType == 0)
                edge.setTemporarilyHidden ((displayOptions & 0x10000) == 0);
            else if (linkType == 3)
                edge.setTemporarilyHidden ((displayOptions & 0x80000) == 0);
            else if (linkType == 1)
                edge.setTemporarilyHidden ((displayOptions & 0x40000) == 0);
            else if (linkType == 2)
                edge.setTemporarilyHidden ((displayOptions & 0x20000) == 0);
        }
        
        computeVisibleKinds();
        if (repaint)
            layout.paintLayout (null, null);
    }
    
    private boolean isNodeHidden (Node node)
    {
        // Hide nested classes:
        String nodeName = node.getLabel();
        String className = nodeName;
        // The first line of the label is taken as the class name.
        int newlineIndex = nodeName.indexOf ('\n');
        if (newlineIndex >= 0)
            className = nodeName.substring (0, newlineIndex);
        if ((displayOptions & 2) == 0)
            if (className.indexOf ('$') >= 0)
                return true;
        
        // Hide anonymous classes:
        if ((displayOptions & 1) == 0) {
            // Only the first '$' is examined. For example, "Outer$1" is hidden, while
            // "Outer$Inner$1" is caught only by the nested-class filter above.
            int dollarIndex = className.indexOf ('$');
            if (dollarIndex >= 0 && dollarIndex < className.length() - 1) {
                int afterDollar = className.charAt (dollarIndex + 1);
                if ('1' <= afterDollar && afterDollar <= '9')
                    return true;
            }
        }

        FileRecord fileData = ((GraphNodeView) node).record;
        long classFlags = fileData.flags;
        
        // Classes that were not loaded:
        if ((classFlags & 0x100000L) != 0) {
            if ((displayOptions & 0x40) == 0)
                return true;
            else
                return false;
        }
        
        // Public and non-public classes:
        if ((displayOptions & 4) == 0 &&
            (classFlags & 1L) != 0)
            return true;
        if ((displayOptions & 8) == 0 &&
            (classFlags & 1L) == 0)
            return true;
        // Interfaces and classes:
        if ((displayOptions & 0x20) == 0 &&
            (classFlags & 0x200L) != 0) {
            return true;
        }
        if ((displayOptions & 0x10) == 0 &&
            (classFlags & 0x200L) == 0) {
            return true;
        }
        
        return false;
    }
}
