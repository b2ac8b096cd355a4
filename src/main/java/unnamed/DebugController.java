package unnamed;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.EventRequestManager;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DebugController implements DebugViewListener, Lookup, ExecutionService, MessageHandler {

    private static boolean active2;

    private static boolean inStepOver;
    private static Comparator methodComparator;
    private static final boolean debugEnabled = false;

    static int connectionCount;

    private static final int SEEN_FRAMES = 1;

    private static final int REQUEST_FLAGS = 2;

    private static final int SEEN_THREADS = 4;

    private static final int MAX_DEPTH = 8;

    private static final int SEEN_ALL = 16;
    static Method forwardMethod;

    private static final int MODE_NONE2 = 0;
    private static final int FLAG_SKIP = 1;
    private static final int DEFAULT_DEPTH = 2;
    static FieldComparator classRegistry;

    private static Comparator lineComparator;

    private static Object completionLock;
    private static Map argValuesByKey;

    private static Map argValuesByName;

    private static LinkedList argValueOrder;

    private static LinkedList argNameOrder;

    private static Map prefixCompletions;

    private static LinkedList stringArgsOrder;

    private static Map keywordCompletions;

    private static String[][] keywordTable;

    private static final int MAX_ITEMS = 100;
    private static Class[] loadedClasses;
    private static long lastEventTime;
    private static final int LEVEL_ONE = 1;
    public static final int TREE_MODE = 2;
    private static final int ONE_SECOND_MS = 1000;

    private boolean initialized;

    VirtualMachine vm;

    private EventRequestManager requestManager;
    List frames = new ArrayList<>();
    int frameIndex = -1;
    private boolean currentFrameValid;
    DebugPanel stackView;
    private SessionHandle sessionHandle;
    Condition listener = new FlagAccessor(this);

    private Map threadBreakpoints = new HashMap<>();

    private Map nameToType = new HashMap<>();

    private ListenerRegistry viewerListeners = new ListenerRegistry();

    private ListenerRegistry stepListeners = new ListenerRegistry();

    private ListenerRegistry threadListeners = new ListenerRegistry();

    private ListenerRegistry frameListeners = new ListenerRegistry();

    private ListenerRegistry breakpointListeners = new ListenerRegistry();

    private ListenerRegistry valueListeners = new ListenerRegistry();

    private ListenerRegistry listeners = new ListenerRegistry();

    private Map groupMap = new HashMap<>();

    private Map cacheByKey = new HashMap<>();

    private boolean active;

    private boolean autoRefresh;

    private boolean pendingStepFlag;

    private ThreadReference currentThread;

    private int flags;

    private int errorCount;

    private ThreadReference filterThread;

    private ObjectReference selectedObject;

    private int dirtyFlags;

    private Map nameCounters;

    private Object valuesLock = new Object();

    private List suspendedThreads;

    private Map watchedValuesByName;

    Object lock = new Object();

    Map listeners2;

    private int idCounter;

    ValueCache valueCache = new ValueCache();

    private GenericTypeResolver dataModel;

    private boolean shutdownStarted;

    boolean closing;

    boolean exitTimedOut;

    private boolean suppressValueEvents;

    int pendingRequests;

    private boolean argsForced;

    boolean dirty;

    List deferredNames = new ArrayList<>();

    private boolean hasChanged;

    private boolean singleStep;

    private boolean stepAware;

    private StepDepth singleStepState = StepDepth.OFF;

    private StepDepth stepLevel = StepDepth.OFF;

    private long stepStartTime;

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

    private int pendingIndex = -2;

    private String pendingKey;

    private List pendingTimers = new ArrayList<>();

    private int tickCount;

    private int tickInterval = 1;

    private ThreadReference lastThread;

    private StackFrameInfo3 emptyNode = new DefaultStackFrameInfo(this, null);

    private Map classNameToKey;

    private Map sourcePaths;

    private Map classInfos;

    private Map classMethods;

    private Map accessWatches;

    private Map modifyWatches;

    private int generation;

    private int breakState;

    private String currentCall;

    private String expressionText;

    private String contextName;

    boolean workerRunning;

    private Thread workerThread;

    Object eventQueueLock;

    LinkedList eventQueue;

    LinkedList deferredQueue;

    boolean refreshNeeded;

    private Thread debugThread;

    private Map callRegistry;

    private long lastActivityTime;

    private ReferenceType debugClass;

    private Field debugFlagField;

    private boolean flagLoaded;
    private boolean flagValue;
    private boolean flagCached;
    private Set visited;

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

}
