package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.Location;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMMismatchException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;
import com.sun.jdi.request.WatchpointRequest;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DebugController
implements DebugViewListener, Lookup, ExecutionService, MessageHandler {

    private static final int MODE_NONE2 = 0;
    private static final int MODE_SINGLE = 1;
    private static boolean active2;

    private static boolean inStepOver;
    private static final int DEFAULT_DEPTH = 2;
    private static final int SEEN_THREADS  = 4;

    static int connectionCount;
    static FieldComparator classRegistry;
    private static Comparator lineComparator;
    private static Object completionLock;
    private static Map argValuesByKey;
    private static Map argValuesByName;
    static Method forwardMethod;
    private static Map prefixCompletions;
    private static Map keywordCompletions;
    private static String[][] keywordTable;

    VirtualMachine vm;
    private EventRequestManager requestManager;
    List frames = new ArrayList();
    int selectedFrame = -1;
    private boolean currentFrameValid;
    Condition listener = new FlagAccessor(this);
    private Map threadBreakpoints = new HashMap();
    private Map groupMap = new HashMap();
    private Map cacheByKey = new HashMap();
    private boolean active;
    private ThreadReference filterThread;
    private ObjectReference selectedObject;      // either a thread, a thread group or null

    private int dirtyFlags;
    ValueCache valueCache = new ValueCache();
    boolean closing;
    boolean exitTimedOut;
    private StepDepth singleStepState = StepDepth.OFF;
    private StepDepth stepLevel = StepDepth.OFF;
    private int stepCount = DEFAULT_DEPTH;
    private ThreadReference pendingStepThread;
    private Map stepRequests;
    private ThreadReference rootThread;
    private List stepLocations;
    private ThreadReference pendingBreakThread;
    private String pendingClassName;
    private int pendingLine;
    private Map classNameToKey;
    private Map sourcePaths; // className-> sourcePath
    private Map classInfos;
    private Map classMethods;
    private Map accessWatches;      // Field-> WatchpointRecord
    private Map modifyWatches;      // Field-> WatchpointRecord
    private int generation;
    private Thread debugThread;

    private void handleClassPrepare(ReferenceType loadedType) {
        TypeUtils.assertEventThread();

        String className;
        try {
            className = loadedType.name();
        } catch(ObjectCollectedException e) {
            return;
        } catch(VMDisconnectedException e) {
            return;
        } catch(VMOutOfMemoryException e) {
            return;
        }

        // strip off the nested class part of the name
        int i = className.indexOf('$');
        // Nested classes share the key of their outer class: "Outer$Inner" is looked up as
        // "Outer". A '$' at index 0 is left in place.
        if (i > 0)
            className = className.substring(0, i);
        String classID = (String)classNameToKey.get(className);
        List lines = null;
        if (classID == null) {
            if (className.equals(strings[33])) {
                lines = new ArrayList(1);
                lines.add(Integer.valueOf(37));
            } else
                return;
        } else {
            ClassInfo info = (ClassInfo)classInfos.get(classID);
            if (info == null)
                return;
            lines = info.getLines();
        }
        // A class without a key only gets breakpoints in the single special case above; every
        // other unknown class is ignored.
        createLineBreakpoints(loadedType, lines);
    }

    /**
     * Create the breakpoints on the given (zero based) lines of the specified class.
     */
    private List createLineBreakpoints(ReferenceType type,
                                       List lines) {
        TypeUtils.assertEventThread();

        List result = new ArrayList();
        if (requestManager == null)
            return result;
        try {
            Iterator iter = lines.iterator();
            // The merge walk below relies on lines being in ascending order: the position in
            // lineLocations only moves forward, so a line smaller than one already handled is
            // never matched.
            List lineLocations = type.allLineLocations();

            // the locations are scanned in order while walking the line list
            Collections.sort(lineLocations,lineComparator);
            int currentLoc = -1; // current position in lineLocations
            int skipLine = -1;
            while (iter.hasNext()) {
                int line = ((Integer)iter.next()).intValue()+1;

                // protect against multiple breakpoints on the same line
                if (line <= skipLine) {
                    continue;
                }
                Location loc = null;
                do {
                    currentLoc++;
                    if (currentLoc >= lineLocations.size()) {
                        // Running out of locations ends the whole walk, because every remaining
                        // requested line is larger still; the breakpoints made so far are
                        // returned.
                        return result;
                    }
                    loc = (Location)lineLocations.get(currentLoc);

                    // the current line# is past the one wanted; no location for this line
                    if (loc.lineNumber()>line) {
                        // The location that overshot is stepped back so that the next requested
                        // line starts its scan from it rather than skipping past it.
                        currentLoc--;
                        loc = null;
                        break;
                    }
                } while(loc.lineNumber()<line);
                if (loc == null || loc.lineNumber() != line) continue;
                skipLine = loc.lineNumber();
                BreakpointRequest bp =
                    requestManager.createBreakpointRequest(loc);
                bp.setEnabled(true);
                result.add(bp);
                // One source line can own several code locations; each one gets its own breakpoint
                // so that any path through the line stops.
                while (true) {
                    if (currentLoc+1>=lineLocations.size())
                        break;
                    loc = (Location)lineLocations.get(currentLoc+1);
                    if (loc.lineNumber() != line)
                        break;
                    BreakpointRequest bp2 =
                        requestManager.createBreakpointRequest(loc);
                    bp2.setEnabled(true);
                    result.add(bp2);
                    currentLoc++;
                }
            }
        } catch (AbsentInformationException e) {
        } catch (ClassNotPreparedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        // On any of the caught JDI failures the breakpoints created before the failure are still
        // returned, so the caller may receive a partial list.
        return result;
    }

    private void registerClass(String key, ClassInfo info,
                               Object classInfoObject,List bps) {
        TypeUtils.assertEventThread();
        NamedMembers nonFirst = (NamedMembers)classInfoObject;
        if (nonFirst == null)
            return;
        if (info != null)
            classInfos.put(key, info);
        String curToken = nonFirst.getName();
        List names = nonFirst.getAllMembers();
        List keys = new ArrayList();
        for (int i = 0; i < names.size(); i++) {
            EntryName member = (EntryName)names.get(i);
            String name = member.getName();
            if (curToken != null)
                name = curToken+'.'+name;
            // The special class name is skipped here, so it never gets a source path or a key.
            if (name.equals(strings[33]))
                continue;
            // Source paths are recorded even without class info; only the name-to-key mapping and
            // the breakpoints need info.
            sourcePaths.put(name, key);
            if (info != null) {
                classNameToKey.put(name, key);
                keys.add(name);
            }
        }
        if (info == null)
            return;            // no breakpoints without class info
        classMethods.put(key, keys);
        // Breakpoint state is synchronized before the new breakpoints are created.
        if (active)
            syncBreakpoints(true, false);
        for (int i=0; i<names.size(); i++) {
            EntryName member = (EntryName)names.get(i);
            String name = member.getName();
            if (curToken != null)
                name = curToken+'.'+name;
            List types = classesByName(name);
            createBreakpointsForTypes(types.iterator(),bps);
        }
    }

    private List createBreakpointsForTypes(Iterator iter,List bps) {
        TypeUtils.assertEventThread();
        List result = new ArrayList();
        while (iter.hasNext()) {
            ReferenceType type = (ReferenceType)iter.next();
            List breakpoints = null;
            if( (breakpoints = createLineBreakpoints(type, bps)) != null)
                result.addAll(breakpoints);
                // also the directly nested types
            try {
                // Only directly nested types are covered. The same line list is tried on each of
                // them, and each type matches only the lines in its own line table.
                List nested = type.nestedTypes();
                ReferenceType nType;
                Iterator iter2 = nested.iterator();
                while (iter2.hasNext()) {
                    nType = (ReferenceType)iter2.next();
                    List nBreakpoints = null;
                    if((nBreakpoints = createLineBreakpoints(nType, bps)) != null)
                        result.addAll(nBreakpoints);
                    }
            } catch (ObjectCollectedException e) {
            } catch (VMDisconnectedException ee) {
            } catch (VMOutOfMemoryException e) {}
        }
        return result;
    }

    private void unregisterClass(String key) {
        TypeUtils.assertEventThread();
        if (classMethods == null)
            return;
        try {
            // classMethods is checked again after this call, because syncBreakpoints runs in
            // between.
            syncBreakpoints(true, false);
            if (classMethods == null)
                return;
            List names = (List)classMethods.get(key);
            // When not active there are no live requests to delete, so only the mappings are
            // dropped.
            if (!active) {
                if (names != null) {
                    for (int i = 0; i < names.size(); i++) {
                        classNameToKey.remove(names.get(i));
                    }
                }
                classMethods.remove(key);
                classInfos.remove(key);
                return;
            }
            if (names != null) {
                // first, delete bps
                for (int i = 0; i < names.size(); i++) {
                    deleteBreakpointsAt((String)names.get(i), -1);
                }
                for (int i = 0; i < names.size(); i++) {
                    classNameToKey.remove(names.get(i));
                }
            }
            classMethods.remove(key);
            classInfos.remove(key);
        } catch (VMDisconnectedException ee) {
        }
    }

    private void deleteBreakpointsAt(String typeName, int line) {
        TypeUtils.assertEventThread();
        if (requestManager == null)
            return;
        int n = typeName.length();
        try {
            // The requests are copied to an array first because deleteRequest changes the
            // manager's list while this loop runs.
            Object[] breakpoints = requestManager.breakpointRequests().toArray();
            for (int i = 0; i < breakpoints.length; i++) {
                BreakpointRequest req = (BreakpointRequest) breakpoints[i];
                Location loc = req.location();
                String typ = JdiSafeCalls.typeName((Type) loc.declaringType());
                // Only the exact type or its nested types match: with "a.B", both "a.B" and
                // "a.B$C" qualify, but "a.BC" does not.
                if (typ.startsWith(typeName)
                    && (typ.length() == n || typ.charAt(n)=='$')) {
                    // A line of -1 removes every breakpoint in the type; otherwise the zero based
                    // line is compared as line+1.
                    if (line == -1 || loc.lineNumber() == line+1)
                        deleteRequest((EventRequest)req);
                }
            }
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException ee) {
        } catch (VMOutOfMemoryException e) {}
    }

    /**
     * Adds or removes the breakpoint on a line in every class registered under the given key.
     */
    private void applyLineBreakpoint(String classID, int line, boolean add) {
        TypeUtils.assertEventThread();
        syncBreakpoints(true, false);
        if (!active)
            return;
        List lines;
        // The map holds the list of class names registered under the key, not line numbers.
        lines = (List)classMethods.get(classID);
        if (lines != null)
            if(add) {
                List bps = new ArrayList();
                bps.add(Integer.valueOf(line));
                for (int i = 0; i < lines.size(); i++) {
                    createBreakpointsForTypes(classesByName((String)lines.get(i)).
                                                     iterator(),bps);
                }
            } else { // delete
                for (int i = 0; i < lines.size(); i++) {
                    deleteBreakpointsAt((String)lines.get(i), line);
                }
            }
    }

    private void checkStateBreakpoints(boolean stopAnyway) {
        TypeUtils.assertEventThread();

        Set affects = new HashSet();
        Iterator iter = cacheByKey.values().iterator();
        while (iter.hasNext()) {
            ThreadDescriptor descriptor = (ThreadDescriptor)iter.next();
            ThreadReference thread = descriptor.getThreadRef();
            ThreadGroupReference group = JdiSafeCalls.threadGroup(thread);

            if (descriptor.refresh((ThreadGroupEntry)groupMap.get(group),
                            (Counter)threadBreakpoints.get(thread),
                            threadStateOf(thread),
                            JdiSafeCalls.safeEquals(thread,rootThread),
                            isThreadMarked(thread)))
                affects.add(descriptor);
        }
        if(affects.size()>0)
            fireEvent(null, affects, null, EventType.STATE);
    }

    /**
     * Set that object that has been selected in the object list
     */
    private void setSelection(DataObject theOne) {
        TypeUtils.assertEventThread();

        // While a thread filter is set, selection changes are ignored entirely.
        if(filterThread != null) return;
        ObjectReference obj = null;
        if (theOne instanceof ThreadDescriptor)
            obj = ((ThreadDescriptor)theOne).getThreadRef();
        else if (theOne instanceof ThreadGroupEntry)
            obj = ((ThreadGroupEntry)theOne).getGroup();
        // same object?
        if ((obj == null && selectedObject == null) ||
            (obj != null && selectedObject != null &&
             JdiSafeCalls.safeEquals(selectedObject, obj)))
            return; // reselect
        selectedObject = obj;      // cache it

        fireEvent(null, null, theOne, EventType.SELECTION);
        refreshFrames();
    }

    /**
     * Select frame, if the given frame list is still the current one and the
     * frame is not already selected.
     */
    private void selectFrame(List oFrames, int f) {
        TypeUtils.assertEventThread();
        // A frame list captured earlier that no longer equals the current one is ignored, so a
        // stale selection cannot land on a refreshed stack.
        if (frames.equals(oFrames)
             && f != selectedFrame) {
            applyFrameSelection((List)null, f,
                                         currentFrameValid);
            updateCurrentFrame(false);
        }
    }

    /**
     * Shows the location of the selected frame and, when the current thread is
     * suspended exactly once, reports the selected frame; otherwise marks the views dirty.
     */
    private void updateCurrentFrame(boolean useLastLocation) {
        TypeUtils.assertEventThread();
        StackFrameInfo2 fr=null;
        // A negative selectedFrame means no frame is selected, so the shown location is cleared.
        if(selectedFrame < 0 || frames.size()==0) // invalid frame. Disable everything
            showLocation(null, null, null, 0, false);
        else {
            fr = (StackFrameInfo2)frames.get(selectedFrame);
            if (fr.isUnavailable())
                return;
            if (fr.getLineNumber()>=0
                 && !useLastLocation) { // available frame. Use it
                String clName = fr.getDeclaringClass();
                int idx = clName.indexOf('$');
                if (idx>0)
                    clName = clName.substring(0, idx);
                String pp = (String)sourcePaths.get(clName);
                // The file name of the registered source path wins over the name recorded in the
                // class, when both exist.
                String sourceName = pp != null ? new File(pp).getName() : fr.getSourceName();
                showLocation(pp, clName, sourceName, fr.getLineNumber(), false);
            } else if (!useLastLocation) // reset program location
                showLocation(null, null, null, 0, false);
        }
        ThreadReference thread = selectedThread();
        if (thread == null)
            return;
        // A frame change is reported only when both the VM suspend count and the breakpoint
        // counter are exactly 1. Any other state only marks the views dirty.
        if (JdiSafeCalls.suspendCount(thread) != 1
             || getSuspendCount(thread) != 1) {
            dirtyFlags |= SEEN_THREADS;
            return;
        }
        StackFrameInfo frameInfo = currentFrameInfo();
        if (frameInfo == null || frameInfo.getMethod() == null)
            return;
        // The second index counts from the bottom of the stack: with 5 frames and frame 1
        // selected, it is 3.
        fireFrameChanged(fr, selectedFrame, frames.size()-selectedFrame-1, 0, false);
    }

    /**
     * Selects the first frame if none is selected yet, then updates the current frame.
     */
    private void refreshCurrent() {
        TypeUtils.assertEventThread();
        // The top frame is selected only when nothing is selected yet; an existing selection is
        // kept and just redisplayed.
        if (selectedFrame < 0 && frames.size()>0) {
            applyFrameSelection((List)null, 0, currentFrameValid);
            updateCurrentFrame(false);
        } else if (selectedFrame >= 0 && frames.size()>0)
            updateCurrentFrame(false);
    }

    // ------------------------- run to location -------------------------------------------------------

    private void runToLocation(String className, int lineNumber) {

        if(selectedObject==null || !(selectedObject instanceof ThreadReference))
            return;
        ThreadReference thread = (ThreadReference)selectedObject;
        if(!hasSuspendCount(thread)) {
            showMessage(strings[174]);
            return;
        }
        stepCount = DEFAULT_DEPTH;
        singleStepState = StepDepth.OFF;
        stepLevel = StepDepth.OFF;
        pendingStepThread = null;
        rootThread = thread;
        // clear any pending step
        StepRequest oldRequest = (StepRequest)stepRequests.remove(thread);
        if (oldRequest != null)
            deleteRequest(oldRequest);
        List matchingTypes = classesByName(className);
        // class not loaded yet: remember the target location
        if (matchingTypes.size()==0) {
            pendingBreakThread = thread;
            pendingClassName = className;
            pendingLine = lineNumber;
        } else {
            List lineNrs = new ArrayList();
            lineNrs.add(Integer.valueOf(lineNumber));
            // The breakpoints created here are kept in stepLocations, so the run-to stop can be
            // told apart from user breakpoints.
            stepLocations = createBreakpointsForTypes(matchingTypes.iterator(),lineNrs);
        }
        dirtyFlags |= 2;
        resumeThread(thread);
    }

    /**
     * This method removes all watch records that no longer watch any object.
     */
    private void removeEmptyWatches() {
        TypeUtils.assertEventThread();
        Iterator iter = modifyWatches.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            WatchpointRecord rec = (WatchpointRecord)entry.getValue();
            if (rec.cache.isEmpty()) {
                iter.remove();
                deleteRequest(rec.request);
            }
        }
        iter = accessWatches.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            WatchpointRecord rec = (WatchpointRecord)entry.getValue();
            if (rec.cache.isEmpty()) {
                iter.remove();
                deleteRequest(rec.request);
            }
        }
    }

    private boolean hasAccessWatch(Field field, ObjectReference ref) {
        TypeUtils.assertEventThread();
        if(accessWatches==null) return false;
        WatchpointRecord rec = (WatchpointRecord)accessWatches.get(field);
        if (rec == null)
            return false;
        // A null key in the cache stands for a watch on every instance, so it answers for any ref.
        if (rec.cache.containsKey(null))
            return true;
        else return rec.cache.containsKey(ref);
    }

    private boolean hasAccessWatchFor(FieldVariableNode node,
                                     boolean isGlobal) {
        TypeUtils.assertEventThread();
        WatchpointRecord rec = (WatchpointRecord)accessWatches.get(node.field);
        if (rec == null)
            return false;
        // Unlike hasAccessWatch, this checks only the kind asked for: a global query ignores
        // per-object entries and the reverse.
        if (isGlobal && rec.cache.containsKey(null))
            return true;
        else if (!isGlobal && rec.cache.containsKey(node.objectRef))
            return true;
        else
            return false;
    }

    private boolean hasModifyWatchFor(FieldVariableNode node,
                                     boolean isGlobal) {
        TypeUtils.assertEventThread();
        if(modifyWatches==null) return false;
        WatchpointRecord rec = (WatchpointRecord)modifyWatches.get(node.field);
        if (rec == null)
            return false;
        if (isGlobal && rec.cache.containsKey(null))
            return true;
        else if (!isGlobal && rec.cache.containsKey(node.objectRef))
            return true;
        else
            return false;
    }

    private boolean hasModifyWatch(Field field, ObjectReference ref) {
        TypeUtils.assertEventThread();
        if(modifyWatches==null) return false;
        WatchpointRecord rec = (WatchpointRecord)modifyWatches.get(field);
        if (rec == null)
            return false;
        if (rec.cache.containsKey(null))
            return true;
        else return rec.cache.containsKey(ref);
    }

    public String labelFor(Object nd) {
        if(nd instanceof FieldVariableNode)
            return ((FieldVariableNode)nd).field.name()+strings[0]+
                ((FieldVariableNode)nd).fieldType;
        else
            return " ";
    }

    private void setWatchpoint(ValueNode node,
                                     boolean isAdd,
                                     boolean isGlobal,
                                     boolean isModify) {
        TypeUtils.assertEventThread();

        if (requestManager == null)
            return;
        Field field = ((FieldVariableNode)((DebugValueInfo)node).getType()).field;
        // A global watch is stored under the null key; a per-object watch is stored under its
        // object reference.
        ObjectReference ref = isGlobal? null : ((FieldVariableNode)((DebugValueInfo)node).getType()).objectRef;
        try {
            if (isAdd) {
                if(isModify) {
                    WatchpointRecord rec = (WatchpointRecord)modifyWatches.get(field);
                    // One JDI request per field is shared by all the watched objects; it is
                    // created on the first add.
                    if (rec == null) {
                        WatchpointRequest req = requestManager.createModificationWatchpointRequest(field);
                        req.enable();
                        rec = new WatchpointRecord(null);
                        modifyWatches.put(field, rec);
                        rec.request = req;
                    }
                    rec.cache.put(ref,null);
                } else {
                    WatchpointRecord rec = (WatchpointRecord)accessWatches.get(field);
                    if (rec == null) {
                        WatchpointRequest req = requestManager.createAccessWatchpointRequest(field);
                        req.enable();
                        rec = new WatchpointRecord(null);
                        accessWatches.put(field, rec);
                        rec.request = req;
                    }
                    rec.cache.put(ref,null);
                }
            } else {
                if(isModify) {
                    WatchpointRecord rec = (WatchpointRecord)modifyWatches.get(field);
                    // Removing needs a record made by an earlier add for this field. The request
                    // is deleted only when its last watched object goes away.
                    rec.cache.remove(ref);
                    if (rec.cache.isEmpty()) {
                        modifyWatches.remove(field);
                        deleteRequest(rec.request);
                    }
                } else { // remove access
                    WatchpointRecord rec = (WatchpointRecord)accessWatches.get(field);
                    rec.cache.remove(ref);
                    if (rec.cache.isEmpty()) {
                        accessWatches.remove(field);
                        deleteRequest(rec.request);
                    }
                }
            }
            // Sets the same dirty bit as a successful variable assignment; the views are left to
            // refresh from this flag.
            dirtyFlags |= SEEN_THREADS;
        } catch (VMDisconnectedException ee) {
        } catch (VMOutOfMemoryException ee) {}
    }

    /**
     * Assigns the value of an expression to a variable. Returns an error message, or null on success.
     */
    public String setVariableValue(ValueNode varNode, String expr) {
        VariableNode container = ((DebugValueInfo)varNode).getType();
        Type varType = container.getValueType();
        if (varType == null)
            return strings[3];
        StackFrameInfo frameInfo = currentFrameInfo();
        // The expression is evaluated against the variable's declared type with class loading
        // forced. Evaluation errors come back as an ErrorValue message instead of an exception.
        Value value =
            ExpressionEvaluator.evaluate(null, expr,
                                                                          frameInfo, vm,
                                                                          this,
                                                                          varType,
                                                                          null,
                                                                          null, false,
                                                                          false,
                                                                          EnumSet.of(EvalOption.FORCE_CLASS_LOADING),
                                                                          threadLabel(frameInfo.getThread()), null, listener, strings[8]).value;
        if (value instanceof ErrorValue) {
            return ((ErrorValue)value).getMessage();
        }
        try {
            if(container instanceof LocalVariableItem2) { // local variable assignement
                StackFrame frame = frameInfo.getStackFrame();
                if (frame == null)
                    return strings[7];
                frame.setValue(((LocalVariableItem2)container).variable,
                                   value);
            } else if(container instanceof FieldVariableNode) {
            FieldVariableNode f = (FieldVariableNode)container;
                // Static fields are set through the class type, because there is no instance to
                // set them on.
                if (f.field.isStatic()) {
                    f.classType.setValue(f.field, value);
      		} else {
                    f.objectRef.setValue(f.field, value);
                }
            } else if(container instanceof ArrayElementVariable4) {
                ArrayElementVariable4 f = (ArrayElementVariable4)container;
                f.arrayRef.setValue(f.index, value);
            }
            String valueName = JdiSafeCalls.typeName(varType);
            // The expression is remembered under the type name only after the assignment
            // succeeded.
            valueCache.remember(valueName, expr);
        } catch (ClassNotLoadedException e) {
            return strings[12]+
                e.className()+
                strings[6];
        } catch (InvalidTypeException e) {
            return strings[5]+
                JdiSafeCalls.valueTypeName(value)+
                strings[11]+
                JdiSafeCalls.typeName(varType)+
                strings[9];
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        } catch (VMMismatchException e) {
            return strings[2];
        } catch (ObjectCollectedException e) {
            return strings[1];
        } catch (VMDisconnectedException ex) {
            return strings[4];
        } catch (VMOutOfMemoryException e) {
            return strings[10];
        }
        dirtyFlags |= SEEN_THREADS;
        return null;
    }

    /**
     * Whether the thread is held by a breakpoint, or, when it has no breakpoint
     * count, is suspended more than once.
     */
    private boolean isActive(ThreadReference ref) {
        TypeUtils.assertEventThread();
        Counter count = (Counter)threadBreakpoints.get(ref);
        // A thread without a breakpoint counter counts as active only if the VM reports it
        // suspended more than once.
        return (count != null && count.getCount() > 0)
            || (count == null && JdiSafeCalls.suspendCount(ref) > 1);
    }

    private boolean hasSuspendCount(ThreadReference ref) {
        TypeUtils.assertEventThread();
        Counter count = (Counter)threadBreakpoints.get(ref);
        return count != null && count.getCount()>0;
    }

    private int getSuspendCount(ThreadReference ref) {
        TypeUtils.assertEventThread();
        Counter count = (Counter)threadBreakpoints.get(ref);
        if (count == null)
            return 0;
        else
            return count.getCount();
    }

    // Is the specified thread suspended exactly once, by a single breakpoint
    private boolean isSingleSuspended(ThreadReference ref) {
        TypeUtils.assertEventThread();
        Counter count = (Counter)threadBreakpoints.get(ref);
        return count != null && count.getCount() == 1
            && JdiSafeCalls.suspendCount(ref) == 1;
    }

    private boolean isNotSuspended(ThreadReference ref) {
        TypeUtils.assertEventThread();
        Counter count = (Counter)threadBreakpoints.get(ref);
        // This means "known, with a zero counter". A thread with no counter at all is not reported
        // as not suspended.
        return count != null && count.getCount() == 0;
    }

    public String getTitle() {
        // request the VM exit and wait up to 30 seconds for the debug thread to end
        closing = true;
        postAction(new ExitVmAction(this));

        try {
            // The wait is bounded at 30000 ms. A thread still alive afterwards sets exitTimedOut
            // and produces a message; a clean exit returns null.
            debugThread.join(30000);
        } catch(InterruptedException e) {}
        if (debugThread.isAlive()) {
            exitTimedOut = true;
            return strings[179];
        } else
            return null;
    }

    /**
     * Finds a loaded type by name. With forceLoad, a found non-array type is
     * prepared if it is not yet.
     */
    private ReferenceType findType(String name, boolean forceLoad) {
        TypeUtils.assertEventThread();
        List types = classesByName(name);
        if (types.size()>0) {
            // When several loaders define the name, only the first type found is used. Array types
            // are never prepared.
            ReferenceType type = (ReferenceType)types.get(0);
            if(forceLoad && type instanceof ReferenceType &&
                type instanceof ArrayType == false)
                ensurePrepared((ReferenceType)type, name);
            return type;
        } else {
            return findClassForThread(name, selectedThread());
        }
    }

    private void ensurePrepared(ReferenceType rt, String className) {
        TypeUtils.assertEventThread();
        try {
            // Any failure while asking isPrepared falls through to loading the class by thread.
            if(rt.isPrepared()) return;
        } catch(Exception e) {}
        findClassForThread(className, selectedThread());
    }

    // ------------------------- code completion functions ---------------------------------------------------------

    public int getCount() {
        return generation;
    }

    /**
     * Return a list of completions for the given name.
     */
    public List completeNames(String stringStart) {
        return computeCompletions(null,0,stringStart);
    }

    public List getItems(MemberInfo scope, int cursorPosition) {
        return computeCompletions(scope,cursorPosition, null);
    }

    public List findItems(String arg,int argId) {
        String argRemainder = arg;
        // An array suffix is dropped before lookup: "int[]" is looked up as "int".
        int bIdx = argRemainder.indexOf('[');
        if (bIdx >= 0)
            argRemainder = argRemainder.substring(0,bIdx);
        CompletionPrefix prefix = new CompletionPrefix(argRemainder,argId);
        List result = new ArrayList();
        synchronized(completionLock) {
            List items = (List)prefixCompletions.get(prefix);
            if (items != null) {
                // At most 10 stored items are taken. The empty string is then appended when it is
                // missing, so up to 11 come back.
                for (int i = 0; i<items.size() && result.size()<10; i++) {
                    String item = (String)items.get(i);
                    if (!result.contains(item))
                        result.add(item);
                }
            }
        }
        // the empty string is always offered
        if (!result.contains(""))
            result.add("");
        return result;
    }

    private List computeCompletions(MemberInfo scope, int argId, String stringStart) {
        List list = new ArrayList();

        // The keyword table is turned into a map once. The first entry of each row is the key and
        // the rest are its completions.
        if(keywordCompletions == null) {
            Map compMap = new HashMap();
            for (int i = 0; i<keywordTable.length; i++) {
                String[] items = keywordTable[i];
                String key = items[0];
                List itemList = new ArrayList(items.length-1);
                for (int j = 1; j<items.length; j++)
                    itemList.add(items[j]);
                compMap.put(key, itemList);
            }
            keywordCompletions = compMap;
        }

        // With a scope, the lookup key is the parameter's type name, and the given string is
        // ignored.
        stringStart = scope != null ? ((JdiMethodMember)scope).parameterTypeName(argId) : stringStart;
        List completionDatabase = (List)keywordCompletions.get(stringStart);
        boolean addDefault = true;
        if (completionDatabase != null) {
            // The default entry is suppressed only for a known key without a dot. Keyword items
            // are added without the 10-item cap that applies to the argument values below.
            if (stringStart.indexOf('.')<0)
                addDefault = false;
            for (int i = 0; i<completionDatabase.size(); i++)
                list.add(completionDatabase.get(i));
        }

        if (addDefault && !list.contains(strings[137]))
            list.add(strings[137]);

        if (scope != null) {
            List argValues =
                (List)argValuesByKey.get(new ArgKey(scope.getDeclaringType(),
                                                              scope.getName(),
                                                              scope.getSignature(),
                                                              argId));
            if (argValues != null) {
                for (int i = 0;
                        i<argValues.size() && list.size()<10;
                        i++) {
                    String entry = (String)argValues.get(i);
                    if (!list.contains(entry))
                        list.add(entry);
                }
            }
        }

        List nameValues =
            (List)argValuesByName.get(stringStart);
        if (nameValues != null)
            for (int i = 0;
                    i<nameValues.size() && list.size()<10;
                    i++) {
                String entry = (String)nameValues.get(i);
                if (!list.contains(entry))
                    list.add(entry);
            }

        return list;
    }
}
