/*
 * Tracks one watched debugger value and the views offered for it. The value comes either from
 * evaluating an expression in a DebugContext (evaluate) or from a caller (update). Both paths swap
 * the value through replaceValue. On the first run, or when the value's type changed, both paths
 * rebuild two lists: typing candidates from the host, and viewer entries built from the host's
 * viewer contexts. Each list keeps one selection, and the selected viewer then gets the new data.
 * Selection, refresh and listener registration are posted to the host as events. close and freeze
 * end tracking by releasing the value and detaching from the host.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueAndType;

/**
 * Helper class for evaluating a Watch Expression
 * and listing the views available for it.
 */
public class ExpressionWatch
{
    /**
     * Shared by all watches: maps a value's type name to the viewer class a user last picked for
     * it. It is consulted when this watch's own nameToClass has no entry.
     */
    private static Map viewerClassCache = new HashMap();
    /**
     * Parameter types for the reflective viewer method that invokeViewer looks up by name.
     */
    private static Class[] viewerArgTypes = new Class[] {Value.class, DebugContext.class};

    /**
     * When set, rebuildChildren prefers the viewer whose label equals messages[2] over any
     * class-based preference, and always pins the selection.
     */
    private boolean useNamedView;
    DebugViewListener host;
    /**
     * Read only on the first evaluate, to seed value and type; doStop clears it.
     */
    private ValueNode frameRef;
    private String expression;
    /**
     * A non-null scope limits evaluation to contexts whose scope equals it; null matches any
     * context.
     */
    private Scope scope;
    private boolean hidden;
    /**
     * True until the first evaluate or update finishes. While it is true, both lists are rebuilt,
     * replaceValue reports no change, and setError leaves changePending false.
     */
    boolean firstRun = true;

    private Value value;
    private Type type;
    /**
     * closed makes close run only once; disposed makes doStop and freeze run only once.
     */
    private boolean closed;
    boolean disposed;
    private boolean changePending;
    String errorText;
    /**
     * Set to true by rebuildChildren when a named view is used or a non-null reference is held. A
     * previous selection survives a rebuild only if this was true before that rebuild started.
     */
    private boolean pinned;
    /**
     * True when the value is a non-null object reference. It is sent with every event, and
     * listeners hear nodeSelected whenever it flips.
     */
    private boolean objectFlag;
    /**
     * children holds ViewerEntry2 items; candidates holds the TypedItem list from the host,
     * replaced on each candidate rebuild.
     */
    List children = new ArrayList(), candidates;
    TypedItem selectedCandidate;
    ViewerEntry2 selectedChild;
    /**
     * True when the last non-first rebuild chose the child itself. Such a choice is not carried
     * over as the previous selection on the next rebuild; a user selection clears this flag.
     */
    private boolean autoSelected;
    /**
     * Per-watch map from type name to the viewer class the user chose. It is checked before the
     * shared viewerClassCache.
     */
    private Map nameToClass = new HashMap();
    private ListenerRegistry listeners = new ListenerRegistry();
    private ValueListener3 stateListener = new ValueChangeHandler(this);
    private ViewerCallback resultListener = new ViewerListener(this);
    /**
     * Fixed strings read by index: 0 follows a truncated trace, 1 and 2 go to the host and name
     * matching, 3 and 5 prefix messages, 4 is the scope error, and 6 is the reflective method
     * name.
     */
    private static String[] messages = new String[] {
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
    };

    /**
     * Registers the state listener with the host, then posts the first context event. The value
     * stays null until something calls evaluate or update.
     */
    public ExpressionWatch(DebugViewListener host, ValueNode frameRef, String expression, Scope scope, boolean hidden, boolean usingNamedViewer) {
        this.host = host;
        this.host.addValueListener3(stateListener);
        this.frameRef = frameRef;
        this.expression = expression;
        this.scope = scope;
        this.hidden = hidden;
        useNamedView = usingNamedViewer;
        attachListener();
    }

    public boolean hasExpression() {
        return expression != null;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Posts a DebugContextListener2 to the host instead of evaluating directly.
     */
    public void attachListener() {
        host.handleEvent(new DebugContextListener2(this));
    }

    public void evaluate(DebugContext context) {
        // On the first run with a frame reference, value and type are seeded from the host and
        // held against collection. An expression, if any, then replaces them below.
        if (firstRun && frameRef != null) {
            Value value = host.valueOf(frameRef);
            Type type = host.typeOf(frameRef);
            // Value and type are written under lock so that getValueAndType always sees a matching
            // pair.
            synchronized(lock) {
                this.value = value;
                this.type = type;
            }
            refreshObjectFlag();
            this.value.disableCollection();
        }
        // Becomes true only when replaceValue reports a changed value or type after the first run.
        boolean refreshed = false;
        if (expression != null) {
            if (scope == null || scope.equals(context.getContextScope())) {
                try {
                    ValueAndType result = context.evaluate(expression, null, null);
                    // Passing !firstRun means the first evaluation never counts as refreshed; the
                    // rebuild still happens because firstRun is checked again below.
                    refreshed = replaceValue(result.getValue(), result.getDeclaredType(), !firstRun, context);
                    setError((String)null);
                } catch (ViewerException e) {
                    // On failure the previous value is kept, and only the error message reaches
                    // the listeners.
                    refreshed = false;
                    setError(e.getMessage());
                }
            } else {
                // The expression belongs to another scope.
                setError(messages[4]);
            }
        }
        // Candidates are rebuilt before children, and both are rebuilt together.
        if (firstRun || refreshed) {
            rebuildCandidates(context);
            rebuildChildren(context);
        }
        // The selected viewer is refreshed on every call, even when no list was rebuilt.
        if (selectedChild != null) {
            updateViewer(selectedChild.getContext().viewer, false, context);
        }
        // Cleared last, so every check above still sees the first-call state.
        firstRun = false;
    }

    /**
     * Takes a value supplied by the caller. When no type is given, the value's runtime type is
     * used, so a null value with a null type leaves type null.
     */
    public void update(boolean firstInStep, Value newValue, Type newType, DebugContext context) {
        Type type = newType;
        if (type == null && newValue != null) {
            type = newValue.getType(context);
        }
        // Goes through the same change test as evaluate, but the caller's firstInStep is passed on
        // to the viewer.
        boolean typeChanged = replaceValue(newValue, type, !firstRun, context);
        if (firstRun || typeChanged) {
            rebuildCandidates(context);
            rebuildChildren(context);
        }
        if (selectedChild != null) {
            updateViewer(selectedChild.getContext().viewer, firstInStep, context);
        }
        firstRun = false;
    }

    /**
     * Returns true only when indicateRefreshed is set and the value appeared or vanished, its
     * runtime type changed, or the declared type changed. For example, an int 3 replaced by an int
     * 4 with the same declared type returns false, while null replaced by a value returns true.
     */
    private boolean replaceValue(Value newValue, Type newType, boolean indicateRefreshed, DebugContext context) {
        Value oldValue = value;
        Type oldType = type;
        synchronized(lock) {
            value = newValue;
            type = newType;
        }
        refreshObjectFlag();
        // The old value is released before the new one is held, so when the same object is passed
        // back in it stays held against collection.
        if (oldValue != null) {
            oldValue.enableCollection();
        }
        if (value != null) {
            value.disableCollection();
        }
        if (indicateRefreshed) {
            if ((value == null) != (oldValue == null)) {
                return true;
            } else {
                // Both values are non-null here whenever value is non-null. When both are null,
                // only the declared types are compared, and a null new type counts as unchanged.
                return (value != null && !value.getType(context).equals(oldValue.getType(context))) ||
                       (type != null && !type.equals(oldType));
            }
        } else {
            return false;
        }
    }

    /**
     * The previous candidate is kept only if the new list still contains it. Otherwise the first
     * resolved candidate is chosen, and the selection stays null if none is resolved.
     */
    private void rebuildCandidates(DebugContext context) {
        candidates = host.buildChildren(value, type);
        if (!candidates.contains(selectedCandidate)) {
            selectedCandidate = null;
        }
        if (selectedCandidate == null) {
            for (Iterator iter = candidates.iterator(); iter.hasNext();) {
                TypedItem candidate = (TypedItem)iter.next();
                if (candidate.isResolved()) {
                    selectedCandidate = candidate;
                    break;
                }
            }
        }
        fireUpdated(true);
    }


    /**
     * Calls the viewer's public method named messages[6] with the value and context, but only when
     * context.canInvokeOrEval() returns null. Exceptions thrown inside that method arrive as
     * InvocationTargetException and are swallowed as well.
     */
    private void invokeViewer(Viewer viewer, Value bean, DebugContext context) {
        try {
            Method handled = viewer.getClass().getMethod(messages[6], viewerArgTypes);
            if (context.canInvokeOrEval() == null) {
                handled.invoke(viewer, bean, context);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | ExceptionInInitializerError ex) {
            // Viewers without this method, or whose call fails, are left as they are.
        }
    }

    /**
     * Clearing an absent error does nothing. Clearing a present error resets changePending and
     * sends a null message. A new error is prefixed with messages[5].
     */
    void setError(String text) {
        if (text == null) {
            if (errorText == null) {
                return;
            } else {
                errorText = null;
                changePending = false;
                fireMessage((String)null);
                return;
            }
        } else {
            if (text.startsWith("") && text.endsWith("")) {
                text.substring(1, text.length() - 1);
            }
            text = messages[5] + text;
            if (!text.endsWith("")) {
                text += "";
            }

        }
        // changePending marks a failure while an earlier value is still shown, but never on the
        // first run.
        changePending = value != null && !firstRun;
        errorText = text;
        fireMessage(text);
    }

    /**
     * Does nothing while no value is held.
     */
    void updateViewer(Viewer viewer, boolean firstInStep, DebugContext context) {
        if (value == null) {
            return;
        }
        // The selected candidate's type overrides the declared type for display; without a
        // candidate both are the same.
        Type toUse;
        if (selectedCandidate != null) {
            toUse = selectedCandidate.getType();
        } else {
            toUse = type;
        }
        ValueDataHolder data = new ValueDataHolder(value, type, toUse);
        AnimationUpdate animation = new AnimationUpdate(firstInStep);
        // The viewer and then the host receive the same AnimationUpdate. A ViewerException is
        // printed and not passed on.
        try {
            viewer.update(data, animation, context);
            host.updateValue(viewer, value, context, animation);
        } catch (ViewerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the viewer entries from the host's contexts, reusing old entries whose viewer class
     * reappears, then chooses one entry to select.
     */
    private void rebuildChildren(DebugContext context) {
        // On the first build autoSelected is never set, so an initial automatic choice can still
        // be restored later.
        boolean firstBuild = children.size() == 0;
        // Old entries are keyed by viewer class, so an entry whose class comes back keeps its
        // context and built state; when two old entries share a class, the later one wins.
        Map oldChildren = new HashMap();
        ViewerEntry2 previousSelection = null;
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            ViewerEntry2 child = (ViewerEntry2)iter.next();
            oldChildren.put(child.getContext().viewer.getClass(), child);
            if (selectedChild == child) {
                previousSelection = child;
            }
        }
        children = new ArrayList();
        // Indices into the new children list; -1 means none found.
        int previousIndex = -1, preferredIndex = -1, best, index;
        String preferredName = messages[2];

        selectedChild = null;
        Class preferredClass = null;
        boolean wasPinned = pinned;
        if (useNamedView) {
            pinned = true;
        } else {
            if (value != null) {
                // Preference order for the type name is this watch's own choice, then the shared
                // cache.
                String typeName = value.getType(context).getName(context);
                if (!value.isNull()) {
                    pinned = true;
                }
                preferredClass = (Class)nameToClass.get(typeName);
                if (preferredClass == null) {
                    preferredClass = (Class)viewerClassCache.get(typeName);
                }
            }
        }

        // A null or empty result leaves children empty and selectedChild null; only fireRefresh
        // still runs.
        ViewerContext[] viewerList = host.evaluateArray(value, expression, messages[1], hidden, resultListener, scope);
        if (viewerList != null && viewerList.length > 0) {
            Set usedLabels = new HashSet();
            int c;
            for (c = 0; c < viewerList.length; c++) {
                try {
                    String viewerName = viewerList[c].viewer.getViewName();
                    String origViewerName = viewerName;
                    int suffix = 2;
                    // Repeated labels get a numbered suffix starting at 2, so three viewers with
                    // the same name get the plain name, then 2, then 3.
                    while (usedLabels.contains(viewerName)) {
                        viewerName = origViewerName + "" + suffix++ + "";
                    }
                    usedLabels.add(viewerName);
                    // Removing the match leaves oldChildren holding only the entries to destroy
                    // below.
                    ViewerEntry2 oldChild = (ViewerEntry2)oldChildren.remove(viewerList[c].viewer.getClass());
                    ViewerEntry2 newChild;
                    if (oldChild != null) {
                        // The reused context is written back into viewerList, so later priority
                        // checks query the viewer that is kept.
                        viewerList[c] = oldChild.getContext();
                        newChild = new ViewerEntry2(viewerName, oldChild.getContext());
                        if (oldChild.isBuilt()) {
                            newChild.setBuilt(true);
                        }
                        // The previous selection is found again only if it was not an automatic
                        // choice.
                        if (previousSelection == oldChild && !autoSelected) {
                            previousIndex = children.size();
                        }
                    } else {
                        newChild = new ViewerEntry2(viewerName, viewerList[c]);
                    }
                    children.add(newChild);
                    // A viewer that failed above is left out of viewerList as well as children, so
                    // both keep the same indices.
                    viewerList[children.size() - 1] = viewerList[c];
                    // If several entries match, the last one becomes the preferred index.
                    if (useNamedView) {
                        if (newChild.getViewName().equals(preferredName)) {
                            preferredIndex = children.size() - 1;
                        }
                    } else if (preferredClass != null && preferredClass.equals(viewerList[c].viewer.getClass())) {
                        preferredIndex = children.size() - 1;
                    }
                } catch (Throwable t) {
                    StringWriter out;
                    PrintWriter writer = new PrintWriter(out = new StringWriter());
                    t.printStackTrace(writer);
                    String trace = out.toString();
                    if (trace.length() > 2000) {
                        trace = trace.substring(0, 2000) + messages[0];
                    }
                    fireError(messages[3] + trace);
                }
            }
            // Trims the compacted array so it has exactly as many slots as children.
            viewerList = Arrays.copyOf(viewerList, children.size());
            // Destroy viewers whose classes disappeared.
            for (Iterator iter = oldChildren.values().iterator(); iter.hasNext();) {
                ViewerEntry2 oldChild = (ViewerEntry2)iter.next();
                if (oldChild.isBuilt()) {
                    oldChild.getContext().viewer.destroy();
                }
            }
            if (previousIndex >= 0) {
                // The previous selection is dropped if its priority became negative.
                invokeViewer(viewerList[previousIndex].viewer, value, context);
                if (viewerList[previousIndex].viewer.getPriority() < 0) {
                    preferredIndex = -1;
                    previousIndex = -1;
                }
            }
            // c now holds the index of the highest priority. Because best starts at 0, only
            // priorities above 0 qualify, and ties keep the earlier index; priorities 0, 3, 3 give
            // c = 1.
            c = -1;
            best = 0;
            // The priority scan runs only when nothing is preferred and no previous selection was
            // pinned.
            if (preferredIndex < 0 && (previousIndex < 0 || !wasPinned)) {
                for (index = 0; index < viewerList.length; index++) {
                    invokeViewer(viewerList[index].viewer, value, context);
                    int priority = viewerList[index].viewer.getPriority();
                    if (best < priority) {
                        best = priority;
                        c = index;
                    }
                }
            }
            // Selection order is a pinned previous entry, then the preferred entry, then the
            // highest priority, then the first entry. Every choice except the restored previous
            // entry is marked automatic after the first build.
            if (previousIndex >= 0 && wasPinned) {
                index = previousIndex;
            } else if (preferredIndex >= 0) {
                autoSelected = !firstBuild;
                index = preferredIndex;
            } else if (c >= 0) {
                autoSelected = !firstBuild;
                index = c;
            } else {
                autoSelected = !firstBuild;
                index = 0;
            }
            // Guards against every viewer having failed, which leaves children empty.
            if (children.size() > 0) {
                selectChild((ViewerEntry2)children.get(index), false, context);
            }
        }
        fireRefresh(true);
    }

    /**
     * Builds the entry's viewer lazily on its first selection. A user selection also records the
     * viewer class for the value's type name, in both the per-watch and the shared map, so later
     * rebuilds prefer it.
     */
    void selectChild(ViewerEntry2 entry, boolean userSelected, DebugContext context) {
        selectedChild = entry;
        if (userSelected) {
            autoSelected = false;
        }
        if (!entry.isBuilt()) {
            entry.setBuilt(true);
            ViewerContext ctx = entry.getContext();
            if (ctx != null) {
                ctx.viewer.build(ctx.initData);
            }
        }
        if (userSelected && value != null) {
            String typeName = value.getType(context).getName(context);
            Class chosen = selectedChild.getContext().viewer.getClass();
            nameToClass.put(typeName, chosen);
            viewerClassCache.put(typeName, chosen);
        }
    }

    /**
     * After registering the listener, posts a DebugContextListener3 to the host.
     */
    public void addListener(WatchEventListener listener) {
        listeners.addListener(listener);
        host.handleEvent(new DebugContextListener3(this));
    }

    public void removeListener(WatchEventListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Each fire method returns early when there are no listeners. Their callbacks are nodeAdded
     * for candidates, nodeSelected for the object flag, nodeRemoved for children, nodeChanged for
     * messages and nodeMoved for errors.
     */
    void fireUpdated(boolean multi) {
        List list = listeners.getListeners();
        if (list.size() == 0) {
            return;
        }
        SelectionEvent event = new SelectionEvent(this, multi, null, objectFlag);
        for (Iterator it = list.iterator(); it.hasNext();) {
            WatchEventListener listener = (WatchEventListener)it.next();
            listener.nodeAdded(event);
        }
    }

    /**
     * Listeners are notified only when the flag actually changes.
     */
    private void refreshObjectFlag() {
        boolean newFlag = value != null && !value.isNull() && value.isObject();
        if (objectFlag == newFlag) {
            return;
        }
        objectFlag = newFlag;
        fireObjectChanged();
    }

    final void fireObjectChanged() {
        List list = listeners.getListeners();
        if (list.size() == 0) {
            return;
        }
        SelectionEvent event = new SelectionEvent(this, false, null, objectFlag);
        for (Iterator it = list.iterator(); it.hasNext();) {
            WatchEventListener listener = (WatchEventListener)it.next();
            listener.nodeSelected(event);
        }
    }

    void fireRefresh(boolean multi) {
        List list = listeners.getListeners();
        if (list.size() == 0) {
            return;
        }
        SelectionEvent event = new SelectionEvent(this, multi, null, objectFlag);
        for (Iterator it = list.iterator(); it.hasNext();) {
            WatchEventListener listener = (WatchEventListener)it.next();
            listener.nodeRemoved(event);
        }
    }

    private void fireMessage(String text) {
        List list = listeners.getListeners();
        if (list.size() == 0) {
            return;
        }
        SelectionEvent event = new SelectionEvent(this, false, text, objectFlag);
        for (Iterator it = list.iterator(); it.hasNext();) {
            WatchEventListener listener = (WatchEventListener)it.next();
            listener.nodeChanged(event);
        }
    }

    private void fireError(String text) {
        List list = listeners.getListeners();
        if (list.size() == 0) {
            return;
        }
        SelectionEvent event = new SelectionEvent(this, false, text, objectFlag);
        for (Iterator it = list.iterator(); it.hasNext();) {
            WatchEventListener listener = (WatchEventListener)it.next();
            listener.nodeMoved(event);
        }
    }

    /**
     * Returns the typing candidates for this expression watch's value.
     *
     * @return a copy of the list of <code>TypedItem</code> objects.
     */
    public List getCandidates() {
        // Fails if called before the first candidate rebuild, because candidates starts unset.
        List result = new ArrayList();
        result.addAll(candidates);
        return result;
    }

    /**
     * Returns the selected typing candidate for this expression watch's value.
     *
     * @return the selected <code>TypedItem</code>, or <code>null</code>.
     */
    public TypedItem getSelectedCandidate() {
        return selectedCandidate;
    }

    /**
     * Schedules the selection of the given typing candidate.
     *
     * @param candidate the <code>TypedItem</code> to select.
     */
    public void setSelectedCandidate(TypedItem candidate) {
        host.handleEvent(new ContextSelectionListener(this, candidate));
    }

    /**
     * Returns the list of views for this <code>ExpressionWatch</code>.
     *
     * @return a copy of the list of <code>ViewerEntry2</code> objects.
     */
    public List getChildren() {
        List result = new ArrayList();
        result.addAll(children);
        return result;
    }

    /**
     * Returns the view selected for this <code>ExpressionWatch</code>.
     *
     * @return the selected view, or <code>null</code>.
     */
    public ViewerEntry2 getSelectedChild() {
        return selectedChild;
    }

    /**
     * Schedules the selection of the given view.
     *
     * @param entry an entry returned by <code>getChildren()</code>.
     */
    public void setSelectedChild(ViewerEntry2 entry) {
        host.handleEvent(new ViewerListener2(this, entry));
    }

    /**
     * Reports whether the last evaluation failed while a value was still held.
     *
     * @return <code>true</code> if an error was set after a value was available, else
     * <code>false</code>.
     */
    public boolean isChangePending() {
        return changePending;
    }

    /**
     * Schedules a refresh of this watch, unless it has been stopped.
     */
    public void refresh() {
        // host is null after close or freeze, so this does nothing then.
        if (host == null) {
            return;
        }
        host.handleEvent(new ContextListener(this));
    }

    /**
     * Destroys every built viewer, then detaches; the closed flag makes later calls do nothing.
     */
    public void close() {
        if (closed) {
            return;
        }
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            ViewerEntry2 child = (ViewerEntry2)iter.next();
            if (child.isBuilt()) {
                child.getContext().viewer.destroy();
            }
        }
        doStop();
        closed = true;
    }

    /**
     * Keeps only the selected viewer alive and freezes it. The other built viewers are destroyed
     * and marked unbuilt, so selecting one again rebuilds it.
     */
    public void freeze() {
        if (disposed) {
            return;
        }
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            ViewerEntry2 child = (ViewerEntry2)iter.next();
            if (child == selectedChild || !child.isBuilt()) {
                continue;
            }
            child.getContext().viewer.destroy();
            child.setBuilt(false);
        }
        if (selectedChild != null) {
            selectedChild.getContext().viewer.setFrozen();
        }
        doStop();
    }

    /**
     * Releases the value's collection hold, unregisters from the host and clears all references.
     * disposed makes repeated calls do nothing.
     */
    private void doStop() {
        if (disposed) {
            return;
        }
        if (value != null) {
            value.enableCollection();
        }
        host.removeValueListener3(stateListener);
        host = null;
        synchronized(lock) {
            value = null;
            type = null;
        }
        refreshObjectFlag();
        frameRef = null;
        disposed = true;
    }

    /**
     * Field initializers run before the constructor body, so the lock exists before any method
     * uses it.
     */
    private Object lock = new Object();

    public ValueAndType getValueAndType() {
        synchronized(lock) {
            return new ValueAndType(value, type);
        }
    }

    /**
     * Changes only a one-character input, using the same key as the last slot of xorToString.
     */
    private static char[] xorToChars(String text) {
        char[] input = text.toCharArray();
        if (input.length == 1) {
            input[0] ^= 0x21;
        }
        return input;
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, then returns the
     * interned string.
     */
    private static String xorToString(char[] input) {
        for (int x = 0, max = input.length; x < max; x++) {
            char c = input[x];
            int v;
            switch(x % 5) {
                case 0:
                    v = 0x4b;
                    break;
                case 1:
                    v = 0x35;
                    break;
                case 2:
                    v = 0x34;
                    break;
                case 3:
                    v = 0x1c;
                    break;
                default:
                    v = 0x21;
                    break;
            }
            input[x] = (char)(c ^ v);
        }
        return new String(input).intern();
    }
}
