package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.Locatable;
import com.sun.jdi.Location;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidValue;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.ClassUnloadEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.event.MethodExitEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.ThreadDeathEvent;
import com.sun.jdi.event.ThreadStartEvent;
import com.sun.jdi.event.VMStartEvent;
import com.sun.jdi.event.WatchpointEvent;
import com.sun.jdi.request.AccessWatchpointRequest;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/*
  Manages the debugger state, its connection to a VM, and drives the debug
  display.
 */
public class DebugController implements DebugViewListener, Lookup, ExecutionService,
  MessageHandler {
  private static boolean firstFlag;
  private static boolean secondFlag;
  static int connectionCount;
  /**
   * Bit 2 of the view-update flag set; SEEN_THREADS is bit 4.
   */
  private final static int REQUEST_FLAGS = 2;
  private final static int SEEN_THREADS = 4;
  static Method forwardMethod;
  private final static int MODE_NONE2 = 0;
  private final static int DEFAULT_DEPTH = 2;
  private static LinkedList stringArgsOrder;
  private static Map keywordCompletions;

  private boolean initialized;
  VirtualMachine vm;
  private EventRequestManager requestManager;
  DebugPanel stackView;
  private SessionHandle sessionHandle;
  Condition listener = new FlagAccessor(this);
  private Map threadBreakpoints = new HashMap();
  private Map threadMarks = new HashMap();
  private Map cacheByKey = new HashMap();
  private boolean active;
  private boolean autoRefresh;
  private boolean pendingStepFlag;
  private ThreadReference currentThread;
  private ThreadReference filterThread;
  private ObjectReference selectedObject;
  private int dirtyFlags;
  boolean closing;
  private boolean suppressValueEvents;
  private boolean hasChanged;
  private boolean singleStep;
  private boolean stepAware;
  private LogLevel singleStepState = LogLevel.OFF;
  private LogLevel stepLevel = LogLevel.OFF;
  private long stepStartTime;
  /**
   * 2 is the initial and reset value; startStep sets 1 for a step-into in single-step mode.
   */
  private int stepCount = 2;
  private int stepTimeoutMs = 500;
  private ThreadReference pendingStepThread;
  private int stepStartLine;
  private int stepStartDepth;
  private Map stepRequests;
  private ThreadReference rootThread;
  private List stepLocations;
  private ThreadReference pendingBreakThread;
  private String pendingClassName;
  private int pendingLine;
  /**
   * Starts as -2, StepRequest.STEP_LINE; setPendingOffset switches between this and STEP_MIN.
   */
  private int pendingOffset = -2;
  private String pendingMessage;
  private List pendingTimers = new ArrayList();
  private int breakState;
  private boolean breakpointsSet;
  private Set breakpointRequests;

  /**
   * Handles one VM event and returns a bit set of view updates. 0 means none, 1 asks for a tree
   * rebuild, 2 is REQUEST_FLAGS and 4 is SEEN_THREADS; 18 is 16|2 and 22 is 16|4|2. When
   * continuing is true, breakpoint, watchpoint, step and unlisted events are ignored.
   */
  private int dispatchEvent(Event event, boolean continuing) {
    if (event instanceof ExceptionEvent) {
      return 0;
    } else if (event instanceof BreakpointEvent) {
      if (continuing) {
        return 0;
      } 
      ThreadReference threadWhereHitBreakpoint = ((BreakpointEvent) event).thread();
      // A hit on any of the one-time class breakpoints deletes the whole set, so only the first
      // hit stops and the other methods never report.
      if (breakpointRequests != null && breakpointRequests.contains(event.request())) {
        Iterator it = breakpointRequests.iterator();
        while (it.hasNext()) {
          deleteRequest((EventRequest) it.next());
        }
        breakpointRequests = null;
        setSuspendReason(threadWhereHitBreakpoint, SuspendReason.AT_BREAKPOINT);
        lookupDebugFlag(threadWhereHitBreakpoint);
        return 0;
      }
      // A thread whose Counter is above zero is not suspended here; the event only asks for a
      // refresh.
      Counter counter = (Counter) threadBreakpoints.get(threadWhereHitBreakpoint);
      if (counter != null && counter.getCount() > 0) {
        return 2;
      }
      // While a run-to-line is pending on rootThread, every other breakpoint request returns 0. A
      // hit on the target line from another thread also returns 0. Only the root thread's hit
      // clears the pending state.
      if (rootThread != null) {
        BreakpointRequest stepRequest = (BreakpointRequest) ((BreakpointEvent) event).request();
        if (stepLocations == null || !stepLocations.contains(stepRequest)) {
          return 0;
        }
        if (!JdiSafeCalls.safeEquals(threadWhereHitBreakpoint, rootThread)) {
          return 0;
        }
        deleteRequests(stepLocations);
        stepLocations = null;
        rootThread = null;
      }
      boolean kotlinCode = isAtLocation((Locatable) event);
      // Suspension is skipped while closing, but the step bookkeeping below still runs.
      if (!isActive(threadWhereHitBreakpoint) && !closing) {
        suspendThread(threadWhereHitBreakpoint);
        setSuspendReason(threadWhereHitBreakpoint, SuspendReason.AT_BREAKPOINT);
        if (!kotlinCode && (!stepAware || stepLevel == LogLevel.OFF)) {
          pendingStepFlag = true;
        }
      }
      if (!kotlinCode) {
        filterThread = threadWhereHitBreakpoint;
      }
      if (kotlinCode) {
        lookupDebugFlag(null);
        currentThread = threadWhereHitBreakpoint;
        if (breakState == 2) {
          evaluateNow();
          clearPendingState();
          refreshView();
          return 22;
        }
        return 18;
      }
      // stepCount 1 means startStep began a step-into in single-step mode. A breakpoint on the
      // stepping thread cancels that thread's outstanding step request and restarts the timing
      // from this hit.
      if (singleStep && stepCount == 1) {
        if (singleStepState != LogLevel.OFF
            && pendingStepThread != null
            && JdiSafeCalls.safeEquals(pendingStepThread, threadWhereHitBreakpoint)) {
          StepRequest other = (StepRequest) stepRequests.remove(threadWhereHitBreakpoint);
          if (other != null) {
            deleteRequest(other);
          }
        }
        singleStepState = LogLevel.TRIPPED;
        pendingStepThread = threadWhereHitBreakpoint;
        stepStartTime = System.currentTimeMillis();
        return 2;
      }
      singleStepState = LogLevel.OFF;
      if (stepAware
          && stepLevel == LogLevel.SET
          && pendingStepThread != null
          && JdiSafeCalls.safeEquals(pendingStepThread,
              threadWhereHitBreakpoint)) {
        stepLevel = LogLevel.TRIPPED;
        stepStartTime = System.currentTimeMillis();
      }
      return 2;
    } else if (event instanceof WatchpointEvent) {
      if (continuing) {
        return 0;
      } 
      Field hitField = ((WatchpointEvent) event).field();
      ObjectReference hitObject = ((WatchpointEvent) event).object();
      boolean accessOnly = event.request() instanceof AccessWatchpointRequest;
      // Events for a field and object that are no longer watched, checked by the request's kind
      // (access or modify), are dropped with 0.
      if ((accessOnly && !hasAccessWatch(hitField, hitObject))
          || (!accessOnly && !hasModifyWatch(hitField, hitObject))) {
        return 0;
      }
      ThreadReference threadWhereHitWatchpoint = ((WatchpointEvent) event).thread();
      Counter counter = (Counter) threadBreakpoints.get(threadWhereHitWatchpoint);
      if (counter != null && counter.getCount() > 0) {
        return 2;
      }
      boolean kotlinCode = isWatchpointHit((WatchpointEvent) event);
      if (!isActive(threadWhereHitWatchpoint) && !closing) {
        suspendThread(threadWhereHitWatchpoint);
        setSuspendReason(threadWhereHitWatchpoint, SuspendReason.AT_WATCHPOINT);
        if (!kotlinCode && (!stepAware || stepLevel == LogLevel.OFF)) {
          pendingStepFlag = true;
        }
      }
      if (!kotlinCode) {
        filterThread = threadWhereHitWatchpoint;
      }
      if (!kotlinCode) {
        if (singleStep && stepCount == 1) {
          if (singleStepState != LogLevel.OFF
              && pendingStepThread != null
              && JdiSafeCalls.safeEquals(pendingStepThread,
                  threadWhereHitWatchpoint)) {
            StepRequest other = (StepRequest) stepRequests.remove(threadWhereHitWatchpoint);
            if (other != null) {
              deleteRequest(other);
            }
          }
          singleStepState = LogLevel.TRIPPED;
          pendingStepThread = threadWhereHitWatchpoint;
          stepStartTime = System.currentTimeMillis();
          return 2;
        }
        singleStepState = LogLevel.OFF;
        if (stepAware
            && stepLevel == LogLevel.SET
            && pendingStepThread != null
            && JdiSafeCalls.safeEquals(pendingStepThread,
                threadWhereHitWatchpoint)) {
          stepLevel = LogLevel.TRIPPED;
          stepStartTime = System.currentTimeMillis();
        }
      }
      return 2;
    } else if (event instanceof StepEvent) {
      if (continuing) {
        return 0;
      } 
      ThreadReference threadWhereStepped = ((StepEvent) event).thread();
      boolean kotlinCode = isStepHit((StepEvent) event);
      if (!isActive(threadWhereStepped) && !closing) {
        suspendThread(threadWhereStepped);
        setSuspendReason(threadWhereStepped, SuspendReason.AT_STEP);
      }
      // In single-step mode, a step event from a thread other than the one being stepped only asks
      // for a refresh. filterThread is left unchanged, so the selection stays on the stepping
      // thread.
      if (singleStep
          && singleStepState != LogLevel.OFF
          && pendingStepThread != null
          && stepCount == 1
          && !JdiSafeCalls.safeEquals(pendingStepThread,
              threadWhereStepped)) {
        return 2;
      }
      filterThread = threadWhereStepped;
      if (kotlinCode) {
        resumeThread(threadWhereStepped);
      } else {
        if (singleStep
            && singleStepState == LogLevel.SET
            && pendingStepThread != null
            && stepCount == 1
            && JdiSafeCalls.safeEquals(pendingStepThread, threadWhereStepped)) {
          singleStepState = LogLevel.TRIPPED;
          stepStartTime = System.currentTimeMillis();
        }
      }
      return 2;
    } else if (event instanceof MethodEntryEvent) {
      return 0;
    } else if (event instanceof MethodExitEvent) {
      return 0;
    } else if (event instanceof ClassPrepareEvent) {
      onClassPrepare((ClassPrepareEvent) event);
      return 0;
    } else if (event instanceof ClassUnloadEvent) {
      return 0;
    } else if (event instanceof ThreadStartEvent) {
      refreshFrames();
      ThreadReference thread = ((ThreadStartEvent) event).thread();
      // An existing Counter is kept, so a thread already registered by VMStartEvent keeps its
      // count.
      if (threadBreakpoints.get(thread) == null) {
        threadBreakpoints.put(thread, new Counter());
      }
      if (hasChanged && !closing) {
        // Before initialized is set, a thread named strings[127] is left running. Once hasChanged
        // is true, every other new thread is suspended at start.
        boolean tobuild = initialized
            || !JdiSafeCalls.threadName(thread).equals(strings[127]);
        if (tobuild) {
          suspendThread(thread);
          setSuspendReason(thread, SuspendReason.SUSPENDED_AT_START);
        }
      }
      return 1;
    } else if (event instanceof ThreadDeathEvent) {
      ThreadReference deadThread = ((ThreadDeathEvent) event).thread();
      threadBreakpoints.remove(deadThread);
      threadMarks.remove(deadThread);
      // When rootThread dies, the pending run-to-line can never complete, so its requests and
      // target are discarded.
      if (JdiSafeCalls.safeEquals(deadThread, rootThread)) {
        if (stepLocations != null) {
          deleteRequests(stepLocations);
        }
        stepLocations = null;
        pendingBreakThread = null;
        pendingClassName = null;
        rootThread = null;
      }
      StepRequest req = (StepRequest) stepRequests.remove(deadThread);
      if (req != null) {
        deleteRequest(req);
      }
      if (pendingStepThread != null && JdiSafeCalls.safeEquals(deadThread, pendingStepThread)) {
        pendingStepThread = null;
        singleStepState = LogLevel.OFF;
        stepLevel = LogLevel.OFF;
      }
      return 1;
    } else if (event instanceof VMStartEvent) {
      refreshCurrent();
      ((VMStartEvent) event).thread();
      List threads = getAllThreads();
      for (int i = 0; i < threads.size(); i++) {
        // Unlike ThreadStartEvent, this replaces any Counter already held for a thread with a
        // fresh one.
        threadBreakpoints.put(threads.get(i), new Counter());
      }
      autoRefresh = true;
      return 1;
    } else {
      if (!continuing) return handleOtherEvent(event, false);
      return 0;
    }
  }

  private void onClassPrepare(ClassPrepareEvent event) {
    ReferenceType refType = event.referenceType();
    handleClassPrepare(refType);
    checkPendingBreak();
    if (refType instanceof ClassType) {
      ClassType classType = (ClassType) refType;
      setupClassBreakpoints(classType);
    }
  }

  // Sets breakpoints on the first line of selected methods declared by the first eligible prepared class.
  private void setupClassBreakpoints(ClassType classType) {
    if (breakpointsSet) return;
    String typeName = classType.name();
    if (typeName.startsWith(strings[135])) {
      return;
    } else if (typeName.startsWith(strings[128])) {
      return;
    } else if (typeName.startsWith(strings[134])) {
      return;
    } else if (typeName.startsWith(strings[129])) {
      return;
    } else if (typeName.startsWith(strings[132])) {
      return;
    }
    // Only methods declared by this class itself are taken; a match inherited from a superclass is
    // skipped.
    List targetMethods = new ArrayList();
    com.sun.jdi.Method m = classType.concreteMethodByName(strings[133],
        strings[126]);
    if (m != null) {
      if (classType.equals(m.declaringType())) {
        targetMethods.add(m);
      }
    }
    m = classType.concreteMethodByName(strings[131],
        strings[126]);
    if (m != null) {
      if (classType.equals(m.declaringType())) {
        targetMethods.add(m);
      }
    }
    m = classType.concreteMethodByName(strings[127],
        strings[130]);
    if (m != null) {
      if (classType.equals(m.declaringType())) {
        targetMethods.add(m);
      }
    }
    // The set is replaced on every attempt, even when it ends up empty. breakpointsSet becomes
    // true only once a method with line information gets a request, so a class with none lets the
    // next prepared class try.
    breakpointRequests = new HashSet();
    for (Iterator it = targetMethods.iterator(); it.hasNext(); ) {
      com.sun.jdi.Method method = (com.sun.jdi.Method) it.next();
      // Failures are swallowed per method, so one method without line information does not stop
      // the others.
      try {
        List locations = method.allLineLocations();
        if (locations.size() == 0) {
          continue;
        }
        breakpointsSet = true;
        // The first entry of allLineLocations is used as the method's first line.
        Location location = (Location) locations.get(0);
        BreakpointRequest request = requestManager.createBreakpointRequest(location);
        request.setEnabled(true);
        breakpointRequests.add(request);
      } catch (AbsentInformationException e) {
      } catch (ClassNotPreparedException e) {
      } catch (VMDisconnectedException e) {
      } catch (VMOutOfMemoryException e) {
      }
    }
  }

  private void setStepMode(boolean singleStepMode,
      boolean stepAwareMode, int timeoutMs) {
    TypeUtils.assertEventThread();
    singleStep = singleStepMode;
    stepAware = stepAwareMode;
    stepTimeoutMs = timeoutMs;
    // Leaving single-step mode while a step-into is pending (stepCount 1) puts stepCount back to 2
    // and drops the step state.
    if (!singleStep && stepCount == 1) {
      stepCount = 2;
      singleStepState = LogLevel.OFF;
      pendingStepThread = null;
    }
    if (!stepAware && stepCount == 0)
    {
      stepCount = 2;
      stepLevel = LogLevel.OFF;
      pendingStepThread = null;
    }
  }

  private void setStepTimeout(int timeoutMs) {
    TypeUtils.assertEventThread();
    stepTimeoutMs = timeoutMs;
  }

  public boolean hasPendingStep() {
    return singleStepState != LogLevel.OFF ||
      stepLevel != LogLevel.OFF;
  }

  private int startStep(ThreadReference thread, int stepType,
      int stepDepth, boolean isInto) {
    TypeUtils.assertEventThread();
    if (singleStep && isInto) {
      stepStartLine = stepType;
      stepStartDepth = stepDepth;
      stepCount = 1;
      pendingStepThread = thread;
    } else {
      if (singleStep
          && singleStepState != LogLevel.OFF
          && pendingStepThread != null
          && JdiSafeCalls.safeEquals(pendingStepThread, thread)) {
        return 0;
      }
    }
    if (!isNotSuspended(thread)) {
      showStatus(strings[36]);
      return 0;
    }
    int frames = JdiSafeCalls.frameCount(thread);
    if (frames > 0) {
      Locatable topFrame = JdiSafeCalls.safeStackFrame(thread, 0);
      if (isAtLocation(topFrame)) {
        return 0;
      }
    }
    if (requestManager == null) {
      return 0;
    }
    // JDI allows only one step request per thread, so any earlier request is removed from the map
    // and deleted before a new one is created.
    StepRequest oldRequest = (StepRequest) stepRequests.remove(thread);
    if (oldRequest != null) {
      deleteRequest(oldRequest);
    }
    StepRequest request = null;
    try {
      // The arguments go in createStepRequest's (thread, size, depth) order, so stepDepth is used
      // as the step size and stepType as the depth. Callers pass STEP_OVER, STEP_INTO or STEP_OUT
      // as stepType and pendingOffset as stepDepth.
      request = requestManager.createStepRequest(thread, stepDepth, stepType);
      if (singleStep && pendingStepThread != null && JdiSafeCalls.safeEquals(pendingStepThread, thread)) {
        singleStepState = LogLevel.SET;
      }
    } catch (VMDisconnectedException e) {
    } catch (VMOutOfMemoryException e) {
    }
    if (request == null) {
      return 0;
    }
    stepRequests.put(thread, request);
    // Exclusion and count filters are added before setEnabled, because JDI accepts filters only on
    // a disabled request.
    Iterator it = stackView.getExclusionFilters().iterator();
    while (it.hasNext()) {
      String pattern = (String) it.next();
      try {
        request.addClassExclusionFilter(pattern);
      } catch (VMDisconnectedException e) {
      } catch (VMOutOfMemoryException e) {
      }
    }
    try {
      // A count filter of 1 makes the request report its first step event and then expire, so each
      // call stops at most once.
      request.addCountFilter(1);
    } catch (VMDisconnectedException e) {
    } catch (VMOutOfMemoryException e) {
    }
    try {
      request.setEnabled(true);
    } catch (IllegalThreadStateException e) {
      showStatus(strings[37]);
      stepRequests.remove(thread);
      deleteRequest(request);
      return 0;
    } catch (VMDisconnectedException e) {
    } catch (VMOutOfMemoryException e) {
    }
    // The thread is resumed only after the request is enabled. Returning 2 sets the REQUEST_FLAGS
    // bit for the caller.
    resumeThread(thread);
    return 2;
  }

  private int resetThreadState(ObjectReference obj, boolean activate, boolean disarm) {
    applyThreadFlags(obj, activate, disarm);
    // A pending run-to-line is cancelled when obj is its root thread or a group containing it.
    if (rootThread != null && TypeUtils.isInThreadGroup(obj, rootThread)) {
      if (stepLocations != null) {
        deleteRequests(stepLocations);
      }
      rootThread = null;
      pendingBreakThread = null;
      pendingClassName = null;
      stepLocations = null;
    }
    if (disarm) {
      // Keys are copied first because entries are removed from stepRequests inside the loop.
      List keys = new ArrayList(stepRequests.keySet());
      for (int i = 0; i < keys.size(); i++) {
        ThreadReference thread = (ThreadReference) keys.get(i);
        if (TypeUtils.isInThreadGroup(obj, thread)) {
          StepRequest request = (StepRequest) stepRequests.remove(thread);
          deleteRequest(request); 
        }
      }
    }
    if (activate) {
      // filterThread is only set when no other thread is already waiting to be selected.
      if (filterThread == null) {
        if (obj instanceof ThreadReference) {
          filterThread = (ThreadReference) obj;
        }
      }
    }
    return 2;
  }

  private void checkPendingBreak() {
    if (pendingBreakThread == null) {
      return;
    }
    // A dead root thread can never reach the pending line, so the pending break is dropped.
    if (!isAlive(rootThread)) {
      pendingBreakThread = null;
      pendingClassName = null;
      rootThread = null;
      return;
    }
    List matchingTypes = findThreadsFor(pendingClassName);
    if (matchingTypes.size() == 0) {
      return;
    }
    List lines = new ArrayList();
    lines.add(Integer.valueOf(pendingLine));
    List requests = createBreakpointsForTypes(matchingTypes.iterator(), lines);
    // The pending class and thread are cleared only once at least one breakpoint exists; otherwise
    // each later class prepare tries again. rootThread stays set so dispatchEvent can match the
    // hit.
    if (requests.size() > 0) {
      stepLocations = requests;
      pendingBreakThread = null;
      pendingClassName = null;
    }
  }

  private void applyThreadFlags(ObjectReference obj, boolean activate, boolean disarm) {
    // A null obj means every group from getAllThreadGroups. Groups recurse into their subgroups
    // first, then into their threads.
    if (obj == null) {
      List threadGroups = getAllThreadGroups();
      int count = threadGroups.size();
      for (int i = 0; i < count; i++) {
        applyThreadFlags((ObjectReference) threadGroups.get(i), activate, disarm);
      }
    } else if (obj instanceof ThreadGroupReference) {
      ThreadGroupReference group = (ThreadGroupReference) obj;
      List subGroups = JdiSafeCalls.childThreadGroups(group);
      for (int i = 0; i < subGroups.size(); i++) {
        applyThreadFlags((ObjectReference) subGroups.get(i), activate, disarm);
      }
      List threads = JdiSafeCalls.groupThreads(group);
      for (int i = 0; i < threads.size(); i++) {
        applyThreadFlags((ObjectReference) threads.get(i), activate, disarm);
      }
    } else if (obj instanceof ThreadReference) {
      ThreadReference thread = (ThreadReference) obj;
      if (disarm) {
        StepRequest request = (StepRequest) stepRequests.remove(thread);
        if (request != null) {
          deleteRequest(request);
        }
      }
      // With activate, a thread that isActive reports false for is suspended. Without it, a thread
      // reported true is resumed. Nothing is called when the state already matches.
      if (activate) {
        if (!isActive(thread)) {
          suspendThread(thread);
        }
      } else {
        if (isActive(thread)) {
          resumeThread(thread);
        }
      }
    }
  }

  private void updateForFlags(int flags) {
    // Bit 1 takes precedence; when it is set, bit 2 is not acted on.
    if ((flags & 1) != 0) {
      rebuildTree(getAllThreadGroups(), getAllThreads());
    } else {
      if ((flags & REQUEST_FLAGS) != 0) {
        setStepModeFlag(true);
        refreshThreads();
      }
    }
    // filterThread is consumed once and cleared. Bits 4 and 8 update the current frame only when
    // no thread is waiting to be selected.
    if (filterThread != null) {
      if (selectedObject == null || !(selectedObject instanceof ThreadReference)
          || !JdiSafeCalls.safeEquals(selectedObject, filterThread)) {
        selectedObject = filterThread;
        notifySelection(null, null, (DataObject) cacheByKey.get(selectedObject),
          EventType.SELECTION);
        refreshThreads();
      }
      filterThread = null;
      refreshSelection();
    } else {
      if ((flags & SEEN_THREADS) != 0) {
        updateCurrentFrame(true);
      } else {
        if ((flags & 8) != 0) {
          updateCurrentFrame(true);
        }
      }
    }
  }

  public boolean isReady() {
    return true;
  }

  public void setPendingOffset(int offset) {
    // The stored value is a JDI step size: 1 gives -1 (StepRequest.STEP_MIN) and any other value
    // gives -2 (STEP_LINE). startStep receives it as its stepDepth argument.
    pendingOffset = offset == 1 ? -1 : -2;
    stepStartDepth = pendingOffset;
  }

  public void showRecentItems(Component parent) {
    new RecentItemsDialog(parent == null ? stackView : parent, strings[190],
        strings[189], this, null, null, 0);
  }

  public void showHistory(Component parent) {
    new RecentItemsDialog(parent == null ? stackView : parent, strings[84],
        strings[85], this, null, null, 0);
  }

  public void showOptions(Component parent) {
    new RecentItemsDialog(parent == null ? stackView : parent, strings[173],
        strings[172], this, null, null, 0);
  }

  public void showMessage(String action, String typeName, Component dialogParent, int mode) {
    submit(new CommandAction(this, action, typeName, dialogParent, mode));
  }

  private void showTypeDialog(String action, String typeName,
      Component dialogParent, int mode) {
    String name = typeName;
    // As in showPopup, this action appends strings[25] to the type name before the lookup.
    if (action.equals(strings[85])) {
      name += strings[25];
    }
    ReferenceType refType = findType(name, true);
    if (refType == null) {
      showError(dialogParent, strings[12] + name +
          strings[24]);
      return;
    }
    if (action.equals(strings[189]) ||
        action.equals(strings[85])) {
      showTypeDetails(dialogParent, null, refType,
          refType, null, null, true);
    } else if (action.equals(strings[172])) {
      showTypeDetails(dialogParent, null, refType,
          refType, null, null, false);
    }
  }

  final void showPopup(String arg, Object parent,
      Component button, int total, int totalHits, int misses) {
    TypeUtils.assertEventThread();
    Object passedParent = parent;
    if (arg.equals(strings[204])) {
      stackView.showClassChooser(strings[194],
          strings[203], button);
      return;
    }
    if (arg.equals(strings[173])) {
      stackView.showClassChooser(strings[202], strings[192], button);
      return;
    }
    if (arg.equals(strings[84])) {
      stackView.showClassChooser(strings[193], strings[196], button);
      return;
    }
    // The class-chooser commands above work without an active session; everything below requires
    // active.
    int flags = setFlagsFor(false, false);
    if (!active) {
      return;
    }
    if (arg.equals(strings[203])
        || arg.equals(strings[192])
        || arg.equals(strings[196])) {
      // passedParent keeps the caller's argument, because parent may be replaced by a tree node's
      // user object below.
      String className = (String) passedParent;
      if (arg.equals(strings[196])) {
        className += strings[25];
      }
      ReferenceType refType = findType(className, true);
      if (refType == null) {
        if (className.indexOf('.') >= 0) {
          showError(button, strings[12] + className + "\"" +
              strings[206] + strings[200] + strings[199]);
        } else {
          showError(button, strings[12] + className + "\"" + strings[206] + strings[198]);
        }
        return;
      } else {
        showTypeDetails(button, null, refType, refType, null, null,
            arg.equals(strings[203])
            || arg.equals(strings[196]));
      }
      return;
    }
    if (passedParent instanceof TreePath) {
      TreePath path = (TreePath) passedParent;
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      parent = node.getUserObject();
    }
    // While pendingTimers is not empty, the step, reset and checkReference commands are ignored.
    boolean hasPending = pendingTimers.size() > 0;
    if (arg.equals(strings[201])) {
      if (!hasPending) {
        stepTimeoutMs = totalHits;
        if (selectedObject instanceof ThreadReference) {
          flags |= startStep((ThreadReference) selectedObject,
              StepRequest.STEP_OVER, pendingOffset, true);
        }
      }
    } else {
      if (arg.equals(strings[195])) {
        if (!hasPending) {
          stepTimeoutMs = totalHits;
          if (selectedObject instanceof ThreadReference) {
            flags |= startStep((ThreadReference) selectedObject,
                StepRequest.STEP_INTO, pendingOffset, true);
          }
        }
      } else {
        if (arg.equals(strings[207])) {
          if (!hasPending) {
            stepTimeoutMs = totalHits;
            if (selectedObject instanceof ThreadReference) {
              flags |= startStep((ThreadReference) selectedObject,
                  StepRequest.STEP_OUT, pendingOffset, true);
            }
          }
        } else {
          if (arg.equals(strings[205])) {
            if (!hasPending) {
              stepCount = 2;
              singleStepState = LogLevel.OFF;
              stepLevel = LogLevel.OFF;
              pendingStepThread = null;
              // A null selection applies to every thread group. Step state is cleared before the
              // threads are disarmed and suspended.
              flags |= resetThreadState(selectedObject, true, true);
            }
          } else {
            if (arg.equals(strings[191])) {
              if (!hasPending) {
                stepTimeoutMs = totalHits;
                flags |= checkReference(selectedObject, true);
              }
            } else {
              if (arg.equals(strings[197])) {
                flags |= SEEN_THREADS;
              }
            }
          }
        }
      }
    }
    updateForFlags(flags);
  }

  private EvalResult evaluateExpression(String value, boolean raw,
      boolean allowRepeat) {
    TypeUtils.assertEventThread();
    String args = null;
    // Lines accumulate across calls. If "a" was left pending, a call with "b" evaluates "a\nb".
    if (pendingMessage != null) {
      args = pendingMessage + "\n" + value;
    } else {
      args = value;
    }
    // allowRepeat only buffers the text and reports CONTINUED without evaluating.
    if (allowRepeat) {
      pendingMessage = args;
      return new EvalResult(null, EnumSet.of(ResultFlag.CONTINUED));
    }
    EvalResult result = evaluateInternal(args, raw);
    // A CONTINUED result keeps the joined text for the next call; any other result empties the
    // buffer.
    if (result.getFlags().contains(ResultFlag.CONTINUED)) {
      pendingMessage = args;
    } else {
      pendingMessage = null;
    }
    return result;
  }

  private EvalResult evaluateInternal(String args, boolean raw) {
    try {
      StackFrameInfo frame = currentLocatable();
      if (frame == null) {
        return new EvalResult(strings[62],
            EnumSet.of(ResultFlag.IS_ERROR));
      }
      EnumSet flags = EnumSet.of(EvalOption.FORCE_CLASS_LOADING,
          EvalOption.FULL, EvalOption.FULL_ERRORS);
      if (raw) {
        flags.add(EvalOption.ACCESS_CHECKING);
      }
      // One SessionHandle is created lazily and reused for every later evaluation.
      if (sessionHandle == null) {
        sessionHandle = new SessionHandle();
      }
      suppressValueEvents = true;
      lookupDebugFlag(null);
      TypedValue result = ExpressionEvaluator.evaluate(null, args, frame, vm,
          this, null, null, null, true, true, flags,
          connectionCountFor(frame.getThread()), sessionHandle, listener, strings[59]);
      suppressValueEvents = false;
      // Bit 4 of slot marks incomplete input. The caller is told to continue, and dirtyFlags is
      // left unchanged.
      if ((result.slot & 4) != 0) {
        return new EvalResult(null, EnumSet.of(ResultFlag.CONTINUED));
      }
      Value value = result.value;
      // Any finished evaluation, including an error, marks SEEN_THREADS and REQUEST_FLAGS dirty
      // (4|2 = 6).
      dirtyFlags |= SEEN_THREADS | REQUEST_FLAGS;
      if (value instanceof ErrorValue) {
        return new EvalResult(result.name, EnumSet.of(ResultFlag.IS_ERROR));
      }
      // A void or null value is reported with IS_VOID rather than as a plain result.
      if (value instanceof VoidValue || value instanceof NullValue) {
        return new EvalResult(result.name, EnumSet.of(ResultFlag.IS_VOID));
      }
      return new EvalResult(result.name, EnumSet.noneOf(ResultFlag.class));
    } catch (VMDisconnectedException e) {
      return new EvalResult(strings[61],
          EnumSet.of(ResultFlag.IS_ERROR));
    } catch (VMOutOfMemoryException e) {
      return new EvalResult(strings[60],
          EnumSet.of(ResultFlag.IS_ERROR));
    }
  }

}
