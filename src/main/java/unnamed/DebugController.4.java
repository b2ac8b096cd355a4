package unnamed;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import solsavo.viewer.jgrdi.DebugContext;

public class DebugController implements DebugViewListener, Lookup, ExecutionService, MessageHandler {
    private static boolean active2;
    private static boolean inStepOver;
    static int connectionCount;
    /**
     * Bits of the processEvents result and of flags.
     */
    private static final int SEEN_FRAMES = 1;
    private static final int REQUEST_FLAGS = 2;
    private static final int SEEN_THREADS = 4;
    private static final int MAX_DEPTH = 8;
    private static final int SEEN_ALL = 16;
    static Method forwardMethod;
    private static final int FLAG_SKIP = 1;
    private static final int DEFAULT_DEPTH = 2;
    static FieldComparator classRegistry;
    private static long lastEventTime;
    public static final int ONLY_PREFERRED = 2;
    private static final int ONE_SECOND_MS = 1000;
    private EventRequestManager requestManager;
    List frames = new ArrayList<>();
    int selectedFrame = -1;
    private Map threadBreakpoints = new HashMap<>();
    private Map groupMap = new HashMap<>();
    private Map cacheByKey = new HashMap<>();
    private boolean active;
    private boolean autoRefresh;
    private int flags;
    private int errorCount;
    private ThreadReference filterThread;
    private ObjectReference selectedObject;
    private GenericTypeResolver dataModel;
    private boolean singleStep;
    private boolean stepAware;
    private StepDepth singleStepState = StepDepth.OFF;
    private StepDepth stepLevel = StepDepth.OFF;
    private long debugStepStartTime;
    /**
     * Selects which step wait stepTimeout watches: 1 the single step, 0 the step-aware one, 2
     * neither.
     */
    private int stepCount = 2;
    private int stepTimeoutMs = 500;
    private ThreadReference thread;
    private int stepStartLine;
    private int stepStartDepth;
    private Map stepRequests;
    private ThreadReference rootThread;
    private List pendingTimers = new ArrayList<>();
    private int tickCount;
    /**
     * The automatic check runs every tickInterval ticks, from 1 to 20.
     */
    private int tickInterval = 1;
    private ThreadReference lastThread;
    /**
     * Shared placeholder child for unexpanded nodes that have content to show.
     */
    private ValueHolder2 emptyNode = new EmptyTypeLabeler(this, null);
    private long lastActivityTime;

    final int nextWakeDelay() {
        pollDebugFlag();
        // run due timers first; while any are pending they decide the delay
        long nextTimer = runDueTimers();
        if (nextTimer >= 0) {
            // While timers are pending, events are not processed on this pass; the wait is the
            // time until the earliest timer is due.
            return ((int) (nextTimer - System.currentTimeMillis()));
        }

        int flag = processEvents(true, false);
        // Refresh after more than a second without activity, and only when a thread, frame and
        // method are available.
        if (lastActivityTime + 1000L < System.currentTimeMillis() && hasActiveFrame()) {
            refreshStale();
        }
        if (!active) {
            // An inactive controller has nothing to wake for.
            return (Integer.MAX_VALUE);
        }

        // throttle the automatic check according to how long the last one took
        if ((flag & SEEN_FRAMES) == 0 && (flag & REQUEST_FLAGS) == 0 && autoRefresh && (tickCount % tickInterval) == 0) {
            long start = System.currentTimeMillis();
            checkStateBreakpoints(false);
            // The next check waits one tick per 100 ms the last check took, clamped to 1..20; a
            // check of 250 ms gives an interval of 3.
            tickInterval = Math.min(1 + (int) ((System.currentTimeMillis() - start) / 100), 20);
        }
        tickCount++;
        if (tickCount % 15 == 0) {
            removeEmptyWatches();
        }

        // if single stepping wake up when this is over
        int timeout = stepTimeout();
        // While timers remain, wake again after 1 ms.
        if (pendingTimers.size() > 0) {
            timeout = 1;
        }
        return (timeout);
    }

    private long runDueTimers() {
        if (pendingTimers.size() == 0) {
            return -1;
        }

        // iterate backwards so that removing a timer does not shift the ones still to be visited
        boolean finished = true;
        // Integer.MAX_VALUE ms ahead stands for "no due time found yet".
        long lowestNextTime = System.currentTimeMillis() + Integer.MAX_VALUE;
        for (int count = pendingTimers.size() - 1; count >= 0; count--) {
            ViewerEntry timer = (ViewerEntry) pendingTimers.get(count);
            long now = System.currentTimeMillis();
            if (now >= timer.stamp) {
                // firstIndex counts the remaining firings. Each next one is due lastIndex ms
                // later, except that when one firing remains and level is positive it waits level
                // ms. With firstIndex 2, level 0 and lastIndex 200 the timer fires now, again 200
                // ms later, and is removed when it comes due 200 ms after that.
                if (timer.firstIndex > 0) {
                    AnimationUpdate display = new AnimationUpdate(timer.payload);
                    try {
                        timer.viewer.update(null, display, null);
                    } catch (Exception caughtException) {
                    }
                    timer.firstIndex--;
                    if (timer.firstIndex == 1 && timer.level > 0) {
                        timer.stamp = now + timer.level;
                    } else {
                        timer.stamp = now + timer.lastIndex;
                    }
                    if (timer.stamp < lowestNextTime) {
                        lowestNextTime = timer.stamp;
                    }
                    finished = false;
                    // The next update continues from the key returned by this one.
                    timer.payload = (display.getAnimationKey());
                } else {
                    pendingTimers.remove(count);
                    // stopTimers runs once, when the last timer is removed.
                    if (pendingTimers.size() == 0) {
                        stopTimers();
                    }
                }
            } else {
                finished = false;
                long value = timer.stamp;
                if (value < lowestNextTime) {
                    lowestNextTime = value;
                }
            }
        }

        // -1 means no timer remains pending.
        return (finished ? -1 : lowestNextTime);
    }

    /**
     * Milliseconds until the pending step wait is abandoned, at least 1, or Integer.MAX_VALUE when
     * no step is awaited.
     */
    private int stepTimeout() {
        if ((singleStep && stepCount == 1) || (stepAware && stepCount == 0)) {

            if ((singleStepState == StepDepth.TRIPPED && stepCount == 1) || (stepLevel == StepDepth.TRIPPED && stepCount == 0)) {
                // once the step timeout has passed, give up waiting for the step
                int timeout = stepTimeoutMs - (int) (System.currentTimeMillis() - debugStepStartTime);
                if (timeout <= 0) {
                    // stepLevel must be OFF first, or checkReference returns 0 for this thread
                    // without the full check.
                    if (stepCount == 0) {
                        stepLevel = StepDepth.OFF;
                        checkReference(thread, false);
                    } else if (stepCount == 1) {
                        singleStepState = StepDepth.OFF;
                        retryStep(thread, stepStartLine, stepStartDepth, false);
                    }
                    setStepMode(2);
                }

                timeout = stepTimeoutMs - (int) (System.currentTimeMillis() - debugStepStartTime);
                // After giving up the remaining time is not positive, so the wait is clamped to 1
                // ms.
                if (timeout < 1) {
                    timeout = 1;
                }
                return (timeout);
            }
        }
        return (Integer.MAX_VALUE);
    }

    private int checkReference(ObjectReference ref, boolean click) {
        // A click on a thread while step-aware makes it the tracked thread in mode 0.
        if (stepAware && click && ref instanceof ThreadReference) {
            stepCount = 0;
            thread = (ThreadReference) ref;
            stepLevel = StepDepth.SET;
        } else if (stepAware && thread != null && JdiSafeCalls.safeEquals(thread, ref)) {
            // The tracked thread is checked fully only once per step: while stepLevel is not OFF
            // this returns 0.
            if (stepLevel != StepDepth.OFF) {
                return 0;
            }
            stepLevel = StepDepth.SET;
        }
        return (checkReferenceFull(ref, false, true));
    }

    private void rebuildTree(List threads, List stackTraces) {
        TreeItem root = new TreeItem(null, null, true, true);
        HashMap threadGroups = new HashMap();
        HashMap threadMap = new HashMap();
        HashSet threadEntries = new HashSet();
        addThreadGroups(root, null, null, threadGroups, threadMap, threadEntries);
        // The new maps replace the old ones only after the whole walk, because addThreadGroups
        // looks up groupMap and cacheByKey to reuse earlier entries; groups and threads that no
        // longer exist drop out here.
        groupMap = threadGroups;
        cacheByKey = threadMap;
        notifyEvent(root, threadEntries, null, EventType.THREADS);
        refreshFrames();
    }

    private void addThreadGroups(TreeItem parent, ThreadGroupReference group, ThreadGroupEntry groupDetails, Map groups2, Map thread2, Collection threadList) {
        List groups = null;
        if (group == null) {
            groups = rootThreadGroups();
        } else {
            groups = JdiSafeCalls.childThreadGroups(group);
        }
        for (Iterator it = groups.iterator(); it.hasNext();) {
            ThreadGroupReference child = (ThreadGroupReference) it.next();
            // groupMap still holds the previous pass's map during the walk, so an existing entry
            // is reused.
            ThreadGroupEntry sub = (ThreadGroupEntry) groupMap.get(child);
            if (sub == null) {
                sub = new ThreadGroupEntry(child, groupDetails);
            }
            groups2.put(child, sub);
            TreeItem childNode = parent.addChild(sub, true, true);
            addThreadGroups(childNode, child, sub, groups2, thread2, threadList);
        }
        // Threads are listed only under a group; the root level holds only groups.
        if (group == null) {
            return;
        }
        List threads = JdiSafeCalls.groupThreads(group);
        for (Iterator it = threads.iterator(); it.hasNext();) {
            ThreadReference thread = (ThreadReference) it.next();

            // reuse the descriptor built for this thread on an earlier pass
            ThreadDescriptor info = (ThreadDescriptor) cacheByKey.get(thread);
            if (info == null) {
                info = new ThreadDescriptor(thread);
            }
            if (info.refresh(groupDetails, (Counter) threadBreakpoints.get(thread), suspendReason(thread),
                    JdiSafeCalls.safeEquals(thread, rootThread), isStepEnabled(thread))) {
                // Only descriptors whose refresh returns true go into the THREADS event; all of
                // them are kept in the map.
                threadList.add(info);
            }
            thread2.put(thread, info);
            parent.addChild(info, false, true);
        }
    }

    private void refreshFrames() {
        TypeUtils.assertEventThread();

        // While filtered to a thread, only that thread refreshes the frames.
        if (filterThread != null && !JdiSafeCalls.safeEquals(filterThread, selectedObject)) {
            return;
        }

        if (selectedObject != null && selectedObject instanceof ThreadReference) {
            ThreadReference thread = (ThreadReference) selectedObject;

            boolean suppressFocus = false;
            // A skippable top frame clears the selection and suppresses focus, except in step over
            // on the thread whose name is strings[170].
            if (!inStepOver || !JdiSafeCalls.threadName(thread).equals(strings[170])) {
                if (JdiSafeCalls.frameCount(thread) > 0 && isSkippableFrame(JdiSafeCalls.safeStackFrame(thread, 0))) {
                    selectedObject = null;
                    notifyEvent(null, null, null, EventType.SELECTION);
                    suppressFocus = true;
                }
            }

            // thread selection has changed: drop the frames shown for the older thread
            boolean flush = !JdiSafeCalls.safeEquals(thread, lastThread);
            lastThread = thread;
            // An inactive thread shows no frames; the list is emptied only when the selection just
            // moved to this thread.
            if (!isActive(thread)) {
                if (flush && frames.size() > 0) {
                    setFrames(new ArrayList(), -1, false);
                } else {
                    setFrames((List) null, (suppressFocus ? -1 : selectedFrame), false);
                }
                applySelection(null, null, null, 0, true);
                return;
            }

            try {
                // A pending reselect request is consumed here; 0xfffd clears the REQUEST_FLAGS
                // bit, and when it was set the top frame is selected.
                boolean refreshed = ((flags & REQUEST_FLAGS) != 0);
                flags &= 0xfffd;

                int count = 0;
                if (inStepOver && JdiSafeCalls.threadName(thread).equals(strings[170])) {
                    // In step over, this thread's stack is treated as empty.
                    count = 0;
                } else {
                    count = JdiSafeCalls.frameCount(thread);
                    // A negative count means the frames are not available; the list is left
                    // untouched.
                    if (count < 0) {
                        return;
                    }
                }
                // drop the skippable bottom frame and the frames directly above it that match either prefix
                if (count > 0 && isSkippableFrame(thread.frame(count - 1))) {
                    count -= 1;
                    while (count > 0) {
                        StackFrame frame = thread.frame(count - 1);
                        if (JdiSafeCalls.locationClassName(frame).startsWith(strings[171])) {
                            count -= 1;
                        } else if (JdiSafeCalls.locationClassName(frame).startsWith(strings[169])) {
                            count -= 1;
                        } else {
                            break;
                        }
                    }
                }

                List currentTrace = new ArrayList(count);
                // Filled from the bottom by inserting at the front, so index 0 ends up as the top
                // frame, matching thread.frame(0).
                for (int index = count - 1; index >= 0; index--) {
                    currentTrace.add(0, new StackFrameInfo2(thread.frame(index)));
                }

                // keep the selected frame if the part of the stack below it is unchanged
                int newSelected;
                if (refreshed && currentTrace.size() > 0) {
                    newSelected = 0;
                } else if (selectedFrame <= 0) {
                    newSelected = selectedFrame;
                } else {
                    // Frames are numbered from the top, so a deeper stack shifts the old selection
                    // by the size difference. With 5 old frames, frame 3 selected and 7 new
                    // frames, delta is 2 and the selection becomes 5, kept only if old frames 3
                    // and 4 equal new frames 5 and 6; otherwise the top frame is selected.
                    int delta = currentTrace.size() - frames.size();
                    newSelected = selectedFrame + delta;

                    if (newSelected >= 0) {
                        for (int index = selectedFrame; index < frames.size(); index++) {
                            if (!((StackFrameInfo2) frames.get(index)).equals(currentTrace.get(index + delta))) {
                                newSelected = 0;
                                break;
                            }
                        }
                    } else {
                        newSelected = 0;
                    }
                }

                setFrames(currentTrace, (suppressFocus ? -1 : newSelected), true);
                if (selectedFrame < 0 || frames.size() == 0) {
                    applySelection(null, null, null, 0, false);
                }
            } catch (IncompatibleThreadStateException ignored) {
                // The thread is not suspended: set the request bit so the next successful refresh
                // selects the top frame, and show a single message entry instead of frames.
                flags |= REQUEST_FLAGS | SEEN_THREADS;
                errorCount = 0;

                List msg = new ArrayList(1);
                msg.add(0, new StackFrameInfo2(strings[168]));
                setFrames(msg, -1, false);
            } catch (ObjectCollectedException ignored) {
            } catch (VMDisconnectedException ignored) {
            } catch (VMOutOfMemoryException ignored) {
            }
        } else {
            setFrames(new ArrayList(), -1, false);
            applySelection(null, null, null, 0, false);
        }
    }

    public ValueNode getSelectedNode() {
        DebugVariableTree tree = new DebugVariableTree(this);
        tree.configure(Applicability.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, AccessLevel.CLASS);
        return tree.node;
    }

    public void updateNode(TreeItem tree, boolean disabled) {
        updateNode(tree, disabled, true);
    }

    /**
     * With disabled set, children are refreshed without beginUpdate or endUpdate and the user
     * object is kept; with triggerEvent false, endUpdate is not called.
     */
    private void updateNode(TreeItem tree, boolean disabled, boolean triggerEvent) {
        TypeUtils.assertEventThread();
        DebugValueInfo node = (DebugValueInfo) tree.getUserObject();
        if (node == null) {
            return;
        }
        ValueHolder2 variable = node.getType();
        if (!disabled) {
            variable.beginUpdate();
        }

        variable.populateChildren(tree, false, variable.isExpandable());
        if (!disabled) {
            if (triggerEvent) {
                variable.endUpdate();
            }
            tree.setUserObject(variable.node);
        }
    }

    private void selectFrame(StackFrameInfo2 newSelection, int selected, int nest, int field, boolean rootDirectly) {
        resetTree();
    }

    public GenericTypeResolver getDataModel() {
        // Created on first use and reused afterwards.
        if (dataModel != null) {
            return dataModel;
        }
        GenericTypeResolver factory = new GenericTypeResolver();
        dataModel = factory;
        return factory;
    }

    private void updateAndNotify(TreeItem treeNode, TreeItem node, PairConsumer handler, boolean retry, boolean toggled) {
        updateNode(node, retry, false);
        handler.accept(treeNode, node);
    }

    /**
     * Null unless there is a current thread, a current frame and a method for that frame.
     */
    final DebugContext createDebugContext() {
        TypeUtils.assertEventThread();
        ThreadReference thread = currentThread();
        if (thread == null) {
            return null;
        }
        StackFrameInfo frame = currentLocatable();
        if (frame == null) {
            return null;
        }
        if (frame.getMethod() == null) {
            return null;
        }
        return new EvalDebugContext(frame, thread, this);
    }

    private boolean hasActiveFrame() {
        TypeUtils.assertEventThread();
        ThreadReference thread = currentThread();
        if (thread == null) {
            return false;
        }
        StackFrameInfo frame = currentLocatable();
        if (frame == null) {
            return false;
        }
        if (frame.getMethod() == null) {
            return false;
        }
        return true;
    }

    public List getRows() {
        ArrayList modes = new ArrayList();
        for (int i = 0; i < FieldComparator.modeCount(); i++) {
            modes.add(FieldComparator.nameOf(i));
        }
        return modes;
    }

    public List compareTypes(solsavo.viewer.jgrdi.Type type1, solsavo.viewer.jgrdi.Type type2) {
        return compareTypes(type1 == null ? null : (Type) type1.getNativeType(), type2 == null ? null : (Type) type2.getNativeType());
    }

    /**
     * Builds the choice list: the current type, the superclass chain of the element type, package
     * entries and a final public entry, selected when type2 is null.
     */
    private List compareTypes(Type type1, Type type2) {
        TypeUtils.assertEventThread();
        List combined = new ArrayList();
        Type currentType = type2;
        boolean current = (currentType == null);
        if (current && type1 != null) {
            currentType = type1;
        }
        if (currentType != null && (currentType instanceof ClassType || currentType instanceof InterfaceType)) {
            combined.add(new TypedVariable(JdiSafeCalls.typeName(currentType) + (current ? "" : strings[38]), currentType, AccessLevel.CLASS, !current));
        }
        // Without either type, fall back to the type found by name; if that is missing too, the
        // list is returned as is.
        if (currentType == null) {
            currentType = findType(strings[14], false);
        }
        if (currentType == null) {
            return combined;
        }

        // arrays are listed by their element type, remembering whether it was an array
        Type component = type1;
        boolean array = component instanceof ArrayType;
        while (component instanceof ArrayType) {
            component = JdiSafeCalls.componentType((ArrayType) component);
        }

        if (component instanceof InterfaceType) {
            combined.add(new TypedVariable((array ? strings[45] : strings[51]) + JdiSafeCalls.typeName(component), component, AccessLevel.CLASS, !current && JdiSafeCalls.safeEquals(component, currentType)));
            ReferenceType objectClass = findType(strings[14], false);
            if (objectClass != null) {
                combined.add(new TypedVariable(strings[44], objectClass, AccessLevel.CLASS, false));
            }
            combined.add(new TypedVariable(strings[52], null, AccessLevel.PUBLIC, current));
            return combined;
        } else if (!(component instanceof ClassType)) {
            ReferenceType objectClass = findType(strings[14], false);
            if (objectClass != null) {
                combined.add(new TypedVariable(strings[44], objectClass, AccessLevel.CLASS, false));
            }
            combined.add(new TypedVariable(strings[52], null, AccessLevel.PUBLIC, current));
            return combined;
        }
        ClassType clazz = (ClassType) component;

        // one entry per class of the superclass chain, the topmost first
        boolean found = false;
        boolean encountered = true;
        int insertionPoint = combined.size();
        while (clazz != null) {
            boolean isCurrent = (!current && JdiSafeCalls.safeEquals(clazz, currentType));
            found |= isCurrent;
            // Each class is inserted at the same position, so a superclass lands before its
            // subclass; only the first, the type itself, gets the first prefix.
            combined.add(insertionPoint, new TypedVariable((array ? strings[42] : "") + (encountered ? strings[43] : strings[48]) + JdiSafeCalls.typeName((Type) clazz)
                    + (isCurrent ? strings[38] : ""), clazz, AccessLevel.CLASS, isCurrent));
            encountered = false;
            clazz = JdiSafeCalls.superclass(clazz);
        }

        if (found) {
            // When the current type is in the chain it is already marked there, so the separate
            // entry added for it at index 0 is dropped to avoid listing it twice.
            combined.remove(0);
        }

        String className = JdiSafeCalls.typeName(component);
        int pos = className.lastIndexOf('.');
        String pkg = null;
        // A name without a dot has no package and gets the entries without a package name.
        if (pos >= 0) {
            pkg = className.substring(0, pos);
        }

        // package level and private-protected-package level entries
        String pkgTitle = pkg != null ? strings[49] + pkg : strings[46];
        String pppTitle = pkg != null ? strings[47] + pkg : strings[50];
        combined.add(new TypedVariable(pkgTitle, (ReferenceType) component, AccessLevel.PACKAGE, false));
        combined.add(new TypedVariable(pppTitle, (ReferenceType) component, AccessLevel.PPP, false));
        combined.add(new TypedVariable(strings[52], null, AccessLevel.PUBLIC, current));
        return (combined);
    }

    /**
     * Brings the children of treeNode in line with fields, in list order, reusing nodes by field.
     * Returns whether any node was configured.
     */
    final boolean syncFieldNodes(TreeItem treeNode, List fields, List sequence, ReferenceType parentType,
                                 Map priorities, boolean parentName, ObjectReference refType,
                                 boolean bidirectional, List visibleStrategies, List generator, boolean mode,
                                 boolean deferred, Comparator comparator, Type copyAttributesOfType,
                                 AccessLevel type) {
        TypeUtils.assertEventThread();

        // remove child nodes whose field is no longer in the list
        for (int current = (treeNode == null ? 0 : treeNode.getChildCount()) - 1; current >= 0; current--) {
            DebugValueInfo adapter = (DebugValueInfo) treeNode.getChildAt(current).getUserObject();
            // Later passes cast every child to AbstractProvider, so children of any other kind
            // must be removed here first.
            if (!(adapter.getType() instanceof AbstractProvider)) {
                treeNode.removeChildAt(current);
            } else if (fields.indexOf(((AbstractProvider) adapter.getType()).getPattern()) < 0) {
                treeNode.removeChildAt(current);
            }
        }

        Type sourceType = copyAttributesOfType;
        AccessLevel access = type;
        // Without an explicit source type the current reference type is used; when there is none,
        // only public access applies.
        if (sourceType == null) {
            sourceType = currentReferenceType();
            if (sourceType == null) {
                access = AccessLevel.PUBLIC;
            }
        }

        int prevCount = (treeNode == null ? 0 : treeNode.getChildCount());
        List ref = new ArrayList(prevCount);
        for (int iter = 0; iter < prevCount; iter++) {
            ref.add(treeNode.getChildAt(iter));
        }

        List newNodes = new ArrayList(prevCount);
        List toKeep = deferred && treeNode != null ? new ArrayList() : null;
        boolean change = false;

        for (int slot = 0; slot < fields.size(); slot++) {
            Object field = fields.get(slot);
            Value fieldReference = (Value) priorities.get(field);

            Applicability status = Applicability.NOT_APPLICABLE;
            boolean hidden = bidirectional;
            // Fields missing from a non-null sequence are flagged, as are superclass fields that
            // are private or that the isAccessible check rejects.
            boolean visible = sequence != null && sequence.indexOf(field) == -1;
            if (parentType != null && field instanceof Field) {
                ReferenceType reciever = JdiSafeCalls.declaringType2((TypeComponent) (Field) field);
                status = TypeUtils.relationOf(reciever, (Type) parentType);
                if (!visible && status == Applicability.SUPER && reciever instanceof ClassType && parentType instanceof ClassType) {
                    if (((Field) field).isPrivate()) {
                        visible = true;
                    } else {
                        ClassType currentType = TypeUtils.findSuperclassOf((ClassType) reciever, (ClassType) parentType);
                        if (currentType != null && !TypeUtils.isAccessible(currentType, reciever, currentType, (Field) field, AccessLevel.CLASS)) {
                            visible = true;
                        }
                    }
                }
            }

            // fields not accessible from the source type are hidden
            if (!hidden && field instanceof Field) {
                ReferenceType reciever = JdiSafeCalls.declaringType2((TypeComponent) (Field) field);
                // A field without a declaring type is hidden.
                if (reciever == null) {
                    hidden = true;
                } else {
                    hidden = !TypeUtils.isAccessible(sourceType, reciever, parentType, (Field) field, access);
                }
            }

            // reuse an existing node for this field if there is one
            TreeItem nodeSet = null;
            boolean changed = false;
            ValueHolder2 clear = null;
            for (int iterator = 0; iterator < prevCount; iterator++) {
                AbstractProvider node = (AbstractProvider) ((DebugValueInfo) ((TreeItem) ref.get(iterator)).getUserObject()).getType();
                if (!node.getPattern().equals(field)) {
                    continue;
                }

                // Changes are tracked only when parentName is false; a field that had no node is
                // never marked changed.
                if (!parentName) {
                    if (fieldReference == null && node.value != null) {
                        changed = true;
                    } else if (fieldReference != null && !JdiSafeCalls.safeValueEquals(fieldReference, node.value)) {
                        changed = true;
                    }
                }

                // The new value is stored even when no change is reported.
                node.value = fieldReference;
                nodeSet = (TreeItem) ref.get(iterator);
                newNodes.add(nodeSet);
                clear = node;
                break;
            }

            // Hidden fields are skipped when deferred; their existing nodes are collected in
            // toKeep and removed at the end.
            if (hidden && deferred) {
                if (toKeep != null && nodeSet != null) {
                    toKeep.add(nodeSet);
                }
                continue;
            }

            // With no tree node nothing is built; the method only reports whether a field would be
            // shown, returning true at the first one that is not both hidden and deferred.
            if (treeNode == null) {
                return true;
            }

            change = true;

            if (clear == null) {
                if (field instanceof LocalVariable) {
                    clear = new LocalVariableItem2(this, (LocalVariable) field, fieldReference);
                } else {
                    clear = new FieldVariableNode(this, (Field) field, fieldReference, refType, parentType);
                }
            }

            clear.configure(status, visible, hidden, changed, visibleStrategies, null, parentType, refType == null ? null : JdiSafeCalls.referenceType(refType), generator, deferred, comparator, sourceType, access);
            clear.flagged = mode;

            if (nodeSet == null) {
                Type attr = null;
                if (fieldReference != null) {
                    attr = JdiSafeCalls.valueType(fieldReference);
                }
                // Only null and reference values become branch nodes.
                boolean branched = attr == null || attr instanceof ReferenceType;

                nodeSet = new TreeItem(clear.node, treeNode, branched, false);
                newNodes.add(nodeSet);
                int number = treeNode.getChildCount();
                // Insert at the field's position, or at the end if there are fewer children.
                treeNode.insertChild(nodeSet, slot < number ? slot : number);
            } else {
                nodeSet.setUserObject(clear.node);
            }

            // unexpanded nodes get a placeholder child when they have content to show
            if (!nodeSet.isSelectable()) {
                nodeSet.removeAllChildren();
                if (clear.populateChildren(null, parentName, hidden)) {
                    nodeSet.addChild(emptyNode.node, false, false);
                }
            } else if (treeNode != null) {
                clear.populateChildren(nodeSet, parentName, hidden);
            }
        }

        if (treeNode == null) {
            return false;
        }

        // rebuild the children in list order if the order has changed
        boolean ordered = true;
        // Only the first prevCount children are checked; one out of place rebuilds the list from
        // newNodes, which holds the nodes in field order.
        for (int current = 0; current < prevCount; current++) {
            AbstractProvider item = (AbstractProvider) ((DebugValueInfo) treeNode.getChildAt(current).getUserObject()).getType();
            if (fields.indexOf(item.getPattern()) != current) {
                ordered = false;
                break;
            }
        }
        if (!ordered) {
            treeNode.removeAllChildren();
            for (int index = 0; index < newNodes.size(); index++) {
                treeNode.insertChild((TreeItem) newNodes.get(index), index);
            }
        }

        // remove existing nodes of fields that are now hidden
        if (toKeep != null) {
            for (int keep = 0; keep < toKeep.size(); keep++) {
                // Removed after reordering, so each index is looked up again.
                treeNode.removeChildAt(treeNode.getIndex((TreeItem) toKeep.get(keep)));
            }
        }
        return change;
    }

    final void syncArrayElements(TreeItem node, ReferenceType type, ArrayType array, boolean highlight,
                                 boolean deferred, boolean view, List watchTypes, String selection,
                                 List evaluators, boolean mode, boolean toggle, Comparator sort,
                                 Type copyAttributesOfType, AccessLevel access) {
        TypeUtils.assertEventThread();
        ValueHolder2 var = ((DebugValueInfo) node.getUserObject()).getType();
        int previousLength = node.getChildCount();
        ArrayReference reference = (ArrayReference) var.value;
        int size = var.node.getCount();
        int limit = var.node.getLimit();
        // Only a window of limit elements from the offset is shown, and the offset is pulled back
        // so the window ends at the array end: size 10, limit 4 and offset 8 show elements 6 to 9.
        if (limit > size) {
            limit = size;
        }
        int shift = var.node.getOffset();
        if (shift + limit > size) {
            shift = size - limit;
        }

        // any child that is not an array element means the tree must be rebuilt
        for (int entry = 0; entry < previousLength; entry++) {
            if (!(((DebugValueInfo) node.getChildAt(entry).getUserObject()).getType() instanceof ArrayElementVariable4)) {
                node.removeAllChildren();
                previousLength = 0;
                break;
            }
        }

        // Children past the window are removed from the end, so the remaining indexes stay valid.
        for (int current = previousLength - 1; current >= limit; current--) {
            node.removeChildAt(current);
            previousLength--;
        }

        boolean defaultTypeSelectable = !(type instanceof ArrayType);
        for (int slot = 0; slot < limit; slot++) {
            Value value = JdiSafeCalls.arrayValue(reference, shift + slot);

            TreeItem nodeSet = null;
            boolean changed = false;
            ArrayElementVariable4 variable;
            if (slot < previousLength) {
                nodeSet = node.getChildAt(slot);
                variable = (ArrayElementVariable4) ((DebugValueInfo) nodeSet.getUserObject()).getType();
                // A change is flagged only when not deferred and for an element still at the same
                // array index; after the window moves nothing is flagged.
                if (!deferred && variable.index == shift + slot) {
                    if (value == null && variable.value != null) {
                        changed = true;
                    } else if (value != null && !JdiSafeCalls.safeValueEquals(value, variable.value)) {
                        changed = true;
                    }
                }
                variable.value = value;
                variable.refType = type;
                variable.setIndex(shift + slot);
            } else {
                variable = new ArrayElementVariable4(this, shift + slot, type, value, reference);
            }
            variable.configure(Applicability.NOT_APPLICABLE, defaultTypeSelectable, view, changed, watchTypes, selection, type, array, evaluators, toggle, sort, copyAttributesOfType, access);
            variable.flagged = mode;

            if (nodeSet == null) {
                Type attr = value == null ? null : JdiSafeCalls.valueType(value);
                boolean branched = attr == null || attr instanceof ReferenceType;

                nodeSet = node.addChild(variable.node, branched, false);
            } else {
                nodeSet.setUserObject(variable.node);
            }

            // unexpanded nodes get a placeholder child when they have content to show
            if (!nodeSet.isSelectable()) {
                nodeSet.removeAllChildren();
                if (variable.populateChildren(null, deferred, view)) {
                    nodeSet.addChild(emptyNode.node, false, false);
                }
            } else {
                variable.populateChildren(nodeSet, deferred, view);
            }
        }
    }

    /**
     * False when the thread has no step request, or when the VM is disconnected or out of memory.
     */
    private boolean isStepEnabled(ThreadReference thread) {
        TypeUtils.assertEventThread();
        StepRequest request = (StepRequest) stepRequests.get(thread);
        if (request == null) {
            return false;
        }
        boolean enabled = false;
        try {
            enabled = request.isEnabled();
        } catch (VMDisconnectedException ignored) {
        } catch (VMOutOfMemoryException ignored) {
        }
        return (enabled);
    }

}
