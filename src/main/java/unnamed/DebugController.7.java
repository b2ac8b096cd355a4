package unnamed;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PathSearchingVirtualMachine;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.EventRequestManager;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import solsavo.Viewer;
import solsavo.viewer.jgrdi.ValueAndType;

public class DebugController implements DebugSession, NodeProvider, UiContext, EventPort {
  private static boolean active2;
  private static boolean verboseMode;
  private static Comparator methodComparator;
  private static final boolean debugEnabled = false;
  static int instanceCount;
  private static final int SEEN_FRAMES = 1;
  static Method reflectMethod;
  private static final int DEFAULT_DEPTH = 2;
  private static Map sharedMap;
  private static String[][] stringTable;
  private static final int MAX_COUNT = 100;
  private static Class[] parameterTypes;
  private static long startTime;
  private static final int MODE_DEFAULT = 1;
  public static final int TREE_MODE = 2;
  private static final int ONE_SECOND_MS = 1000;

  private boolean initialized;
  VirtualMachine vm;
  private EventRequestManager requestManager;

  // running thread status; frames array
  List frames = new ArrayList<>();
  // index into frames
  int selectedIndex = -1;
  private boolean currentFrameValid;

  DebugPanel stackView;
  Condition listener = new FlagAccessor(this);

  private ListenerRegistry viewerListeners = new ListenerRegistry();
  private ListenerRegistry stepListeners = new ListenerRegistry();
  private ListenerRegistry threadListeners = new ListenerRegistry();
  private ListenerRegistry frameListeners = new ListenerRegistry();
  private ListenerRegistry breakpointListeners = new ListenerRegistry();
  private ListenerRegistry valueListeners = new ListenerRegistry();

  // report and clear
  private boolean pendingStepFlag;
  private Map nameCounters;
  private Object valuesLock = new Object();
  private List suspendedThreads;
  private Map watchedValuesByName;

  // model content
  ValueCache valueCache = new ValueCache();

  private boolean shutdownStarted;
  // avoid listener communication during release
  boolean closing;
  private boolean suppressValueEvents = false;
  private boolean gotArgs;
  private boolean busy;
  private List viewerEntries = new ArrayList<>();

  private int breakState;
  private String expressionText;
  private String contextName;

  Object eventQueueLock;
  LinkedList taskQueue;
  LinkedList urgentQueue;
  boolean hasChanged;

  private Thread debugThread;
  private long lastActivityTime;

  private void resetBreakState() {
    breakState = 0;
    expressionText = null;
    contextName = null;
  }

  public boolean isReady() {
    return gotArgs;
  }

  // Same as checkThread(), but also prints the problem with a stack trace.
  public String checkThreadTraced(ThreadReference reference) {
    String error = checkThread(reference);
    if (error != null) {
      System.err.println(error);
      Thread.dumpStack();
    }
    return error;
  }

  // Returns a message if the thread can not be used, null otherwise.
  public String checkThread(ThreadReference reference) {
    // A thread that was not stopped by a debugger event is rejected first.
    if (getSuspendState(reference) == SuspendState.NOT_SUSPENDED_BY_EVENT) {
      return strings[209];
    }
    try {
      // Any other thread with a nonzero suspend count also makes this thread unusable.
      for (ThreadReference other : reference.virtualMachine().allThreads()) {
        if (other.equals(reference) || getSuspendCount(other) == 0) {
          continue;
        }
        return strings[208];
      }
      return null;
    } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
      return null;
    }
  }

  public String checkInvokeTraced(ThreadReference reference) {
    String error = checkThreadTraced(reference);
    if (error != null) {
      return error;
    }
    // Evaluation is also refused in mode 2, which has the same value as TREE_MODE.
    if (getMode() == 2) {
      return strings[111];
    }
    return null;
  }

  public String checkInvoke(ThreadReference reference) {
    String error = checkThread(reference);
    if (error != null) {
      return error;
    }
    if (getMode() == 2) {
      return strings[111];
    }
    return null;
  }

  // A disconnected VM is not worth reporting.
  public boolean isReportable(Throwable e) {
    if (e instanceof VMDisconnectedException) {
      return false;
    }
    return true;
  }

  private void removeViewerEntries(Viewer viewer) {
    if (viewerEntries == null) {
      return;
    }
    // Walks backward so that removals do not shift entries that are still to be visited. Viewers
    // are matched by identity.
    for (int i = viewerEntries.size() - 1; i >= 0; i--) {
      ViewerEntry entry = (ViewerEntry) viewerEntries.get(i);
      if (entry.viewer == viewer) {
        viewerEntries.remove(entry);
      }
    }
  }

  private void resetViewerEntries(Viewer viewer) {
    if (viewerEntries == null) {
      return;
    }
    // Only the counts of matching entries are reset. The entries stay in the list.
    for (int i = viewerEntries.size() - 1; i >= 0; i--) {
      ViewerEntry entry = (ViewerEntry) viewerEntries.get(i);
      if (entry.viewer == viewer) {
        entry.count = 0;
      }
    }
  }

  public void runCallback(Callback callback) {
    enqueueTask(new CallbackTask(this, callback));
  }

  // Text describing the base directory, class path and boot class path of the VM.
  final String describeClassPath() {
    // A null VM and a VM without path searching each give a fixed message instead of paths.
    if (vm == null) {
      return strings[29];
    }
    if (!(vm instanceof PathSearchingVirtualMachine)) {
      return strings[32];
    }
    PathSearchingVirtualMachine machine = (PathSearchingVirtualMachine) vm;
    StringBuilder builder = new StringBuilder();
    builder.append(strings[30] + machine.baseDirectory() + "\n");
    List classPath = machine.classPath();
    builder.append(strings[28]);
    for (String entry : (List<String>) classPath) {
      // Empty class path entries are skipped.
      if (entry.length() == 0) {
        continue;
      }
      builder.append(strings[31] + entry + "\n");
    }
    List bootClassPath = machine.bootClassPath();
    builder.append(strings[27]);
    for (String entry : (List<String>) bootClassPath) {
      // Empty boot class path entries are skipped.
      if (entry.length() == 0) {
        continue;
      }
      builder.append(strings[31] + entry + "\n");
    }
    return builder.toString();
  }

  public void startDebugThread() {
    debugThread = new Thread(new DebugLoop(this), strings[138]);
    // Priority 1 is Thread.MIN_PRIORITY, so the debug loop yields to the user interface threads.
    debugThread.setPriority(1);
    debugThread.start();
  }

  private void markChanged() {
    hasChanged = true;
  }

  public void runDefaultAction() {
    showPopup(strings[136], null, null, 0, 0, 0);
  }

  public void executeCommand(String command) {
    enqueueTask(new CommandTask(this, command));
  }

  public void runRequest(String name, RequestHandler handler, Object data, List list) {
    enqueueTask(new RequestTask(this, name, handler, data, list));
  }

  public void selectLocation(String name, int line, boolean flag) {
    enqueueTask(new LocationTask(this, name, line, flag));
  }

  public void requestStep(boolean flag, boolean flag1, int count) {
    enqueueTask(new StepTask(this, flag, flag1, count));
  }

  public void evaluateExpression(String expression, Component component) {
    enqueueTask(new EvaluateTask(this, expression, component));
  }

  // Evaluates the expression in the current frame and shows the result; returns an error message or null.
  public String inspectExpression(String expression, Component component) {
    // Runs on the calling thread, unlike evaluateExpression, which queues a task.
    FrameContext frame = getCurrentFrame();
    if (frame == null) {
      return strings[62];
    }
    String error = checkInvoke(frame.getThread());
    if (error != null) {
      return strings[164] + error;
    }
    EvalResult result = ExpressionEvaluator.evaluate(null, expression, frame, vm, this, null, null, null, false, false,
        EnumSet.of(EvalOption.FORCE_CLASS_LOADING), null, null, listener, strings[8]);
    if (result.result instanceof ExceptionResult) {
      ExceptionResult exceptionResult = (ExceptionResult) result.result;
      ObjectReference reference = exceptionResult.getException();
      // An exception result without an exception object is returned as the error text. One with an
      // object is shown as the result.
      if (reference == null) {
        return exceptionResult.getMessage();
      }
      showEvalResult(false, false, false, null, result.type, reference, strings[165], null, component);
    } else {
      showEvalResult(true, false, false, result.result, result.type, null, strings[165], null, component);
    }
    return null;
  }

  public void requestClass(String name, boolean flag, boolean flag1, ClassHandler handler) {
    enqueueTask(new ClassRequestTask(this, name, flag, flag1, handler));
  }

  public void selectFrame(int index) {
    enqueueTask(new FrameSelectTask(this, index));
  }

  public void setOption(String name, int value) {
    enqueueTask(new OptionTask(this, name, value));
  }

  public void selectData(DataObject data) {
    enqueueTask(new DataSelectTask(this, data));
  }

  public void selectItems(List items, int index) {
    enqueueTask(new ItemsSelectTask(this, items, index));
  }

  public void expandItem(TreeItem treeItem, ItemAction action, boolean flag, boolean flag1) {
    enqueueTask(new TreeItemTask(this, treeItem, action, flag, flag1));
  }

  public void lookupNode(String name, NodeConsumer consumer) {
    enqueueTask(new NodeLookupTask(this, name, consumer));
  }

  public void refreshNode(ValueNode node, boolean flag, boolean flag1, boolean flag2) {
    enqueueTask(new NodeRefreshTask(this, node, flag, flag1, flag2));
  }

  public void runNodeCallback(ValueNode node, String name, Callback callback) {
    enqueueTask(new NodeCallbackTask(this, node, name, callback));
  }

  public void showNode(Component component, ValueNode node, String title) {
    enqueueTask(new ShowNodeTask(this, component, node, title));
  }

  public void exploreNode(Component component, ValueNode node, String title) {
    enqueueTask(new ExploreNodeTask(this, component, node, title));
  }

  public void exploreValue(Component component, ValueAndType type, String title) {
    enqueueTask(new ExploreValueTask(this, component, type, title));
  }

  public void inspectNode(Component component, ValueNode node, String title) {
    enqueueTask(new InspectNodeTask(this, component, node, title));
  }

  public String nodeText(ValueNode node) {
    // Derives a fresh watch name from the node's cast name, with no current name to renumber from.
    return makeUniqueName(((DebugValueInfo)node).getCastName(), null);
  }

  // Builds an identifier-like name that is not yet used by a watched value.
  public String makeUniqueName(String newName, String currentName) {
    // With no current name, a name starting with strings[79] loses its first ten characters before
    // it is cleaned up.
    if (currentName == null) {
      newName = newName.startsWith(strings[79])
        ? newName.substring(10)
        : newName;
    } else {
      // Renaming keeps numbering: when the current name is the new base plus a suffix matching
      // strings[180], the counter for that base is set from the text after the base and one
      // separator character, so the next candidate continues past it.
      if (currentName.startsWith(newName) && 
          currentName.substring(newName.length()).matches(strings[180])) {
        nameCounters.put(newName, Integer.valueOf(currentName.substring(newName.length() + 1)));
      } else {
        // Otherwise the current name becomes the base, minus its last "_" suffix when that suffix
        // matches strings[180], and the counter is seeded from the text after the last underscore.
        newName = currentName;
        int underRef = newName.lastIndexOf('_');
        if (underRef >= 0 && newName.substring(underRef).matches(strings[180])) {
          newName = newName.substring(0, underRef);
        }
        nameCounters.put(newName, Integer.valueOf(currentName.substring(underRef + 1)));
      }
    }
    // Cleans the base into an identifier in place: each run of characters not allowed in a Java
    // identifier becomes one underscore, and the first character is lower-cased. For example "My
    // Value" becomes "my_Value", and the first candidate is "my_Value_1".
    char [] newChars = newName.toCharArray();
    int len = 0;
    boolean lastWasUnderscore = false;
    for (int i = 0; i < newChars.length; i++) {
      if (i == 0 && !Character.isJavaIdentifierStart(newChars[i])
          || i > 0 && !Character.isJavaIdentifierPart(newChars[i])) {
        if (!lastWasUnderscore) {
          newChars[len++] = '_';
          lastWasUnderscore = true;      
        }
      } else {
        newChars[len++] = newChars[i];
        // The first kept character always lands in slot 0, so lower-casing index i changes the
        // character just copied.
        if (i == 0) {
          newChars[i] = Character.toLowerCase(newChars[i]);
        }
        lastWasUnderscore = false;
      }
      // Stops once more than 25 characters are kept, so the base is at most 26 characters long.
      if (len > 25) {
        break;
      }
    }
    // A trailing underscore from a final invalid run is dropped, so "a b!" gives "a_b" rather than
    // "a_b_".
    if (newChars[len - 1] == '_') {
      len--;
    }
    newName = new String(newChars, 0, len);
    if (nameCounters == null) {
      nameCounters = new HashMap();
    }
    Integer intCount = (Integer)nameCounters.get(newName);
    // Numbering starts one past the last count stored for this base. With 3 stored, the first
    // candidate is "_4".
    int count = (intCount == null) ? 1 : (intCount.intValue() + 1);
    String candidateName = newName + "_" + count;
    // Skips numbers already used by watched values, so the result is never a taken name at the
    // time of the check.
    while (isNameTaken(candidateName)) {
      candidateName = newName + "_" + ++count;
    }
    // Stores the number actually used, so the next call for this base starts after it.
    nameCounters.put(newName, count);
    return candidateName;
  }

  public boolean isNameTaken(String name) {
    // Holds valuesLock because the name map is written under it by event-thread methods, while
    // this method has no event-thread check. A map not yet created means no name is taken.
    synchronized (valuesLock) {
      if (watchedValuesByName == null) {
        return false;
      }
      return watchedValuesByName.containsKey(name) ? true : false;
    }
  }

  // Returns an error message if the name is not a valid identifier, null otherwise.
  public String validateName(String newCastName) {
    // An empty name is rejected before charAt(0) is read.
    if (newCastName.length() == 0) {
      return strings[184];
    }
    if (!Character.isJavaIdentifierStart(newCastName.charAt(0))) {
      return strings[185] + newCastName + strings[186]
        + strings[187]
        + newCastName.charAt(0) 
        + strings[54];
    }
    for (int i = 1; i < newCastName.length(); i++) {
      if (!Character.isJavaIdentifierPart(newCastName.charAt(i))) {
        // The reported position is 1-based (i + 1), unlike the loop index.
        return strings[185] + newCastName + strings[183]
        + strings[188]
        + newCastName.charAt(i)
        + strings[56]
        + (i + 1)
        + strings[57];
      }
    }
    return null;
  }

  public void bindNode(String expression, ValueNode node) {
    ModelNode modelNode = (ModelNode)((DebugValueInfo)node).getType();
    enqueueTask(new EventRecord(this, expression, modelNode));
  }

  public void collapseNode(ValueNode node) {
    ModelNode modelNode = (ModelNode)((DebugValueInfo)node).getType();
    enqueueTask(new ValueRefreshTask(this, modelNode));
  }

  public void clearSelection() {
    enqueueTask(new LabelledAction(this));
  }

  public void addVariable(Type type, Value value, String scope) {
    VariableNode wvnode = new VariableNode(this, value, type, scope);
    storeVariable(wvnode, scope);
  }

  private void storeVariable(VariableNode wvnode, String name) {    
    TypeUtils.assertEventThread();
    // Renders the node before it is registered, so listeners receive a rendered node.
    wvnode.render(RenderMode.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, AccessLevel.CLASS);
    
    // keep watched objects from being garbage collected in the debuggee
    if (wvnode.value instanceof ObjectReference) {
      ObjectReference objectRef = (ObjectReference)wvnode.value;
      JdiSafeCalls.disableCollection(objectRef);
    }
    
    // The list and the name map are created together, so a null list here means both are absent.
    synchronized (valuesLock) {
      if (suspendedThreads == null) {
        suspendedThreads = new ArrayList();
        watchedValuesByName = new HashMap();
      }
      suspendedThreads.add(wvnode);
      watchedValuesByName.put(name, wvnode);
    }
    // The cache entry and the add event come after the maps, so listeners already see the name as
    // taken.
    valueCache.put(wvnode.node.getCacheKey(), name);
    fireNodeAdded(wvnode.node);
  }

  private void removeVariable(VariableNode wvnode) {
    TypeUtils.assertEventThread();
    if (suspendedThreads == null) {
      return;
    }

    // only remove the node that is currently registered under its name
    if (wvnode != (VariableNode)(watchedValuesByName.get(VariableNode.getName(wvnode)))) {
      return;
    }
    
    if (wvnode.value instanceof ObjectReference) {
      ObjectReference objectRef = (ObjectReference)wvnode.value;
      JdiSafeCalls.enableCollection(objectRef);
    }
    
    synchronized (valuesLock) {
      suspendedThreads.remove(wvnode);
      watchedValuesByName.remove(VariableNode.getName(wvnode));
    }
    valueCache.remove(wvnode.node.getCacheKey(), VariableNode.getName(wvnode));

    List removedNodes = new ArrayList();
    removedNodes.add(wvnode.node);
    fireNodesRemoved(removedNodes);
  }

  final void clearVariables() { 
    TypeUtils.assertEventThread();
    if (suspendedThreads == null) {
      return;
    }
    List nodes = new ArrayList(); 
    // Gathers the nodes under the lock and fires the removal after releasing it, so listeners
    // never run while valuesLock is held.
    synchronized (valuesLock) {
      for (Iterator iter = suspendedThreads.iterator(); iter.hasNext(); ) {
        VariableNode wvn = (VariableNode)iter.next();
        if (wvn.value instanceof ObjectReference) {
          ObjectReference objectRef = (ObjectReference)wvn.value;
          JdiSafeCalls.enableCollection(objectRef);
        }
        nodes.add(wvn.node);
      }
      suspendedThreads.clear();
      watchedValuesByName.clear();
    }
    valueCache.clear();
    fireNodesRemoved(nodes);
  }

  public void submitWatch(WatchRequest request) {
    enqueueTask(new WatchTask(this, request));
  }

  public void buildNode(String name, NodeConsumer consumer) {
    NamedNode namedNode = new NamedNode(this, name);
    // Renders before handing the node to the consumer.
    namedNode.render(RenderMode.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, AccessLevel.CLASS);
    consumer.accept(namedNode.node);
  }

  public TypedValue getWatchedValue(String name) {
    TypeUtils.assertEventThread();
    if (suspendedThreads == null) {
      return null;
    }
    VariableNode wvnode = (VariableNode)watchedValuesByName.get(name);
    if (wvnode == null) {
      return null;
    }
    Type type = wvnode.getStaticType();
    return new TypedValue(wvnode.value, type);
  }

  // Replaces the value of a watched variable; returns an error message or null.
  public String setWatchedValue(String name, Value value) {
    TypeUtils.assertEventThread();
    if (suspendedThreads == null) {
      // A missing map and a missing name give the same message.
      return strings[121] + name + strings[122];
    }
    VariableNode wvnode = (VariableNode)watchedValuesByName.get(name);
    if (wvnode == null) {
      return strings[121] + name + strings[122];
    }
    boolean changed = false;
    // The change test runs before the swap. Null replaced by null counts as unchanged.
    if (value == null && wvnode.value != null || value != null && !JdiSafeCalls.valuesEqual(value, wvnode.value)) {
      changed = true;
    }
    // The old object is unpinned before the new one is pinned. When both are the same object, it
    // stays pinned.
    if (wvnode.value instanceof ObjectReference) {
      JdiSafeCalls.enableCollection((ObjectReference)wvnode.value);
    }
    wvnode.value = value;
    if (wvnode.value instanceof ObjectReference) {
      JdiSafeCalls.disableCollection((ObjectReference)wvnode.value);
    }
    wvnode.render(RenderMode.NOT_APPLICABLE, false, false, changed, null, null, null, null, null, false, null, null, AccessLevel.CLASS);
    if (changed) {
      wvnode.notifyChanged();
    }
    fireNodeChanged(wvnode.node);
    return null;
  }

  public NodeLookup getValueCache() {
    return valueCache;
  }

  public void showPopup(String expression, Object transientAction, 
                        Component comp, int x, int y, int id)
  {
    ActionRunner runner = new ActionRunner(this, expression, transientAction, comp, x, y, id);
    enqueueTask(runner);
  }

  public void setBusy(boolean busy) {
    this.busy = busy;
  }

  /**
   * Both queues are guarded by taskQueue's monitor, so the consumer must lock taskQueue to read
   * either one. The notify wakes a single waiter on eventQueueLock.
   */
  private void enqueueTask(DebugTask task) {
    synchronized (taskQueue) {
      taskQueue.add(task);
    }
    synchronized (eventQueueLock) {
      eventQueueLock.notify();
    }
  }

  /**
   * Goes to urgentQueue but uses the same locking and wake-up as enqueueTask.
   */
  private void enqueueUrgentTask(DebugTask task) {
    synchronized (taskQueue) {
      urgentQueue.add(task);
    }
    synchronized (eventQueueLock) {
      eventQueueLock.notify();
    }
  }

  public void addSessionListener(SessionListener sessionListener) {
    viewerListeners.addListener(sessionListener);
  }

  public void removeSessionListener(SessionListener sessionListener) {
    viewerListeners.removeListener(sessionListener);
  }

  private void fireSessionChanged() {
    if (closing) {
      return;
    }
    List listeners = viewerListeners.getListeners();
    if (listeners.size() == 0) {
      return;
    }
    // The event flag is true only when at least one viewer entry exists.
    SessionEvent event = new SessionEvent(this, viewerEntries != null && viewerEntries.size() > 0, null);
    for (SessionListener current : (List<SessionListener>) listeners) {
      current.sessionChanged(event);
    }
  }

  final void shutdown() {
    // Runs at most once. Variables are cleared, which unpins their objects, before the running
    // state is turned off.
    if (shutdownStarted) {
      return;
    }
    shutdownStarted = true;
    clearVariables();
    setRunning(false);
    // sessionEnded is sent even when closing is set, unlike the other session events.
    List listeners = viewerListeners.getListeners();
    if (listeners.size() == 0) {
      return;
    }
    SessionEvent event = new SessionEvent(this, viewerEntries != null && viewerEntries.size() > 0, null);
    for (SessionListener current : (List<SessionListener>) listeners) {
      current.sessionEnded(event);
    }
  }

  private void fireSessionNotice(String message) {
    if (closing) {
      return;
    }
    List listeners = viewerListeners.getListeners();
    if (listeners.size() == 0) {
      return;
    }
    SessionEvent event = new SessionEvent(this, viewerEntries != null && viewerEntries.size() > 0, message);
    for (SessionListener current : (List<SessionListener>) listeners) {
      current.sessionNotice(event);
    }
  }

  public void addContextListener(ValueListener3 contextListener) {
    stepListeners.addListener(contextListener);
  }
  public void removeContextListener(ValueListener3 contextListener) {
    stepListeners.removeListener(contextListener);
  }

  private void fireContextChanged() {
    // The activity time is updated even while closing, before the closing check.
    lastActivityTime = System.currentTimeMillis();
    if (closing) {
      return;
    }
    List listeners = stepListeners.getListeners();
    if (listeners.size() == 0) {
      return;
    }
    DebugContextHolder holder = new DebugContextHolder(this, this);

    Iterator i = listeners.iterator();
    while (i.hasNext()) {
      ValueListener3 current = (ValueListener3)i.next();
      current.valueChanged(holder);
    }
  }
  
  // Like fireContextChanged(), but only for enabled listeners.
  private void fireEnabledContextChanged() {
    // The activity time is updated even while closing. The holder is built only if at least one
    // listener is enabled.
    lastActivityTime = System.currentTimeMillis();
    if (closing) {
      return;
    }
    List listeners = stepListeners.getListeners();
    if (listeners.size() == 0) {
      return;
    }
    DebugContextHolder holder = null;

    Iterator i = listeners.iterator();
    while (i.hasNext()) {
      ValueListener3 current = (ValueListener3)i.next();
      if (current.isEnabled()) {
        if (holder == null) { 
          holder = new DebugContextHolder(this, this);
        }
        current.valueChanged(holder);
      }
    }
  }

  public void addThreadListener(ValueListener2 threadListener) {
    threadListeners.addListener(threadListener);
  }
  public void removeThreadListener(ValueListener2 threadListener) {
    threadListeners.removeListener(threadListener);
  }

  private void fireNodeEvent(TreeItem treeItem, Collection affectedNodes, DataObject info, EventType eventType) {
    if (closing) {
      return;
    }
    List listeners = threadListeners.getListeners();
    if (listeners.size() == 0) {
      return;
    }
     
    ModelEvent event = new ModelEvent(this, treeItem, affectedNodes, info, eventType);

    Iterator i = listeners.iterator();
    while (i.hasNext()) {
      ValueListener2 current = (ValueListener2)i.next();
      current.notifyChange(event);
    }
  }

  public void addFrameListener(ValueListener frameListener) {
    frameListeners.addListener(frameListener);
  }
  public void removeFrameListener(ValueListener frameListener) {
    frameListeners.removeListener(frameListener);
  }

  private void updateSelection(List newStackFrames, int newSelectedIndex, boolean newCurrentFrameValid) {
    if (closing) {
      return;
    }
    // A null stack keeps the current frames and counts as no stack change.
    boolean haveNewStack = (newStackFrames != null && !frames.equals(newStackFrames));
    if (newStackFrames != null) {
      frames = newStackFrames;
    }
    // Index and validity are stored even when nothing changed. Only the view update and events are
    // skipped.
    boolean changed = haveNewStack || newSelectedIndex != selectedIndex || newCurrentFrameValid != currentFrameValid;
    selectedIndex = newSelectedIndex;
    currentFrameValid = newCurrentFrameValid;
    if (!changed) {
      return;
    }
    // Turn it on iff the selected frame is available.
    boolean showLocal = newCurrentFrameValid && selectedIndex >=0 && frames.size() > 0
          && !((StackFrameInfo2)frames.get(selectedIndex)).isUnavailable();
    // The stack panel is updated even when there are no frame listeners.
    stackView.attachComponent(showLocal);
      
    List listeners = frameListeners.getListeners();
    if (listeners.size() == 0) {
      return;
    }
    // Listeners get a read-only view of the frame list.
    List frameList = Collections.unmodifiableList(frames);
    ModelEntry info = new ModelEntry(this, frameList, selectedIndex, currentFrameValid, haveNewStack);
    
    Iterator iter = listeners.iterator();
    while (iter.hasNext()) {                                  
      ValueListener current = (ValueListener)iter.next();   
      current.handle(info);
    }
  }

  public void addBreakpointListener(ItemListener2 breakpointListener) {
    breakpointListeners.addListener(breakpointListener);
  }
  public void removeBreakpointListener(ItemListener2 breakpointListener) {
    breakpointListeners.removeListener(breakpointListener);
  }

  private void fireTypeEvent(String displayText, String methodValue, String className, int lineNum, boolean isBreakpoint) {
    if (closing) {
      return;
    }
    List listeners = breakpointListeners.getListeners();
    if (listeners.size() == 0) {
      return;
    }
    // The pending step flag goes into one breakpoint event and is then cleared. If closing is set
    // or there are no listeners, it stays set for the next event.
    TreeEntry info = new TreeEntry(this, displayText, methodValue, className, lineNum, isBreakpoint, pendingStepFlag);
    
    Iterator iter = listeners.iterator();
    while (iter.hasNext()) {                                  
      ItemListener2 current = (ItemListener2)iter.next();   
      current.handle(info);
    }
    pendingStepFlag = false;
  }

  public void addValueListener(ItemChangeListener2 valueListener) {
    valueListeners.addListener(valueListener);
  }
  public void removeValueListener(ItemChangeListener2 valueListener) {
    valueListeners.removeListener(valueListener);
  }
  
  private void fireNodeAdded(ValueNode node) {
    if (closing) {
      return;
    }
    List listeners = valueListeners.getListeners();
    if (listeners.size() == 0) {
      return;
    }
    List added = new ArrayList();
    added.add(node);
    ChangeEvent2 info = new ChangeEvent2(this, Collections.unmodifiableList(added));

    Iterator iter = listeners.iterator();
    while (iter.hasNext()) {                                  
      ItemChangeListener2 current = (ItemChangeListener2)iter.next();   
      current.onAdded(info);
    }
  }
  
  private void fireNodeChanged(ValueNode node) {
    if (closing) {
      return;
    }
    // Change events are also dropped while suppressValueEvents is set. Add and remove events are
    // not.
    if (suppressValueEvents) {
      return;
    }
    List listeners = valueListeners.getListeners();
    if (listeners.size() == 0) {
      return;
    }
    List changed = new ArrayList();
    changed.add(node);                                                         
    ChangeEvent2 info = new ChangeEvent2(this, Collections.unmodifiableList(changed));
                                                 
    Iterator iter = listeners.iterator();
    while (iter.hasNext()) {                                  
      ItemChangeListener2 current = (ItemChangeListener2)iter.next();   
      current.onChanged(info);
    }
  }
  
  private void fireNodesRemoved(List nodes) {
    // Unlike the other fire methods, there is no closing check, so removals made during shutdown
    // still reach listeners. updateAll runs only when there is at least one listener.
    List listeners = valueListeners.getListeners();
    if (listeners.size() == 0) {
      return;
    }
    ChangeEvent2 info = new ChangeEvent2(this, Collections.unmodifiableList(nodes));

    Iterator iter = listeners.iterator();
    while (iter.hasNext()) {                                  
      ItemChangeListener2 current = (ItemChangeListener2)iter.next();   
      current.onRemoved(info);
    }
    updateAll(); 
  }

  public solsavo.viewer.jgrdi.Value valueOf(ValueNode node) {
    Value jdiValue = ((DebugValueInfo)node).getType().value;
    return new JdiValueWrapper(jdiValue);
  }
  public solsavo.viewer.jgrdi.Type typeOf(ValueNode node) {
    Type jdiType = ((DebugValueInfo)node).getType().getDeclaredType();
    return new JdiType(jdiType);
  }
  public ValueNode createNode(solsavo.viewer.jgrdi.Value value, 
                              solsavo.viewer.jgrdi.Type type,
                              VariableSource variable, String name) {
    ObjectValueNode vnode = new ObjectValueNode(this, (Value)value.getNativeValue(), (Type)type.getNativeType(), "", name);
    TypedVariable tv = (TypedVariable)variable;
    vnode.render(RenderMode.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, tv.getType(), tv.getOwner());    
    return vnode.node;
  }

  public void assignValue(ValueNode node, solsavo.viewer.jgrdi.Value value, 
                          solsavo.viewer.jgrdi.Type type, VariableSource variable) {
    ObjectValueNode vnode = (ObjectValueNode)((DebugValueInfo)node).getType();
    vnode.value = (Value)value.getNativeValue();
    ObjectValueNode.setDeclaredType(vnode, (Type)type.getNativeType());
    TypedVariable tv = (TypedVariable)variable;
    vnode.render(RenderMode.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, tv.getType(), tv.getOwner());
  }

  public Condition getViewListener() {
    return listener;
  }

  private void openNodeViewer(Component component, ValueNode node, String title, boolean flag) {
    TypeUtils.assertEventThread();
    if (requestManager == null) {
      return;
    }
    ModelNode modelNode = ((DebugValueInfo)node).getType();
    Value value = modelNode.value;
    ReferenceType staticType = (ReferenceType)modelNode.getStaticType();
    ReferenceType runtimeType;
    // A null value has no runtime type, so the static type is used for both.
    if (value == null) {
      runtimeType = staticType;
    } else {
      runtimeType = (ReferenceType)JdiSafeCalls.typeOf(value);
    }
    openViewer(component, value, runtimeType, staticType, modelNode.fieldPath, title, flag);
  }

  private void openValueViewer(Component component, ValueAndType type, String title, boolean flag) {
    TypeUtils.assertEventThread();
    if (requestManager == null) {
      return;
    }
    solsavo.viewer.jgrdi.Value value = type.getValue();
    if (value == null) {
      return;
    }
    Value nativeValue = (Value)value.getNativeValue();
    // Only object references open a viewer. Other values return without any message.
    if (nativeValue != null && nativeValue instanceof ObjectReference) {
      ReferenceType nativeType = (ReferenceType)type.getDeclaredType().getNativeType();
      openViewer(component, nativeValue, (ReferenceType)JdiSafeCalls.typeOf(nativeValue), nativeType, null, title, flag);
      return;
    }
  }

  private void openViewer(Component component, Value value, ReferenceType type, ReferenceType declaredType, List path,
                          String title, boolean flag) {
    String viewerTitle = title;
    // When no title is given, a null value is titled by its type name, and other values by
    // strings[163] followed by the declared type name.
    if (viewerTitle == null) {
      if (value == null) {
        viewerTitle = JdiSafeCalls.typeName((Type)type);
      } else {
        viewerTitle = strings[163] + JdiSafeCalls.typeName((Type)declaredType);
      }
    }
    // The flag is passed on as 1 or 0. Any error is shown on the given component.
    String error = createViewer(value, type, declaredType, flag ? 1 : 0, viewerTitle, path, component);
    if (error != null) {
      showError(component, error);
    }
  }
}
