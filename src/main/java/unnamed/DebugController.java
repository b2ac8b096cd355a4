package unnamed;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Locatable;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PathSearchingVirtualMachine;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMMismatchException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidValue;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.ClassUnloadEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.event.MethodExitEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.ThreadDeathEvent;
import com.sun.jdi.event.ThreadStartEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.event.VMStartEvent;
import com.sun.jdi.event.WatchpointEvent;
import com.sun.jdi.request.AccessWatchpointRequest;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;
import com.sun.jdi.request.WatchpointRequest;
import java.awt.Component;
import java.awt.Point;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import solsavo.PluginOptOut;
import solsavo.Viewer;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.ValueAndType;

/**
 * Apart from the sections guarded by valuesLock, lock, completionLock and the eventQueue monitor,
 * the mutable fields below are read and written without locking, so methods that touch them belong
 * on the thread that TypeUtils.assertEventThread checks for.
 */
public class DebugController implements DebugViewListener, Lookup, ExecutionService, MessageHandler {

    private static boolean active2;

    /**
     * True when the system property read in the static initializer starts with the second tested
     * prefix; refreshFrames then leaves the stack of the thread named stringTable[170] empty and
     * does not drop its selection.
     */
    private static boolean inStepOver;
    /**
     * Orders the de-duplicated method list before showMethodChooser builds its chooser entries.
     */
    private static Comparator methodComparator;
    private static final boolean debugEnabled = false;

    /**
     * Compared before and after the attaching thread runs in attach; a change while the count is
     * above 1 produces a warning dialog when Platform.isWindows() is true.
     */
    static int connectionCount;

    /**
     * Result-flag bits returned by dispatchEvent and pollEvents. Bit 1 makes updateForFlags
     * rebuild the whole thread tree from topLevelGroups and allThreads; thread start, thread death
     * and VM start events return it.
     */
    private static final int SEEN_FRAMES = 1;

    /**
     * Bit 2 refreshes thread states and frames. The same bit in the flags field marks a frame read
     * that failed and must be retried; startStep, resetThreadState and the stopping events return
     * it.
     */
    private static final int REQUEST_FLAGS = 2;

    /**
     * Bit 4 updates the shown location of the selected frame when no newly stopped thread needs
     * selecting; setVariableValue, setWatchpoint and updateCurrentFrame raise it through
     * dirtyFlags.
     */
    private static final int SEEN_THREADS = 4;

    private static final int MAX_DEPTH = 8;

    /**
     * Bit 16 makes an asynchronous pollEvents queue an UpdateRunnable on the Swing thread;
     * helper-class breakpoints return it as 18 = 16|2, or 22 = 16|4|2 after an invocation result
     * was read.
     */
    private static final int SEEN_ALL = 16;
    /**
     * Looked up by name on StackFrame with no parameters in the static initializer; stays null if
     * the lookup throws for any reason.
     */
    static java.lang.reflect.Method forwardMethod;

    private static final int MODE_NONE2 = 0;
    private static final int FLAG_SKIP = 1;
    /**
     * The stepMode value meaning that neither single-step tracking (1) nor step-aware resume
     * tracking (0) is in progress; runToLocation resets stepMode to it.
     */
    private static final int DEFAULT_DEPTH = 2;
    static FieldComparator classRegistry;

    /**
     * Orders line locations by line so createLineBreakpoints can match its sorted line list in one
     * forward pass.
     */
    private static Comparator lineComparator;

    /**
     * Guards the static completion histories below, which recordHistory, findItems and
     * computeCompletions share across every controller in the process.
     */
    private static Object completionLock;
    /**
     * Most recent argument texts per ArgKey of declaring type, method name, signature and argument
     * index, filled by invokeMethodNow and read by computeCompletions for the exact same
     * parameter.
     */
    private static Map argValuesByKey;

    /**
     * Most recent argument texts per argument type name, so different methods taking the same type
     * share suggestions.
     */
    private static Map argValuesByName;

    /**
     * Insertion order of the keys of argValuesByKey; recordHistory evicts the key at its head when
     * more than 25 keys are held.
     */
    private static LinkedList argValueOrder;

    /**
     * Insertion order of the keys of argValuesByName, evicted the same way.
     */
    private static LinkedList argNameOrder;

    /**
     * Recent expression texts per CompletionPrefix of class name and position, recorded after
     * validateExpressions accepts them and read by findItems.
     */
    private static Map prefixCompletions;

    /**
     * Insertion order of the keys of prefixCompletions, used for eviction.
     */
    private static LinkedList stringArgsOrder;

    /**
     * Built lazily from keywordTable on the first completion request: each row's first entry maps
     * to the list of the remaining entries of that row.
     */
    private static Map keywordCompletions;

    /**
     * Rows of a lookup key followed by its fixed completions, filled once in the static
     * initializer.
     */
    private static String[][] keywordTable;

    /**
     * recordHistory allows MAX_ITEMS / 4 = 25 keys before evicting the oldest; the per-key lists
     * are capped at 10 values separately.
     */
    private static final int MAX_ITEMS = 100;
    /**
     * Cached constructor parameter list {ViewerCreateData.class}, set on first use in
     * evaluateArray.
     */
    private static Class[] viewerConstructorParams;
    /**
     * Next id handed out by registerCall; the id is written into the helper class so evaluateNow
     * can find the matching SelectionEntry.
     */
    private static long nextCallId;
    /**
     * Starting value of tickInterval, so the automatic state check runs on every tick until a
     * check proves slow.
     */
    private static final int LEVEL_ONE = 1;
    /**
     * stackView mode in which checkInvoke and checkInvokeTraced refuse method invocation with
     * stringTable[111].
     */
    public static final int TREE_MODE = 2;
    private static final int ONE_SECOND_MS = 1000;

    /**
     * Constructor flag read by the ThreadStartEvent handler when deciding whether a new thread is
     * suspended at start.
     */
    private boolean initialized;

    /**
     * Null until attach succeeds or a VM is passed to the constructor, and again after shutdown;
     * the JDI helpers below treat null as having no threads, types or requests.
     */
    VirtualMachine vm;

    /**
     * Obtained in createEventRequests and reset to null when that fails or the session shuts down;
     * every request helper returns quietly while it is null.
     */
    private EventRequestManager requestManager;
    /**
     * StackFrameInfo2 entries for the selected thread with the top frame at index 0; replaced only
     * through updateSelection.
     */
    List frames = new ArrayList<>();
    /**
     * Index into frames of the selected frame, or -1 when none is selected; currentFrame and
     * currentThreadRef read frames at this index.
     */
    int frameIndex = -1;
    /**
     * Whether the selected frame's local data may be shown; updateSelection combines it with frame
     * availability to switch stackView active.
     */
    private boolean currentFrameValid;
    DebugPanel stackView;
    /**
     * Created on the first evaluateInternal and reused, so later evaluations share one evaluation
     * session.
     */
    private SessionHandle sessionHandle;
    /**
     * Condition handed to ExpressionEvaluator on each evaluation and exposed through
     * getViewListener.
     */
    Condition listener = new FlagAccessor(this);

    /**
     * Counter per thread of the suspensions this controller added: suspendThread increments it,
     * resumeThread and startInvocation decrement it, and a thread counts as held while its count
     * is above zero. Entries are created on ThreadStartEvent and VMStartEvent and removed on
     * ThreadDeathEvent.
     */
    private Map threadBreakpoints = new HashMap<>();

    private Map nameToType = new HashMap<>();

    /**
     * Session listeners: they receive itemAdded at shutdown and itemChanged notices from
     * fireSessionNotice.
     */
    private ListenerRegistry viewerListeners = new ListenerRegistry();

    /**
     * Step listeners notified through fireContextChanged and fireEnabledContextChanged.
     */
    private ListenerRegistry stepListeners = new ListenerRegistry();

    /**
     * Listeners for thread-tree events sent by fireNodeEvent (THREADS, STATE and SELECTION).
     */
    private ListenerRegistry threadListeners = new ListenerRegistry();

    /**
     * Listeners for frame-list and frame-selection changes sent by updateSelection.
     */
    private ListenerRegistry frameListeners = new ListenerRegistry();

    /**
     * Listeners for the shown source location sent by fireTypeEvent.
     */
    private ListenerRegistry breakpointListeners = new ListenerRegistry();

    /**
     * Listeners for watched-value additions, changes and removals.
     */
    private ListenerRegistry valueListeners = new ListenerRegistry();

    /**
     * Listeners told whether the flag polled in the target is set, and told false at shutdown.
     */
    private ListenerRegistry listeners = new ListenerRegistry();

    /**
     * Thread-group descriptors by ThreadGroupReference from the last rebuildTree; addThreadGroups
     * reuses them so a group keeps its descriptor across rebuilds.
     */
    private Map groupMap = new HashMap<>();

    /**
     * Thread descriptors by ThreadReference from the last rebuildTree; refreshThreadStates and
     * checkStateBreakpoints walk it, and updateForFlags looks the selection up in it.
     */
    private Map cacheByKey = new HashMap<>();

    /**
     * Set by createEventRequests and cleared by shutdown; pollEvents applies flags and most
     * commands act only while it is true.
     */
    private boolean active;

    /**
     * Enables the periodic checkStateBreakpoints call in nextWakeDelay; cleared on VM death and at
     * shutdown.
     */
    private boolean autoRefresh;

    /**
     * Raised when a breakpoint or watchpoint stops a thread outside step-aware tracking, carried
     * in the next TreeEntry and then cleared by fireTypeEvent.
     */
    private boolean pendingStepFlag;

    /**
     * Thread that last stopped in the helper class; startInvocation resumes this thread and
     * currentLocatable falls back to its top frame.
     */
    private ThreadReference currentThread;

    /**
     * Holds REQUEST_FLAGS and SEEN_THREADS after a frame read failed; pollEvents merges it into
     * its result on selected values of errorCount, and refreshFrames clears the REQUEST_FLAGS bit
     * when it reads it.
     */
    private int flags;

    /**
     * Counts pollEvents calls made while flags is non-zero; each frame-read failure resets it to
     * 0.
     */
    private int errorCount;

    /**
     * Thread that the last breakpoint, watchpoint or step stopped; updateForFlags makes it the
     * selection and then clears it, and while it is set setSelection ignores the UI.
     */
    private ThreadReference filterThread;

    /**
     * Thread or thread group chosen in the thread tree; the step, reset and resume commands act on
     * it.
     */
    private ObjectReference selectedObject;

    /**
     * Flags raised outside event handling; the next pollEvents returns them once and resets the
     * field to 0.
     */
    private int dirtyFlags;

    /**
     * Last numeric suffix handed out per base name by resolveName, so the next name for that base
     * starts above it.
     */
    private Map nameCounters;

    /**
     * Guards watchedValues and watchedValuesByName, which isNameTaken reads from other threads.
     */
    private Object valuesLock = new Object();

    /**
     * Watched session values in insertion order, created together with watchedValuesByName on the
     * first storeVariable.
     */
    private List watchedValues;

    /**
     * The same nodes by name; a later store under an existing name replaces the entry here while
     * the list keeps both nodes.
     */
    private Map watchedValuesByName;

    /**
     * Guards listeners2 and idCounter.
     */
    Object lock = new Object();

    /**
     * Values given a generated name by labelOf, read by getObjectById; a non-empty map keeps
     * checkShutdown from exiting the VM.
     */
    Map listeners2;

    /**
     * Suffix counter for names produced by labelOf.
     */
    private int idCounter;

    /**
     * setVariableValue remembers expressions in it by type name, watched nodes are entered and
     * removed by name, and clearVariables empties it.
     */
    ValueCache valueCache = new ValueCache();

    /**
     * Created lazily by getDataModel and dropped at shutdown.
     */
    private GenericTypeResolver dataModel;

    /**
     * Keeps shutdown's variable clearing and listener notification to one run.
     */
    private boolean shutdownStarted;

    /**
     * Set by getTitle when the session closes; the fire methods then stop notifying, and
     * breakpoints, watchpoints and steps no longer suspend threads.
     */
    boolean closing;

    /**
     * Set when getTitle gave up waiting for the debug thread.
     */
    boolean exitTimedOut;

    /**
     * True while evaluateInternal runs the evaluator, so fireNodeChanged stays silent for changes
     * made during evaluation.
     */
    private boolean suppressValueEvents;

    /**
     * Chooser and field dialogs queued on the Swing thread; checkShutdown does nothing while it is
     * above zero.
     */
    int pendingRequests;

    /**
     * Set once invokeMethodNow has matched the argument count of a method; isReady reports it.
     */
    private boolean argsForced;

    boolean dirty;

    List deferredNames = new ArrayList<>();

    /**
     * Set only through markChanged, which shutdown calls; the ThreadStartEvent handler suspends
     * new threads only after it is set.
     */
    private boolean hasChanged;

    /**
     * Single-step mode from setStepMode: a step on one thread is tracked and, after each stop,
     * repeated by stepTimeout once stepTimeoutMs has passed.
     */
    private boolean singleStep;

    /**
     * Step-aware mode from setStepMode: a thread resumed by a click is tracked and, once it stops
     * and stepTimeoutMs passes, resumed again by stepTimeout.
     */
    private boolean stepAware;

    /**
     * Progress of the single-step cycle on pendingStepThread: SET once a step request exists,
     * TRIPPED when the thread stops and the timer starts, OFF otherwise.
     */
    private StepDepth singleStepState = StepDepth.OFF;

    /**
     * Progress of the step-aware cycle: SET when the tracked thread is resumed, TRIPPED when it
     * next stops, OFF otherwise.
     */
    private StepDepth stepLevel = StepDepth.OFF;

    /**
     * Time of the last TRIPPED transition; stepTimeout measures stepTimeoutMs from it.
     */
    private long stepStartTime;

    /**
     * 1 while single-step tracking is active, 0 while step-aware tracking is active, 2 otherwise.
     */
    private int stepMode = 2;

    /**
     * Milliseconds a tracked thread stays stopped before stepTimeout continues it; performAction
     * copies the UI's step delay in.
     */
    private int stepTimeoutMs = 500;

    /**
     * The one thread the single-step or step-aware cycle follows; cleared when it dies, when the
     * mode is left or by the reset command.
     */
    private ThreadReference pendingStepThread;

    /**
     * Depth and size saved by startStep for a user step, so stepTimeout can repeat the same step.
     */
    private int retryStepDepth;

    private int retryStepSize;

    /**
     * At most one StepRequest per thread; startStep and runToLocation delete the previous one
     * before anything new is done.
     */
    private Map stepRequests;

    /**
     * Thread resumed by runToLocation; while set, only breakpoints in stepLocations hit on this
     * thread stop it.
     */
    private ThreadReference rootThread;

    /**
     * Breakpoint requests on the run-to-location line; all of them are deleted once one is hit or
     * the thread dies.
     */
    private List stepLocations;

    /**
     * Run-to-location target remembered while its class is not loaded; checkPendingBreak retries
     * it on each class-prepare event.
     */
    private ThreadReference pendingBreakThread;

    private String pendingClassName;

    private int pendingLine;

    /**
     * JDI step size passed to startStep; starts as -2 (StepRequest.STEP_LINE).
     */
    private int stepSize = -2;

    /**
     * Input lines collected while an expression is incomplete, joined with newlines.
     */
    private String pendingInput;

    /**
     * ViewerEntry animation timers; the worker thread runs while the list is non-empty, and
     * pollEvents returns 0 meanwhile unless told to skip timers.
     */
    private List pendingTimers = new ArrayList<>();

    /**
     * Counts nextWakeDelay rounds; drives the throttled state check and the cleanup of empty
     * watches on every fifteenth round.
     */
    private int tickCount;

    /**
     * checkStateBreakpoints runs on every tickInterval-th tick; the value is recomputed from how
     * long the last check took and stays between 1 and 20.
     */
    private int tickInterval = 1;

    /**
     * Thread whose frames were shown last; selecting a different thread makes refreshFrames
     * discard the old frames.
     */
    private ThreadReference lastThread;

    /**
     * Placeholder whose info is added as the single child of an unexpanded node that has content,
     * so the tree shows that node as expandable.
     */
    private ValueHolder2 emptyNode = new EmptyTypeLabeler(this, null);

    /**
     * Class name to registration key, only for registrations that came with a ClassInfo;
     * handleClassPrepare uses it to find the breakpoint lines of a newly loaded class.
     */
    private Map classNameToKey;

    /**
     * Class name to registration key for every registration; updateCurrentFrame uses the key as
     * the source path of a frame.
     */
    private Map sourcePaths;

    /**
     * ClassInfo per registration key, holding the breakpoint lines.
     */
    private Map classInfos;

    /**
     * Qualified class names per registration key; used to place, toggle and delete that
     * registration's breakpoints.
     */
    private Map classMethods;

    /**
     * Access watchpoints per Field. Each WatchpointRecord holds one JDI request and a cache whose
     * keys are the watched objects, with a null key meaning every instance.
     */
    private Map accessWatches;

    /**
     * Modification watchpoints, kept the same way as accessWatches.
     */
    private Map modifyWatches;

    /**
     * 0 when no invocation runs, 1 while invokeMethodNow prepares one and 2 during a direct
     * invoke; addItem and invokeMethodNow refuse new calls while it is non-zero, and getCount
     * reports it.
     */
    private int generation;

    /**
     * 2 while a call written into the helper class waits for its breakpoint; dispatchEvent then
     * runs evaluateNow and resetBreakState returns it to 0.
     */
    private int breakState;

    /**
     * Description of the running call, quoted in the refusal message of addItem and
     * invokeMethodNow.
     */
    private String currentCall;

    /**
     * Call description and result name saved for evaluateNow, which reads the result after the
     * helper-class breakpoint.
     */
    private String expressionText;

    private String contextName;

    /**
     * True between startWorker and stopWorker.
     */
    boolean workerRunning;

    private Thread workerThread;

    /**
     * Monitor used only to wake a waiter after a task is queued; the queues themselves are guarded
     * by eventQueue's monitor.
     */
    Object eventQueueLock;

    /**
     * Ordinary tasks queued by the public entry points.
     */
    LinkedList eventQueue;

    /**
     * Tasks queued through enqueueUrgentTask, such as the exit request from getTitle.
     */
    LinkedList deferredQueue;

    boolean refreshNeeded;

    /**
     * Thread started by refresh to run TaskQueueRunner; getTitle waits for it to end.
     */
    private Thread debugThread;

    /**
     * Pending helper-class calls by id, created lazily by registerCall.
     */
    private Map callRegistry;

    /**
     * Time of the last context-change notification; nextWakeDelay re-reports the current frame
     * when it is more than 1000 ms old.
     */
    private long lastActivityTime;

    /**
     * Class found by lookupDebugFlag, whose static boolean field pollDebugFlag reads on every
     * wake.
     */
    private ReferenceType debugClass;

    private Field debugFlagField;

    /**
     * Makes lookupDebugFlag search only once per controller, even when the search finds nothing.
     */
    private boolean flagLoaded;
    /**
     * Last value read by pollDebugFlag; listeners are notified only when a read differs from it.
     */
    private boolean flagValue;
    private boolean flagCached;
    private Set visited;

    /**
     * Indexed strings used for messages, type names and commands throughout; each entry is
     * produced at class initialization by passing a literal through toScrambledChars and then
     * unscrambleChars.
     */
    private static String[] stringTable = {unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")),
            unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars(""))};
  // Key: ThreadReference. Value: Counter.

    private Map suspendReasons;

    /**
     * Tasks waiting for class-prepare events to be enabled; enableClassPrepare runs and clears
     * them once the request is in place.
     */
    List pendingTasks;

    /**
     * Set on the first enableClassPrepare call, even if no request manager exists at that moment.
     */
    boolean classPrepareEnabled;
  /**
   * Per-thread entries, dropped when the thread dies.
   */
  private Map threadMarks = new HashMap();
  /**
   * Set once setupClassBreakpoints has placed a method breakpoint, so later class-prepare events
   * skip that search.
   */
  private boolean breakpointsSet;
  /**
   * Requests placed by setupClassBreakpoints; the first hit deletes all of them and sets this to
   * null.
   */
  private Set breakpointRequests;
    private static final int MODE_SINGLE = 1;
  private static Map sharedMap;
  /**
   * Set through setBusy.
   */
  private boolean busy;
	private static final int MIN_HISTORY = 2;
	private static final int MAX_HISTORY = 8;
	private static final int HISTORY_TRIM = 2;
	private Map entryMap = new HashMap<>();


    static {
        // Both flags are prefix tests on one system property's value, so they are fixed for the
        // life of the class.
        String s;
        s = System.getProperty(unscrambleChars(toScrambledChars("")));
        active2 = s.startsWith(unscrambleChars(toScrambledChars("")));
        inStepOver = s.startsWith(unscrambleChars(toScrambledChars("")));
        Class sfClass;
        methodComparator = new MethodComparator();
        try {
            sfClass = StackFrame.class;
            forwardMethod = sfClass.getMethod(unscrambleChars(toScrambledChars("")), (Class []) null);
        }
        catch (Exception ex) {
            forwardMethod = null;
        }
        classRegistry = new FieldComparator(0);
        lineComparator = new LocationLineComparator();
        completionLock = new Object();
        argValuesByKey = new HashMap();
        argValuesByName = new HashMap();
        argValueOrder = new LinkedList();
        argNameOrder = new LinkedList();
        prefixCompletions = new HashMap();
        stringArgsOrder = new LinkedList();
        keywordTable = new String[][]{{unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars(""))},
                {unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars(""))},
                {unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars(""))},
                {unscrambleChars(toScrambledChars("")), ""},
                {unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars(""))},
                {unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars(""))},
                {unscrambleChars(toScrambledChars("")), unscrambleChars(toScrambledChars(""))},
                {unscrambleChars(toScrambledChars("")), ""},
                {unscrambleChars(toScrambledChars("")), ""},
                {unscrambleChars(toScrambledChars("")), ""}};
    }

    /**
     * The maps are created again here even where field initializers already made them, so a
     * controller starts with no breakpoints, watches or queued tasks; it is not active until
     * createEventRequests succeeds.
     */
    public DebugController (VirtualMachine vm, DebugPanel stackView,
                       boolean initialized) {
        Applicability applicability;
        this.threadBreakpoints = new HashMap();
        this.suspendReasons = new HashMap();
        this.pendingTasks = new ArrayList();
        this.pendingTimers = new ArrayList();
        this.tickInterval = DebugController.LEVEL_ONE;
        this.emptyNode = new EmptyTypeLabeler(this, null);
        applicability = Applicability.MARKER;
        // MARKER applicability tags this node as the placeholder that syncFieldNodes and
        // syncArrayElements add under unexpanded nodes.
        emptyNode.update( applicability, false, false,
                false, null, null, null,
                null, null, false, null, null,
                AccessLevel.CLASS);

        this.classNameToKey = new HashMap();
        this.sourcePaths = new HashMap();
        this.classInfos = new HashMap();
        this.classMethods = new HashMap();
        this.accessWatches = new HashMap();
        this.modifyWatches = new HashMap();
        this.generation = 0;
        this.breakState = 0;
        this.eventQueueLock = new Object();
        this.eventQueue = new LinkedList();
        this.deferredQueue = new LinkedList();
        this.initialized = initialized;
        this.tickInterval = DebugController.LEVEL_ONE;
        this.argsForced = false;
        this.vm = vm;
        this.stackView = stackView;
        stepRequests = new HashMap();
    }

    /**
     * True only for a non-null location inside the helper class stringTable[33], the class whose
     * static fields carry target-side invocations; callers treat such locations as internal,
     * releasing steps that end there and dropping such frames from stack views.
     */
    static boolean isClassLocation (Locatable locatable) {
        TypeUtils.assertEventThread();
         return locatable != null &&
                 JdiSafeCalls.locationClassName(locatable).equals(stringTable[33]);
    }

    /**
     * Keeps the most recent values first for each key, at most 10 per key. Keys are evicted in
     * insertion order, not use order: once the order list holds more than 25 keys its oldest key
     * goes before the value is recorded. Example: list [x, y] and value y gives [y, x]; an
     * eleventh distinct value pushes out the last one.
     */
    private static void recordHistory (Map map, LinkedList order, Object key, String value) {
        TypeUtils.assertEventThread();
        synchronized (DebugController.completionLock) {
            int n = order.size();
            if (n > (DebugController.MAX_ITEMS / 4))
                map.remove(order.remove());
            List list = (List)map.get(key);
            if (list == null) {
                list = new ArrayList();
                list.add(value);
                map.put(key, list);
                order.add(key);
            }
            else {
                list.remove(value);  // If present, will move to front.
                list.add(0, value);  // Put most recent at front.
                if (list.size() > 10)
                    list.remove(list.size() - 1);
            }
        }
    }

    private static String joinArgs (String callee, String[] args) {
        TypeUtils.assertEventThread();

        String callee2 = callee;
        int i = callee2.indexOf('[');
        String arrayPart = null;
        if (i >= 0) {
            arrayPart = callee2.substring(i);
            callee2 = callee2.substring(0, i);
        }
        StringBuilder buf = new StringBuilder("" + callee2 + "");
        for (i = 0;  i < args.length;  ++i) {
            if (i > 0)
                buf.append(stringTable[75]);
            buf.append(args[i]);
        }

        buf.append("");
        if (arrayPart != null)
            buf.append(arrayPart);
        return buf.toString();
    }

    private static String normalizeClassName (String className,
                                              boolean replaceDotWithSlash) {
        TypeUtils.assertEventThread();

        String name = className;
        if ( (name.indexOf(' ') >= 0) || (name.indexOf('\t') >= 0) ) {
            char[] nameChars = new char[name.length()];
            int i = 0;
            for ( int j = 0;  j < name.length();  ++j ) {
                char ch = name.charAt(j);
                if ( ch != ' ' && ch != '\t' )
                    nameChars[i++] = ch;
            }
            name = new String(nameChars, 0, i);
        }

        String retName = name;
        String a2;
        int arrayLevel;
        int a = retName.indexOf('[');
        if ( a >= 0 ) {
            a2 = retName.substring(0, a);
        }
        else {
            a2 = retName;
        }

        if ( a >= 0 ) {
            arrayLevel = (retName.length()-a)/2;
        }
        else {
            arrayLevel = 0;
        }

        String baseType = TypeUtils.lookupKeyword(a2);
        if ( baseType != null ) {
            retName = baseType;
        }
        else {
            retName = a2;
            if ( ! replaceDotWithSlash )
                retName = retName.replace('.', '/');
        }

        StringBuilder buf = new StringBuilder();
        if ( arrayLevel > 0 ) {
            for ( int i = 0;  i < arrayLevel;  ++i )
                buf.append('[');
            if ( baseType != null )
                buf.append(retName);
            else
                buf.append("" + retName + ';');
        }
        else if ( baseType != null )
            buf.append(retName);
        else if ( replaceDotWithSlash )
            buf.append(retName);
        else
            buf.append("" + retName + ';');

        return buf.toString();
    }

    private static void collectInterfaces (InterfaceType iface, Set classNames,
                                           String extendsImply) {
        classNames.add(JdiSafeCalls.typeName(iface) + extendsImply);

        List parents = JdiSafeCalls.superinterfaces(iface);
        if ( parents == null )
            return;

        for ( int i = 0;  i < parents.size();  ++i )
            collectInterfaces((InterfaceType)parents.get(i), classNames,
                                extendsImply);
    }

    static void runCallbackLater (Callback2 callback, String value) {
        SwingUtilities.invokeLater(new ResultMessageTask(callback, value));
    }

    /**
     * Returns the type arguments of a generic signature as strings formatted by
     * SignatureFormatter, or null when there are none or the text is malformed. After each '<' it
     * formats arguments until a '>'; a following ';' ends the signature and returns that list,
     * while a '.' starts a nested type and the search resumes from there, so the last bracketed
     * list is returned.
     */
    static List parseGenericArgs (String genericSupertype, List typeVarNames) {
        if ( genericSupertype == null )
            return null;
        int typeStart;
        int typeEnd = genericSupertype.length();

        int firstChar = 0;

        for ( ; ; ) {
            typeStart = genericSupertype.indexOf('<', firstChar);
            if ( typeStart < 0 )
                return null;

            int pos = typeStart + 1;
            List result = new ArrayList();
            while ( pos < typeEnd  &&  genericSupertype.charAt(pos) != '>' ) {
                StringBuilder sb = new StringBuilder();
                pos = SignatureFormatter.appendSignature(genericSupertype, pos, typeEnd, null, sb,
                        null, false, typeVarNames, 0);
                result.add(sb.toString());
            }

            if ( pos >= typeEnd  ||   genericSupertype.charAt(pos) != '>' )
                return null;

            if ( ++pos >= typeEnd )
                return null;

            if ( genericSupertype.charAt(pos) == ';' )
                return result;
            // A '.' continues with the type arguments of a nested type.
            if ( genericSupertype.charAt(pos) != '.' )
                return null;

            firstChar = pos;
        }
    }

    static String nameFromSignature (String signature) {
        if ( signature == null )
            return null;

        if ( signature.startsWith("") )
            return signature.substring(1);

        if ( ! signature.startsWith("") ||
                ! signature.endsWith(stringTable[25]) )
            return null;

        return signature.substring(0, signature.length() - 2);
    }

    static void showErrorLater (Component parent, String message) {
        SwingUtilities.invokeLater(
                new ErrorDialogTask3(parent, message));
    }

    /**
     * Returns null for a valid Java identifier, otherwise a message. The position in the message
     * is 1-based: for "a-b" the '-' at index 1 is reported as position 2.
     */
    public static String validateIdentifier (String s) {
        String retVal;

        if (s.length() == 0)
            retVal = stringTable[55];
        else if (!Character.isJavaIdentifierStart(s.charAt(0)) )
           retVal = stringTable[53] +
                    s.charAt(0) + stringTable[54];
        else {
            retVal = null;
            for ( int i = 1;  i < s.length();  ++i ) {
                if ( ! Character.isJavaIdentifierPart(s.charAt(i)) ) {
                    retVal = stringTable[58] +
                            s.charAt(i) +
                            stringTable[56] +
                            (i+1) + stringTable[57];
                    break;
                }
            }
        }

        return retVal;
    }

    /**
     * The counter moves only when the JDI suspend succeeded, so it stays in step with the
     * suspensions this controller added. A thread without a counter is suspended but not counted,
     * and a lost VM or collected thread is ignored.
     */
    private void suspendThread (ThreadReference thread) {
        TypeUtils.assertEventThread();

        try {
            thread.suspend();
        }
        catch ( ObjectCollectedException ex ) {
            return;
        }
        catch ( VMDisconnectedException ex ) {
            return;
        }
        catch ( VMOutOfMemoryException ex ) {
            return;
        }

        Counter count = (Counter) threadBreakpoints.get(thread);
        if ( count == null ) {
            return;
        }
        count.increment();
    }

    /**
     * Undoes one suspendThread. When the count returns to 0 the recorded suspend reason is
     * dropped, so suspendReasonOf reports NOT_SUSPENDED_BY_EVENT again.
     */
    private void resumeThread (ThreadReference thread) {
        TypeUtils.assertEventThread();

        try {
            thread.resume();
        }
        catch ( ObjectCollectedException ex ) {
            return;
        }
        catch ( VMDisconnectedException ex ) {
            return;
        }
        catch ( VMOutOfMemoryException ex ) {
            return;
        }

        Counter count = (Counter) threadBreakpoints.get(thread);
        if ( count == null )
            return;
        count.decrement();
        if ( count.getCount() == 0 )
            suspendReasons.remove(thread);
    }

    /**
     * Threads without a recorded reason report NOT_SUSPENDED_BY_EVENT, which checkThread rejects
     * for invocation.
     */
    private SuspendReason suspendReasonOf (ThreadReference thread) {
        TypeUtils.assertEventThread();

        SuspendReason reason =
                        (SuspendReason)suspendReasons.get(thread);
        if ( reason == null )
            reason = SuspendReason.NOT_SUSPENDED_BY_EVENT;
        return reason;
    }

    /**
     * A reason is kept only for a thread this controller holds, so it must follow suspendThread;
     * for a thread that is not held the call does nothing.
     */
    private void setSuspendReason (ThreadReference thread,
                                   SuspendReason reason) {
        TypeUtils.assertEventThread();

        Counter count = (Counter) threadBreakpoints.get(thread);
        if ( (count == null) || (count.getCount() < 1) )
            return;

        suspendReasons.put(thread, reason);
    }

    private void suspendAndResumeVm (ThreadReference thread) {
        TypeUtils.assertEventThread();
        try {
            thread.suspend();
        }
        catch ( ObjectCollectedException ex ) {
        }
        catch ( VMDisconnectedException ex ) {
        }
        catch ( VMOutOfMemoryException ex ) {
        }
        resumeVm();
    }

    private void resumeVm () {
        TypeUtils.assertEventThread();

        if ( vm == null )
            return;
        try {
            vm.resume();
        }
        catch ( VMDisconnectedException ex ) {
            return;
        }
        catch ( VMOutOfMemoryException ex ) {
            return;
        }
    }

    private boolean suspendVm () {
        TypeUtils.assertEventThread();

        if ( vm == null )
            return false;
        try {
            vm.suspend();
        }
        catch ( VMDisconnectedException ex ) {
            return false;
        }
        catch ( VMOutOfMemoryException ex ) {
            return false;
        }
        return true;
    }

    /**
     * A missing VM or a JDI failure gives an empty list instead of an exception, so callers can
     * iterate without checks; topLevelGroups below follows the same contract.
     */
    private List allThreads () {
        TypeUtils.assertEventThread();

        if ( vm == null )
            return new ArrayList(0);
        List threads;
        try {
            threads = vm.allThreads();
        }
        catch ( ObjectCollectedException ex ) {
            threads = new ArrayList(0);
        }
        catch ( VMDisconnectedException ex ) {
            threads = new ArrayList(0);
        }
        catch ( VMOutOfMemoryException ex ) {
            threads = new ArrayList(0);
        }
        return threads;
    }

    private List topLevelGroups () {
        TypeUtils.assertEventThread();

        if ( vm == null )
            return new ArrayList(0);
        List groups;
        try {
            groups = vm.topLevelThreadGroups();
        }
        catch ( ObjectCollectedException ex ) {
            groups = new ArrayList(0);
        }
        catch ( VMDisconnectedException ex ) {
            groups = new ArrayList(0);
        }
        catch ( VMOutOfMemoryException ex ) {
            groups = new ArrayList(0);
        }
        return groups;
    }

    private void deleteRequests (List requests) {
        TypeUtils.assertEventThread();

        for ( int i = 0;  i < requests.size();  ++i )
            deleteRequest((EventRequest)requests.get(i));
    }

    /**
     * Errors from a lost VM are ignored, since the request is gone with the VM.
     */
    private void deleteRequest (EventRequest request) {
        TypeUtils.assertEventThread();

        if ( requestManager == null )
            return;

        try {
            requestManager.deleteEventRequest(request);
        }
        catch ( VMDisconnectedException ex ) {
        }
        catch ( VMOutOfMemoryException ex ) {
        }
    }

    /**
     * Same contract as allThreads. JDI can return several types for one name, one per class
     * loader; callers here mostly take the first.
     */
    final List classesNamed (String className) {
        TypeUtils.assertEventThread();

        List refTypes;
        if ( vm == null )
            return new ArrayList(0);
        try {
            refTypes = vm.classesByName(className);
        }
        catch ( VMDisconnectedException ex ) {
            refTypes = new ArrayList(0);
        }
        catch ( VMOutOfMemoryException ex ) {
            refTypes = new ArrayList(0);
        }
        return refTypes;
    }

    /**
     * Finds the attaching connector whose transport name equals transport, fills its address
     * argument from uri and connects on a separate VmAttacher thread. Throws DebuggerException
     * when no connector matches, the argument is missing, the attach runs past 10 seconds or the
     * attacher reports an error. Success only sets vm; createEventRequests must follow before any
     * event is handled.
     */
    public void attach (String transport, String uri) throws DebuggerException {
        AttachingConnector connector = null;
        Connector.Argument arg;

        List connectors = Bootstrap.virtualMachineManager()
                                  .attachingConnectors();
        for ( Iterator iter = connectors.iterator();  iter.hasNext(); ) {
            AttachingConnector testConnector = (AttachingConnector)iter.next();
            if ( testConnector.transport().name().equals(transport) ) {
                connector = testConnector;
                break;
            }
        }

        if ( connector == null ) {
            throw new DebuggerException(
                                    stringTable[154] + transport + stringTable[148] +
                                    stringTable[146] +
                                    stringTable[151]);
        }

        Map arguments = connector.defaultArguments();

        // The argument key depends on the transport; for a transport other than the two tested,
        // hostnameField stays null.
        String hostnameField = null;
        if ( transport.equals(stringTable[143]) ) {
            hostnameField = stringTable[153];
        }
        else if ( transport.equals(stringTable[144]) ) {
            hostnameField = stringTable[149];
        }
        arg = (Connector.Argument)arguments.get(hostnameField);
        if ( arg == null ) {
            throw new DebuggerException(
                  stringTable[140] + transport + stringTable[147] +
                  stringTable[150] + hostnameField + stringTable[139]);
        }
        arg.setValue(uri);

        // An optional argument is set to stringTable[142] only when the connector accepts that
        // value.
        arg = (Connector.Argument)arguments.get(stringTable[145]);
        if ( (arg != null)   &&  (arg.isValid(stringTable[142])) )
            arg.setValue(stringTable[142]);

        // Read before the attach starts, so a change made during it can be detected below.
        int connectionCountBackup = connectionCount;
        VmAttacher attacher = new VmAttacher(connector, arguments);

        // Connecting may take a while.  Start a separate thread.
        attacher.start();
        try {
            // Wait but don't wait too long.
            attacher.join(10000);
        }
        catch ( InterruptedException ex ) {
        }

        // An attacher still running after the wait counts as a timeout: it is released and handed
        // to ThreadUtil.invokeOn before the exception is thrown, and any failure there is ignored.
        if ( attacher.isAlive() ) {
            try {
                attacher.release();
                ThreadUtil.invokeOn(attacher);
            }
            catch ( Throwable ex ) {
            }
            throw new DebuggerException(stringTable[156]);
        }
        if ( connectionCountBackup != DebugController.connectionCount  &&
                         DebugController.connectionCount > 1  &&
                         Platform.isWindows() ) {
            String msg = stringTable[152];
            if ( connector.transport().name().equals(stringTable[144]) )
                msg = msg + stringTable[141];
            else
                msg = msg + stringTable[155];

            MessageDialog.showError(null, msg);
        }
        if ( VmAttacher.getErrorMessage(attacher) != null )
            throw new DebuggerException(VmAttacher.getErrorMessage(attacher));
        // vm is set only after every check above passed.
        vm = VmAttacher.getVm(attacher);
    }

    /**
     * Requires vm to be set. Thread start and death requests keep threadBreakpoints and the thread
     * tree current. If the VM is lost here requestManager stays null and the controller stays
     * inactive; otherwise it becomes active with class-prepare events still off until
     * enableClassPrepare.
     */
    void createEventRequests () {
        TypeUtils.assertEventThread();

        try {
            requestManager = vm.eventRequestManager();

            requestManager.createThreadStartRequest().setEnabled(true);
            requestManager.createThreadDeathRequest().setEnabled(true);
        }
        catch ( VMDisconnectedException ex ) {
            requestManager = null;
            return;
        }
        catch ( VMOutOfMemoryException ex ) {
            requestManager = null;
            return;
        }

        autoRefresh = true;
        active = true;
        classPrepareEnabled = false;
    }

    /**
     * The flag is set before the request manager is checked, so a call made before
     * createEventRequests succeeded is not repeated later. The request excludes every pattern from
     * stackView.getSecondaryTokens(); if creating it fails, the queued tasks stay in pendingTasks.
     */
    void enableClassPrepare () {
        TypeUtils.assertEventThread();

        if ( classPrepareEnabled )
            return;
        classPrepareEnabled = true;

        if ( requestManager == null )
            return;

        try {
            ClassPrepareRequest cpr = requestManager.createClassPrepareRequest();
            List secondaryFilterStrings = stackView.getSecondaryTokens();
            for ( Iterator iter = secondaryFilterStrings.iterator();  iter.hasNext(); ) {
                String filterString = (String)iter.next();
                cpr.addClassExclusionFilter(filterString);
            }
            cpr.setEnabled(true);
        }
        catch ( VMDisconnectedException ex ) {
            return;
        }
        catch ( VMOutOfMemoryException ex ) {
            return;
        }

        // Run the tasks queued before class-prepare events were enabled.
        for ( Iterator iter = pendingTasks.iterator();  iter.hasNext(); ) {
            BooleanAction task = (BooleanAction)iter.next();
            task.run();
        }
        pendingTasks.clear();
    }

    /**
     * Drains up to 20 event sets, waiting at most 1 ms for each, and returns the union of the
     * pending dirtyFlags and every handler's flags. With async set and the controller active it
     * also applies them through updateForFlags. While animation timers run and skipTimers is false
     * it returns 0 without touching dirtyFlags, so flags raised meanwhile wait for a later call.
     */
    int pollEvents (boolean async, boolean skipTimers) {
        TypeUtils.assertEventThread();

        if ( vm == null )
            return 0;

        if ( pendingTimers.size() > 0  &&   ! skipTimers )
        {
            return 0;
        }

        EventQueue queue = null;
        try {
            queue = vm.eventQueue();
        }
        catch ( VMDisconnectedException ex ) {
           return 0;
        }
        catch ( VMOutOfMemoryException ex ) {
           return 0;
        }

        // dirtyFlags is consumed here: whatever was raised since the last poll is returned exactly
        // once.
        int retVal = dirtyFlags;
        dirtyFlags = 0;

        int eventSetCount;  // Number of EventSet's processed.

        eventSetCount = 0;
        // The cap of 20 sets per call bounds the time spent here; remaining events wait for the
        // next call.
        for ( ;  eventSetCount < 20;  ++eventSetCount ) {
            EventSet eventSet = null;

            try {
                   eventSet = queue.remove(1);
            }
            catch ( InterruptedException ex ) {
            }
            catch ( VMDisconnectedException ex ) {
            }
            catch ( VMOutOfMemoryException ex ) {
            }

            if ( eventSet == null )
                break;  // No more events.

            if ( eventSet != null ) {
                for ( EventIterator events = eventSet.eventIterator();  events.hasNext(); ) {
                    Event event = events.nextEvent();
                    // skipTimers also reaches the handlers as continuing, making breakpoint,
                    // watchpoint and step events return 0 untouched so their threads run on when
                    // the set is resumed.
                    int eventFlag = dispatchEvent(event, skipTimers);
                    retVal = retVal | eventFlag;
                }
            }

            try {
                // Resuming the set releases only the suspension the event itself caused; a thread
                // stopped by suspendThread in a handler stays suspended with its extra count.
                eventSet.resume();
            }
            catch ( VMDisconnectedException ex ) {
                return 0;
            }
            catch ( VMOutOfMemoryException ex ) {
                return 0;
            }
        }

        // A non-zero flags field means refreshFrames failed to read frames. Its bits are merged in
        // when errorCount is 1, 5, 10 or a multiple of 20, and only while the selected thread
        // still reports a frame count of at least 0.
        if ( flags != 0 ) {
            ++errorCount;
            if ( (errorCount == 1)  ||  (errorCount == 5)  ||
                    (errorCount == 10)  ||  ((errorCount % 20) == 0) ) {
                if ( selectedObject != null  &&
                                    selectedObject instanceof ThreadReference ) {
                    if ( JdiSafeCalls.frameCount((ThreadReference)selectedObject) >= 0 )
                        retVal = retVal | flags;
                }
            }
        }

        if ( async  &&  active  &&  (retVal != 0) ) {
            updateForFlags(retVal);
            // Bit 16 asks for a refresh on the Swing thread, for example after a helper-class
            // breakpoint returned 18.
            if ( (retVal & 0x10) != 0 )
                SwingUtilities.invokeLater(
                        new UpdateRunnable(this));
        }

        return retVal;
    }

    /**
     * Adds an animation timer for viewer. The delay is divided by the step count, so 1000 ms over
     * 4 steps fires every 250 ms. A positive initial delay replaces the wait before the first
     * step, a positive final delay is kept for the wait before the last one, and the worker thread
     * starts with the first timer in the list.
     */
    private void addTimer (Viewer viewer, AnimationUpdate controller) {
        TypeUtils.assertEventThread();

        // The delay is broken up into pieces so that
        // the animation can be spread over the time of the delay.
        int delay = controller.getDelay();
        int segments;
        segments = controller.getAnimationSteps();
        if ( segments > 0 )
            delay = delay / segments;  // Set up time between segments.

        ViewerEntry viewerEntry = new ViewerEntry();
        pendingTimers.add(viewerEntry);
        if ( pendingTimers.size() == 1 )
            startWorker();

        viewerEntry.lastIndex = delay;
        delay = viewerEntry.lastIndex;
        if ( controller.getInitialDelay() > 0 )
            delay = controller.getInitialDelay();
        if ( controller.getFinalDelay() > 0 )
            viewerEntry.level = controller.getFinalDelay();

        long stamp = System.currentTimeMillis() + delay;
        viewerEntry.stamp = stamp;
        viewerEntry.firstIndex = segments;

        // Only a timer with steps gets a viewer and an animation key; one with no steps is just
        // removed by runDueTimers when it falls due.
        if ( viewerEntry.firstIndex > 0 ) {
            viewerEntry.payload = controller.getAnimationKey();
            viewerEntry.viewer = viewer;
        }
    }

    final void shutdownIfActive () {
        TypeUtils.assertEventThread();

        if ( ! active )
            return;
        shutdown();
    }

    /**
     * Tears the session down once: variables are cleared and listeners told while the maps still
     * exist, then the worker stops and every VM-side reference is dropped. Afterwards
     * threadBreakpoints, suspendReasons, stepRequests, the watch maps and the class maps are null,
     * so event-thread code must check active or the map before using them.
     */
    private void shutdown () {
        if ( ! active )
            return;
    // shutdownStarted keeps variable clearing and these notifications to at most one run.
    if (!shutdownStarted) {
    shutdownStarted = true;
    // clearVariables re-enables garbage collection of watched objects through the VM, so it runs
    // while vm is still set.
    clearVariables();
    notifyListeners(false);
    // itemAdded is sent even when closing is set, unlike the other session events.
    List listeners = viewerListeners.getListeners();
    ListItem event = new ListItem(this, pendingTimers != null && pendingTimers.size() > 0, null);
    for (ItemChangeListener current : (List<ItemChangeListener>) listeners) {
      current.itemAdded(event);
    }
    }
        active = false;
        // The debug thread's loop (TaskQueueRunner) ends, so getTitle's wait for it ends too.
        refreshNeeded = true;

        markChanged();
        autoRefresh = false;
        stopWorker();

        stackView = null;
        lastThread = null;
        vm = null;
        requestManager = null;
        filterThread = null;
        currentThread = null;
        threadBreakpoints.clear();
        threadBreakpoints = null;
        suspendReasons.clear();
        suspendReasons = null;
        stepRequests.clear();
        stepRequests = null;
        accessWatches.clear();
        accessWatches = null;
        modifyWatches.clear();
        modifyWatches = null;
        rootThread = null;
        stepLocations = null;

        pendingBreakThread = null;
        pendingClassName = null;
        lastThread = null;
        pendingStepThread = null;
        classNameToKey = null;
        sourcePaths = null;
        classInfos = null;
        classMethods = null;
        JdiInvoker.clearCachedMethod();
        resetBreakState();
        dataModel = null;
        pendingTimers.clear();
    }

    /**
     * Handles events dispatchEvent has no branch for: VM death stops the periodic state check,
     * disconnect shuts the session down, and anything else is shown on the Swing thread through
     * ShowEventTask unless skipTimers is set. It contributes no flags.
     */
    private int handleEvent (Event event, boolean skipTimers) {
        int flag = 0;

        if ( event instanceof VMDeathEvent ) {
            autoRefresh = false;
        }
        else if ( event instanceof VMDisconnectEvent ) {
            shutdownIfActive();
        }
        else {
            if ( skipTimers )
                return flag;

            SwingUtilities.invokeLater(
                    new ShowEventTask(this, event));
        }

        return flag;
    }

  /**
   * Updates session state for one event and returns its flag bits. Thread start, thread death and
   * VM start return 1 so the tree is rebuilt; stopping events return 2, or 18 or 22 in the helper
   * class; exceptions, method entry and exit, class prepare and unload return 0. continuing, which
   * is pollEvents' skipTimers, makes breakpoint, watchpoint and step events return 0 untouched.
   */
  private int dispatchEvent(Event event, boolean continuing) {
    if (event instanceof ExceptionEvent) {
      return 0;
    } else if (event instanceof BreakpointEvent) {
      if (continuing) {
        return 0;
      } 
      ThreadReference threadWhereHitBreakpoint = ((BreakpointEvent) event).thread();
      // These are the one-time method breakpoints from setupClassBreakpoints. The first hit
      // deletes all of them and looks up the target's debug flag, then returns 0 so the thread
      // continues; the reason is stored only if the thread was already held.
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
      // A thread already held by this controller is not suspended again; the hit only asks for a
      // state refresh.
      Counter counter = (Counter) threadBreakpoints.get(threadWhereHitBreakpoint);
      if (counter != null && counter.getCount() > 0) {
        return 2;
      }
      // During run-to-location only the target line's breakpoints on rootThread count; any other
      // hit returns 0 and its thread runs on. A matching hit ends run-to-location by deleting all
      // of its breakpoints.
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
      boolean inHelperClass = isClassLocation((Locatable) event);
      // The thread is suspended and counted only when it is not already held and the session is
      // not closing; pendingStepFlag marks a user-visible stop outside step-aware tracking.
      if (!isHeld(threadWhereHitBreakpoint) && !closing) {
        suspendThread(threadWhereHitBreakpoint);
        setSuspendReason(threadWhereHitBreakpoint, SuspendReason.AT_BREAKPOINT);
        if (!inHelperClass && (!stepAware || stepLevel == StepDepth.OFF)) {
          pendingStepFlag = true;
        }
      }
      // A stop in the helper class does not select the thread.
      if (!inHelperClass) {
        filterThread = threadWhereHitBreakpoint;
      }
      // A helper-class stop records the thread for invocation. With breakState 2 a call written by
      // startInvocation has reached its breakpoint, so its result is read now and 22 also asks for
      // the frame update; otherwise 18 asks for states and a UI refresh.
      if (inHelperClass) {
        lookupDebugFlag(null);
        currentThread = threadWhereHitBreakpoint;
        if (breakState == 2) {
          evaluateNow();
          resetBreakState();
          refreshView();
          return 22;
        }
        return 18;
      }
      // stepMode 1 means startStep began a step-into in single-step mode. A breakpoint on the
      // stepping thread cancels that thread's outstanding step request and restarts the timing
      // from this hit.
      if (singleStep && stepMode == 1) {
        if (singleStepState != StepDepth.OFF
            && pendingStepThread != null
            && JdiSafeCalls.safeEquals(pendingStepThread, threadWhereHitBreakpoint)) {
          StepRequest other = (StepRequest) stepRequests.remove(threadWhereHitBreakpoint);
          if (other != null) {
            deleteRequest(other);
          }
        }
        singleStepState = StepDepth.TRIPPED;
        pendingStepThread = threadWhereHitBreakpoint;
        stepStartTime = System.currentTimeMillis();
        return 2;
      }
      // Any other stop ends single-step tracking; in step-aware mode a stop of the tracked thread
      // moves it from SET to TRIPPED and starts its timeout.
      singleStepState = StepDepth.OFF;
      if (stepAware
          && stepLevel == StepDepth.SET
          && pendingStepThread != null
          && JdiSafeCalls.safeEquals(pendingStepThread,
              threadWhereHitBreakpoint)) {
        stepLevel = StepDepth.TRIPPED;
        stepStartTime = System.currentTimeMillis();
      }
      return 2;
    } else if (event instanceof WatchpointEvent) {
      if (continuing) {
        return 0;
      } 
      // Hits are filtered per object because one JDI request serves every watched object of a
      // field; a null key in the record accepts any object.
      Field hitField = ((WatchpointEvent) event).field();
      ObjectReference hitObject = ((WatchpointEvent) event).object();
      boolean accessOnly = event.request() instanceof AccessWatchpointRequest;
      if ((accessOnly && !hasAccessWatch(hitField, hitObject))
          || (!accessOnly && !hasModifyWatch(hitField, hitObject))) {
        return 0;
      }
      ThreadReference threadWhereHitWatchpoint = ((WatchpointEvent) event).thread();
      Counter counter = (Counter) threadBreakpoints.get(threadWhereHitWatchpoint);
      if (counter != null && counter.getCount() > 0) {
        return 2;
      }
      // The rest follows the breakpoint path above, except that a helper-class hit skips both
      // selection and the step bookkeeping.
      boolean inHelperClass = isClassLocation((WatchpointEvent) event);
      if (!isHeld(threadWhereHitWatchpoint) && !closing) {
        suspendThread(threadWhereHitWatchpoint);
        setSuspendReason(threadWhereHitWatchpoint, SuspendReason.AT_WATCHPOINT);
        if (!inHelperClass && (!stepAware || stepLevel == StepDepth.OFF)) {
          pendingStepFlag = true;
        }
      }
      if (!inHelperClass) {
        filterThread = threadWhereHitWatchpoint;
      }
      if (!inHelperClass) {
        if (singleStep && stepMode == 1) {
          if (singleStepState != StepDepth.OFF
              && pendingStepThread != null
              && JdiSafeCalls.safeEquals(pendingStepThread,
                  threadWhereHitWatchpoint)) {
            StepRequest other = (StepRequest) stepRequests.remove(threadWhereHitWatchpoint);
            if (other != null) {
              deleteRequest(other);
            }
          }
          singleStepState = StepDepth.TRIPPED;
          pendingStepThread = threadWhereHitWatchpoint;
          stepStartTime = System.currentTimeMillis();
          return 2;
        }
        singleStepState = StepDepth.OFF;
        if (stepAware
            && stepLevel == StepDepth.SET
            && pendingStepThread != null
            && JdiSafeCalls.safeEquals(pendingStepThread,
                threadWhereHitWatchpoint)) {
          stepLevel = StepDepth.TRIPPED;
          stepStartTime = System.currentTimeMillis();
        }
      }
      return 2;
    } else if (event instanceof StepEvent) {
      if (continuing) {
        return 0;
      } 
      // A step event arrives after startStep resumed the thread; the thread is suspended and
      // counted again here.
      ThreadReference threadWhereStepped = ((StepEvent) event).thread();
      boolean inHelperClass = isClassLocation((StepEvent) event);
      if (!isHeld(threadWhereStepped) && !closing) {
        suspendThread(threadWhereStepped);
        setSuspendReason(threadWhereStepped, SuspendReason.AT_STEP);
      }
      // In single-step mode a step that finishes on a thread other than the tracked one is held
      // but not selected.
      if (singleStep
          && singleStepState != StepDepth.OFF
          && pendingStepThread != null
          && stepMode == 1
          && !JdiSafeCalls.safeEquals(pendingStepThread,
              threadWhereStepped)) {
        return 2;
      }
      filterThread = threadWhereStepped;
      // A step that ends inside the helper class is released at once rather than shown.
      if (inHelperClass) {
        resumeThread(threadWhereStepped);
      } else {
        if (singleStep
            && singleStepState == StepDepth.SET
            && pendingStepThread != null
            && stepMode == 1
            && JdiSafeCalls.safeEquals(pendingStepThread, threadWhereStepped)) {
          singleStepState = StepDepth.TRIPPED;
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
      // Each new thread gets a counter so it can be held; existing counters are kept.
      if (threadBreakpoints.get(thread) == null) {
        threadBreakpoints.put(thread, new Counter());
      }
      if (hasChanged && !closing) {
        // Before initialized is set, a thread named stringTable[127] is left running. Once hasChanged
        // is true, every other new thread is suspended at start.
        boolean suspendAtStart = initialized
            || !JdiSafeCalls.threadName(thread).equals(stringTable[127]);
        if (suspendAtStart) {
          suspendThread(thread);
          setSuspendReason(thread, SuspendReason.SUSPENDED_AT_START);
        }
      }
      return 1;
    } else if (event instanceof ThreadDeathEvent) {
      // A dying thread loses its counter, mark and step request, and when it was the
      // run-to-location thread or the tracked step thread, that state ends too.
      ThreadReference deadThread = ((ThreadDeathEvent) event).thread();
      threadBreakpoints.remove(deadThread);
      threadMarks.remove(deadThread);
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
        singleStepState = StepDepth.OFF;
        stepLevel = StepDepth.OFF;
      }
      return 1;
    } else if (event instanceof VMStartEvent) {
      // Counters are created for every thread present at VM start, replacing any existing ones,
      // and the periodic check is switched on.
      refreshCurrent();
      ((VMStartEvent) event).thread();
      List threads = allThreads();
      for (int i = 0; i < threads.size(); i++) {
        threadBreakpoints.put(threads.get(i), new Counter());
      }
      autoRefresh = true;
      return 1;
    } else {
      if (!continuing) return handleEvent(event, false);
      return 0;
    }
  }

  /**
   * For each loaded type, registered line breakpoints are placed first, then a waiting
   * run-to-location target is retried, then class types are offered to setupClassBreakpoints.
   */
  private void onClassPrepare(ClassPrepareEvent event) {
    ReferenceType refType = event.referenceType();
    handleClassPrepare(refType);
    checkPendingBreak();
    if (refType instanceof ClassType) {
      setupClassBreakpoints((ClassType) refType);
    }
  }

  // Sets breakpoints on the first line of selected methods declared by the first eligible prepared class.
  private void setupClassBreakpoints(ClassType classType) {
    // Returns at once after the first class that yielded a breakpoint; classes whose names start
    // with any of the five prefixes below are skipped.
    if (breakpointsSet) return;
    String typeName = classType.name();
    if (typeName.startsWith(stringTable[135])) {
      return;
    } else if (typeName.startsWith(stringTable[128])) {
      return;
    } else if (typeName.startsWith(stringTable[134])) {
      return;
    } else if (typeName.startsWith(stringTable[129])) {
      return;
    } else if (typeName.startsWith(stringTable[132])) {
      return;
    }
    List targetMethods = new ArrayList();
    com.sun.jdi.Method m = classType.concreteMethodByName(stringTable[133],
        stringTable[126]);
    if (m != null) {
      // A method is taken only when this class declares it itself, not when it is inherited.
      if (classType.equals(m.declaringType())) {
        targetMethods.add(m);
      }
    }
    m = classType.concreteMethodByName(stringTable[131],
        stringTable[126]);
    if (m != null) {
      if (classType.equals(m.declaringType())) {
        targetMethods.add(m);
      }
    }
    m = classType.concreteMethodByName(stringTable[127],
        stringTable[130]);
    if (m != null) {
      if (classType.equals(m.declaringType())) {
        targetMethods.add(m);
      }
    }
    // The set is replaced for each eligible class; breakpointsSet becomes true only when some
    // method has line information, so a class without any leaves the search open for the next
    // class.
    breakpointRequests = new HashSet();
    for (Iterator it = targetMethods.iterator(); it.hasNext(); ) {
      com.sun.jdi.Method method = (com.sun.jdi.Method) it.next();
      try {
        List locations = method.allLineLocations();
        if (locations.size() == 0) {
          continue;
        }
        breakpointsSet = true;
        Location location = (Location) locations.get(0);
        // The breakpoint goes on the first line location JDI lists for the method.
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

  void setStepMode(boolean singleStepMode,
      boolean stepAwareMode, int timeoutMs) {
    TypeUtils.assertEventThread();
    singleStep = singleStepMode;
    stepAware = stepAwareMode;
    stepTimeoutMs = timeoutMs;
    // Leaving single-step mode while a step-into is pending (stepMode 1) puts stepMode back to 2
    // and drops the step state.
    if (!singleStep && stepMode == 1) {
      stepMode = 2;
      singleStepState = StepDepth.OFF;
      pendingStepThread = null;
    }
    if (!stepAware && stepMode == 0)
    {
      stepMode = 2;
      stepLevel = StepDepth.OFF;
      pendingStepThread = null;
    }
  }

  /**
   * Queues a DelayedCondition carrying timeoutMs for the debug thread.
   */
  public void setLevel(int timeoutMs) {
    enqueueTask(new DelayedCondition(this, timeoutMs));
  }

  void setStepTimeout(int timeoutMs) {
    TypeUtils.assertEventThread();
    stepTimeoutMs = timeoutMs;
  }

  public boolean hasPendingStep() {
    return singleStepState != StepDepth.OFF ||
      stepLevel != StepDepth.OFF;
  }

  /**
   * Starts one JDI step of the given depth and size on a held thread and resumes it; returns 2 on
   * success, else 0. isInto is true for user commands and, in single-step mode, saves depth and
   * size for repeats and makes the thread the tracked one; repeats from stepTimeout pass false.
   */
  private int startStep(ThreadReference thread, int depth,
      int size, boolean isInto) {
    TypeUtils.assertEventThread();
    if (singleStep && isInto) {
      retryStepDepth = depth;
      retryStepSize = size;
      stepMode = 1;
      pendingStepThread = thread;
    } else {
      // Outside a user command, a tracked thread whose single-step cycle is still SET or TRIPPED
      // is not stepped again.
      if (singleStep
          && singleStepState != StepDepth.OFF
          && pendingStepThread != null
          && JdiSafeCalls.safeEquals(pendingStepThread, thread)) {
        return 0;
      }
    }
    // Only a thread this controller holds can be stepped, because resumeThread at the end releases
    // exactly that hold.
    if (!hasSuspendCount(thread)) {
      fireSessionNotice(stringTable[36]);
      return 0;
    }
    int frames = JdiSafeCalls.frameCount(thread);
    if (frames > 0) {
      Locatable topFrame = JdiSafeCalls.safeStackFrame(thread, 0);
      // No step starts from a top frame inside the helper class.
      if (isClassLocation(topFrame)) {
        return 0;
      }
    }
    if (requestManager == null) {
      return 0;
    }
    // Replacing any earlier request keeps at most one step request per thread.
    StepRequest oldRequest = (StepRequest) stepRequests.remove(thread);
    if (oldRequest != null) {
      deleteRequest(oldRequest);
    }
    StepRequest request = null;
    try {
      // The arguments go in createStepRequest's (thread, size, depth) order. Callers pass STEP_OVER,
      // STEP_INTO or STEP_OUT as depth and stepSize as size.
      request = requestManager.createStepRequest(thread, size, depth);
      if (singleStep && pendingStepThread != null && JdiSafeCalls.safeEquals(pendingStepThread, thread)) {
        singleStepState = StepDepth.SET;
      }
    } catch (VMDisconnectedException e) {
    } catch (VMOutOfMemoryException e) {
    }
    if (request == null) {
      return 0;
    }
    stepRequests.put(thread, request);
    // Steps do not stop in classes matching any of stackView's primary tokens.
    Iterator it = stackView.getPrimaryTokens().iterator();
    while (it.hasNext()) {
      String pattern = (String) it.next();
      try {
        request.addClassExclusionFilter(pattern);
      } catch (VMDisconnectedException e) {
      } catch (VMOutOfMemoryException e) {
      }
    }
    try {
      // A count filter of 1 makes the request report only its first step event.
      request.addCountFilter(1);
    } catch (VMDisconnectedException e) {
    } catch (VMOutOfMemoryException e) {
    }
    try {
      request.setEnabled(true);
    } catch (IllegalThreadStateException e) {
      fireSessionNotice(stringTable[37]);
      stepRequests.remove(thread);
      deleteRequest(request);
      return 0;
    } catch (VMDisconnectedException e) {
    } catch (VMOutOfMemoryException e) {
    }
    resumeThread(thread);
    return 2;
  }

  /**
   * Suspends or resumes obj, which is a thread, a group, or null for every top-level group; drops
   * step requests when disarm is set and cancels run-to-location when
   * TypeUtils.isInThreadGroup(obj, rootThread) holds. It returns 2 so states and frames are
   * refreshed.
   */
  private int resetThreadState(ObjectReference obj, boolean suspend, boolean disarm) {
    applyThreadFlags(obj, suspend, disarm);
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
      // Keys are copied first so entries can be removed from the map while walking them.
      List keys = new ArrayList(stepRequests.keySet());
      for (int i = 0; i < keys.size(); i++) {
        ThreadReference thread = (ThreadReference) keys.get(i);
        if (TypeUtils.isInThreadGroup(obj, thread)) {
          StepRequest request = (StepRequest) stepRequests.remove(thread);
          deleteRequest(request); 
        }
      }
    }
    // A suspended thread becomes filterThread, so updateForFlags selects it, unless another stop
    // already set one.
    if (suspend) {
      if (filterThread == null) {
        if (obj instanceof ThreadReference) {
          filterThread = (ThreadReference) obj;
        }
      }
    }
    return 2;
  }

  /**
   * Retries a run-to-location whose class was not loaded. A dead rootThread cancels it; if the
   * class is still missing, or no breakpoint could be placed on the line, the target stays pending
   * for the next class-prepare event.
   */
  private void checkPendingBreak() {
    if (pendingBreakThread == null) {
      return;
    }
    if (!isAlive(rootThread)) {
      pendingBreakThread = null;
      pendingClassName = null;
      rootThread = null;
      return;
    }
    List matchingTypes = classesNamed(pendingClassName);
    if (matchingTypes.size() == 0) {
      return;
    }
    List lines = new ArrayList();
    lines.add(Integer.valueOf(pendingLine));
    List requests = createBreakpointsForTypes(matchingTypes.iterator(), lines);
    if (requests.size() > 0) {
      stepLocations = requests;
      pendingBreakThread = null;
      pendingClassName = null;
    }
  }

  private void applyThreadFlags(ObjectReference obj, boolean suspend, boolean disarm) {
    // A null obj means every group from topLevelGroups. Groups recurse into their subgroups
    // first, then into their threads.
    if (obj == null) {
      List threadGroups = topLevelGroups();
      int count = threadGroups.size();
      for (int i = 0; i < count; i++) {
        applyThreadFlags((ObjectReference) threadGroups.get(i), suspend, disarm);
      }
    } else if (obj instanceof ThreadGroupReference) {
      ThreadGroupReference group = (ThreadGroupReference) obj;
      List subGroups = JdiSafeCalls.childThreadGroups(group);
      for (int i = 0; i < subGroups.size(); i++) {
        applyThreadFlags((ObjectReference) subGroups.get(i), suspend, disarm);
      }
      List threads = JdiSafeCalls.groupThreads(group);
      for (int i = 0; i < threads.size(); i++) {
        applyThreadFlags((ObjectReference) threads.get(i), suspend, disarm);
      }
    } else if (obj instanceof ThreadReference) {
      ThreadReference thread = (ThreadReference) obj;
      if (disarm) {
        StepRequest request = (StepRequest) stepRequests.remove(thread);
        if (request != null) {
          deleteRequest(request);
        }
      }
      // With suspend, a thread that isHeld reports false for is suspended. Without it, a thread
      // reported true is resumed. Nothing is called when the state already matches.
      if (suspend) {
        if (!isHeld(thread)) {
          suspendThread(thread);
        }
      } else {
        if (isHeld(thread)) {
          resumeThread(thread);
        }
      }
    }
  }

  /** A thread that has ended, or whose VM is gone, is not alive. */
  private boolean isAlive(ThreadReference thread) {
    if (thread == null) {
      return false;
    }
    int status = JdiSafeCalls.threadStatus(thread);
    return status != -1 && status != ThreadReference.THREAD_STATUS_ZOMBIE;
  }

  /** Refreshes the state of every known thread; with notify, the changed ones go out as a STATE event. */
  private void refreshThreadStates(boolean notify) {
    HashSet changed = new HashSet();
    for (Iterator it = cacheByKey.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      ThreadReference thread = (ThreadReference) entry.getKey();
      ThreadDescriptor info = (ThreadDescriptor) entry.getValue();
      // Descriptors whose refresh returns true are collected, so the STATE event lists only those.
      if (info.refresh((ThreadGroupEntry) info.getGroup(), (Counter) threadBreakpoints.get(thread), suspendReasonOf(thread),
          JdiSafeCalls.safeEquals(thread, rootThread), isStepEnabled(thread))) {
        changed.add(info);
      }
    }
    if (notify && changed.size() > 0) {
      fireNodeEvent(null, changed, null, EventType.STATE);
    }
  }

  /**
   * Applies flag bits in a fixed order: bit 1 rebuilds the tree (which also refreshes frames),
   * otherwise bit 2 refreshes states and frames. Then a newly stopped filterThread is selected and
   * its frames shown; with no such thread, bit 4 or 8 updates the shown location. Example: 18
   * refreshes states and frames, then selects filterThread if one is set.
   */
  private void updateForFlags(int flags) {
    if ((flags & SEEN_FRAMES) != 0) {
      rebuildTree(topLevelGroups(), allThreads());
    } else {
      if ((flags & REQUEST_FLAGS) != 0) {
        refreshThreadStates(true);
        refreshFrames();
      }
    }
    if (filterThread != null) {
      // The selection moves only when a different thread is selected now; either way filterThread
      // is consumed and the current frame refreshed.
      if (selectedObject == null || !(selectedObject instanceof ThreadReference)
          || !JdiSafeCalls.safeEquals(selectedObject, filterThread)) {
        selectedObject = filterThread;
        fireNodeEvent(null, null, (DataObject) cacheByKey.get(selectedObject),
          EventType.SELECTION);
        refreshFrames();
      }
      filterThread = null;
      refreshCurrent();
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

  public void setStepSize(int offset) {
    // The stored value is a JDI step size: 1 gives -1 (StepRequest.STEP_MIN) and any other value
    // gives -2 (STEP_LINE). startStep receives it as its size argument.
    stepSize = offset == 1 ? -1 : -2;
    retryStepSize = stepSize;
  }

  /**
   * Opens the recent-items dialog for this command; a null parent falls back to stackView. detach
   * and layoutIn below do the same with their own titles and commands.
   */
  public void attach(Component parent) {
    new RecentItemsDialog(parent == null ? stackView : parent, stringTable[190],
        stringTable[189], this, null, null, 0);
  }

  public void detach(Component parent) {
    new RecentItemsDialog(parent == null ? stackView : parent, stringTable[84],
        stringTable[85], this, null, null, 0);
  }

  public void layoutIn(Component parent) {
    new RecentItemsDialog(parent == null ? stackView : parent, stringTable[173],
        stringTable[172], this, null, null, 0);
  }

  /**
   * Runs on the debug thread through a CommandAction carrying action, type name, parent and mode.
   */
  public void showMessage(String action, String typeName, Component dialogParent, int mode) {
    enqueueTask(new CommandAction(this, action, typeName, dialogParent, mode));
  }

  /**
   * Looks the type up with forced loading and opens a chooser: actions stringTable[189] and
   * stringTable[85] list constructors, stringTable[172] lists methods. An unknown type shows an
   * error dialog later on the Swing thread.
   */
  void showTypeDialog(String action, String typeName,
      Component dialogParent, int mode) {
    String name = typeName;
    // As in showPopup, this action appends stringTable[25] to the type name before the lookup.
    if (action.equals(stringTable[85])) {
      name += stringTable[25];
    }
    ReferenceType refType = findType(name, true);
    if (refType == null) {
      showErrorLater(dialogParent, stringTable[12] + name +
          stringTable[24]);
      return;
    }
    if (action.equals(stringTable[189]) ||
        action.equals(stringTable[85])) {
      openViewer(dialogParent, null, refType,
          refType, null, null, true);
    } else if (action.equals(stringTable[172])) {
      openViewer(dialogParent, null, refType,
          refType, null, null, false);
    }
  }

  /**
   * Dispatches a UI command string. Three commands only forward a message to stackView and return
   * before events are polled. The rest poll without applying flags, act on selectedObject, OR in
   * their own flags and apply everything once through updateForFlags at the end.
   */
  final void performAction(String arg, Object parent,
      Component button, int total, int stepDelay, int misses) {
    TypeUtils.assertEventThread();
    Object passedParent = parent;
    if (arg.equals(stringTable[204])) {
      stackView.showMessage(stringTable[194],
          stringTable[203], button);
      return;
    }
    if (arg.equals(stringTable[173])) {
      stackView.showMessage(stringTable[202], stringTable[192], button);
      return;
    }
    if (arg.equals(stringTable[84])) {
      stackView.showMessage(stringTable[193], stringTable[196], button);
      return;
    }
    // Polled synchronously so the command sees the latest thread states; a session that ended
    // during the poll stops here.
    int flags = pollEvents(false, false);
    if (!active) {
      return;
    }
    // Class-name commands open a constructor or method chooser; stringTable[196] first appends
    // stringTable[25] to the name. The error text differs for names with and without a '.'.
    if (arg.equals(stringTable[203])
        || arg.equals(stringTable[192])
        || arg.equals(stringTable[196])) {
      String className = (String) passedParent;
      if (arg.equals(stringTable[196])) {
        className += stringTable[25];
      }
      ReferenceType refType = findType(className, true);
      if (refType == null) {
        if (className.indexOf('.') >= 0) {
          showErrorLater(button, stringTable[12] + className + "\"" +
              stringTable[206] + stringTable[200] + stringTable[199]);
        } else {
          showErrorLater(button, stringTable[12] + className + "\"" + stringTable[206] + stringTable[198]);
        }
        return;
      } else {
        openViewer(button, null, refType, refType, null, null,
            arg.equals(stringTable[203])
            || arg.equals(stringTable[196]));
      }
      return;
    }
    // A TreePath argument is replaced by the user object of its last node.
    if (passedParent instanceof TreePath) {
      TreePath path = (TreePath) passedParent;
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      parent = node.getUserObject();
    }
    // While pendingTimers is not empty, the step, reset and resumeReference commands are ignored.
    boolean hasPending = pendingTimers.size() > 0;
    // The three step commands differ only in depth: STEP_OVER, STEP_INTO or STEP_OUT, each with
    // the configured stepSize, and stepDelay becomes the timeout for repeats.
    if (arg.equals(stringTable[201])) {
      if (!hasPending) {
        stepTimeoutMs = stepDelay;
        if (selectedObject instanceof ThreadReference) {
          flags |= startStep((ThreadReference) selectedObject,
              StepRequest.STEP_OVER, stepSize, true);
        }
      }
    } else {
      if (arg.equals(stringTable[195])) {
        if (!hasPending) {
          stepTimeoutMs = stepDelay;
          if (selectedObject instanceof ThreadReference) {
            flags |= startStep((ThreadReference) selectedObject,
                StepRequest.STEP_INTO, stepSize, true);
          }
        }
      } else {
        if (arg.equals(stringTable[207])) {
          if (!hasPending) {
            stepTimeoutMs = stepDelay;
            if (selectedObject instanceof ThreadReference) {
              flags |= startStep((ThreadReference) selectedObject,
                  StepRequest.STEP_OUT, stepSize, true);
            }
          }
        } else {
          // Reset ends all step tracking, then suspends selectedObject and removes its step
          // requests.
          if (arg.equals(stringTable[205])) {
            if (!hasPending) {
              stepMode = 2;
              singleStepState = StepDepth.OFF;
              stepLevel = StepDepth.OFF;
              pendingStepThread = null;
              flags |= resetThreadState(selectedObject, true, true);
            }
          } else {
            // Resume goes through resumeReference as a click, which in step-aware mode starts
            // tracking a thread.
            if (arg.equals(stringTable[191])) {
              if (!hasPending) {
                stepTimeoutMs = stepDelay;
                flags |= resumeReference(selectedObject, true);
              }
            } else {
              // Refresh only forces SEEN_THREADS, the current-frame update.
              if (arg.equals(stringTable[197])) {
                flags |= SEEN_THREADS;
              }
            }
          }
        }
      }
    }
    updateForFlags(flags);
  }

  /**
   * Joins input lines until the evaluator accepts a complete expression. allowRepeat only stores
   * the text and reports CONTINUED; otherwise the joined text is evaluated and kept only if the
   * evaluator also reports CONTINUED. Example: lines "x +" and "1" are evaluated as "x +", a
   * newline, then "1".
   */
  NamedFlags evaluateExpression(String value, boolean raw,
      boolean allowRepeat) {
    TypeUtils.assertEventThread();
    String args = null;
    if (pendingInput != null) {
      args = pendingInput + "\n" + value;
    } else {
      args = value;
    }
    if (allowRepeat) {
      pendingInput = args;
      return new NamedFlags(null, EnumSet.of(ResultFlag.CONTINUED));
    }
    NamedFlags result = evaluateInternal(args, raw);
    if (result.getFlags().contains(ResultFlag.CONTINUED)) {
      pendingInput = args;
    } else {
      pendingInput = null;
    }
    return result;
  }

  /**
   * Evaluates in the selected frame, or at the top of the last helper-class thread when no frame
   * is selected. raw adds ACCESS_CHECKING. Result slot bit 4 means incomplete input. An evaluation
   * can run target code, so threads and frames are marked for refresh afterwards.
   */
  private NamedFlags evaluateInternal(String args, boolean raw) {
    try {
      StackFrameInfo frame = currentLocatable();
      if (frame == null) {
        return new NamedFlags(stringTable[62],
            EnumSet.of(ResultFlag.IS_ERROR));
      }
      EnumSet flags = EnumSet.of(EvalOption.FORCE_CLASS_LOADING,
          EvalOption.FULL, EvalOption.FULL_ERRORS);
      if (raw) {
        flags.add(EvalOption.ACCESS_CHECKING);
      }
      if (sessionHandle == null) {
        sessionHandle = new SessionHandle();
      }
      suppressValueEvents = true;
      // The target's debug flag field is looked up, once per controller, before the first
      // evaluation.
      lookupDebugFlag(null);
      TypedValue result = ExpressionEvaluator.evaluate(null, args, frame, vm,
          this, null, null, null, true, true, flags,
          checkInvoke(frame.getThread()), sessionHandle, listener, stringTable[59]);
      suppressValueEvents = false;
      if ((result.slot & 4) != 0) {
        return new NamedFlags(null, EnumSet.of(ResultFlag.CONTINUED));
      }
      Value value = result.value;
      dirtyFlags |= SEEN_THREADS | REQUEST_FLAGS;
      if (value instanceof ErrorValue) {
        return new NamedFlags(result.name, EnumSet.of(ResultFlag.IS_ERROR));
      }
      if (value instanceof VoidValue || value instanceof NullValue) {
        return new NamedFlags(result.name, EnumSet.of(ResultFlag.IS_VOID));
      }
      return new NamedFlags(result.name, EnumSet.noneOf(ResultFlag.class));
    } catch (VMDisconnectedException e) {
      return new NamedFlags(stringTable[61],
          EnumSet.of(ResultFlag.IS_ERROR));
    } catch (VMOutOfMemoryException e) {
      return new NamedFlags(stringTable[60],
          EnumSet.of(ResultFlag.IS_ERROR));
    }
  }

    /**
     * Does one round of background work and returns how many milliseconds to wait before the next:
     * Integer.MAX_VALUE once inactive, 1 while animation timers run, the time left before a
     * tripped step continues, or the time to the next due timer.
     */
    final int nextWakeDelay() {
        pollDebugFlag();
        // run due timers first; while any are pending they decide the delay
        long nextTimer = runDueTimers();
        if (nextTimer >= 0) {
            // nextTimer is an absolute time, so the difference is the wait in milliseconds.
            return ((int) (nextTimer - System.currentTimeMillis()));
        }

        int flag = pollEvents(true, false);
        // If no context change was sent for over a second and a frame is current, the current
        // frame is reported again.
        if (lastActivityTime + 1000L < System.currentTimeMillis() && hasActiveFrame()) {
            refreshCurrent();
        }
        if (!active) {
            return (Integer.MAX_VALUE);
        }

        // throttle the automatic check according to how long the last one took
        if ((flag & SEEN_FRAMES) == 0 && (flag & REQUEST_FLAGS) == 0 && autoRefresh && (tickCount % tickInterval) == 0) {
            // Reached only on a quiet round, when the poll asked for no tree or state refresh,
            // with autoRefresh on and the tick falling on tickInterval.
            long start = System.currentTimeMillis();
            checkStateBreakpoints(false);
            // Example: a check taking 250 ms sets tickInterval to 1 + 250 / 100 = 3, so the next
            // check runs on every third tick; the cap is 20.
            tickInterval = Math.min(1 + (int) ((System.currentTimeMillis() - start) / 100), 20);
        }
        tickCount++;
        // Every fifteenth round drops watch records that no longer watch any object.
        if (tickCount % 15 == 0) {
            removeEmptyWatches();
        }

        // if single stepping wake up when this is over
        int timeout = stepTimeout();
        // A pending timer overrides the step timeout with 1 ms so animation steps are not delayed.
        if (pendingTimers.size() > 0) {
            timeout = 1;
        }
        return (timeout);
    }

    /**
     * Fires due animation steps and returns the earliest next due time in milliseconds since the
     * epoch, or -1 when every timer was removed in this pass. Example with 3 steps 250 ms apart
     * and a 500 ms final delay: the first step fires after 250 ms, the second 250 ms later, the
     * third 500 ms after that, and the timer is removed 250 ms later.
     */
    private long runDueTimers() {
        if (pendingTimers.size() == 0) {
            return -1;
        }

        // iterate backwards so that removing a timer does not shift the ones still to be visited
        boolean finished = true;
        long lowestNextTime = System.currentTimeMillis() + Integer.MAX_VALUE;
        for (int count = pendingTimers.size() - 1; count >= 0; count--) {
            ViewerEntry timer = (ViewerEntry) pendingTimers.get(count);
            long now = System.currentTimeMillis();
            if (now >= timer.stamp) {
                if (timer.firstIndex > 0) {
                    AnimationUpdate display = new AnimationUpdate(timer.payload);
                    try {
                        // Exceptions from a viewer are ignored so one failing viewer does not stop
                        // the other timers.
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
                    // The viewer may change the animation key in the update object; the new key is
                    // carried to the next step.
                    timer.payload = (display.getAnimationKey());
                } else {
                    pendingTimers.remove(count);
                    // stopWorker runs once, when the last timer is removed.
                    if (pendingTimers.size() == 0) {
                        stopWorker();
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

        return (finished ? -1 : lowestNextTime);
    }

    /**
     * Returns how long the loop may sleep before the tripped step is due: stepTimeoutMs minus the
     * time since stepStartTime, at least 1. Example: a 500 ms timeout tripped 200 ms ago gives
     * 300. Once it expires, step-aware mode resumes the thread again and single-step mode repeats
     * the saved step; the next stop trips the cycle again.
     */
    private int stepTimeout() {
        if ((singleStep && stepMode == 1) || (stepAware && stepMode == 0)) {

            if ((singleStepState == StepDepth.TRIPPED && stepMode == 1) || (stepLevel == StepDepth.TRIPPED && stepMode == 0)) {
                // once the step timeout has passed, give up waiting for the step
                int timeout = stepTimeoutMs - (int) (System.currentTimeMillis() - stepStartTime);
                if (timeout <= 0) {
                    // stepLevel must be OFF first, or resumeReference returns 0 for this pendingStepThread
                    // without the full check.
                    if (stepMode == 0) {
                        stepLevel = StepDepth.OFF;
                        resumeReference(pendingStepThread, false);
                    } else if (stepMode == 1) {
                        singleStepState = StepDepth.OFF;
                        startStep(pendingStepThread, retryStepDepth, retryStepSize, false);
                    }
                    dirtyFlags |= REQUEST_FLAGS;
                }

                timeout = stepTimeoutMs - (int) (System.currentTimeMillis() - stepStartTime);
                if (timeout < 1) {
                    timeout = 1;
                }
                return (timeout);
            }
        }
        return (Integer.MAX_VALUE);
    }

    /**
     * Resumes obj and removes its step requests through resetThreadState, which returns 2.
     */
    private int resumeReference(ObjectReference ref, boolean click) {
        // A click on a pendingStepThread while step-aware makes it the tracked pendingStepThread in mode 0.
        if (stepAware && click && ref instanceof ThreadReference) {
            stepMode = 0;
            pendingStepThread = (ThreadReference) ref;
            stepLevel = StepDepth.SET;
        } else if (stepAware && pendingStepThread != null && JdiSafeCalls.safeEquals(pendingStepThread, ref)) {
            // The tracked pendingStepThread is checked fully only once per step: while stepLevel is not OFF
            // this returns 0.
            if (stepLevel != StepDepth.OFF) {
                return 0;
            }
            stepLevel = StepDepth.SET;
        }
        return (resetThreadState(ref, false, true));
    }

    /**
     * Builds fresh group and thread maps, so groups and threads gone from the VM drop out, while
     * descriptors still present are reused from the previous maps. Only descriptors whose state
     * changed are listed in the THREADS event.
     */
    private void rebuildTree(List groups, List threads) {
        TreeItem root = new TreeItem(null, null, true, true);
        HashMap threadGroups = new HashMap();
        HashMap threadMap = new HashMap();
        HashSet threadEntries = new HashSet();
        addThreadGroups(root, null, null, threadGroups, threadMap, threadEntries);
        groupMap = threadGroups;
        cacheByKey = threadMap;
        fireNodeEvent(root, threadEntries, null, EventType.THREADS);
        refreshFrames();
    }

    /**
     * Depth-first: each group's subgroups are added before its own threads. The top-level call,
     * with group null, adds only groups.
     */
    private void addThreadGroups(TreeItem parent, ThreadGroupReference group, ThreadGroupEntry groupDetails, Map groups2, Map thread2, Collection threadList) {
        List groups = null;
        if (group == null) {
            groups = topLevelGroups();
        } else {
            groups = JdiSafeCalls.childThreadGroups(group);
        }
        for (Iterator it = groups.iterator(); it.hasNext();) {
            ThreadGroupReference child = (ThreadGroupReference) it.next();
            ThreadGroupEntry sub = (ThreadGroupEntry) groupMap.get(child);
            if (sub == null) {
                sub = new ThreadGroupEntry(child, groupDetails);
            }
            groups2.put(child, sub);
            TreeItem childNode = parent.addChild(sub, true, true);
            addThreadGroups(childNode, child, sub, groups2, thread2, threadList);
        }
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
            if (info.refresh(groupDetails, (Counter) threadBreakpoints.get(thread), suspendReasonOf(thread),
                    JdiSafeCalls.safeEquals(thread, rootThread), isStepEnabled(thread))) {
                threadList.add(info);
            }
            thread2.put(thread, info);
            parent.addChild(info, false, true);
        }
    }

    /**
     * Reloads the stack of the selected thread into frames and keeps the frame selection where
     * possible. It returns early while a newly stopped thread waits to be selected, since
     * updateForFlags refreshes again after selecting it.
     */
    private void refreshFrames() {
        TypeUtils.assertEventThread();

        if (filterThread != null && !JdiSafeCalls.safeEquals(filterThread, selectedObject)) {
            return;
        }

        if (selectedObject != null && selectedObject instanceof ThreadReference) {
            ThreadReference thread = (ThreadReference) selectedObject;

            boolean suppressFocus = false;
            // A skippable top frame clears the selection and suppresses focus, except in step over
            // on the thread whose name is stringTable[170].
            if (!inStepOver || !JdiSafeCalls.threadName(thread).equals(stringTable[170])) {
                if (JdiSafeCalls.frameCount(thread) > 0 && isClassLocation(JdiSafeCalls.safeStackFrame(thread, 0))) {
                    selectedObject = null;
                    fireNodeEvent(null, null, null, EventType.SELECTION);
                    suppressFocus = true;
                }
            }

            // thread selection has changed: drop the frames shown for the older thread
            boolean flush = !JdiSafeCalls.safeEquals(thread, lastThread);
            lastThread = thread;
            // A thread that is not held shows no frames: they are cleared when a different thread
            // was selected, otherwise only the selection is updated, and a location event without
            // a location is sent.
            if (!isHeld(thread)) {
                if (flush && frames.size() > 0) {
                    updateSelection(new ArrayList(), -1, false);
                } else {
                    updateSelection((List) null, (suppressFocus ? -1 : frameIndex), false);
                }
                fireTypeEvent(null, null, null, 0, true);
                return;
            }

            try {
                // Reading REQUEST_FLAGS here consumes a pending retry: 0xfffd clears that bit, and
                // when the retry reads frames the top frame is selected.
                boolean refreshed = ((flags & REQUEST_FLAGS) != 0);
                flags &= 0xfffd;

                int count = 0;
                if (inStepOver && JdiSafeCalls.threadName(thread).equals(stringTable[170])) {
                    count = 0;
                } else {
                    count = JdiSafeCalls.frameCount(thread);
                    if (count < 0) {
                        return;
                    }
                }
                // drop the skippable bottom frame and the frames directly above it that match either prefix
                if (count > 0 && isClassLocation(thread.frame(count - 1))) {
                    count -= 1;
                    while (count > 0) {
                        StackFrame frame = thread.frame(count - 1);
                        if (JdiSafeCalls.locationClassName(frame).startsWith(stringTable[171])) {
                            count -= 1;
                        } else if (JdiSafeCalls.locationClassName(frame).startsWith(stringTable[169])) {
                            count -= 1;
                        } else {
                            break;
                        }
                    }
                }

                // Frames are read from the lowest kept frame up, each inserted at the front, so
                // index 0 ends as the top frame.
                List currentTrace = new ArrayList(count);
                for (int index = count - 1; index >= 0; index--) {
                    currentTrace.add(0, new StackFrameInfo2(thread.frame(index)));
                }

                // keep the selected frame if the part of the stack below it is unchanged
                int newSelected;
                // Example: 5 old frames with frame 2 selected and 7 new ones give delta 2; if old
                // frames 2 to 4 equal new frames 4 to 6, frame 4 stays selected, otherwise the top
                // frame is chosen.
                if (refreshed && currentTrace.size() > 0) {
                    newSelected = 0;
                } else if (frameIndex <= 0) {
                    newSelected = frameIndex;
                } else {
                    int delta = currentTrace.size() - frames.size();
                    newSelected = frameIndex + delta;

                    if (newSelected >= 0) {
                        for (int index = frameIndex; index < frames.size(); index++) {
                            if (!((StackFrameInfo2) frames.get(index)).equals(currentTrace.get(index + delta))) {
                                newSelected = 0;
                                break;
                            }
                        }
                    } else {
                        newSelected = 0;
                    }
                }

                updateSelection(currentTrace, (suppressFocus ? -1 : newSelected), true);
                if (frameIndex < 0 || frames.size() == 0) {
                    fireTypeEvent(null, null, null, 0, false);
                }
            } catch (IncompatibleThreadStateException ignored) {
                flags |= REQUEST_FLAGS | SEEN_THREADS;
                errorCount = 0;

                List msg = new ArrayList(1);
                msg.add(0, new StackFrameInfo2(stringTable[168]));
                updateSelection(msg, -1, false);
            } catch (ObjectCollectedException ignored) {
            } catch (VMDisconnectedException ignored) {
            } catch (VMOutOfMemoryException ignored) {
            }
        } else {
            // With no thread selected the frame list and the shown location are cleared.
            updateSelection(new ArrayList(), -1, false);
            fireTypeEvent(null, null, null, 0, false);
        }
    }

    public ValueNode getSelectedNode() {
        // Returns the info node of a new DebugVariableTree after its first update.
        DebugVariableTree tree = new DebugVariableTree(this);
        tree.update(Applicability.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, AccessLevel.CLASS);
        return tree.info;
    }

    public void setFlag(TreeItem tree, boolean disabled) {
        updateNode(tree, disabled, true);
    }

    /**
     * Refreshes the children of a tree item from its value holder. With disabled set, init is
     * skipped and the user object is kept; release runs only when triggerEvent is also set and
     * disabled is not.
     */
    private void updateNode(TreeItem tree, boolean disabled, boolean triggerEvent) {
        TypeUtils.assertEventThread();
        DebugValueInfo node = (DebugValueInfo) tree.getUserObject();
        if (node == null) {
            return;
        }
        ValueHolder2 variable = node.getType();
        if (!disabled) {
            variable.init();
        }

        variable.addChildren(tree, false, variable.isExpandable());
        if (!disabled) {
            if (triggerEvent) {
                variable.release();
            }
            tree.setUserObject(variable.info);
        }
    }

    private void selectFrame(StackFrameInfo2 newSelection, int selected, int nest, int field, boolean rootDirectly) {
        fireContextChanged();
    }

    public GenericTypeResolver getDataModel() {
        if (dataModel != null) {
            return dataModel;
        }
        GenericTypeResolver factory = new GenericTypeResolver();
        dataModel = factory;
        return factory;
    }

    void updateAndNotify(TreeItem treeNode, TreeItem node, PairConsumer handler, boolean retry, boolean toggled) {
        updateNode(node, retry, false);
        handler.accept(treeNode, node);
    }

    /**
     * Returns null unless there is a current thread and a frame with a method; the context is
     * built on that frame. hasActiveFrame below makes the same checks without building one.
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
     * Builds the access-scope entries of a chooser: type1 is the target type and type2 the type of
     * the current frame. When type2 is a class or interface it heads the list, marked with
     * stringTable[38]. Example: target C extends B with the frame in B gives [B*, Object, B*, C],
     * whose first entry is removed, leaving Object, B*, C, then the package, package-private and
     * public entries.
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
            combined.add(new TypedVariable(JdiSafeCalls.typeName(currentType) + (current ? "" : stringTable[38]), currentType, AccessLevel.CLASS, !current));
        }
        if (currentType == null) {
            currentType = findType(stringTable[14], false);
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

        // Interfaces and types that are not classes get only the Object and public entries after
        // their own.
        if (component instanceof InterfaceType) {
            combined.add(new TypedVariable((array ? stringTable[45] : stringTable[51]) + JdiSafeCalls.typeName(component), component, AccessLevel.CLASS, !current && JdiSafeCalls.safeEquals(component, currentType)));
            ReferenceType objectClass = findType(stringTable[14], false);
            if (objectClass != null) {
                combined.add(new TypedVariable(stringTable[44], objectClass, AccessLevel.CLASS, false));
            }
            combined.add(new TypedVariable(stringTable[52], null, AccessLevel.PUBLIC, current));
            return combined;
        } else if (!(component instanceof ClassType)) {
            ReferenceType objectClass = findType(stringTable[14], false);
            if (objectClass != null) {
                combined.add(new TypedVariable(stringTable[44], objectClass, AccessLevel.CLASS, false));
            }
            combined.add(new TypedVariable(stringTable[52], null, AccessLevel.PUBLIC, current));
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
            combined.add(insertionPoint, new TypedVariable((array ? stringTable[42] : "") + (encountered ? stringTable[43] : stringTable[48]) + JdiSafeCalls.typeName(clazz)
                    + (isCurrent ? stringTable[38] : ""), clazz, AccessLevel.CLASS, isCurrent));
            encountered = false;
            clazz = JdiSafeCalls.superclass(clazz);
        }

        if (found) {
            combined.remove(0);
        }

        String className = JdiSafeCalls.typeName(component);
        int pos = className.lastIndexOf('.');
        String pkg = null;
        if (pos >= 0) {
            pkg = className.substring(0, pos);
        }

        // package level and private-protected-package level entries
        String pkgTitle = pkg != null ? stringTable[49] + pkg : stringTable[46];
        String pppTitle = pkg != null ? stringTable[47] + pkg : stringTable[50];
        combined.add(new TypedVariable(pkgTitle, (ReferenceType) component, AccessLevel.PACKAGE, false));
        combined.add(new TypedVariable(pppTitle, (ReferenceType) component, AccessLevel.PPP, false));
        combined.add(new TypedVariable(stringTable[52], null, AccessLevel.PUBLIC, current));
        return (combined);
    }

    /**
     * Brings the children of treeNode in line with fields, reusing existing nodes, and returns
     * whether any field is shown. With treeNode null nothing is changed and the result tells
     * whether at least one field would be shown, so the method also serves as a probe. Values come
     * from priorities, keyed by field.
     */
    final boolean syncFieldNodes(TreeItem treeNode, List fields, List sequence, ReferenceType parentType,
                                 Map priorities, boolean parentName, ObjectReference object,
                                 boolean bidirectional, List visibleStrategies, List generator, boolean mode,
                                 boolean deferred, Comparator comparator, Type copyAttributesOfType,
                                 AccessLevel type) {
        TypeUtils.assertEventThread();

        // remove child nodes whose field is no longer in the list
        for (int current = (treeNode == null ? 0 : treeNode.getChildCount()) - 1; current >= 0; current--) {
            DebugValueInfo adapter = (DebugValueInfo) treeNode.getChildAt(current).getUserObject();
            if (!(adapter.getType() instanceof AbstractProvider)) {
                treeNode.removeChildAt(current);
            } else if (fields.indexOf(((AbstractProvider) adapter.getType()).getPattern()) < 0) {
                treeNode.removeChildAt(current);
            }
        }

        // Accessibility is judged from copyAttributesOfType, else from the current frame's type;
        // with neither, only public access counts.
        Type sourceType = copyAttributesOfType;
        AccessLevel access = type;
        if (sourceType == null) {
            sourceType = currentReferenceType();
            if (sourceType == null) {
                access = AccessLevel.PUBLIC;
            }
        }

        int prevCount = (treeNode == null ? 0 : treeNode.getChildCount());
        List ref = new ArrayList(prevCount);
        for (int iter = 0; iter < prevCount; iter++) {
            // ref snapshots the children before any insertion, so reuse only looks at nodes that
            // existed on entry; after the removal loop above they all hold AbstractProvider types.
            ref.add(treeNode.getChildAt(iter));
        }

        List newNodes = new ArrayList(prevCount);
        List toRemove = deferred && treeNode != null ? new ArrayList() : null;
        boolean change = false;

        for (int slot = 0; slot < fields.size(); slot++) {
            Object field = fields.get(slot);
            Value fieldReference = (Value) priorities.get(field);

            Applicability status = Applicability.NOT_APPLICABLE;
            boolean hidden = bidirectional;
            // A field is masked when sequence lacks it, or when a superclass declares it and it is
            // private or fails TypeUtils.isAccessible.
            boolean masked = sequence != null && sequence.indexOf(field) == -1;
            if (parentType != null && field instanceof Field) {
                ReferenceType receiver = JdiSafeCalls.declaringType2((Field) field);
                status = TypeUtils.relationOf(receiver, parentType);
                if (!masked && status == Applicability.SUPER && receiver instanceof ClassType && parentType instanceof ClassType) {
                    if (((Field) field).isPrivate()) {
                        masked = true;
                    } else {
                        ClassType currentType = TypeUtils.findSuperclassOf((ClassType) receiver, (ClassType) parentType);
                        if (currentType != null && !TypeUtils.isAccessible(currentType, receiver, currentType, (Field) field, AccessLevel.CLASS)) {
                            masked = true;
                        }
                    }
                }
            }

            // fields not accessible from the source type are hidden
            if (!hidden && field instanceof Field) {
                ReferenceType receiver = JdiSafeCalls.declaringType2((Field) field);
                if (receiver == null) {
                    hidden = true;
                } else {
                    hidden = !TypeUtils.isAccessible(sourceType, receiver, parentType, (Field) field, access);
                }
            }

            // reuse an existing node for this field if there is one
            TreeItem fieldNode = null;
            boolean changed = false;
            ValueHolder2 holder = null;
            for (int iterator = 0; iterator < prevCount; iterator++) {
                AbstractProvider node = (AbstractProvider) ((DebugValueInfo) ((TreeItem) ref.get(iterator)).getUserObject()).getType();
                if (!node.getPattern().equals(field)) {
                    continue;
                }

                // parentName suppresses change marking; otherwise a node is marked changed when
                // its value differs from the last one.
                if (!parentName) {
                    if (fieldReference == null && node.value != null) {
                        changed = true;
                    } else if (fieldReference != null && !JdiSafeCalls.safeValueEquals(fieldReference, node.value)) {
                        changed = true;
                    }
                }

                node.value = fieldReference;
                fieldNode = (TreeItem) ref.get(iterator);
                newNodes.add(fieldNode);
                holder = node;
                break;
            }

            // Hidden fields are skipped when deferred; their existing nodes are collected in
            // toRemove and removed at the end.
            if (hidden && deferred) {
                if (toRemove != null && fieldNode != null) {
                    toRemove.add(fieldNode);
                }
                continue;
            }

            // Reaching here with no treeNode means a field would be shown, which is all a probe
            // needs.
            if (treeNode == null) {
                return true;
            }

            change = true;

            if (holder == null) {
                if (field instanceof LocalVariable) {
                    holder = new LocalVariableItem2(this, (LocalVariable) field, fieldReference);
                } else {
                    holder = new FieldVariableNode(this, (Field) field, fieldReference, object, parentType);
                }
            }

            holder.update(status, masked, hidden, changed, visibleStrategies, null, parentType, object == null ? null : JdiSafeCalls.referenceType(object), generator, deferred, comparator, sourceType, access);
            holder.expandable = mode;

            if (fieldNode == null) {
                Type attr = null;
                if (fieldReference != null) {
                    attr = JdiSafeCalls.valueType(fieldReference);
                }
                // A null or reference value makes the new node a branch; a primitive value makes a
                // leaf.
                boolean branched = attr == null || attr instanceof ReferenceType;

                fieldNode = new TreeItem(holder.info, treeNode, branched, false);
                newNodes.add(fieldNode);
                int number = treeNode.getChildCount();
                // New nodes go at their list position, clamped to the current child count.
                treeNode.insertChild(fieldNode, slot < number ? slot : number);
            } else {
                fieldNode.setUserObject(holder.info);
            }

            // unexpanded nodes get a placeholder child when they have content to show
            if (!fieldNode.isSelectable()) {
                fieldNode.removeAllChildren();
                if (holder.addChildren(null, parentName, hidden)) {
                    fieldNode.addChild(emptyNode.info, false, false);
                }
            } else if (treeNode != null) {
                holder.addChildren(fieldNode, parentName, hidden);
            }
        }

        if (treeNode == null) {
            return false;
        }

        // rebuild the children in list order if the order has changed
        boolean ordered = true;
        // If any of the first prevCount children sits away from its position in fields, the
        // children are rebuilt in list order.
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
        if (toRemove != null) {
            for (int keep = 0; keep < toRemove.size(); keep++) {
                treeNode.removeChildAt(treeNode.getIndex((TreeItem) toRemove.get(keep)));
            }
        }
        return change;
    }

    /**
     * Shows a window of the array: info.getOffset() serves as the element count, getLimit() as the
     * window size and getLength() as the first index, with the window pulled back to fit. Example:
     * 100 elements, window 20, start 90 shows elements 80 to 99. Existing element nodes are reused
     * by position.
     */
    final void syncArrayElements(TreeItem node, ReferenceType type, ArrayType array, boolean highlight,
                                 boolean deferred, boolean view, List watchTypes, String selection,
                                 List evaluators, boolean mode, boolean toggle, Comparator sort,
                                 Type copyAttributesOfType, AccessLevel access) {
        TypeUtils.assertEventThread();
        ValueHolder2 var = ((DebugValueInfo) node.getUserObject()).getType();
        int previousLength = node.getChildCount();
        ArrayReference reference = (ArrayReference) var.value;
        int size = var.info.getOffset();
        int limit = var.info.getLimit();
        if (limit > size) {
            limit = size;
        }
        int shift = var.info.getLength();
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

        // Children past the window size are removed from the end.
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
                // A change is marked only when the node still shows the same index and deferred is
                // off.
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
            variable.update(Applicability.NOT_APPLICABLE, defaultTypeSelectable, view, changed, watchTypes, selection, type, array, evaluators, toggle, sort, copyAttributesOfType, access);
            variable.expandable = mode;

            if (nodeSet == null) {
                Type attr = value == null ? null : JdiSafeCalls.valueType(value);
                boolean branched = attr == null || attr instanceof ReferenceType;

                nodeSet = node.addChild(variable.info, branched, false);
            } else {
                nodeSet.setUserObject(variable.info);
            }

            // unexpanded nodes get a placeholder child when they have content to show
            if (!nodeSet.isSelectable()) {
                nodeSet.removeAllChildren();
                if (variable.addChildren(null, deferred, view)) {
                    nodeSet.addChild(emptyNode.info, false, false);
                }
            } else {
                variable.addChildren(nodeSet, deferred, view);
            }
        }
    }

    /**
     * False when there is no request or the VM is gone.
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

    /**
     * Places registered line breakpoints on a newly prepared type; nested types use the lines of
     * their top-level class, so "a.B$C" looks up "a.B".
     */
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
        if (i > 0)
            className = className.substring(0, i);
        String classID = (String)classNameToKey.get(className);
        List lines = null;
        if (classID == null) {
            if (className.equals(stringTable[33])) {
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
            List lineLocations = type.allLineLocations();

            // the locations are scanned in order while walking the line list
            Collections.sort(lineLocations,lineComparator);
            int currentLoc = -1; // current position in lineLocations
            int skipLine = -1;
            while (iter.hasNext()) {
                // Lines are zero-based in the list and one-based in JDI, hence the +1.
                int line = ((Integer)iter.next()).intValue()+1;

                // protect against multiple breakpoints on the same line
                if (line <= skipLine) {
                    continue;
                }
                Location loc = null;
                do {
                    currentLoc++;
                    if (currentLoc >= lineLocations.size()) {
                        return result;
                    }
                    loc = (Location)lineLocations.get(currentLoc);

                    // the current line# is past the one wanted; no location for this line
                    if (loc.lineNumber()>line) {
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
        return result;
    }

    /**
     * Records where a registered source's classes live and places its breakpoints on the classes
     * already loaded; classes loaded later get them in handleClassPrepare. Member names are
     * prefixed with getName() and a dot when that is non-null, and the helper class is skipped.
     */
    void registerClass(String key, ClassInfo info,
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
            if (name.equals(stringTable[33]))
                continue;
            sourcePaths.put(name, key);
            if (info != null) {
                classNameToKey.put(name, key);
                keys.add(name);
            }
        }
        if (info == null)
            return;            // no breakpoints without class info
        classMethods.put(key, keys);
        // While active, queued events are processed before the loaded classes are looked up.
        if (active)
            pollEvents(true, false);
        for (int i=0; i<names.size(); i++) {
            EntryName member = (EntryName)names.get(i);
            String name = member.getName();
            if (curToken != null)
                name = curToken+'.'+name;
            List types = classesNamed(name);
            createBreakpointsForTypes(types.iterator(),bps);
        }
    }

    /**
     * Collects the requests for each type and its nested types; nested types of nested types are
     * not searched.
     */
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

    /**
     * Removes a registration. While active its breakpoints are deleted for every class name it
     * recorded; when inactive only the maps are cleaned.
     */
    void unregisterClass(String key) {
        TypeUtils.assertEventThread();
        if (classMethods == null)
            return;
        try {
            // classMethods is checked again after this call, because pollEvents runs in
            // between.
            pollEvents(true, false);
            if (classMethods == null)
                return;
            List names = (List)classMethods.get(key);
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

    /**
     * Deletes breakpoints in a class and its nested classes: "a.B" matches "a.B" and "a.B$1" but
     * not "a.BC". line is zero-based and -1 means every line. The requests are copied to an array
     * first so deleting leaves the walk unaffected.
     */
    private void deleteBreakpointsAt(String typeName, int line) {
        TypeUtils.assertEventThread();
        if (requestManager == null)
            return;
        int n = typeName.length();
        try {
            Object[] breakpoints = requestManager.breakpointRequests().toArray();
            for (int i = 0; i < breakpoints.length; i++) {
                BreakpointRequest req = (BreakpointRequest) breakpoints[i];
                Location loc = req.location();
                String typ = JdiSafeCalls.typeName(loc.declaringType());
                if (typ.startsWith(typeName)
                    && (typ.length() == n || typ.charAt(n)=='$')) {
                    if (line == -1 || loc.lineNumber() == line+1)
                        deleteRequest(req);
                }
            }
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException ee) {
        } catch (VMOutOfMemoryException e) {}
    }

    /**
     * Adds or removes the breakpoint on a line in every class registered under the given key.
     */
    void applyLineBreakpoint(String classID, int line, boolean add) {
        // Events are processed first, nothing is done once the session ended, and an unknown key
        // is ignored.
        TypeUtils.assertEventThread();
        pollEvents(true, false);
        if (!active)
            return;
        List lines;
        lines = (List)classMethods.get(classID);
        if (lines != null)
            if(add) {
                List bps = new ArrayList();
                bps.add(Integer.valueOf(line));
                for (int i = 0; i < lines.size(); i++) {
                    createBreakpointsForTypes(classesNamed((String)lines.get(i)).
                                                     iterator(),bps);
                }
            } else { // delete
                for (int i = 0; i < lines.size(); i++) {
                    deleteBreakpointsAt((String)lines.get(i), line);
                }
            }
    }

    /**
     * Refreshes every cached thread descriptor against current counters, reasons and step requests
     * and sends one STATE event for the changed ones; nextWakeDelay calls it on its throttled
     * schedule.
     */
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
                            suspendReasonOf(thread),
                            JdiSafeCalls.safeEquals(thread,rootThread),
                            isStepEnabled(thread)))
                affects.add(descriptor);
        }
        if(affects.size()>0)
            fireNodeEvent(null, affects, null, EventType.STATE);
    }

    /**
     * Set that object that has been selected in the object list
     */
    void setSelection(DataObject theOne) {
        // A pending filterThread wins over a UI selection. Reselecting the same object does
        // nothing; otherwise listeners are told and frames reloaded.
        TypeUtils.assertEventThread();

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

        fireNodeEvent(null, null, theOne, EventType.SELECTION);
        refreshFrames();
    }

    /**
     * Select frame, if the given frame list is still the current one and the
     * frame is not already selected.
     */
    void selectFrame(List oFrames, int f) {
        TypeUtils.assertEventThread();
        if (frames.equals(oFrames)
             && f != frameIndex) {
            updateSelection((List)null, f,
                                         currentFrameValid);
            updateCurrentFrame(false);
        }
    }

    /**
     * Shows the location of the selected frame and, when the current thread is
     * suspended exactly once, reports the selected frame; otherwise marks the views dirty.
     */
    private void updateCurrentFrame(boolean useLastLocation) {
        // Nested-class names are cut at '$' to find the registration, whose key serves as the
        // source path. With useLastLocation the shown location is kept.
        TypeUtils.assertEventThread();
        StackFrameInfo2 fr=null;
        // A negative frameIndex means no frame is selected, so the shown location is cleared.
        if(frameIndex < 0 || frames.size()==0) // invalid frame. Disable everything
            fireTypeEvent(null, null, null, 0, false);
        else {
            fr = (StackFrameInfo2)frames.get(frameIndex);
            if (fr.isUnavailable())
                return;
            if (fr.getLineNumber()>=0
                 && !useLastLocation) { // available frame. Use it
                String clName = fr.getDeclaringClass();
                int idx = clName.indexOf('$');
                if (idx>0)
                    clName = clName.substring(0, idx);
                String pp = (String)sourcePaths.get(clName);
                String sourceName = pp != null ? new File(pp).getName() : fr.getSourceName();
                fireTypeEvent(pp, clName, sourceName, fr.getLineNumber(), false);
            } else if (!useLastLocation) // reset program location
                fireTypeEvent(null, null, null, 0, false);
        }
        ThreadReference thread = currentThread();
        if (thread == null)
            return;
        // A thread not suspended exactly once, both in the VM and by this controller, is not
        // reported; SEEN_THREADS asks for another update on the next poll.
        if (JdiSafeCalls.suspendCount(thread) != 1
             || getSuspendCount(thread) != 1) {
            dirtyFlags |= SEEN_THREADS;
            return;
        }
        StackFrameInfo frameInfo = currentFrame();
        if (frameInfo == null || frameInfo.getMethod() == null)
            return;
        selectFrame(fr, frameIndex, frames.size()-frameIndex-1, 0, false);
    }

    /**
     * Selects the first frame if none is selected yet, then updates the current frame.
     */
    private void refreshCurrent() {
        TypeUtils.assertEventThread();
        if (frameIndex < 0 && frames.size()>0) {
            updateSelection((List)null, 0, currentFrameValid);
            updateCurrentFrame(false);
        } else if (frameIndex >= 0 && frames.size()>0)
            updateCurrentFrame(false);
    }

    // ------------------------- run to location -------------------------------------------------------

    void runToLocation(String className, int lineNumber) {

        // Resumes the selected held thread until it reaches lineNumber in className; only
        // breakpoints on that line and thread stop it (see dispatchEvent). Any step tracking is
        // cancelled first.
        if(selectedObject==null || !(selectedObject instanceof ThreadReference))
            return;
        ThreadReference thread = (ThreadReference)selectedObject;
        // The thread must be held, because resumeThread at the end releases that hold.
        if(!hasSuspendCount(thread)) {
            showErrorLater(ActionManager.getInstance(), stringTable[174]);
            return;
        }
        stepMode = DEFAULT_DEPTH;
        singleStepState = StepDepth.OFF;
        stepLevel = StepDepth.OFF;
        pendingStepThread = null;
        rootThread = thread;
        // clear any pending step
        StepRequest oldRequest = (StepRequest)stepRequests.remove(thread);
        if (oldRequest != null)
            deleteRequest(oldRequest);
        List matchingTypes = classesNamed(className);
        // class not loaded yet: remember the target location
        if (matchingTypes.size()==0) {
            pendingBreakThread = thread;
            pendingClassName = className;
            pendingLine = lineNumber;
        } else {
            List lineNrs = new ArrayList();
            lineNrs.add(Integer.valueOf(lineNumber));
            stepLocations = createBreakpointsForTypes(matchingTypes.iterator(),lineNrs);
        }
        // REQUEST_FLAGS makes the next poll refresh the thread states.
        dirtyFlags |= REQUEST_FLAGS;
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

    /**
     * True when the field is watched for any object (null key) or for ref itself.
     */
    private boolean hasAccessWatch(Field field, ObjectReference ref) {
        TypeUtils.assertEventThread();
        if(accessWatches==null) return false;
        WatchpointRecord rec = (WatchpointRecord)accessWatches.get(field);
        if (rec == null)
            return false;
        if (rec.cache.containsKey(null))
            return true;
        else return rec.cache.containsKey(ref);
    }

    /**
     * isGlobal asks about the any-object watch only; otherwise about the node's own object.
     */
    boolean hasAccessWatchFor(FieldVariableNode node,
                                     boolean isGlobal) {
        TypeUtils.assertEventThread();
        WatchpointRecord rec = (WatchpointRecord)accessWatches.get(node.field);
        if (rec == null)
            return false;
        if (isGlobal && rec.cache.containsKey(null))
            return true;
        else if (!isGlobal && rec.cache.containsKey(node.objectRef))
            return true;
        else
            return false;
    }

    boolean hasModifyWatchFor(FieldVariableNode node,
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

    /**
     * Field name, stringTable[0] and field type for field nodes; a single space for anything else.
     */
    public String labelFor(Object nd) {
        if(nd instanceof FieldVariableNode)
            return ((FieldVariableNode)nd).field.name()+stringTable[0]+
                ((FieldVariableNode)nd).fieldType;
        else
            return " ";
    }

    /**
     * One JDI request per field and kind serves all watched objects; the record's cache lists
     * them, with null for every instance. Adding creates and enables the request on first use,
     * removing deletes it when the last object goes. Removal expects an existing record for the
     * field.
     */
    void setWatchpoint(ValueNode node,
                                     boolean isAdd,
                                     boolean isGlobal,
                                     boolean isModify) {
        TypeUtils.assertEventThread();

        if (requestManager == null)
            return;
        Field field = ((FieldVariableNode)((DebugValueInfo)node).getType()).field;
        ObjectReference ref = isGlobal? null : ((FieldVariableNode)((DebugValueInfo)node).getType()).objectRef;
        try {
            if (isAdd) {
                if(isModify) {
                    WatchpointRecord rec = (WatchpointRecord)modifyWatches.get(field);
                    if (rec == null) {
                        WatchpointRequest req = requestManager.createModificationWatchpointRequest(field);
                        req.enable();
                        rec = new WatchpointRecord();
                        modifyWatches.put(field, rec);
                        rec.request = req;
                    }
                    rec.cache.put(ref,null);
                } else {
                    WatchpointRecord rec = (WatchpointRecord)accessWatches.get(field);
                    if (rec == null) {
                        WatchpointRequest req = requestManager.createAccessWatchpointRequest(field);
                        req.enable();
                        rec = new WatchpointRecord();
                        accessWatches.put(field, rec);
                        rec.request = req;
                    }
                    rec.cache.put(ref,null);
                }
            } else {
                if(isModify) {
                    WatchpointRecord rec = (WatchpointRecord)modifyWatches.get(field);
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
            dirtyFlags |= SEEN_THREADS;
        } catch (VMDisconnectedException ee) {
        } catch (VMOutOfMemoryException ee) {}
    }

    /**
     * Assigns the value of an expression to a variable. Returns an error message, or null on success.
     */
    public String setVariableValue(ValueNode varNode, String expr) {
        // The expression is evaluated against the variable's type in the current frame. Locals are
        // set on the stack frame, static fields on the class and instance fields on their object.
        // A successful assignment remembers the expression under the type name and raises
        // SEEN_THREADS.
        ValueHolder2 container = ((DebugValueInfo)varNode).getType();
        Type varType = container.currentType();
        if (varType == null)
            return stringTable[3];
        StackFrameInfo frameInfo = currentFrame();
        Value value =
            ExpressionEvaluator.evaluate(null, expr,
                                                                          frameInfo, vm,
                                                                          this,
                                                                          varType,
                                                                          null,
                                                                          null, false,
                                                                          false,
                                                                          EnumSet.of(EvalOption.FORCE_CLASS_LOADING),
                                                                          checkInvoke(frameInfo.getThread()), null, listener, stringTable[8]).value;
        if (value instanceof ErrorValue) {
            return ((ErrorValue)value).getMessage();
        }
        try {
            if(container instanceof LocalVariableItem2) { // local variable assignement
                StackFrame frame = frameInfo.getStackFrame();
                if (frame == null)
                    return stringTable[7];
                frame.setValue(((LocalVariableItem2)container).variable,
                                   value);
            } else if(container instanceof FieldVariableNode) {
            FieldVariableNode f = (FieldVariableNode)container;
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
            valueCache.remember(valueName, expr);
        } catch (ClassNotLoadedException e) {
            return stringTable[12]+
                e.className()+
                stringTable[6];
        } catch (InvalidTypeException e) {
            return stringTable[5]+
                JdiSafeCalls.valueTypeName(value)+
                stringTable[11]+
                JdiSafeCalls.typeName(varType)+
                stringTable[9];
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        } catch (VMMismatchException e) {
            return stringTable[2];
        } catch (ObjectCollectedException e) {
            return stringTable[1];
        } catch (VMDisconnectedException ex) {
            return stringTable[4];
        } catch (VMOutOfMemoryException e) {
            return stringTable[10];
        }
        dirtyFlags |= SEEN_THREADS;
        return null;
    }

    /**
     * Whether the thread is held by a breakpoint, or, when it has no breakpoint
     * count, is suspended more than once.
     */
    private boolean isHeld(ThreadReference ref) {
        TypeUtils.assertEventThread();
        Counter count = (Counter)threadBreakpoints.get(ref);
        // A thread without a breakpoint counter counts as held only if the VM reports it
        // suspended more than once.
        return (count != null && count.getCount() > 0)
            || (count == null && JdiSafeCalls.suspendCount(ref) > 1);
    }

    /**
     * True when this controller holds the thread at least once.
     */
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
        return count != null && count.getCount() == 0;
    }

    /**
     * Needs refresh() to have started debugThread. Returns stringTable[179] and sets exitTimedOut
     * when that thread is still alive after the wait, otherwise null.
     */
    public String getTitle() {
        // request the VM exit and wait up to 30 seconds for the debug thread to end
        closing = true;
        enqueueUrgentTask(new ExitVmAction(this));

        try {
            debugThread.join(30000);
        } catch(InterruptedException e) {}
        if (debugThread.isAlive()) {
            exitTimedOut = true;
            return stringTable[179];
        } else
            return null;
    }

    /**
     * Finds a loaded type by name. With forceLoad, a found non-array type is
     * prepared if it is not yet.
     */
    private ReferenceType findType(String name, boolean forceLoad) {
        TypeUtils.assertEventThread();
        List types = classesNamed(name);
        if (types.size()>0) {
            ReferenceType type = (ReferenceType)types.get(0);
            if(forceLoad && type instanceof ReferenceType &&
                type instanceof ArrayType == false)
                ensurePrepared(type, name);
            return type;
        } else {
            return findClassForThread(name, currentThread());
        }
    }

    /**
     * An unprepared type is loaded through the current thread; an error from isPrepared is treated
     * as unprepared.
     */
    private void ensurePrepared(ReferenceType rt, String className) {
        TypeUtils.assertEventThread();
        try {
            if(rt.isPrepared()) return;
        } catch(Exception e) {}
        findClassForThread(className, currentThread());
    }

    // ------------------------- code completion functions ---------------------------------------------------------

    public int getCount() {
        // Non-zero while a method invocation is being prepared or run.
        return generation;
    }

    /**
     * Return a list of completions for the given name.
     */
    public List completeNames(String stringStart) {
        return computeCompletions(null,0,stringStart);
    }

    public List getItems(MethodInfo scope, int cursorPosition) {
        return computeCompletions(scope,cursorPosition, null);
    }

    /**
     * Suggestions for an argument of a class at position argId: up to 10 distinct recent texts. A
     * bracket part of the class name is cut first, so "a.B[]" uses "a.B".
     */
    public List findItems(String arg,int argId) {
        String argRemainder = arg;
        int bIdx = argRemainder.indexOf('[');
        if (bIdx >= 0)
            argRemainder = argRemainder.substring(0,bIdx);
        CompletionPrefix prefix = new CompletionPrefix(argRemainder,argId);
        List result = new ArrayList();
        synchronized(completionLock) {
            List items = (List)prefixCompletions.get(prefix);
            if (items != null) {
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

    /**
     * Candidates come from the keyword table, then from history for the exact method parameter,
     * then from history for the parameter's name, the history part stopping at 10 entries. With
     * scope set, the lookup name is the parameter name at argId. A keyword match for a name
     * without a '.' suppresses the default entry stringTable[137].
     */
    private List computeCompletions(MethodInfo scope, int argId, String stringStart) {
        List list = new ArrayList();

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

        stringStart = scope != null ? ((JdiMethodMember)scope).getParameterName(argId) : stringStart;
        List completionDatabase = (List)keywordCompletions.get(stringStart);
        boolean addDefault = true;
        if (completionDatabase != null) {
            if (stringStart.indexOf('.')<0)
                addDefault = false;
            for (int i = 0; i<completionDatabase.size(); i++)
                list.add(completionDatabase.get(i));
        }

        if (addDefault && !list.contains(stringTable[137]))
            list.add(stringTable[137]);

        if (scope != null) {
            // The key is built as invokeMethodNow records it: JdiMethodMember keeps the declaring
            // type under getName() and the method name under getOwner().
            List argValues =
                (List)argValuesByKey.get(new ArgKey(scope.getName(),
                                                              scope.getOwner(),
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
      
      
      /**
       * Checks and normalizes each expression in place; returns a message naming the 1-based
       * position of the first bad one, or null. Each must be a single type token, or three tokens:
       * "?", one of two keywords, and a type. A type name, up to any '<', that does not resolve is
       * retried with stringTable[79] in front, and the expression is rewritten with that prefix.
       */
      private  String  validateExpressions(String[] exprs) {
	    TypeUtils.assertEventThread();
	    
	    for (int i = 0; i < exprs.length; i++) {
		StringTokenizer st = new StringTokenizer(exprs[i]);
		int tok = st.countTokens();
		
		if (tok != 1 && tok != 3) {
		    return stringTable[80] + (i + 1) +
			stringTable[77] +
			stringTable[83] +
			stringTable[76];
		}
		
		String prefix = "";
		
		if (tok == 3) {
		    String s1 = st.nextToken();
		    String s2 = st.nextToken();
		    if (!s1.equals("?") ||
			!(s2.equals(stringTable[82]) ||
			  s2.equals(stringTable[78])))
			{
			    return stringTable[80] + (i + 1) +
				stringTable[77] +
				stringTable[83] +
				stringTable[76];
			}
		    prefix += s1 + " " + s2 + " ";
		}
		String s1 = st.nextToken();
		int idx = s1.indexOf('<');
		String s2 = idx < 0
				 ? s1
				 : s1.substring(0, idx);
		
		if (findType(s2, false) == null) {
		    if (findType(stringTable[79] + s2, false) == null) {
			return stringTable[80] + (i + 1) +
			    stringTable[81] + s2 + stringTable[24];
		    }
		    s1 = stringTable[79] + s1;
		}
		exprs[i] = prefix + s1;
	    }
	    return null;
	}
      
      
    /**
     * A source-form array type name such as a.B[] in the binary form that class lookup by name in
     * the target takes ([La.B;); other names are returned as they are.
     */
    private static String resolveClassName(String name, boolean binary) {
        if (!binary || !name.endsWith("[]")) {
            return name;
        }
        StringBuilder prefix = new StringBuilder();
        String element = name;
        while (element.endsWith("[]")) {
            prefix.append('[');
            element = element.substring(0, element.length() - 2);
        }
        // Primitive element names map to their one-letter descriptor, so "int[][]" becomes "[[I";
        // "a.B[]" becomes "[La.B;".
        String[][] primitives = {{"boolean", "Z"}, {"byte", "B"}, {"char", "C"}, {"short", "S"}, {"int", "I"},
                {"long", "J"}, {"float", "F"}, {"double", "D"}};
        for (String[] primitive : primitives) {
            if (primitive[0].equals(element)) {
                return prefix + primitive[1];
            }
        }
        return prefix + "L" + element + ";";
    }

    /** A call that let the target run leaves the threads and frames to be read again. */
    private void afterInvoke(ThreadReference thread) {
        dirtyFlags |= SEEN_THREADS | REQUEST_FLAGS;
    }

    /**
     * Loads a class by name by calling a static method of the class stringTable[124] in the target
     * on thread, and returns the reflected type, or null on any failure. The thread must be
     * suspended exactly once. The call can let threads run, so threads and frames are marked for
     * refresh afterwards.
     */
    public ReferenceType findClassForThread(String s, ThreadReference thread)
        {
            TypeUtils.assertEventThread();
            if (thread == null)
                return null;
            if (JdiSafeCalls.suspendCount(thread) != 1)
                return null;
            s = resolveClassName(s, true);
            List l = classesNamed(stringTable[124]);
            if (l.size() == 0)
                return null;
            Type t = (Type) l.get(0);
            if (!(t instanceof ClassType))
                return null;
            ClassType classtype = (ClassType)t;
            // The first static method named stringTable[123] with signature stringTable[125] is
            // used.
            l = classtype.methodsByName(stringTable[123], stringTable[125]);
            if (l.size() == 0)
                return null;
            com.sun.jdi.Method method = null;
            for (int i = 0; i < l.size(); i++)
            {
                com.sun.jdi.Method method1 = (com.sun.jdi.Method)l.get(i);
                if (!method1.isStatic())
                    continue;
                method = method1;
                break;
            }

            if (method == null)
                return null;
            List list = new ArrayList(1);
            try
            {
                list.add(vm.mirrorOf(s));
            }
            catch (UnsupportedOperationException unsupportedoperationexception)
            {
                return null;
            }
            Object obj = null;
            try
            {
                // The worker thread runs during the call and is stopped afterwards, whether or not
                // the call threw.
                startWorker();
                Object obj1 = classtype.invokeMethod(thread, method, list, 0);
                if (obj1 instanceof ClassObjectReference)
                    obj = JdiSafeCalls.reflectedType((ClassObjectReference)obj1);
            }
            catch (Throwable throwable) { }
            afterInvoke(thread);
            stopWorker();
            return ((ReferenceType) (obj));
        }
     
     
      public void invoke(Object object,        int i, String s,
                              String[] as,  Callback2 resultHandler,final Component component)
        {
            enqueueTask(new ArrayTypeTask(this, object, i, s, as, component, resultHandler));
        }
        
       /**
        * Creates an array of the given length in the target and shows it. Returns null on success,
        * otherwise a message. The label puts the length in the first bracket, so int[][] with length 5
        * reads int[5][].
        */
       public String createArrayInstance(ArrayType arraytype, int length, String name, String[] exprs, Component component)
        {
            TypeUtils.assertEventThread();
            // The name must be a valid identifier not yet used by a watched value.
            String error = normalizeName(name);
            if (error != null)
                return error;
            if (isNameTaken(name))
                return stringTable[87] + name +
                    stringTable[105];
            if (exprs != null && exprs.length > 0)
            {
                error = validateExpressions(exprs);
                if (error != null)
                    return error;
                String s2 = JdiSafeCalls.typeName(arraytype);
                int j = s2.indexOf('[');
                if (j >= 0)
                    s2.substring(0, j);
                for (int k = 0; k < exprs.length; k++);
            }
            ArrayReference arrayreference;
            try
            {
                arrayreference = arraytype.newInstance(length);
            }
            catch (ObjectCollectedException objectcollectedexception)
            {
                return stringTable[5] + JdiSafeCalls.typeName(arraytype) + stringTable[177];
            }
            catch (VMOutOfMemoryException vmoutofmemoryexception)
            {
                return stringTable[175];
            }
            catch (VMDisconnectedException vmdisconnectedexception)
            {
                return stringTable[176];
            }
            StringBuilder stringbuilder = new StringBuilder(stringTable[100]);
            String s3 = JdiSafeCalls.typeName(arraytype);
            int l = s3.indexOf('[');
            if (l >= 0)
            {
                stringbuilder.append(s3.substring(0, l + 1));
                stringbuilder.append(String.valueOf(length));
                stringbuilder.append(s3.substring(l + 1));
            }
            // A non-null name makes handleInvokeResult store the new array as a session variable
            // under that name.
            handleInvokeResult(true, false, false, arrayreference, arraytype, null, stringbuilder.toString(), name, component);
            return null;
        }
        
       /**
        * The selected frame, or else the top frame of the last helper-class thread while that
        * thread is suspended; null otherwise.
        */
       final StackFrameInfo currentLocatable()
        {
            TypeUtils.assertEventThread();
            StackFrameInfo stackframeinfo = currentFrame();
            if (stackframeinfo != null)
                return stackframeinfo;
            if (currentThread != null && JdiSafeCalls.isSuspended(currentThread, true))
                return new StackFrameInfo(currentThread, 0);
            else
                return null;
        }
        
      public Scope getScope()
        {
            StackFrameInfo stackframeinfo = currentLocatable();
            if (stackframeinfo == null)
                return null;
            else
                return stackframeinfo.toVariables();
        }
     
     /**
      * The selected frame's thread, else the last helper-class thread while it is suspended.
      */
     private ThreadReference currentThread()
        {
            TypeUtils.assertEventThread();
            ThreadReference threadreference = currentThreadRef();
            if (threadreference != null)
                return threadreference;
            if (currentThread != null && JdiSafeCalls.isSuspended(currentThread, true))
                return currentThread;
            else
                return null;
        }
        
  /**
   * Requires frameIndex to be -1 or a valid index into frames.
   */
  private StackFrameInfo currentFrame()
        {
            if (frameIndex == -1)
                return null;
            StackFrameInfo2 stackframeinfo2 = (StackFrameInfo2)frames.get(frameIndex);
            if (stackframeinfo2.isUnavailable())
                return null;
            else
                return new StackFrameInfo(stackframeinfo2.getThread(), frameIndex);
        }
     private ThreadReference currentThreadRef()
        {
            if (frameIndex == -1 || frames.size() == 0)
            {
                return null;
            } else
            {
                StackFrameInfo2 stackframeinfo2 = (StackFrameInfo2)frames.get(frameIndex);
                if (stackframeinfo2.isUnavailable())
                    return null;
                else
                    return stackframeinfo2.getThread();
            }
        }
        private ReferenceType currentReferenceType()
        {
            StackFrameInfo stackframeinfo = currentFrame();
            if (stackframeinfo == null)
                return null;
            else
                return stackframeinfo.getReferenceType();
        }
        
        /**
         * Does nothing while the worker runs, because a Thread can be started only once.
         * stopWorker clears the reference so the next call creates a new thread.
         */
        public void startWorker()
        {
            TypeUtils.assertEventThread();
            if (workerRunning)
                return;
            if (workerThread == null)
                workerThread = new Thread(new RefreshLoop(this), stringTable[138]);
            workerRunning = true;
            workerThread.start();
        }
        
       
        /**
         * Blocks until the interrupted worker thread ends; the reference is cleared so startWorker
         * creates a new thread next time.
         */
        public void stopWorker()
        {
            TypeUtils.assertEventThread();
            if (!workerRunning)
                return;
            workerRunning = false;
            workerThread.interrupt();
            try
            {
                workerThread.join();
            }
            catch (InterruptedException interruptedexception) { }
            workerThread = null;
        }
        
       /**
        * Two null holders are equal and one null holder differs; otherwise sameValue decides.
        */
       public  boolean valuesDiffer(Object obj, Object val)
        {
            ValueHolder2 watch1 = (ValueHolder2)obj;
            ValueHolder2 watch2 = (ValueHolder2)val;
            if (watch1 == null || watch2 == null)
                return watch1 != watch2;
            else
                return !sameValue(watch1.value, watch2.value);
        }
        
        /**
         * Compares the runtime types only, not the values: identical types, equal type names or
         * equal lists of viewer classes count as the same.
         */
        private boolean sameValue(Value value1, Value value2)
        {
            if((value1 == null) != (value2 == null))
                      return false;
                  if(value1 == null && value2 == null)
                      return true;
                  com.sun.jdi.Type type = JdiSafeCalls.valueType(value1);
                  com.sun.jdi.Type type1 = JdiSafeCalls.valueType(value2);
                  if(type == type1)
                      return true;
                  if(type == null || type1 == null)
                      return false;
                  if(JdiSafeCalls.typeName(type).equals(JdiSafeCalls.typeName(type1)))
                      return true;
                  else
                      return getViewerClasses(type).equals(getViewerClasses(type1));
        }
        
   /**
    * An object reference counts, as does a null value with a known type.
    */
   public boolean containsValue(Object obj)
        {
            ValueHolder2 watch1 = (ValueHolder2)obj;
            if (watch1 == null)
                return false;
            if (watch1.value == null)
                return watch1.currentType() != null;
            else
                return watch1.value instanceof ObjectReference;
        }
     /**
      * A null value yields the single placeholder entry; otherwise the runtime type's hierarchy is
      * listed.
      */
     public List buildChildren(solsavo.viewer.jgrdi.Value value, solsavo.viewer.jgrdi.Type type)
        {          
            JdiValueWrapper jdiValueWrapper = (JdiValueWrapper)value;
            JdiType jdiType = (JdiType)type;
            if (jdiValueWrapper == null)
            {
                List list = new ArrayList();
                list.add(makeTypeEntry((Type)null, (Type)null, (Type)null));
                return list;
            } else
            {
                return buildChildren(jdiValueWrapper.getJdiValue(), null, jdiType.getJdiType(), false);
            }
        }
        
   /**
    * Lists type entries for a chooser: superclasses topmost first, then the runtime type, its
    * direct interfaces sorted, and for arrays the type stringTable[14] last. For arrays each
    * supertype is looked up as an array with the same number of dimensions and skipped if not
    * loaded. flag returns only the entry for the type itself.
    */
   private List buildChildren(Value value, Type type, Type type1, boolean flag)
        {
            List list = new ArrayList();
            Type type2 = type;
            Type type3 = type1;
            com.sun.jdi.Value value2 = value;
            if (type2 == null && value2 != null)
                type2 = JdiSafeCalls.valueType(value2);
            if (type3 == null)
                type3 = type2;
            if (type2 == null)
            {
                list.add(makeTypeEntry(null, type3, type3));
                return list;
            }
            list.add(makeTypeEntry(type2, type2, type3));
            if (flag)
                return list;
            boolean flag1 = type2 instanceof ArrayType;
            Object obj = type2;
            String s = "";
            if (obj instanceof ArrayType)
            {
                StringBuilder stringbuilder = new StringBuilder();
                for (; obj instanceof ArrayType; obj = JdiSafeCalls.componentType((ArrayType)obj))
                    stringbuilder.append(stringTable[25]);

                s = stringbuilder.toString();
            }
            if (obj instanceof ClassType)
            {
                ClassType classtype = (ClassType)obj;
                for (classtype = JdiSafeCalls.superclass(classtype); classtype != null; classtype = JdiSafeCalls.superclass(classtype))
                {
                    if (flag1)
                    {
                        ReferenceType referencetype = findType(JdiSafeCalls.typeName(classtype) + s, false);
                        if (referencetype != null)
                            list.add(0, makeTypeEntry(type2, referencetype, type3));
                        continue;
                    }
                    list.add(0, makeTypeEntry(type2, classtype, type3));
                }

                List list1 = new ArrayList(JdiSafeCalls.interfaces((ClassType)obj));
                Collections.sort(list1);
                for (int i = 0; i < list1.size(); i++)
                {
                    Type interfaceType = (Type)list1.get(i);
                    if (flag1)
                    {
                        ReferenceType referencetype1 = findType(JdiSafeCalls.typeName(interfaceType) + s, false);
                        if (referencetype1 != null)
                            list.add(makeTypeEntry(type2, referencetype1, type3));
                        continue;
                    }
                    if (!JdiSafeCalls.safeEquals(interfaceType, type2))
                        list.add(makeTypeEntry(type2, interfaceType, type3));
                }

            }
            if (flag1)
            {
                ReferenceType referencetype2 = findType(stringTable[14], false);
                if (referencetype2 != null)
                    list.add(makeTypeEntry(type2, referencetype2, type3));
            }
            return list;
        }
        
   /**
    * Labels an entry with the type name when it is the runtime type, otherwise with type1's name,
    * stringTable[41], the runtime name and a closing parenthesis; the entry equal to the declared
    * type gets stringTable[38] and is marked selected. With no runtime type the entry is a
    * placeholder.
    */
   private TypedItem makeTypeEntry(Type type, Type type1, Type type2)
        {
            if (type == null)
            {
                if (type1 != null)
                    return new TypedItem(JdiSafeCalls.typeName(type1) + stringTable[40], true, null);
                else
                    return new TypedItem(stringTable[39], true, null);
            }
            String s;
            if (JdiSafeCalls.safeEquals(type, type1))
                s = JdiSafeCalls.typeName(type);
            else
                s = JdiSafeCalls.typeName(type1) + stringTable[41] + JdiSafeCalls.typeName(type) + ")";
            boolean flag = JdiSafeCalls.safeEquals(type2, type1);
            if (flag)
                s += stringTable[38];
            return new TypedItem(s, flag, type1);
        }
      
  /**
   * A killed animation removes the viewer's timers; an update with steps queues a new timer.
   */
  public void updateValue(Viewer viewer, solsavo.viewer.jgrdi.Value value, DebugContext debugcontext, ViewerUpdateData viewerupdatedata)
        {
            AnimationUpdate animationupdate = (AnimationUpdate)viewerupdatedata;
            if (animationupdate.isAnimationsKilled())
                removeViewerEntries(viewer);
            if (animationupdate.getAnimationSteps() > 0)
                addTimer(viewer, animationupdate);}
        
 /**
  * Creates one viewer per viewer class that matches the value's type, each through its
  * ViewerCreateData constructor. A construction problem produces a TextViewer carrying the message
  * instead, except that a PluginOptOut thrown by the constructor leaves that class out.
  */
 public ViewerContext[] evaluateArray(Object arrayRef, String expressionText1, String name1, boolean bool, ViewerCallback viewerCallback, Scope scope)
        {
            TypeUtils.assertEventThread();
            if (arrayRef == null)
                return new ViewerContext[0];
            solsavo.viewer.jgrdi.Value tvalue = (solsavo.viewer.jgrdi.Value)arrayRef;
            DebugContext context = createDebugContext();
            List list = getViewerClasses((Type)tvalue.getType(context).getNativeType());
            List list1 = new ArrayList(list.size());
            for (int i = 0; i < list.size(); i++)
            {
                Class class1 = (Class)list.get(i);
                try
                {
                    if (viewerConstructorParams == null)
                        viewerConstructorParams = (new Class[] {
                            ViewerCreateData.class
                        });
                    Constructor constructor = class1.getConstructor(viewerConstructorParams);
                    ViewerData viewerCreateData = new ViewerData(bool, tvalue, context);
                    Object obj = constructor.newInstance(new Object[] {
                        viewerCreateData
                    });
                    // The creation data is cleared once the constructor has returned.
                    viewerCreateData.clear();
                    if (obj instanceof Viewer)
                    {
                        WatchValueData watchvaluedata = new WatchValueData(expressionText1, name1, viewerCallback, (Viewer)obj, scope, bool, this);
                        list1.add(new ViewerContext((Viewer)obj, watchvaluedata));
                    }
                }
                catch (NoSuchMethodException nosuchmethodexception)
                {
                    TextViewer textviewer = new TextViewer(stringTable[12] + class1.getName() + stringTable[114] + stringTable[115] + stringTable[118], class1.getName());
                    WatchValueData watchvaluedata1 = new WatchValueData(expressionText1, name1, viewerCallback, textviewer, null, bool, this);
                    list1.add(new ViewerContext(textviewer, watchvaluedata1));
                }
                catch (InstantiationException instantiationexception)
                {
                    TextViewer textviewer1 = new TextViewer(stringTable[12] + class1.getName() + stringTable[117] + stringTable[112], class1.getName());
                    WatchValueData watchvaluedata2 = new WatchValueData(expressionText1, name1, viewerCallback, textviewer1, null, bool, this);
                    list1.add(new ViewerContext(textviewer1, watchvaluedata2));
                }
                catch (InvocationTargetException invocationtargetexception)
                {
                    if (!(invocationtargetexception.getTargetException() instanceof PluginOptOut))
                    {
                        StringWriter stringwriter = new StringWriter();
                        invocationtargetexception.getTargetException().printStackTrace(new PrintWriter(stringwriter));
                        TextViewer textviewer2 = new TextViewer(stringTable[119] + class1.getName() + stringTable[113] + stringwriter.toString(), class1.getName());
                        WatchValueData watchvaluedata3 = new WatchValueData(expressionText1, name1, viewerCallback, textviewer2, null, bool, this);
                        list1.add(new ViewerContext(textviewer2, watchvaluedata3));
                    }
                }
                catch (IllegalAccessException illegalaccessexception)
                {
                    TextViewer textviewer3 = new TextViewer(stringTable[120] + class1.getName() + stringTable[9], class1.getName());
                    WatchValueData watchvaluedata4 = new WatchValueData(expressionText1, name1, viewerCallback, textviewer3, null, bool, this);
                    list1.add(new ViewerContext(textviewer3, watchvaluedata4));
                }
                catch (Throwable throwable)
                {
                    StringWriter stringwriter1 = new StringWriter();
                    throwable.printStackTrace(new PrintWriter(stringwriter1));
                    TextViewer textviewer4 = new TextViewer(stringTable[116] + class1.getName() + stringTable[113] + stringwriter1.toString(), class1.getName());
                    WatchValueData watchvaluedata5 = new WatchValueData(expressionText1, name1, viewerCallback, textviewer4, null, bool, this);
                    list1.add(new ViewerContext(textviewer4, watchvaluedata5));
                }
            }

            ViewerContext[] aviewercontext = new ViewerContext[list1.size()];
            for (int j = 0; j < list1.size(); j++)
                aviewercontext[j] = (ViewerContext)list1.get(j);

            return aviewercontext;
        }
        
      /**
       * The lookup keys are the type's name, "*", its superclass and direct interface names with
       * one stringTable[25] per array dimension, all superinterfaces of an interface, and for
       * arrays also stringTable[14] and "*" followed by one up to n copies of stringTable[25].
       */
      private List getViewerClasses(Type type)
        {
            Set set = new HashSet();
            set.add(JdiSafeCalls.typeName(type));
            set.add("*");
            Object obj = type;
            String s = "";
            StringBuilder stringbuilder = new StringBuilder();
            if (type instanceof ArrayType)
            {
                set.add(stringTable[14]);
                stringbuilder.append("*");
                StringBuilder stringbuilder1 = new StringBuilder();
                while (obj instanceof ArrayType) {
                    obj = JdiSafeCalls.componentType((ArrayType)obj);
                    stringbuilder1.append(stringTable[25]);
                    stringbuilder.append(stringTable[25]);
                    set.add(stringbuilder.toString());
                }

                s = stringbuilder1.toString();
            }
            if (obj instanceof ClassType) {
                for (ClassType classtype = JdiSafeCalls.superclass((ClassType)obj); classtype != null;
                                    classtype = JdiSafeCalls.superclass(classtype))
                    set.add(JdiSafeCalls.typeName(classtype) + s);

                for (Iterator iterator = JdiSafeCalls.interfaces((ClassType)obj).iterator(); iterator.hasNext();
                    set.add(JdiSafeCalls.typeName((Type)iterator.next()) + s));
            }
            if (obj instanceof InterfaceType)
                collectInterfaces((InterfaceType)obj, set, s);
            return ActionManager.getInstance().getViewerManager().findViewerClasses(new ArrayList(set));
        }
      
   public void reset()
        {
            enqueueTask(new RefreshAction2(this));
        }
        
        /**
         * Exits the target VM only when nothing is outstanding: no pending requests, zero
         * generation and break state, no watched values, no listeners, and no live threads.
         */
        public void checkShutdown()
        {
            if (vm == null)
                return;
            if (pendingRequests > 0)
                return;
            if (generation != 0 || breakState != 0)
                return;
            if (watchedValues != null && watchedValues.size() > 0)
                return;
            synchronized (lock)
            {
                if (listeners2 != null && listeners2.size() > 0)
                    return;
            }
            if (hasLiveThreads())
                return;
            try {
                vm.exit(0);
            } catch (VMOutOfMemoryException e) {
                // Fall through
            } catch (VMDisconnectedException e) {
                // Fall through
            }
        }
        
        /**
         * True when some thread counts as user work; a thread whose group or frames cannot be read
         * also counts.
         */
        private boolean hasLiveThreads()
        {
            if (vm == null)
                return false;
            for (Iterator iterator = allThreads().iterator(); iterator.hasNext();)
            {
                ThreadReference threadreference = (ThreadReference)iterator.next();
                try
                {
                    ThreadGroupReference threadgroupreference2 = JdiSafeCalls.threadGroup(threadreference);
                    // threads of the matching group, or whose top frame is internal, do not keep the VM alive
                    if (threadgroupreference2 != null && JdiSafeCalls.threadGroupName(threadgroupreference2).equals(stringTable[74])
                            || JdiSafeCalls.frameCount(threadreference) > 0 && isClassLocation(JdiSafeCalls.stackFrame(threadreference, 0)))
                        continue;
                }
                catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e)
                {
                }
                return true;
            }

           return false;
        }
      private long registerCall(boolean dontShowResult, String[] exprs, Callback2 runnable, Component owner)
        {
            // Every call gets a fresh id; the entry holds the callback, owner and expressions for
            // evaluateNow.
            long id = nextCallId++;
            if (callRegistry == null)
                callRegistry = new HashMap();
            callRegistry.put(id, new SelectionEntry(dontShowResult, exprs, runnable, owner));
            return id;
        }
        
       private SelectionEntry getCall(long id)
        {
            if (callRegistry == null)
                return null;
            else
                return (SelectionEntry)callRegistry.get(id);
        }
        
      /**
       * Hands a call to code in the target: id, method signature, name (not for constructors),
       * receiver, argument type names and argument values go into static fields of the helper
       * class, then currentThread is resumed. Its counter is decremented directly rather than
       * through resumeThread, so its suspend reason stays recorded. Returns false when any step
       * fails; the result arrives later through evaluateNow.
       */
      private boolean startInvocation(Object receiver, com.sun.jdi.Method method, List argTypes, List argValues, boolean nonVirtual, boolean dontShowResult, String[] exprs, Callback2 resultHandler, Component owner)
        {
            try
            {
                com.sun.jdi.ClassType cls = (com.sun.jdi.ClassType)classesNamed(stringTable[33]).get(0);
                long callId = registerCall(dontShowResult, exprs, resultHandler, owner);
                cls.setValue(cls.fieldByName(stringTable[72]), vm.mirrorOf(callId));
                com.sun.jdi.StringReference methodKey = vm.mirrorOf(JdiSafeCalls.componentSignature(method));
                cls.setValue(cls.fieldByName(stringTable[159]), methodKey);
                if (!method.isConstructor())
                    cls.setValue(cls.fieldByName(stringTable[161]), vm.mirrorOf(method.name()));
                com.sun.jdi.Field field = cls.fieldByName(stringTable[157]);
                if (receiver instanceof com.sun.jdi.ObjectReference) {
                    com.sun.jdi.ObjectReference refObj = (com.sun.jdi.ObjectReference) receiver;
                    cls.setValue(field, refObj);
                } else
                    cls.setValue(field, null);
                int nargs = method.argumentTypeNames().size();
                com.sun.jdi.ArrayType stringArrayType = (com.sun.jdi.ArrayType)classesNamed(stringTable[162]).get(0);
                com.sun.jdi.ArrayReference typeNames = stringArrayType.newInstance(nargs);
                for (int i = 0; i < nargs; i++)
                {
                    com.sun.jdi.Type argType = (com.sun.jdi.Type)argTypes.get(i);
                    // Primitive types are encoded as '-' plus their signature, arrays as their
                    // signature with dots, others by name; int becomes "-I".
                    if (argType instanceof com.sun.jdi.PrimitiveType)
                        typeNames.setValue(i, vm.mirrorOf("-" + argType.signature()));
                    else if (argType instanceof com.sun.jdi.ArrayType)
                        typeNames.setValue(i, vm.mirrorOf(argType.signature().replace('/', '.')));
                    else
                        typeNames.setValue(i, vm.mirrorOf(JdiSafeCalls.typeName(argType)));
                }
    
                cls.setValue(cls.fieldByName(stringTable[158]), typeNames);
                com.sun.jdi.ArrayReference argVals = stringArrayType.newInstance(nargs);
                for (int i = 0; i < nargs; i++)
                {
                    com.sun.jdi.Value argVal = (com.sun.jdi.Value)argValues.get(i);
                    // Object arguments go in as references; primitive values as their toString
                    // text mirrored into the target.
                    if (argVal instanceof com.sun.jdi.ObjectReference)
                        argVals.setValue(i, argVal);
                    else
                        argVals.setValue(i, vm.mirrorOf(argVal.toString()));
                }
    
                cls.setValue(cls.fieldByName(stringTable[160]), argVals);
            }
            catch (Throwable e)
            {
                return false;
            }
            try
            {
                currentThread.resume();
            }
            catch (ObjectCollectedException e)
            {
                return false;
            } catch (VMDisconnectedException e)
            {
                return false;
            } catch (VMOutOfMemoryException e)
            {
                return false;
            }
            final Counter c = (Counter)threadBreakpoints
                .get(currentThread);
            if (c != null)
                c.decrement();
            return true;
        }
        
      /**
       * Reads the outcome of a helper-class call after its breakpoint was hit: the call id selects
       * the registered callback, a message field reports a failure, otherwise the result goes
       * through handleInvokeResult and the callback runs with null. JDI failures are reported
       * through the callback when one is known, else in an error dialog.
       */
      private void evaluateNow() {
            Throwable exception = null;
            Callback2 runnable = null;
            try {
                com.sun.jdi.ClassType cls = (com.sun.jdi.ClassType)classesNamed(stringTable[33]).get(0);
                // The id written by startInvocation picks the SelectionEntry; an unknown id
                // reports the call text between stringTable[64] and stringTable[66].
                long id = ((com.sun.jdi.LongValue)cls.getValue(cls.fieldByName(stringTable[72]))).value();
                SelectionEntry call = getCall(id);
                if (call == null)
                {
                    showErrorLater(ActionManager.getInstance(), stringTable[64] + expressionText + stringTable[66]);
                    return;
                }
                runnable = call.handler;
                StringReference excStr = (StringReference)cls.getValue(cls.fieldByName(stringTable[63]));
                if (excStr != null)
                {
                    excStr.value();
                    runCallbackLater(runnable, stringTable[64] + expressionText + stringTable[67] + excStr);
                }
                else
                {
                    // The first result field holds a thrown exception. The second is read only when
                    // the first is empty. The void flag is read only when both are empty.
                    com.sun.jdi.Value result = cls.getValue(cls.fieldByName(stringTable[69]));
                    boolean threw = result != null;
                    if (result == null)
                        result = cls.getValue(cls.fieldByName(stringTable[68]));
                    boolean isVoid = false;
                    if (result == null) {
                    	BooleanValue voidObj = (BooleanValue)cls.getValue(cls.fieldByName(stringTable[71]));
                    	isVoid = voidObj.value();
                    }
                    if (result != null)
                    {
                        // When a result name is set, the result is read from the field of that
                        // name instead.
                        StringReference name = (StringReference)cls.getValue(cls.fieldByName(stringTable[65]));
                        if (name != null)
                            result = cls.getValue(cls.fieldByName(name.value()));
                    }
                    com.sun.jdi.Type type1 = null;
                    // Thrown and void results get no type. A primitive uses its own type. An object
                    // prefers the class object stored by the target and falls back to its runtime
                    // type.
                    if (threw || isVoid) {
                    	// no result type is looked up in these cases
                    } else if(result instanceof com.sun.jdi.PrimitiveValue) {
                    	type1 = JdiSafeCalls.valueType(result);
                    } else {
                    	com.sun.jdi.ClassObjectReference type1_obj = (com.sun.jdi.ClassObjectReference)cls.getValue(cls.fieldByName(stringTable[70]));
                    	
                    	if (type1_obj != null)
                    		type1 = JdiSafeCalls.reflectedType(type1_obj);
                    	else
                    		type1 = JdiSafeCalls.valueType(result);                    	
                    }
                    // A thrown result is passed as the exception value together with a null
                    // result.
                    handleInvokeResult(!threw, isVoid, call.flag, threw ? null : result, type1, threw ? result : null, expressionText, contextName, call.owner);
                    runCallbackLater(runnable, null);
                }
            }
            catch (ClassNotPreparedException e) {
                exception = e;
            } catch (ObjectCollectedException e) {
                exception = e;
            } catch (VMDisconnectedException e) {
                exception = e;
            } catch (VMOutOfMemoryException e) {
                exception = e;
            }
            if (exception != null)
            {
                String msg = "";
                if (exception instanceof ClassNotPreparedException)
                    msg = stringTable[20] + exception.getMessage();
                else
                if (exception instanceof ObjectCollectedException)
                    msg = stringTable[19] + exception.getMessage();
                else
                if (exception instanceof VMDisconnectedException)
                    msg = stringTable[16] + exception.getMessage();
                else
                if (exception instanceof VMOutOfMemoryException)
                    msg = stringTable[21] + exception.getMessage();
                if (runnable != null) {
                    runCallbackLater(runnable, stringTable[73] + expressionText + "\n" + msg);
                } else {
                	showErrorLater(ActionManager.getInstance(), stringTable[73] + expressionText + "\n" + msg);
                }
            }
        }

  private void resetBreakState() {
    breakState = 0;
    expressionText = null;
    contextName = null;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isReady() {
    return argsForced;
  }

  public boolean isLoaded() {
    return true;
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
    // A thread must have been stopped by an event, and no other thread may be held by this
    // controller; a JDI failure while checking counts as no problem.
    if (suspendReasonOf(reference) == SuspendReason.NOT_SUSPENDED_BY_EVENT) {
      return stringTable[209];
    }
    try {
      for (ThreadReference other : reference.virtualMachine().allThreads()) {
        if (other.equals(reference) || getSuspendCount(other) == 0) {
          continue;
        }
        return stringTable[208];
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
    if (stackView.getMode() == TREE_MODE) {
      return stringTable[111];
    }
    return null;
  }

  /**
   * Adds the mode check to checkThread: invocation is refused while stackView is in TREE_MODE.
   */
  public String checkInvoke(ThreadReference reference) {
    String error = checkThread(reference);
    if (error != null) {
      return error;
    }
    if (stackView.getMode() == TREE_MODE) {
      return stringTable[111];
    }
    return null;
  }

  // A disconnected VM is not worth reporting.
  public boolean reportError(Throwable e) {
    if (e instanceof VMDisconnectedException) {
      return false;
    }
    return true;
  }

  /**
   * Walks backwards so removing an entry does not skip the next one.
   */
  private void removeViewerEntries(Viewer viewer) {
    if (pendingTimers == null) {
      return;
    }
    for (int i = pendingTimers.size() - 1; i >= 0; i--) {
      ViewerEntry entry = (ViewerEntry) pendingTimers.get(i);
      if (entry.viewer == viewer) {
        pendingTimers.remove(entry);
      }
    }
  }

  private void resetViewerEntries(Viewer viewer) {
    if (pendingTimers == null) {
      return;
    }
    for (int i = pendingTimers.size() - 1; i >= 0; i--) {
      ViewerEntry entry = (ViewerEntry) pendingTimers.get(i);
      if (entry.viewer == viewer) {
        entry.firstIndex = 0;
      }
    }
  }

  public void addNotifier(Notifier callback) {
    enqueueTask(new NotifyingCallback(this, callback));
  }

  // Text describing the base directory, class path and boot class path of the VM.
  final String describeClassPath() {
    if (vm == null) {
      return stringTable[29];
    }
    if (!(vm instanceof PathSearchingVirtualMachine)) {
      return stringTable[32];
    }
    PathSearchingVirtualMachine machine = (PathSearchingVirtualMachine) vm;
    StringBuilder builder = new StringBuilder();
    builder.append(stringTable[30] + machine.baseDirectory() + "\n");
    List classPath = machine.classPath();
    builder.append(stringTable[28]);
    // Empty path entries are skipped.
    for (String entry : (List<String>) classPath) {
      if (entry.length() == 0) {
        continue;
      }
      builder.append(stringTable[31] + entry + "\n");
    }
    List bootClassPath = machine.bootClassPath();
    builder.append(stringTable[27]);
    for (String entry : (List<String>) bootClassPath) {
      if (entry.length() == 0) {
        continue;
      }
      builder.append(stringTable[31] + entry + "\n");
    }
    return builder.toString();
  }

  /**
   * Starts the debug thread that runs TaskQueueRunner at the lowest thread priority, 1; it must
   * run before getTitle, which joins it.
   */
  public void refresh() {
    debugThread = new Thread(new TaskQueueRunner(this), stringTable[138]);
    debugThread.setPriority(1);
    debugThread.start();
  }

  private void markChanged() {
    hasChanged = true;
  }

  public void clearView() {
    // Routes through showPopup with the command stringTable[136] and no position.
    showPopup(stringTable[136], null, null, 0, 0, 0);
  }

  public void selectItem(String command) {
    enqueueTask(new FilenameAction(this, command));
  }

  public void addEntry(String name, ClassInfo handler, Object data, List list) {
    enqueueTask(new BreakpointRemovalTask(this, name, handler, data, list));
  }

  public void handleEvent(DebugContextListener command) {
    enqueueTask(new DebugContextAction(this, command));
  }

  public void setItemFlag(String name, int line, boolean flag) {
    enqueueTask(new SetBreakpointAction(this, name, line, flag));
  }

  public void setMode(boolean flag, boolean flag1, int count) {
    enqueueTask(new StepResumeCommand(this, flag, flag1, count));
  }

  public void showDialog(String expression, Component component) {
    enqueueTask(new ExpressionAction(this, expression, component));
  }

  // Evaluates the expression in the current frame and shows the result; returns an error message or null.
  public String inspectExpression(String expression, Component component) {
    // The frame's thread must pass checkInvoke. The result, or the thrown exception object, is
    // shown under the title stringTable[165].
    StackFrameInfo frame = currentFrame();
    if (frame == null) {
      return stringTable[62];
    }
    String error = checkInvoke(frame.getThread());
    if (error != null) {
      return stringTable[164] + error;
    }
    TypedValue result = ExpressionEvaluator.evaluate(null, expression, frame, vm, this, null, null, null, false, false,
        EnumSet.of(EvalOption.FORCE_CLASS_LOADING), null, null, listener, stringTable[8]);
    if (result.value instanceof ErrorValue) {
      ErrorValue failure = (ErrorValue) result.value;
      ObjectReference reference = failure.getException();
      // An error without an exception object is returned as the error text. One with an object is
      // shown as the result.
      if (reference == null) {
        return failure.getMessage();
      }
      handleInvokeResult(false, false, false, null, result.type, reference, stringTable[165], null, component);
    } else {
      handleInvokeResult(true, false, false, result.value, result.type, null, stringTable[165], null, component);
    }
    return null;
  }

  public void openEditor(String name, boolean flag, boolean flag1, EventHandler handler) {
    enqueueTask(new ClassRequestTask(this, name, flag, flag1, handler));
  }

  public void selectFrame(int index) {
    // The current frames list goes with the index, so selectFrame(List, int) ignores the request
    // if the stack changed meanwhile.
    enqueueTask(new SelectFrameAction(this, frames, index));
  }

  public void setColumn(String name, int value) {
    enqueueTask(new OptionTask(this, name, value));
  }

  public void addListener(DataObject data) {
    enqueueTask(new SelectionAction(this, data));
  }

  public void setRows(List items, int index) {
    enqueueTask(new SelectFrameAction(this, items, index));
  }

  public void setOptionFlags(TreeItem treeItem, PairConsumer action, boolean flag, boolean flag1) {
    enqueueTask(new NodeRefreshAction(this, treeItem, action, flag, flag1));
  }

  public void setOption(String name, ResultNotifier consumer) {
    enqueueTask(new ExpressionTask(this, name, consumer));
  }

  public void setNodeFlags(ValueNode node, boolean flag, boolean flag1, boolean flag2) {
    enqueueTask(new ValueToggleAction(this, node, flag, flag1, flag2));
  }

  public void renameNode(ValueNode node, String name, Notifier callback) {
    enqueueTask(new ExpressionCheck(this, node, name, callback));
  }

  public void showNodeMenu(Component component, ValueNode node, String title) {
    enqueueTask(new SetValueAction(this, component, node, title));
  }

  public void showTypeMenu(Component component, ValueNode node, String title) {
    enqueueTask(new ValueUpdateAction(this, component, node, title));
  }

  public void showValueMenu(Component component, ValueAndType type, String title) {
    enqueueTask(new RefreshAction(this, component, type, title));
  }

  public void showDetailMenu(Component component, ValueNode node, String title) {
    enqueueTask(new ValueSetAction(this, component, node, title));
  }

  public String nodeText(ValueNode node) {
    return resolveName(((DebugValueInfo)node).getCastName(), null);
  }

  // Builds an identifier-like name that is not yet used by a watched value.
  public String resolveName(String newName, String currentName) {
    // With no current name, a name starting with stringTable[79] loses its first ten characters before
    // it is cleaned up.
    if (currentName == null) {
      newName = newName.startsWith(stringTable[79])
        ? newName.substring(10)
        : newName;
    } else {
      if (nameCounters == null) {
        nameCounters = new HashMap();
      }
      // Renaming keeps numbering: when the current name is the new base plus a suffix matching
      // stringTable[180], the counter for that base is set from the text after the base and one
      // separator character, so the next candidate continues past it.
      if (currentName.startsWith(newName) && 
          currentName.substring(newName.length()).matches(stringTable[180])) {
        nameCounters.put(newName, Integer.valueOf(currentName.substring(newName.length() + 1)));
      } else {
        // Otherwise the current name becomes the base, minus its last "_" suffix when that suffix
        // matches stringTable[180], and then the counter is seeded from the text after that
        // underscore. A name without such a suffix keeps its stored counter.
        newName = currentName;
        int underRef = newName.lastIndexOf('_');
        if (underRef >= 0 && newName.substring(underRef).matches(stringTable[180])) {
          newName = newName.substring(0, underRef);
          nameCounters.put(newName, Integer.valueOf(currentName.substring(underRef + 1)));
        }
      }
    }
    // Invalid characters collapse into one '_', the first character is lowercased, at most 26
    // characters are kept and a trailing '_' is dropped; the name then gets the next free suffix.
    // Example: "My Var!", not starting with stringTable[79], becomes "my_Var" and then "my_Var_1"
    // when no counter exists and that name is free.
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
        if (i == 0) {
          newChars[i] = Character.toLowerCase(newChars[i]);
        }
        lastWasUnderscore = false;
      }
      if (len > 25) {
        break;
      }
    }
    if (newChars[len - 1] == '_') {
      len--;
    }
    newName = new String(newChars, 0, len);
    if (nameCounters == null) {
      nameCounters = new HashMap();
    }
    Integer intCount = (Integer)nameCounters.get(newName);
    int count = (intCount == null) ? 1 : (intCount.intValue() + 1);
    String candidateName = newName + "_" + count;
    // Candidates are tried upward until isNameTaken reports a free one, and the number used is
    // stored for the base.
    while (isNameTaken(candidateName)) {
      candidateName = newName + "_" + ++count;
    }
    nameCounters.put(newName, count);
    return candidateName;
  }

  /**
   * Reads under valuesLock, so it can be called off the event thread.
   */
  public boolean isNameTaken(String name) {
    synchronized (valuesLock) {
      if (watchedValuesByName == null) {
        return false;
      }
      return watchedValuesByName.containsKey(name) ? true : false;
    }
  }

  // Returns an error message if the name is not a valid identifier, null otherwise.
  public String normalizeName(String newCastName) {
    // Example: "2x" fails on its first character; "a-b" reports '-' at position 2.
    if (newCastName.length() == 0) {
      return stringTable[184];
    }
    if (!Character.isJavaIdentifierStart(newCastName.charAt(0))) {
      return stringTable[185] + newCastName + stringTable[186]
        + stringTable[187]
        + newCastName.charAt(0) 
        + stringTable[54];
    }
    for (int i = 1; i < newCastName.length(); i++) {
      if (!Character.isJavaIdentifierPart(newCastName.charAt(i))) {
        return stringTable[185] + newCastName + stringTable[183]
        + stringTable[188]
        + newCastName.charAt(i)
        + stringTable[56]
        + (i + 1)
        + stringTable[57];
      }
    }
    return null;
  }

  public void bindNode(String expression, ValueNode node) {
    ValueHolder2 modelNode = ((DebugValueInfo)node).getType();
    enqueueTask(new ToStringAction(this, expression, modelNode));
  }

  public void collapseNode(ValueNode node) {
    ValueHolder2 modelNode = ((DebugValueInfo)node).getType();
    enqueueTask(new ValueRefreshTask(this, modelNode));
  }

  public void clearSelection() {
    enqueueTask(new LabelledAction(this));
  }

  /**
   * Wraps the value in a VariableNode and stores it with scope as its name.
   */
  public void addVariable(Type type, Value value, String scope) {
    VariableNode wvnode = new VariableNode(this, value, type, scope);
    storeVariable(wvnode, scope);
  }

  /** A session variable by its name, or null. */
  ValueTypePair lookupValue(String name) {
    TypedValue watched = getWatchedValue(name);
    return watched == null ? null : new ValueTypePair(watched.value, watched.type);
  }

  /** A session variable, else an object that was given a name, by its name; or null. */
  ValueTypePair findVariable(String name) {
    ValueTypePair variable = lookupValue(name);
    return variable != null ? variable : getObjectById(name);
  }

  /**
   * The node is refreshed, its object protected from collection, added to both collections,
   * entered in valueCache and announced. A name already in use is replaced in watchedValuesByName
   * while watchedValues keeps both nodes; createArrayInstance and invokeMethodNow check
   * isNameTaken first.
   */
  void storeVariable(VariableNode wvnode, String name) {    
    TypeUtils.assertEventThread();
    wvnode.update(Applicability.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, AccessLevel.CLASS);
    
    // keep watched objects from being garbage collected in the debuggee
    if (wvnode.value instanceof ObjectReference) {
      ObjectReference objectRef = (ObjectReference)wvnode.value;
      JdiSafeCalls.disableCollection(objectRef);
    }
    
    synchronized (valuesLock) {
      if (watchedValues == null) {
        watchedValues = new ArrayList();
        watchedValuesByName = new HashMap();
      }
      watchedValues.add(wvnode);
      watchedValuesByName.put(name, wvnode);
    }
    valueCache.put(wvnode.info.unwrap(), name);
    fireNodeAdded(wvnode.info);
  }

  /**
   * Reverses storeVariable: collection is allowed again, the node leaves both collections and
   * valueCache, and removal listeners are told.
   */
  void removeVariable(VariableNode wvnode) {
    TypeUtils.assertEventThread();
    if (watchedValues == null) {
      return;
    }

    // only remove the node that is currently registered under its name
    if (wvnode != (VariableNode)(watchedValuesByName.get(wvnode.getName()))) {
      return;
    }
    
    if (wvnode.value instanceof ObjectReference) {
      ObjectReference objectRef = (ObjectReference)wvnode.value;
      JdiSafeCalls.enableCollection(objectRef);
    }
    
    synchronized (valuesLock) {
      watchedValues.remove(wvnode);
      watchedValuesByName.remove(wvnode.getName());
    }
    valueCache.remove(wvnode.info.unwrap(), wvnode.getName());

    List removedNodes = new ArrayList();
    removedNodes.add(wvnode.info);
    fireNodesRemoved(removedNodes);
  }

  /**
   * Removes every watched value at once, re-enabling collection for each object and sending one
   * removal event.
   */
  final void clearVariables() { 
    TypeUtils.assertEventThread();
    if (watchedValues == null) {
      return;
    }
    List nodes = new ArrayList(); 
    synchronized (valuesLock) {
      for (Iterator iter = watchedValues.iterator(); iter.hasNext(); ) {
        VariableNode wvn = (VariableNode)iter.next();
        if (wvn.value instanceof ObjectReference) {
          ObjectReference objectRef = (ObjectReference)wvn.value;
          JdiSafeCalls.enableCollection(objectRef);
        }
        nodes.add(wvn.info);
      }
      watchedValues.clear();
      watchedValuesByName.clear();
    }
    valueCache.clear();
    fireNodesRemoved(nodes);
  }

  /**
   * Builds a node for a type name and hands its info to consumer synchronously.
   */
  public void buildNode(String name, ResultNotifier consumer) {
    TypeNameValue namedNode = new TypeNameValue(this, name);
    namedNode.update(Applicability.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, AccessLevel.CLASS);
    consumer.dispatch(namedNode.info);
  }

  /**
   * The type is computed from the node on each call.
   */
  public TypedValue getWatchedValue(String name) {
    TypeUtils.assertEventThread();
    if (watchedValues == null) {
      return null;
    }
    VariableNode wvnode = (VariableNode)watchedValuesByName.get(name);
    if (wvnode == null) {
      return null;
    }
    Type type = wvnode.computeType();
    return new TypedValue(wvnode.value, type);
  }

  // Replaces the value of a watched variable; returns an error message or null.
  public String setWatchedValue(String name, Value value) {
    // A changed value moves collection protection from the old object to the new one and marks the
    // node fixed; fireNodeChanged runs either way.
    TypeUtils.assertEventThread();
    if (watchedValues == null) {
      return stringTable[121] + name + stringTable[122];
    }
    VariableNode wvnode = (VariableNode)watchedValuesByName.get(name);
    if (wvnode == null) {
      return stringTable[121] + name + stringTable[122];
    }
    boolean changed = false;
    if (value == null && wvnode.value != null || value != null && !JdiSafeCalls.safeValueEquals(value, wvnode.value)) {
      changed = true;
    }
    if (wvnode.value instanceof ObjectReference) {
      JdiSafeCalls.enableCollection((ObjectReference)wvnode.value);
    }
    wvnode.value = value;
    if (wvnode.value instanceof ObjectReference) {
      JdiSafeCalls.disableCollection((ObjectReference)wvnode.value);
    }
    wvnode.update(Applicability.NOT_APPLICABLE, false, false, changed, null, null, null, null, null, false, null, null, AccessLevel.CLASS);
    if (changed) {
      wvnode.setFixed();
    }
    fireNodeChanged(wvnode.info);
    return null;
  }

  public ItemFinder getTree() {
    return valueCache;
  }

  public void showPopup(String expression, Object transientAction, 
                        Component comp, int x, int y, int id)
  {
    // Queues an ActionRunner carrying the command, action object, component and position.
    ActionRunner runner = new ActionRunner(this, expression, transientAction, comp, x, y, id);
    enqueueTask(runner);
  }

  public void setBusy(boolean busy) {
    this.busy = busy;
  }

  /**
   * Both queues are guarded by eventQueue's monitor, so the consumer must lock eventQueue to read
   * either one. The notify wakes a single waiter on eventQueueLock.
   */
  private void enqueueTask(BooleanAction task) {
    synchronized (eventQueue) {
      eventQueue.add(task);
    }
    synchronized (eventQueueLock) {
      eventQueueLock.notify();
    }
  }

  /**
   * Goes to deferredQueue but uses the same locking and wake-up as enqueueTask.
   */
  private void enqueueUrgentTask(BooleanAction task) {
    synchronized (eventQueue) {
      deferredQueue.add(task);
    }
    synchronized (eventQueueLock) {
      eventQueueLock.notify();
    }
  }

  public void addItemChangeListener(ItemChangeListener sessionListener) {
    viewerListeners.addListener(sessionListener);
  }

  public void removeItemChangeListener(ItemChangeListener sessionListener) {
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
    ListItem event = new ListItem(this, pendingTimers != null && pendingTimers.size() > 0, null);
    for (ItemChangeListener current : (List<ItemChangeListener>) listeners) {
      current.itemRemoved(event);
    }
  }

  /**
   * Sends message as itemChanged to session listeners, together with whether animation timers are
   * running.
   */
  void fireSessionNotice(String message) {
    if (closing) {
      return;
    }
    List listeners = viewerListeners.getListeners();
    if (listeners.size() == 0) {
      return;
    }
    ListItem event = new ListItem(this, pendingTimers != null && pendingTimers.size() > 0, message);
    for (ItemChangeListener current : (List<ItemChangeListener>) listeners) {
      current.itemChanged(event);
    }
  }

  public void addValueListener3(ValueListener3 contextListener) {
    stepListeners.addListener(contextListener);
  }
  public void removeValueListener3(ValueListener3 contextListener) {
    stepListeners.removeListener(contextListener);
  }

  private void fireContextChanged() {
    // lastActivityTime is stamped before the closing check, so nextWakeDelay measures quiet time
    // from every attempted notification.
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

  public void addValueListener2(ValueListener2 threadListener) {
    threadListeners.addListener(threadListener);
  }
  public void removeValueListener2(ValueListener2 threadListener) {
    threadListeners.removeListener(threadListener);
  }

  /**
   * One ModelEvent is shared by all thread-tree listeners; nothing is sent while closing or
   * without listeners.
   */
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

  public void addValueListener(ValueListener frameListener) {
    frameListeners.addListener(frameListener);
  }
  public void removeValueListener(ValueListener frameListener) {
    frameListeners.removeListener(frameListener);
  }

  /**
   * Replaces frames when a list is given, a null list keeping the current one, stores the
   * selection and notifies only if the list, index or validity changed. Listeners get an
   * unmodifiable view and whether the list itself is new.
   */
  private void updateSelection(List newStackFrames, int newSelectedIndex, boolean newCurrentFrameValid) {
    if (closing) {
      return;
    }
    // equals is used, so a stack read again with equal frames counts as unchanged.
    boolean haveNewStack = (newStackFrames != null && !frames.equals(newStackFrames));
    if (newStackFrames != null) {
      frames = newStackFrames;
    }
    boolean changed = haveNewStack || newSelectedIndex != frameIndex || newCurrentFrameValid != currentFrameValid;
    frameIndex = newSelectedIndex;
    currentFrameValid = newCurrentFrameValid;
    if (!changed) {
      return;
    }
    // Turn it on iff the selected frame is available.
    boolean showLocal = newCurrentFrameValid && frameIndex >=0 && frames.size() > 0
          && !((StackFrameInfo2)frames.get(frameIndex)).isUnavailable();
    // stackView is updated even when no frame listener is registered.
    stackView.setActive(showLocal);
      
    List listeners = frameListeners.getListeners();
    if (listeners.size() == 0) {
      return;
    }
    List frameList = Collections.unmodifiableList(frames);
    ModelEntry info = new ModelEntry(this, frameList, frameIndex, currentFrameValid, haveNewStack);
    
    Iterator iter = listeners.iterator();
    while (iter.hasNext()) {                                  
      ValueListener current = (ValueListener)iter.next();   
      current.handle(info);
    }
  }

  public void addViewListener(TreeEntryListener breakpointListener) {
    breakpointListeners.addListener(breakpointListener);
  }
  public void removeViewListener(TreeEntryListener breakpointListener) {
    breakpointListeners.removeListener(breakpointListener);
  }

  /**
   * pendingStepFlag rides along in the event and is cleared only after listeners got it, so with
   * no listeners it stays set.
   */
  private void fireTypeEvent(String displayText, String methodValue, String className, int lineNum, boolean isBreakpoint) {
    if (closing) {
      return;
    }
    List listeners = breakpointListeners.getListeners();
    if (listeners.size() == 0) {
      return;
    }
    TreeEntry info = new TreeEntry(this, displayText, methodValue, className, lineNum, isBreakpoint, pendingStepFlag);
    
    Iterator iter = listeners.iterator();
    while (iter.hasNext()) {                                  
      TreeEntryListener current = (TreeEntryListener)iter.next();   
      current.dispatch(info);
    }
    pendingStepFlag = false;
  }

  public void addItemChangeListener2(ItemChangeListener2 valueListener) {
    valueListeners.addListener(valueListener);
  }
  public void removeItemChangeListener2(ItemChangeListener2 valueListener) {
    valueListeners.removeListener(valueListener);
  }
  
  /**
   * Sends a one-node, read-only list to value listeners.
   */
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
  
  /**
   * Unlike additions, changes are also suppressed while an evaluation runs.
   */
  private void fireNodeChanged(ValueNode node) {
    if (closing) {
      return;
    }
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
    // still reach listeners. fireEnabledContextChanged runs only when there is at least one listener.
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
    fireEnabledContextChanged();
  }

  public solsavo.viewer.jgrdi.Value valueOf(ValueNode node) {
    Value jdiValue = ((DebugValueInfo)node).getType().value;
    return new JdiValueWrapper(jdiValue);
  }
  public solsavo.viewer.jgrdi.Type typeOf(ValueNode node) {
    Type jdiType = ((DebugValueInfo)node).getType().currentType();
    return new JdiType(jdiType);
  }
  /**
   * The viewer-side type and owner are taken from the TypedVariable.
   */
  public ValueNode createNode(solsavo.viewer.jgrdi.Value value, 
                              solsavo.viewer.jgrdi.Type type,
                              VariableDescriptor variable, String name) {
    ObjectValueNode vnode = new ObjectValueNode(this, (Value)value.getNativeValue(), (Type)type.getNativeType(), "", name);
    TypedVariable tv = (TypedVariable)variable;
    vnode.update(Applicability.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, tv.getType(), tv.getOwner());    
    return vnode.info;
  }

  /**
   * Updates an existing ObjectValueNode in place rather than creating one.
   */
  public void assignValue(ValueNode node, solsavo.viewer.jgrdi.Value value, 
                          solsavo.viewer.jgrdi.Type type, VariableDescriptor variable) {
    ObjectValueNode vnode = (ObjectValueNode)((DebugValueInfo)node).getType();
    vnode.value = (Value)value.getNativeValue();
    ObjectValueNode.setDeclaredType(vnode, (Type)type.getNativeType());
    TypedVariable tv = (TypedVariable)variable;
    vnode.update(Applicability.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, tv.getType(), tv.getOwner());
  }

  public Condition getViewListener() {
    return listener;
  }

  /**
   * Methods are listed for the value's runtime type, or for its static type when the value is
   * null; the holder's resolved children go along as the path.
   */
  void openNodeViewer(Component component, ValueNode node, String title, boolean flag) {
    TypeUtils.assertEventThread();
    if (requestManager == null) {
      return;
    }
    ValueHolder2 modelNode = ((DebugValueInfo)node).getType();
    Value value = modelNode.value;
    ReferenceType staticType = (ReferenceType)modelNode.currentType();
    ReferenceType runtimeType;
    if (value == null) {
      runtimeType = staticType;
    } else {
      runtimeType = (ReferenceType)JdiSafeCalls.valueType(value);
    }
    openViewer(component, value, runtimeType, staticType, modelNode.resolvedChildren, title, flag);
  }

  /**
   * Only object references open a chooser; primitives and nulls are ignored.
   */
  void openValueViewer(Component component, ValueAndType type, String title, boolean flag) {
    TypeUtils.assertEventThread();
    if (requestManager == null) {
      return;
    }
    solsavo.viewer.jgrdi.Value value = type.getValue();
    if (value == null) {
      return;
    }
    Value nativeValue = (Value)value.getNativeValue();
    if (nativeValue != null && nativeValue instanceof ObjectReference) {
      ReferenceType nativeType = (ReferenceType)type.getDeclaredType().getNativeType();
      openViewer(component, nativeValue, (ReferenceType)JdiSafeCalls.valueType(nativeValue), nativeType, null, title, flag);
      return;
    }
  }

  /**
   * Titles and opens a method chooser (flag false) or constructor chooser (flag true); an error
   * text from showMethodChooser appears later in an error dialog.
   */
  private void openViewer(Component component, Value value, ReferenceType type, ReferenceType declaredType, List path,
                          String title, boolean flag) {
    String viewerTitle = title;
    // When no title is given, a null value is titled by its type name, and other values by
    // stringTable[163] followed by the declared type name.
    if (viewerTitle == null) {
      if (value == null) {
        viewerTitle = JdiSafeCalls.typeName((Type)type);
      } else {
        viewerTitle = stringTable[163] + JdiSafeCalls.typeName((Type)declaredType);
      }
    }
    String error = showMethodChooser(value, type, declaredType, flag ? 1 : 0, viewerTitle, path, component);
    if (error != null) {
      showErrorLater(component, error);
    }
  }

	/**
	 * Uses the runtime type of the value, or the holder's type for null, and opens its fields from
	 * offset 0.
	 */
	final void showValueIn(Component component, ValueNode valueNode, String string) {
		TypeUtils.assertEventThread();
		if (requestManager == null) {
			return;
		}
		DebugValueInfo jdiObjectInfo = (DebugValueInfo)valueNode;
		ValueHolder2 holder = jdiObjectInfo.getType();
		Value value = holder.value;
		Type type;
		type = value == null ? (ReferenceType)holder.currentType() : JdiSafeCalls.valueType(value);
		String string2 = showTypeFields(type, 0, false, component);
		if (string2 != null) {
			showErrorLater(component, string2);
		}
	}

	/**
	 * Builds the chooser frames and queues the dialog on the event thread. Returns null when the
	 * dialog was queued, otherwise an error text. Bit 0 of flags selects constructors instead of
	 * methods.
	 */
	private String showMethodChooser(Object object, ReferenceType refType, ReferenceType refType2, int flags, String string, List list, Component component) {
		ReferenceType referenceType = refType2;
		ReferenceType referenceType2 = refType;
		String string2 = string;
		boolean bl = (flags & 1) != 0;
		List list2 = bl ? null : list;
		try {
			// Without constructors, only static methods are offered when there is no object
			// receiver, the type is an interface or the type is abstract. Constructors of an
			// abstract type are refused.
			boolean bl3 = refType instanceof ReferenceType ? refType.isAbstract() : false;
			boolean bl2 = !bl && (!(object instanceof ObjectReference) || refType instanceof InterfaceType || bl3);
			if (bl3 && bl) {
				return refType instanceof InterfaceType ? stringTable[18] : stringTable[15];
			}
			// With no declared type, the first type named stringTable[14] is used and the path is
			// dropped.
			if (refType2 == null) {
				List list3 = classesNamed(stringTable[14]);
				if (list3.size() < 1) {
					return stringTable[23];
				}
				referenceType = (ReferenceType)list3.get(0);
				list2 = null;
			}
			ReferenceType referenceType3;
			// Arrays have no callable methods of their own, so methods are listed from the first
			// type found for stringTable[14].
			if (refType instanceof ArrayType) {
				if (bl) {
					return showTypeFields(refType2, flags, true, component);
				}
				List list4 = classesNamed(stringTable[14]);
				if (list4.size() < 1) {
					return stringTable[23];
				}
				referenceType3 = (ReferenceType)list4.get(0);
				referenceType2 = referenceType3;
			} else if (bl) {
				referenceType3 = refType;
			} else {
				referenceType3 = referenceType;
			}
			if (referenceType3 == null) {
				return stringTable[13];
			}
			// The chooser's type entries come from buildChildren; for constructors only the type
			// itself is listed.
			List list5 = buildChildren(null, referenceType2, referenceType3, bl);
			ArrayList<VisibleMethodFilter> arrayList = new ArrayList<VisibleMethodFilter>(list5.size());
			Iterator iterator = list5.iterator();
			while (iterator.hasNext()) {
				TypedItem filteredArg = (TypedItem)iterator.next();
				arrayList.add(filteredArg.getFilter());
			}
			// Constructors come from the type's own methods, other methods from allMethods; the
			// set removes duplicates before sorting.
			List list6 = (bl ? referenceType2.methods() : referenceType2.allMethods());
			HashSet hashSet = new HashSet();
			hashSet.addAll(list6);
			ArrayList arrayList2 = new ArrayList();
			arrayList2.addAll(hashSet);
			Collections.sort(arrayList2, methodComparator);
			ReferenceType referenceType5 = referenceType3;
			List list7 = compareTypes(referenceType2, this.currentReferenceType());
			ArrayList arrayList3 = new ArrayList();
			int n = 0;
			Iterator iterator2 = arrayList2.iterator();
			while (iterator2.hasNext()) {
				com.sun.jdi.Method method = (com.sun.jdi.Method)iterator2.next();
				// Static initializers are skipped, and only constructors or only methods are kept
				// as requested.
				if (method.isStaticInitializer() || method.isConstructor() != bl || bl2 && !method.isStatic()) continue;
				List<Type> list8 = null;
				// Generic methods get their argument types resolved through the data model using
				// the path.
				if (JdiSafeCalls.componentGenericSignature(method) != null) {
					list8 = this.getDataModel().getArgumentTypes(list2, referenceType5, JdiSafeCalls.declaringType2(method));
				}
				boolean[] arrbl = new boolean[list5.size()];
				int n2 = 0;
				while (n2 < list5.size()) {
					// Each method records, per type entry, whether that entry's filter shows it.
					arrbl[n2] = ((VisibleMethodFilter)arrayList.get(n2)).isVisibleMethod(method);
					++n2;
				}
				arrayList3.add(new JdiMethodMember(method, arrbl, referenceType2, referenceType5, list5, list7, list8, this.getDataModel(), n++));
			}
			if (arrayList3.size() == 0) {
				return bl ? stringTable[17] : stringTable[22];
			}
			String string3 = JdiSafeCalls.typeName(referenceType3);
			if (bl) {
				string2 = string3;
			}
			// Each label gets its index; the last access entry with isSynthetic() and the last
			// type entry with isResolved() become the initial choices.
			Label2[] arrlabel = new Label2[list7.size()];
			int n3 = 0;
			for (int i = 0; i < list7.size(); ++i) {
				TypedVariable tempVarField = (TypedVariable)list7.get(i);
				arrlabel[i] = new Label2(tempVarField.toString(), i);
				if (tempVarField.isSynthetic()) {
					n3 = i;
				}
			}
			Label2[] arrlabel2 = new Label2[list5.size()];
			int n4 = 0;
			for (int i2 = 0; i2 < list5.size(); ++i2) {
				TypedItem expandableArg = (TypedItem)list5.get(i2);
				arrlabel2[i2] = new Label2(expandableArg.toString(), i2);
				if (expandableArg.isResolved()) {
					n4 = i2;
				}
			}
			InvokeKind invokeKind = bl ? InvokeKind.CONSTRUCTOR : (bl2 ? InvokeKind.STATIC_METHOD : InvokeKind.METHOD);
			// pendingRequests rises before the dialog is queued, so checkShutdown waits for it.
			++this.pendingRequests;
			SwingUtilities.invokeLater(new DeferredLaunchTask(this, component, arrayList3, invokeKind, object, bl ? string2 : null, string2, arrlabel, n3, arrlabel2, n4));
			return null;
		}
		catch (ClassNotPreparedException classNotPreparedException) {
			return stringTable[20] + classNotPreparedException.getMessage();
		}
		catch (ObjectCollectedException objectCollectedException) {
			return stringTable[19] + objectCollectedException.getMessage();
		}
		catch (VMDisconnectedException vMDisconnectedException) {
			return stringTable[16] + vMDisconnectedException.getMessage();
		}
		catch (VMOutOfMemoryException vMOutOfMemoryException) {
			return stringTable[21] + vMOutOfMemoryException.getMessage();
		}
	}

	@Override
	public void addItem(MethodInfo option, String[] args, String[] argValues, Object target, boolean nonVirtual, boolean dontShowResult, String contextName, String label, Callback2 callback, Component component) {
		// A running call is reported through the callback instead of queuing another; otherwise
		// the invocation runs on the debug thread.
		if (this.generation != 0) {
			DebugController.runCallbackLater(callback, stringTable[34] + (this.currentCall != null ? stringTable[35] + this.currentCall + "]" : ""));
			return;
		}
		this.enqueueTask(new MethodInvocationTask(this, option, args, argValues, target, nonVirtual, dontShowResult, contextName, label, callback, component));
	}

	final String invokeSelectedMethod(MethodInfo methodInfo, String[] args, String[] argValues, Object obj, boolean nonVirtual, boolean dontShowResult, String contextName, String label, Callback2 callback, Component callbackDialog) {
		JdiMethodMember option = (JdiMethodMember) methodInfo;
		Method method = option.getMethod();
		return invokeMethodNow(method, option.getName(), args, argValues, obj, nonVirtual, dontShowResult, contextName, label, callback, callbackDialog);
	}

	/**
	 * Invokes method and reports the outcome through handleInvokeResult, returning an error
	 * message or null. generation is 1 while arguments are prepared and 2 during a direct call,
	 * and each early return resets it. Calls with isInstance false, while no helper call is
	 * pending and a helper-class thread is known, go to startInvocation instead and finish later
	 * in evaluateNow.
	 */
	private String invokeMethodNow(Method method,
								   String className, String[] args, String[] argValues, Object objOrClass,
								   boolean isInstance, boolean dontShowResult, String contextName, String label,
								   Callback2 callback, Component callbackDialog) {
		if (this.generation != 0) {
			return stringTable[34] + (this.currentCall != null ? stringTable[35] + this.currentCall + "]" : "");
		}
		boolean isConstructor = method.isConstructor();
		Type methodReturnType = !isConstructor ? JdiSafeCalls.returnType(method) : JdiSafeCalls.declaringType2(method);
		if (methodReturnType == null) {
			return stringTable[110];
		}
		if (isConstructor) {
			// A constructor result becomes a session variable, so contextName must be a valid,
			// unused name.
			String errMsg = validateIdentifier(contextName);
			if (errMsg != null) {
				return errMsg;
			}
			if (isNameTaken(contextName)) {
				return stringTable[87] + contextName + stringTable[105];
			}
		}
		StringBuffer callDescription = new StringBuffer();
		if (isConstructor) {
			callDescription.append(stringTable[100]);
			callDescription.append(className);
		} else {
			callDescription.append(label);
			callDescription.append(".");
			callDescription.append(method.name());
		}
		callDescription.append("(");
		boolean resultSuccess = false;
		this.generation = 1;
		this.currentCall = callDescription + stringTable[92];
		ActionManager.getInstance().showActivePanel();
		Value invocationResult = null;
		ObjectReference invocationException = null;
		try {
			if (isInstance && method.isAbstract()) {
				this.generation = 0;
				this.currentCall = null;
				return stringTable[88];
			}
			if (isInstance && JdiSafeCalls.declaringType2(method) instanceof InterfaceType) {
				this.generation = 0;
				this.currentCall = null;
				return stringTable[107];
			}
			String methodName = method.name();
			String methodSig = method.signature();
			String ownerTypeName = JdiSafeCalls.declaringTypeName(method);
			// The call needs a current frame; the message tells whether a helper-class thread
			// exists or no frame is selected.
			StackFrameInfo frame = this.currentLocatable();
			if (frame == null) {
				String msg;
				if (this.currentThread != null) {
					msg = stringTable[109];
				} else {
					msg = this.frameIndex == -1 ? stringTable[86] : stringTable[97];
				}
				this.generation = 0;
				this.currentCall = null;
				return msg;
			}
			ThreadReference methodThread = frame.getThread();
			String threadProblem = this.checkThreadTraced(methodThread);
			if (threadProblem != null) {
				this.generation = 0;
				this.currentCall = null;
				return stringTable[94] + threadProblem + ".";
			}
			List argTypeNames = method.argumentTypeNames();
			List<Type> argTypes = null;
			// If an argument type is not loaded yet, each non-primitive one is loaded through the
			// frame's thread and the lookup is tried once more.
			try {
				argTypes = method.argumentTypes();
			}
			catch (ClassNotLoadedException classNotLoadedException) {
				for (int i = 0; i < argTypeNames.size(); ++i) {
					String typeName = (String)argTypeNames.get(i);
					if (TypeUtils.lookupKeyword(typeName) != null) continue;
					this.findClassForThread(typeName, methodThread);
				}
				try {
					argTypes = method.argumentTypes();
				}
				catch (ClassNotLoadedException classNotLoadedException2) {
					this.generation = 0;
					this.currentCall = null;
					return stringTable[12] + classNotLoadedException2.className() + stringTable[24];
				}
			}
			// The argument texts must match the parameter count exactly.
			if (argValues.length != argTypes.size()) {
				this.generation = 0;
				this.currentCall = null;
				return stringTable[102];
			}
			this.argsForced = true;
			int i;
			ArrayList<Value> values = new ArrayList<Value>();
			// Each argument text is evaluated against its declared type; the first error stops the
			// call with its 1-based position. Accepted texts are recorded in both completion
			// histories.
			for (i = 0; i < argValues.length; ++i) {
				Value value;
				TypedValue tv = ExpressionEvaluator.evaluate(null, argValues[i], frame, this.vm, this, argTypes.get(i), null, null, false, false, EnumSet.of(EvalOption.FORCE_CLASS_LOADING, EvalOption.METHOD_ARGUMENT), null, null, this.listener, stringTable[8]);
				value = tv.value;
				if (value instanceof ErrorValue) {
					this.generation = 0;
					this.currentCall = null;
					return stringTable[108] + (i + 1) + stringTable[93] + value.toString();
				}
				values.add(value);
				String argName = (String)argTypeNames.get(i);
				if (i > 0) {
					callDescription.append(stringTable[75]);
				}
				// Result slot bit 1 makes the description show the argument's type name along with
				// its text.
				if ((tv.slot & 1) != 0) {
					callDescription.append(stringTable[100]);
					callDescription.append(argName);
					callDescription.append(stringTable[101]);
					callDescription.append(argValues[i]);
					callDescription.append("}");
				} else {
					callDescription.append(argValues[i]);
				}
				ArgKey key = new ArgKey(ownerTypeName, methodName, methodSig, i);
				DebugController.recordHistory(argValuesByKey, argValueOrder, key, argValues[i]);
				DebugController.recordHistory(argValuesByName, argNameOrder, argName, argValues[i]);
			}
			if (argValues.length > 0) {
				// With arguments, the UI is refreshed later through RefreshTask2 on the Swing
				// thread.
				SwingUtilities.invokeLater(new RefreshTask2(this));
			}
			callDescription.append(")");
			if (isInstance) {
				callDescription.append(stringTable[90]);
			}
			// Expression texts are validated and remembered per class name and position.
			if (args != null && args.length > 0) {
				String errPrefix = this.validateExpressions(args);
				if (errPrefix != null) {
					this.generation = 0;
					this.currentCall = null;
					return errPrefix;
				}
				for (i = 0; i < args.length; ++i) {
					CompletionPrefix prefix = new CompletionPrefix(className, i);
					DebugController.recordHistory(prefixCompletions, stringArgsOrder, prefix, args[i]);
				}
			}
			// The call is handed to the target: breakState 2 tells dispatchEvent to read the
			// outcome at the next helper-class stop, and stringTable[99] is returned at once.
			if (!isInstance && this.breakState == 0 && this.currentThread != null) {
				this.generation = 0;
				this.breakState = 2;
				this.expressionText = callDescription.toString();
				this.contextName = contextName;
				if (this.startInvocation(objOrClass, method, argTypes, values, isInstance, dontShowResult, args, callback, callbackDialog)) {
					return stringTable[99];
				}
			}
			this.generation = 2;
			this.currentCall = callDescription.toString();
			ThreadReference thread = frame.getThread();
			// A direct call needs the thread suspended exactly once, both by JDI count and by this
			// controller.
			if (!this.isSingleSuspended(thread)) {
				return stringTable[98];
			}
			try {
				try {
					this.startWorker();
					if (isConstructor) {
						invocationResult = ((ClassType)method.declaringType()).newInstance(thread, method, values, 0);
					} else if (!method.isStatic()) {
						// For instance methods the options are 2 (INVOKE_NONVIRTUAL) when
						// isInstance is set, else 0, under which all threads may run during the
						// call.
						invocationResult = ((ObjectReference)objOrClass).invokeMethod(thread, method, values, isInstance ? 2 : 0);
					} else {
						invocationResult = ((ClassType)method.declaringType()).invokeMethod(thread, method, values, 0);
					}
				}
				catch (InvalidTypeException invalidTypeException) {
					return invalidTypeException.getMessage();
				}
				catch (ClassNotLoadedException classNotLoadedException) {
					return stringTable[89] + classNotLoadedException.className() + stringTable[91];
				}
				catch (IncompatibleThreadStateException incompatibleThreadStateException) {
					return stringTable[103];
				}
				catch (InvocationException invocationException2) {
					// An exception thrown by the target method is not an error message: it is kept
					// and shown as the result.
					invocationException = invocationException2.exception();
					return null;
				}
				catch (ObjectCollectedException objectCollectedException) {
					return stringTable[106] + JdiSafeCalls.componentName(method) + stringTable[96];
				}
				catch (VMDisconnectedException vMDisconnectedException) {
					return stringTable[95];
				}
				catch (VMOutOfMemoryException vMOutOfMemoryException) {
					return stringTable[10];
				}
				catch (UnsupportedOperationException unsupportedOperationException) {
					return stringTable[104];
				}
				resultSuccess = true;
				return null;
			}
			finally {
				// The thread's hold is released after the call whatever its outcome, and the
				// worker stops.
				this.resumeThread(thread);
				this.stopWorker();
			}
		}
		catch (VMDisconnectedException vMDisconnectedException) {
			return stringTable[61];
		}
		catch (VMOutOfMemoryException vMOutOfMemoryException) {
			return stringTable[60];
		}
		finally {
			// Early returns inside the try also pass through here; with resultSuccess false and no
			// exception nothing is shown. dirtyFlags becomes 6, SEEN_THREADS | REQUEST_FLAGS, so
			// the next poll refreshes states and frames.
			this.handleInvokeResult(resultSuccess, false, dontShowResult, invocationResult, methodReturnType, invocationException, callDescription.toString(), contextName, callbackDialog);
			this.generation = 0;
			this.currentCall = null;
			this.dirtyFlags = 6;
		}
	}

	@Override
	public void runCommand(String command, String[] extraData, boolean shouldPause, Callback2 callback, Component panel) {
		this.enqueueTask(new EvaluateAction(this, command, extraData, shouldPause, callback, panel));
	}

	/**
	 * Calls the first method named stringTable[127] with signature stringTable[130] on the loaded
	 * type with the given argument texts, labelled with the class name.
	 */
	final String callStaticMethod(String className, String[] argValues, boolean dontShowResult, Callback2 callback2, Component component) {
		ReferenceType referenceType = this.findType(className, true);
		if (referenceType == null) {
			return stringTable[12] + className + stringTable[24];
		}
		if (!(referenceType instanceof ReferenceType)) {
			return "\"" + className + stringTable[211];
		}
		ReferenceType referenceType2 = referenceType;
		List list = referenceType2.methodsByName(stringTable[127], stringTable[130]);
		if (list.size() == 0) {
			return "\"" + className + stringTable[210];
		}
		Method method = (Method)list.get(0);
		return this.invokeMethodNow(method, className, null, argValues, referenceType2, false, dontShowResult, null, className, callback2, component);
	}

	/**
	 * With isVoid set nothing is shown; isVoid is always false from invokeMethodNow. With
	 * dontShowResult set, or for a VoidValue result, only the call description is posted. Otherwise
	 * the result is stored under contextName when one is given, or else shown in a dialog.
	 */
	private void handleInvokeResult(boolean resultSuccess, boolean isVoid, boolean dontShowResult, Value invocationResult, Type methodReturnType, Value invocationException, String callDescription, String contextName, Component callbackDialog) {
		if (resultSuccess) {
			if (!isVoid) {
				if (!dontShowResult && !(invocationResult instanceof VoidValue)) {
					if (contextName != null) {
						this.addVariable(methodReturnType, invocationResult, contextName);
					} else {
						this.showResultValue(invocationResult, methodReturnType, stringTable[182] + callDescription);
					}
				} else {
					SwingUtilities.invokeLater(new DescribedTask(this, callDescription));
				}
			}
		} else if (invocationException != null) {
			// A failed call with an exception object shows the exception under its runtime type.
			this.showResultValue(invocationException, JdiSafeCalls.valueType(invocationException), stringTable[181] + callDescription);
		}
	}

	/**
	 * The dialog opens later on the Swing thread.
	 */
	private void showResultValue(Value value, Type refType, String title) {
		ObjectValueNode objWrapper = new ObjectValueNode(this, value, refType, "", null);
		objWrapper.update(Applicability.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, AccessLevel.CLASS);
		SwingUtilities.invokeLater(new DescriptionDialogTask(this, objWrapper, title));
	}

	@Override
	public void moveTo(ViewerVariable viewerVariable, Point point) {
		this.enqueueTask(new LocatedDataAction(this, viewerVariable, point));
	}

	/**
	 * Uses the viewer's own node when it has one, otherwise wraps the raw value with its runtime
	 * type.
	 */
	void showValueAt(ViewerVariable viewerVariable, Point point) {
		ValueNode valueNode = viewerVariable.getViewerNode();
		ValueNode valueNode2;
		if (valueNode != null) {
			valueNode2 = valueNode;
		} else {
			Value value3 = (Value)viewerVariable.getValue().getNativeValue();
			Type type = JdiSafeCalls.valueType(value3);
			ObjectValueNode objWrapper = new ObjectValueNode(this, value3, type, "", null);
			objWrapper.update(Applicability.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, AccessLevel.CLASS);
			valueNode2 = objWrapper.info;
		}
		SwingUtilities.invokeLater(new ShowFrameTask(this, valueNode2, viewerVariable, point));
	}

	/**
	 * With no type given, the first type found for stringTable[14] is used. Unless skipExpansion is
	 * set, the name is extended with stringTable[25] and that type must also exist.
	 */
	private String showTypeFields(Type refType, int initialOffset, boolean skipExpansion, Component component) {
		TypeUtils.assertEventThread();

		Type type = refType;
		if (type == null) {
			List list = this.classesNamed(stringTable[14]);
			if (list.size() < 1) {
				return stringTable[26];
			}
			type = (Type)list.get(0);
		}
		String string2 = JdiSafeCalls.typeName(type);
		if (!skipExpansion) {
			string2 = string2 + stringTable[25];
			type = this.findType(string2, true);
			if (type == null) {
				return stringTable[12] + string2 + stringTable[24];
			}
		}
		ParamDescriptor[] methodInfos = this.getDataModel().getMethodsOfType(type);
		++this.pendingRequests;
		SwingUtilities.invokeLater(new DialogLauncher(this, component, type, string2, methodInfos));
		return null;
	}

	private void refreshView() {
		SwingUtilities.invokeLater(new RefreshTask2(this));
	}

	@Override
	public String labelOf(ValueNode valueNode) {
		// The name is built from stringTable[178] and a counter under lock and returned at once;
		// the value is bound to it later on the debug thread.
		String string4;
		synchronized (this.lock) {
			if (this.listeners2 == null) {
				this.listeners2 = new HashMap();
			}
			string4 = stringTable[178] + ++this.idCounter;
		}
		this.enqueueTask(new ValueAssignAction(this, valueNode, string4));
		return string4;
	}

	@Override
	public void select(String string) {
		this.enqueueTask(new ReleaseObjectAction(this, string));
	}

	/**
	 * Null until labelOf has run once.
	 */
	public ValueTypePair getObjectById(String string) {
		TypeUtils.assertEventThread();
		synchronized (this.lock) {
			if (this.listeners2 == null) {
				return null;
			}
			return (ValueTypePair)this.listeners2.get(string);
		}
	}

	/**
	 * Searches once per controller: finds the class stringTable[167], loading it through
	 * threadReference when one is given, and keeps its field stringTable[166]. A missing or
	 * non-static field leaves debugFlagField null, which turns polling off.
	 */
	private void lookupDebugFlag(ThreadReference threadReference) {
		if (this.flagLoaded) {
			return;
		}
		this.flagLoaded = true;
		this.debugClass = this.findType(stringTable[167], true);
		if (this.debugClass == null) {
			if (threadReference != null) {
				this.debugClass = this.findClassForThread(stringTable[167], threadReference);
			}
			if (this.debugClass == null) {
				return;
			}
		}
		try {
			this.debugFlagField = this.debugClass.fieldByName(stringTable[166]);
			if (!this.debugFlagField.isStatic()) {
				this.debugFlagField = null;
			}
		}
		catch (Throwable throwable) {
			// empty catch block
		}
	}

	/**
	 * Reads the flag on every wake and notifies update listeners when it changes; read failures
	 * are ignored.
	 */
	final void pollDebugFlag() {
		if (this.debugFlagField == null) {
			return;
		}
		boolean bl;
		try {
			bl = ((BooleanValue)this.debugClass.getValue(this.debugFlagField)).value();
		}
		catch (Throwable throwable) {
			return;
		}
		if (bl != this.flagValue) {
			this.flagValue = bl;
			this.notifyListeners(this.flagValue);
			if (!this.flagValue) {
				return;
			}
		}
	}

	@Override
	public void addUpdateListener(UpdateListener flagListener) {
		this.listeners.addListener(flagListener);
	}

	@Override
	public void removeUpdateListener(UpdateListener flagListener) {
		this.listeners.removeListener(flagListener);
	}

	private void notifyListeners(boolean bl) {
		List list = this.listeners.getListeners();
		if (list.size() == 0) {
			return;
		}
		FlaggedEntry flagEvent = new FlaggedEntry(this, bl);
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			((UpdateListener)iterator.next()).onUpdate(flagEvent);
		}
	}

	final void refreshUi() {
		this.enqueueTask(new CounterDecrementAction(this));
	}

	/**
	 * Returns the characters of the string, with a single character XORed with 20; longer strings
	 * pass through unchanged.
	 */
	private static char[] toScrambledChars(String string) {
		char[] charArray = string.toCharArray();
		if (charArray.length == 1) {
			char c = charArray[0];
			charArray[0] = (char)(c ^ 20);
		}
		return charArray;
	}

	/**
	 * XORs each character with a key that cycles with the index modulo 5 over 17, 16, 22, 53 and
	 * 20, then interns the result so equal entries share one instance. A one-character input thus
	 * ends up XORed with 20 and then 17, a net XOR of 5.
	 */
	private static String unscrambleChars(char[] charArray) {
		for (int i = 0; i < charArray.length; ++i) {
			char c = charArray[i];
			int key = switch (i % 5) {
				case 0 -> 17;
				case 1 -> 16;
				case 2 -> 22;
				case 3 -> 53;
				default -> 20;
			};
			charArray[i] = (char)(c ^ key);
		}
		return new String(charArray).intern();
	}
}
