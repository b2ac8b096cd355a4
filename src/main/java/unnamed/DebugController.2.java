package unnamed;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Locatable;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import solsavo.Viewer;

public class DebugController implements DebugListener, StackViewClient, ViewerClient, DebugTarget {

    private static boolean active2;

    private static boolean inStepOver;

    static int connectionCount;

    static Method forwardMethod;

    static FieldComparator threads;
    private static Object completionLock;

    private static Map frameHistory;

    private static Map argHistory;

    private static LinkedList frameKeyOrder;

    private static LinkedList argKeyOrder;

    private static Map prefixToKeywords;

    private static LinkedList keywordOrder;

    private static Map rememberedArgs;

    private static String[][] keywordTable;

    private static final int MAX_ENTRIES = 100;

    private static long lastEventTime;

    private static final int INITIAL_TICK_INTERVAL = 1;

    private boolean initialized;

    VirtualMachine vm;

    private EventRequestManager requestManager;

    DebugPanel stackView;

    private Map threadBreakpoints;  // Key: ThreadReference. Value: Counter.

    private Map suspendReasons;  // Key: ThreadReference. Value: SuspendReason.

    private boolean active;

    private boolean autoRefresh;

    private ThreadReference currentThread;

    private int flags;

    private int errorCount;

    private ThreadReference filterThread;

    private ObjectReference selectedObject;

    private int dirtyFlags;

    private static Comparator methodComparator;

    private GenericTypeResolver dataModel;

    List pendingTasks;
    private ThreadReference pendingStepThread;
    private Map stepRequests;
    private ThreadReference rootThread;
    private List stepLocations;
    private ThreadReference pendingBreakThread;
    private String pendingClassName;

    private List pendingTimers;

    private int tickInterval;

    private ThreadReference lastThread;

    private ValueHolder2 emptyNode;

    private Map classNameToKey;
    private Map sourcePaths;

    private Map classInfos;

    private Map classMethods;

    private Map accessWatches;

    private Map modifyWatches;

    private static Comparator lineComparator;

    private int generation;

    private int breakState;

    private boolean argsForced;

    boolean classPrepareEnabled;

    Object eventQueueLock;

    LinkedList eventQueue;

    LinkedList deferredQueue;

    static {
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
        threads = new FieldComparator(0);
        lineComparator = new LocationLineComparator();
        completionLock = new Object();
        frameHistory = new HashMap();
        argHistory = new HashMap();
        frameKeyOrder = new LinkedList();
        argKeyOrder = new LinkedList();
        prefixToKeywords = new HashMap();
        keywordOrder = new LinkedList();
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

    public DebugController (VirtualMachine vm, DebugPanel stackView,
                       boolean initialized) {
        Applicability applicability;
        this.threadBreakpoints = new HashMap();
        this.suspendReasons = new HashMap();
        this.pendingTasks = new ArrayList();
        this.pendingTimers = new ArrayList();
        this.tickInterval = DebugController.INITIAL_TICK_INTERVAL;
        this.emptyNode = new EmptyTypeLabeler(this, null);
        applicability = Applicability.MARKER;
        emptyNode.configure( applicability, false, false,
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
        this.tickInterval = DebugController.INITIAL_TICK_INTERVAL;
        this.argsForced = false;
        this.vm = vm;
        this.stackView = stackView;
        stepRequests = new HashMap();
    }

    static boolean isClassLocation (Locatable locatable) {
        TypeUtils.assertEventThread();
         return locatable != null &&
                 JdiSafeCalls.locationClassName(locatable).equals(strings[33]);
    }

    private static void recordHistory (Map map, LinkedList order, Object key, String value) {
        TypeUtils.assertEventThread();
        synchronized (DebugController.completionLock) {
            int n = order.size();
            if (n > (DebugController.MAX_ENTRIES / 4))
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
                buf.append(strings[75]);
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
        classNames.add(JdiSafeCalls.typeName((Type)iface) + extendsImply);

        List parents = JdiSafeCalls.superinterfaces(iface);
        if ( parents == null )
            return;

        for ( int i = 0;  i < parents.size();  ++i )
            collectInterfaces((InterfaceType)parents.get(i), classNames,
                                extendsImply);
    }

    private static void runCallbackLater (Callback2 callback, String value) {
        SwingUtilities.invokeLater(new ResultMessageTask(callback, value));
    }

    private static List parseGenericArgs (String genericSupertype, List typeVarNames) {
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
                ! signature.endsWith(strings[25]) )
            return null;

        return signature.substring(0, signature.length() - 2);
    }

    private static void showErrorLater (Component parent, String message) {
        SwingUtilities.invokeLater(
                new ErrorDialogTask3(parent, message));
    }

    public static String validateIdentifier (String s) {
        String retVal;

        if (s.length() == 0)
            retVal = strings[55];
        else if (!Character.isJavaIdentifierStart(s.charAt(0)) )
           retVal = strings[53] +
                    s.charAt(0) + strings[54];
        else {
            retVal = null;
            for ( int i = 1;  i < s.length();  ++i ) {
                if ( ! Character.isJavaIdentifierPart(s.charAt(i)) ) {
                    retVal = strings[58] +
                            s.charAt(i) +
                            strings[56] +
                            (i+1) + strings[57];
                    break;
                }
            }
        }

        return retVal;
    }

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

    private SuspendReason suspendReasonOf (ThreadReference thread) {
        TypeUtils.assertEventThread();

        SuspendReason reason =
                        (SuspendReason)suspendReasons.get(thread);
        if ( reason == null )
            reason = SuspendReason.NOT_SUSPENDED_BY_EVENT;
        return reason;
    }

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

    public void attach (String transport, String uri) throws AttachException {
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
            throw new AttachException(
                                    strings[154] + transport + strings[148] +
                                    strings[146] +
                                    strings[151]);
        }

        Map arguments = connector.defaultArguments();

        String hostnameField = null;
        if ( transport.equals(strings[143]) ) {
            hostnameField = strings[153];
        }
        else if ( transport.equals(strings[144]) ) {
            hostnameField = strings[149];
        }
        arg = (Connector.Argument)arguments.get(hostnameField);
        if ( arg == null ) {
            throw new AttachException(
                  strings[140] + transport + strings[147] +
                  strings[150] + hostnameField + strings[139]);
        }
        arg.setValue(uri);

        arg = (Connector.Argument)arguments.get(strings[145]);
        if ( (arg != null)   &&  (arg.isValid(strings[142])) )
            arg.setValue(strings[142]);

        int connectionCountBackup = connectionCount;
        VmAttacher attacher = new VmAttacher((AttachingConnector) connector, arguments);

        // Connecting may take a while.  Start a separate thread.
        attacher.start();
        try {
            // Wait but don't wait too long.
            attacher.join(10000);
        }
        catch ( InterruptedException ex ) {
        }

        if ( attacher.isAlive() ) {
            try {
                attacher.release();
                ThreadUtil.stopThread(attacher);
            }
            catch ( Throwable ex ) {
            }
            throw new AttachException(strings[156]);
        }
        if ( connectionCountBackup != DebugController.connectionCount  &&
                         DebugController.connectionCount > 1  &&
                         Platform.isWindows() ) {
            String msg = strings[152];
            if ( connector.transport().name().equals(strings[144]) )
                msg = msg + strings[141];
            else
                msg = msg + strings[155];

            final String msg2 = msg;
            MessageDialog.showError(null, msg2);
        }
        if ( attacher.errorMessage != null )
            throw new AttachException(attacher.errorMessage);
        vm = attacher.vm;
    }

    private void createEventRequests () {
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

    private void enableClassPrepare () {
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
            PendingTask task = (PendingTask)iter.next();
            task.run();
        }
        pendingTasks.clear();
    }

    private int pollEvents (boolean async, boolean skipTimers) {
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

        int retVal = dirtyFlags;
        dirtyFlags = 0;

        int eventSetCount;  // Number of EventSet's processed.

        eventSetCount = 0;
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
                    int eventFlag = dispatchEvent(event, skipTimers);
                    retVal = retVal | eventFlag;
                }
            }

            try {
                eventSet.resume();
            }
            catch ( VMDisconnectedException ex ) {
                return 0;
            }
            catch ( VMOutOfMemoryException ex ) {
                return 0;
            }
        }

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
            notifyFlags(retVal);
            if ( (retVal & 0x10) != 0 )
                SwingUtilities.invokeLater(
                        new UpdateRunnable(this));
        }

        return retVal;
    }

    private void addTimer (Viewer viewer, AnimationUpdate controller) {
        TypeUtils.assertEventThread();

        // The delay is broken up into pieces so that
        // the animation can be spread over the time of the delay.
        int delay = controller.getDelay();
        int segments;
        segments = controller.getAnimationSteps();
        if ( segments > 0 )
            delay = delay / segments;  // Set up time between segments.

        ViewerEntry viewerEntry = new ViewerEntry(null);
        pendingTimers.add(viewerEntry);
        if ( pendingTimers.size() == 1 )
            startTimer();

        viewerEntry.lastIndex = delay;
        delay = viewerEntry.lastIndex;
        if ( controller.getInitialDelay() > 0 )
            delay = controller.getInitialDelay();
        if ( controller.getFinalDelay() > 0 )
            viewerEntry.level = controller.getFinalDelay();

        long stamp = System.currentTimeMillis() + delay;
        viewerEntry.stamp = stamp;
        viewerEntry.firstIndex = segments;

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

    private void shutdown () {
        if ( ! active )
            return;
        active = false;

        markChanged();
        autoRefresh = false;
        stopTimers();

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
        JdiInvoker2.resetCachedMethod();
        clearPendingState();
        dataModel = null;
        pendingTimers.clear();
    }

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

}
