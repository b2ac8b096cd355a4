package unnamed;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import solsavo.PluginOptOut;
import solsavo.Viewer;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;

 /**
  * Runs calls and value inspection in a target VM through JDI. Most methods assert that they run
  * on the event thread.
  */
 public class DebugController implements    ActionHandler2,
                                                        Lookup,
                                                        ExecutionService,
                                                        ActionObserver
   {
   static private boolean active2;
      private static final boolean debugEnabled = false;
      private static final int SEEN_ALL = 16;
      static Method forwardMethod;
      private static final int DEFAULT_DEPTH = 2;
      static ClassCache classRegistry;
      private static Comparator lineComparator;
      private static Object completionLock;
      private static Map argValuesByKey;
      private static Map argValuesByName;
      private static LinkedList argValueOrder;
      private static LinkedList argNameOrder;
      private static Map prefixCompletions;
      private static LinkedList stringArgsOrder;
      private static Class[] loadedClasses;
      private static long lastEventTime;
      VirtualMachine vm;
      List	      frames = new ArrayList ();
      /**
       * -1 means no frame is selected.
       */
      int             selectedFrame = -1;
      private Map threadBreakpoints = new HashMap();
      private ThreadReference currentThread;
      private List suspendedThreads;
      Object lock = new Object();
      Map listeners2;
      int pendingRequests;
      private int generation;
      private int breakState;
      private String expressionText;
      private String contextName;
      boolean workerRunning;
      private Thread workerThread;
      private Map callRegistry;
      
      
      /**
       * Checks each expression in place and rewrites it. Each must be one token, or three tokens
       * whose first is "?" and whose second is one of two accepted words. Stops at the first bad
       * entry and returns its message with a 1-based index, so entry 0 is reported as 1. Entries
       * before it are already rewritten. Returns null when all pass, including for an empty array.
       */
      private  String  validateExpressions(String[] exprs) {
	    TypeUtils.assertEventThread();
	    
	    for (int i = 0; i < exprs.length; i++) {
		StringTokenizer st = new StringTokenizer(exprs[i]);
		int tok = st.countTokens();
		
		if (tok != 1 && tok != 3) {
		    return strings[80] + (i + 1) +
			strings[77] +
			strings[83] +
			strings[76];
		}
		
		String prefix = "";
		
		if (tok == 3) {
		    String s1 = st.nextToken();
		    String s2 = st.nextToken();
		    if (!s1.equals("?") ||
			!(s2.equals(strings[82]) ||
			  s2.equals(strings[78])))
			{
			    return strings[80] + (i + 1) +
				strings[77] +
				strings[83] +
				strings[76];
			}
		    prefix += s1 + " " + s2 + " ";
		}
		String s1 = st.nextToken();
		// Generic arguments are dropped only for the lookup, so "List<String>" is looked up as
		// "List" while the stored text keeps "<String>".
		int idx = s1.indexOf('<');
		String s2 = idx < 0
				 ? s1
				 : s1.substring(0, idx);
		
		if (findReferenceType(s2, false) == null) {
		    // If the bare name is not found, it is retried with a fixed prefix. On success that
		    // prefix is added to the stored text, generic part included.
		    if (findReferenceType(strings[79] + s2, false) == null) {
			return strings[80] + (i + 1) +
			    strings[81] + s2 + strings[24];
		    }
		    s1 = strings[79] + s1;
		}
		exprs[i] = prefix + s1;
	    }
	    return null;
	}
      
      
    /**
     * Asks the target VM to resolve a class name by calling the first static overload of a method
     * on a class in the target. Returns null unless every step works. The thread must be suspended
     * exactly once, otherwise this returns null before invoking.
     */
    public ReferenceType findClassForThread(String s, ThreadReference thread)
        {
            TypeUtils.assertEventThread();
            if (thread == null)
                return null;
            if (JdiSafeCalls.suspendCount(thread) != 1)
                return null;
            s = resolveClassName(s, true);
            List l = classesByName(strings[124]);
            if (l.size() == 0)
                return null;
            Type t = (Type) l.get(0);
            if (!(t instanceof ClassType))
                return null;
            ClassType classtype = (ClassType)t;
            l = classtype.methodsByName(strings[123], strings[125]);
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
                // mirrorOf throws UnsupportedOperationException on a read-only VM, and that also
                // yields null.
                list.add(vm.mirrorOf(s));
            }
            catch (UnsupportedOperationException unsupportedoperationexception)
            {
                return null;
            }
            Object obj = null;
            try
            {
                startWorker();
                // With options 0, JDI resumes all target threads for the length of the call. The
                // worker runs alongside the call, and afterInvoke and stopWorker run even when the
                // call throws.
                Object obj1 = classtype.invokeMethod(thread, method, list, 0);
                if (obj1 instanceof ClassObjectReference)
                    obj = JdiSafeCalls.reflectedType((ClassObjectReference)obj1);
            }
            catch (Throwable throwable) { }
            afterInvoke(thread);
            stopWorker();
            return ((ReferenceType) (obj));
        }
     
     
      /**
       * The work is queued, not run on the caller's thread.
       */
      public void invoke(Object object,        int i, String s,
                              String[] as,  ResultHandler resultHandler,final Component component)
        {
            queueTask(new ArrayTypeTask(this, object, i, s, as, component, resultHandler));
        }
        
       /**
        * Creates an array of length i in the target and shows it. Returns null on success,
        * otherwise a message. The label puts the length in the first bracket, so int[][] with i=5
        * reads int[5][].
        */
       public String createArrayInstance(ArrayType arraytype, int i, String s, String[] as, Component component)
        {
            TypeUtils.assertEventThread();
            String s1 = validateName(s);
            if (s1 != null)
                return s1;
            if (containsValue(s))
                return strings[87] + s +
                    strings[105];
            if (as != null && as.length > 0)
            {
                s1 = validateExpressions(as);
                if (s1 != null)
                    return s1;
                String s2 = JdiSafeCalls.typeName(arraytype);
                int j = s2.indexOf('[');
                if (j >= 0)
                    s2.substring(0, j);
                for (int k = 0; k < as.length; k++);
            }
            ArrayReference arrayreference;
            try
            {
                arrayreference = arraytype.newInstance(i);
            }
            catch (ObjectCollectedException objectcollectedexception)
            {
                return strings[5] + JdiSafeCalls.typeName(arraytype) + strings[177];
            }
            catch (VMOutOfMemoryException vmoutofmemoryexception)
            {
                return strings[175];
            }
            catch (VMDisconnectedException vmdisconnectedexception)
            {
                return strings[176];
            }
            StringBuilder stringbuilder = new StringBuilder(strings[100]);
            String s3 = JdiSafeCalls.typeName(arraytype);
            int l = s3.indexOf('[');
            if (l >= 0)
            {
                stringbuilder.append(s3.substring(0, l + 1));
                stringbuilder.append(String.valueOf(i));
                stringbuilder.append(s3.substring(l + 1));
            }
            showResult(true, false, false, arrayreference, arraytype, null, stringbuilder.toString(), s, component);
            return null;
        }
        
       /**
        * Prefers the selected frame. Without one, it falls back to the top frame of the remembered
        * thread, but only while that thread is suspended.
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
                return stackframeinfo.getVariables();
        }
     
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
   * -1 means no frame is selected. Any other value must be a valid index into frames.
   */
  private StackFrameInfo currentFrame()
        {
            if (selectedFrame == -1)
                return null;
            StackFrameInfo2 stackframeinfo2 = (StackFrameInfo2)frames.get(selectedFrame);
            if (stackframeinfo2.isUnavailable())
                return null;
            else
                return new StackFrameInfo(stackframeinfo2.getThread(), selectedFrame);
        }
     /**
      * Unlike currentFrame, this also guards an empty frame list.
      */
     private ThreadReference currentThreadRef()
        {
            if (selectedFrame == -1 || frames.size() == 0)
            {
                return null;
            } else
            {
                StackFrameInfo2 stackframeinfo2 = (StackFrameInfo2)frames.get(selectedFrame);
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
         * Must be followed by stopWorker before being called again, because a Thread can be
         * started only once. stopWorker clears the reference so the next call creates a new
         * thread.
         */
        public void startWorker()
        {
            TypeUtils.assertEventThread();
            if (workerThread == null)
                workerThread = new Thread(new RefreshLoop(this), strings[138]);
            workerRunning = true;
            workerThread.start();
        }
        
       
        public void stopWorker()
        {
            TypeUtils.assertEventThread();
            if (!workerRunning)
                return;
            workerRunning = false;
            // The interrupt ends the loop's wait. join then blocks until the worker has finished.
            // An interrupted join is ignored, and the reference is cleared either way.
            workerThread.interrupt();
            try
            {
                workerThread.join();
            }
            catch (InterruptedException interruptedexception) { }
            workerThread = null;
        }
        
       public  boolean sameValue(Object obj, Object val)
        {
            ValueHolder2 watch1 = (ValueHolder2)obj;
            ValueHolder2 watch2 = (ValueHolder2)val;
            if (watch1 == null || watch2 == null)
                return watch1 != watch2;
            else
                return !sameValue(watch1.value, watch2.value);
        }
        
        /**
         * Two nulls match and one null does not. Types that are the same object or have the same
         * name match. Otherwise two types match when they map to the same list of viewer classes.
         */
        private boolean sameValue(Value value1, Value value2)
        {
            if((value1 == null) != (value2 == null))
                      return false;
                  if(value1 == null && value2 == null)
                      return true;
                  com.sun.jdi.Type type = JdiSafeCalls.typeOf(value1);
                  com.sun.jdi.Type type1 = JdiSafeCalls.typeOf(value2);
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
    * A holder with a null value counts only if it knows its type. A non-null value counts only if
    * it is an object reference, not a primitive.
    */
   public boolean containsValue(Object obj)
        {
            ValueHolder2 watch1 = (ValueHolder2)obj;
            if (watch1 == null)
                return false;
            if (watch1.value == null)
                return watch1.getType() != null;
            else
                return watch1.value instanceof ObjectReference;
        }
     /**
      * A null value gives a single placeholder entry.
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
    * Lists type entries for a value: the runtime type first, then superclass entries pushed to the
    * front and interface entries appended. For class C extends B, the order ends as Object, B, C,
    * then interfaces. With flag set, only the runtime entry is returned. The declared type
    * defaults to the runtime type.
    */
   private List buildChildren(Value value, Type type, Type type1, boolean flag)
        {
            List list = new ArrayList();
            Type type2 = type;
            Type type3 = type1;
            com.sun.jdi.Value value2 = value;
            if (type2 == null && value2 != null)
                type2 = JdiSafeCalls.typeOf(value2);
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
                // Counts array nesting, adding one suffix per level, so a 2-D array gets two.
                for (; obj instanceof ArrayType; obj = JdiSafeCalls.componentType((ArrayType)obj))
                    stringbuilder.append(strings[25]);

                s = stringbuilder.toString();
            }
            if (obj instanceof ClassType)
            {
                ClassType classtype = (ClassType)obj;
                for (classtype = JdiSafeCalls.superclass(classtype); classtype != null; classtype = JdiSafeCalls.superclass(classtype))
                {
                    // For arrays, a supertype is listed only if the array type of that supertype,
                    // at the same depth, is already loaded in the target.
                    if (flag1)
                    {
                        ReferenceType referencetype = findReferenceType(JdiSafeCalls.typeName(classtype) + s, false);
                        if (referencetype != null)
                            list.add(0, makeTypeEntry(type2, referencetype, type3));
                        continue;
                    }
                    list.add(0, makeTypeEntry(type2, classtype, type3));
                }

                List list1 = new ArrayList(JdiSafeCalls.interfaces((ClassType)obj));
                // Interfaces are sorted so their entries come out in a stable order.
                Collections.sort(list1);
                for (int i = 0; i < list1.size(); i++)
                {
                    Type interfaceType = (Type)list1.get(i);
                    if (flag1)
                    {
                        ReferenceType referencetype1 = findReferenceType(JdiSafeCalls.typeName(interfaceType) + s, false);
                        if (referencetype1 != null)
                            list.add(makeTypeEntry(type2, referencetype1, type3));
                        continue;
                    }
                    if (!JdiSafeCalls.sameType(interfaceType, type2))
                        list.add(makeTypeEntry(type2, interfaceType, type3));
                }

            }
            if (flag1)
            {
                ReferenceType referencetype2 = findReferenceType(strings[14], false);
                if (referencetype2 != null)
                    list.add(makeTypeEntry(type2, referencetype2, type3));
            }
            return list;
        }
        
   /**
    * Builds a label for one entry. The first type is the runtime type, the second is the type
    * shown, and the third is the declared type. A shown type that differs from the runtime type is
    * labelled with both. The entry matching the declared type gets a suffix and is flagged.
    */
   private ArgumentEntry makeTypeEntry(Type type, Type type1, Type type2)
        {
            if (type == null)
            {
                if (type1 != null)
                    return new ArgumentEntry(JdiSafeCalls.typeName(type1) + strings[40], true, null);
                else
                    return new ArgumentEntry(strings[39], true, null);
            }
            String s;
            if (JdiSafeCalls.sameType(type, type1))
                s = JdiSafeCalls.typeName(type);
            else
                s = JdiSafeCalls.typeName(type1) + strings[41] + JdiSafeCalls.typeName(type) + ")";
            boolean flag = JdiSafeCalls.sameType(type2, type1);
            if (flag)
                s += strings[38];
            return new ArgumentEntry(s, flag, type1);
        }
      
  /**
   * A kill is handled before any new steps, so an update carrying both stops the old animation and
   * then starts the new one.
   */
  public void updateValue(Viewer viewer, solsavo.viewer.jgrdi.Value value, DebugContext debugcontext, ViewerUpdateData viewerupdatedata)
        {
            AnimationUpdate animationupdate = (AnimationUpdate)viewerupdatedata;
            if (animationupdate.isAnimationsKilled())
                stopAnimation(viewer);
            if (animationupdate.getAnimationSteps() > 0)
                animate(viewer, animationupdate);}
        
 /**
  * Creates one viewer per viewer class found for the value's type, each through a public
  * constructor taking ViewerCreateData. A class that fails gets a text viewer describing the
  * failure instead. A null value gives an empty array.
  */
 public ViewerContext[] evaluateArray(Object arrayRef, String expressionText1, String name1, boolean bool, ViewerCallback viewerCallback, Scope scope)
        {
            TypeUtils.assertEventThread();
            if (arrayRef == null)
                return new ViewerContext[0];
            solsavo.viewer.jgrdi.Value tvalue = (solsavo.viewer.jgrdi.Value)arrayRef;
            DebugContext context = getDebugContext();
            List list = getViewerClasses((Type)tvalue.getType(context).getNativeType());
            List list1 = new ArrayList(list.size());
            for (int i = 0; i < list.size(); i++)
            {
                Class class1 = (Class)list.get(i);
                try
                {
                    if (loadedClasses == null)
                        loadedClasses = (new Class[] {
                            ViewerCreateData.class
                        });
                    // The constructor parameter list is built once and kept in a static field for
                    // all later calls.
                    Constructor constructor = class1.getConstructor(loadedClasses);
                    ViewerData viewerCreateData = new ViewerData(bool, tvalue, context);
                    Object obj = constructor.newInstance(new Object[] {
                        viewerCreateData
                    });
                    viewerCreateData.invalidate();
                    // A constructed object that is not a Viewer is dropped without any entry.
                    if (obj instanceof Viewer)
                    {
                        WatchValueData watchvaluedata = new WatchValueData(expressionText1, name1, viewerCallback, (Viewer)obj, scope, bool, this);
                        list1.add(new ViewerContext((Viewer)obj, watchvaluedata));
                    }
                }
                catch (NoSuchMethodException nosuchmethodexception)
                {
                    TextViewer textviewer = new TextViewer(strings[12] + class1.getName() + strings[114] + strings[115] + strings[118], class1.getName());
                    WatchValueData watchvaluedata1 = new WatchValueData(expressionText1, name1, viewerCallback, textviewer, null, bool, this);
                    list1.add(new ViewerContext(textviewer, watchvaluedata1));
                }
                catch (InstantiationException instantiationexception)
                {
                    TextViewer textviewer1 = new TextViewer(strings[12] + class1.getName() + strings[117] + strings[112], class1.getName());
                    WatchValueData watchvaluedata2 = new WatchValueData(expressionText1, name1, viewerCallback, textviewer1, null, bool, this);
                    list1.add(new ViewerContext(textviewer1, watchvaluedata2));
                }
                catch (InvocationTargetException invocationtargetexception)
                {
                    // A constructor that throws PluginOptOut is skipped with no entry.
                    if (!(invocationtargetexception.getTargetException() instanceof PluginOptOut))
                    {
                        StringWriter stringwriter = new StringWriter();
                        invocationtargetexception.getTargetException().printStackTrace(new PrintWriter(stringwriter));
                        TextViewer textviewer2 = new TextViewer(strings[119] + class1.getName() + strings[113] + stringwriter.toString(), class1.getName());
                        WatchValueData watchvaluedata3 = new WatchValueData(expressionText1, name1, viewerCallback, textviewer2, null, bool, this);
                        list1.add(new ViewerContext(textviewer2, watchvaluedata3));
                    }
                }
                catch (IllegalAccessException illegalaccessexception)
                {
                    TextViewer textviewer3 = new TextViewer(strings[120] + class1.getName() + strings[9], class1.getName());
                    WatchValueData watchvaluedata4 = new WatchValueData(expressionText1, name1, viewerCallback, textviewer3, null, bool, this);
                    list1.add(new ViewerContext(textviewer3, watchvaluedata4));
                }
                catch (Throwable throwable)
                {
                    StringWriter stringwriter1 = new StringWriter();
                    throwable.printStackTrace(new PrintWriter(stringwriter1));
                    TextViewer textviewer4 = new TextViewer(strings[116] + class1.getName() + strings[113] + stringwriter1.toString(), class1.getName());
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
       * Collects lookup keys for viewer classes: the exact type name, "*", and, for an array, a
       * marker plus "*" with one suffix per nesting level. For a 2-D array that means "*" with one
       * suffix and "*" with two. Supertype and interface names carry the same array suffix. The
       * set drops duplicates, so key order is not kept.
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
                set.add(strings[14]);
                stringbuilder.append("*");
                StringBuilder stringbuilder1 = new StringBuilder();
                while (obj instanceof ArrayType) {
                    obj = JdiSafeCalls.componentType((ArrayType)obj);
                    stringbuilder1.append(strings[25]);
                    stringbuilder.append(strings[25]);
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
                addInterfaceNames((InterfaceType)obj, set, s);
            return ActionManager.getInstance().getViewerManager().findViewerClasses(new ArrayList(set));
        }
      
   public void reset()
        {
            queueTask(new RefreshAction2(this));
        }
        
        /**
         * Exits the target VM only when nothing is outstanding: no pending requests, zero
         * generation and break state, no suspended threads, no listeners, and no live threads.
         */
        public void checkShutdown()
        {
            if (vm == null)
                return;
            if (pendingRequests > 0)
                return;
            if (generation != 0 || breakState != 0)
                return;
            if (suspendedThreads != null && suspendedThreads.size() > 0)
                return;
            synchronized (lock)
            {
                // The listener map is read under lock.
                if (listeners2 != null && listeners2.size() > 0)
                    return;
            }
            if (hasLiveThreads())
                return;
            try {
                // A VM that is out of memory or already disconnected is left as it is.
                vm.exit(0);
            } catch (VMOutOfMemoryException e) {
                // Fall through
            } catch (VMDisconnectedException e) {
                // Fall through
            }
        }
        
        /**
         * Threads of one named group, or whose top frame is internal, are skipped. A thread whose
         * inspection throws counts as live.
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
                    if (threadgroupreference2 != null && JdiSafeCalls.groupName(threadgroupreference2).equals(strings[74])
                            || JdiSafeCalls.frameCount(threadreference) > 0 && isInternalLocation(JdiSafeCalls.frame(threadreference, 0)))
                        continue;
                }
                catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e)
                {
                }
                return true;
            }

           return false;
        }
      /**
       * Ids come from a static counter, so they are unique across all instances. The registry is
       * per instance and created on first use. Entries stay in the registry after getCall reads
       * them.
       */
      private long registerCall(boolean isConstructor, String[] exprs, ResultHandler runnable, Component owner)
        {
            long id = lastEventTime++;
            if (callRegistry == null)
                callRegistry = new HashMap();
            callRegistry.put(id, new SelectionEntry(isConstructor, exprs, runnable, owner));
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
       * Hands a call to code running in the target: the call id, the method signature, the name,
       * the receiver and the arguments are written into static fields of a class in the target VM,
       * then the current thread is resumed so that code can run the call. Returns false, without
       * resuming, if any field cannot be set. argTypes and argValues must each hold at least as
       * many entries as the method has parameters.
       */
      private boolean startInvocation(Object arrayObj, com.sun.jdi.Method method, List argTypes, List argValues, boolean silent, boolean isConstructor, String[] exprs, ResultHandler resultHandler, Component owner)
        {
            try
            {
                com.sun.jdi.Type type = (com.sun.jdi.Type)classesByName(strings[33]).get(0);
                com.sun.jdi.ClassType cls = (com.sun.jdi.ClassType)type;
                // The id written here is how evaluateNow later finds the handler and owner for
                // this call.
                long callId = registerCall(isConstructor, exprs, resultHandler, owner);
                cls.setValue(cls.fieldByName(strings[72]), vm.mirrorOf(callId));
                com.sun.jdi.StringReference methodKey = vm.mirrorOf(JdiSafeCalls.methodSignature(method));
                cls.setValue(cls.fieldByName(strings[159]), methodKey);
                // Constructors have no name to pass, so that field keeps whatever value it already
                // held.
                if (!method.isConstructor())
                    cls.setValue(cls.fieldByName(strings[161]), vm.mirrorOf(method.name()));
                com.sun.jdi.Field field = cls.fieldByName(strings[157]);
                // A receiver that is not an object reference, such as for a static call or a
                // constructor, is passed as null.
                if (arrayObj instanceof com.sun.jdi.ObjectReference) {
                    com.sun.jdi.ObjectReference refObj = (com.sun.jdi.ObjectReference) arrayObj;
                    cls.setValue(field, refObj);
                } else
                    cls.setValue(field, null);
                int nargs = method.argumentTypeNames().size();
                com.sun.jdi.ArrayType stringArrayType = (com.sun.jdi.ArrayType)classesByName(strings[162]).get(0);
                com.sun.jdi.ArrayReference typeNames = stringArrayType.newInstance(nargs);
                for (int i = 0; i < nargs; i++)
                {
                    com.sun.jdi.Type argType = (com.sun.jdi.Type)argTypes.get(i);
                    // Primitive types are sent as "-" plus their signature, so int becomes "-I".
                    // Array types are sent as their signature with slashes turned to dots, so
                    // String[] becomes "[Ljava.lang.String;". Other types are sent by name.
                    if (argType instanceof com.sun.jdi.PrimitiveType)
                        typeNames.setValue(i, vm.mirrorOf("-" + argType.signature()));
                    else if (argType instanceof com.sun.jdi.ArrayType)
                        typeNames.setValue(i, vm.mirrorOf(argType.signature().replace('/', '.')));
                    else
                        typeNames.setValue(i, vm.mirrorOf(JdiSafeCalls.typeName(argType)));
                }
    
                cls.setValue(cls.fieldByName(strings[158]), typeNames);
                com.sun.jdi.ArrayReference argVals = stringArrayType.newInstance(nargs);
                for (int i = 0; i < nargs; i++)
                {
                    com.sun.jdi.Value argVal = (com.sun.jdi.Value)argValues.get(i);
                    // Object arguments go across as references. Primitive arguments go as their
                    // text, so the int 42 is sent as "42".
                    if (argVal instanceof com.sun.jdi.ObjectReference)
                        argVals.setValue(i, argVal);
                    else
                        argVals.setValue(i, vm.mirrorOf(argVal.toString()));
                }
    
                cls.setValue(cls.fieldByName(strings[160]), argVals);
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
            // The per-thread counter is lowered only once the resume has succeeded, and only if
            // this thread has one.
            final Counter c = (Counter)threadBreakpoints
                .get(currentThread);
            if (c != null)
                c.decrement();
            return true;
        }
        
      /**
       * Reads the outcome of the call started by startInvocation back out of the target's static
       * fields and reports it. A call id with no registered entry only shows a message.
       */
      private void evaluateNow() {
            Throwable exception = null;
            ResultHandler runnable = null;
            try {
                com.sun.jdi.Type type = (com.sun.jdi.Type)classesByName(strings[33]).get(0);
                com.sun.jdi.ClassType cls = (com.sun.jdi.ClassType)type;
                long id = ((com.sun.jdi.LongValue)cls.getValue(cls.fieldByName(strings[72]))).value();
                SelectionEntry call = (SelectionEntry)getCall(id);
                if (call == null)
                {
                    showMessage(ActionManager.getInstance(), strings[64] + expressionText + strings[66]);
                    return;
                }
                runnable = call.handler;
                StringReference excStr = (StringReference)cls.getValue(cls.fieldByName(strings[63]));
                // A non-null exception text means the call failed, and no value is read.
                if (excStr != null)
                {
                    excStr.value();
                    notifyResult(runnable, strings[64] + expressionText + strings[67] + excStr);
                }
                else
                {
                    // The first result field holds an array result. The second is read only when
                    // the first is empty. The void flag is read only when both are empty.
                    com.sun.jdi.Value arrayObj = cls.getValue(cls.fieldByName(strings[69]));
                    boolean isArray = arrayObj != null;
                    if (arrayObj == null)
                        arrayObj = cls.getValue(cls.fieldByName(strings[68]));
                    boolean isVoid = false;
                    if (arrayObj == null) {
                    	BooleanValue voidObj = (BooleanValue)cls.getValue(cls.fieldByName(strings[71]));
                    	isVoid = voidObj.value();
                    }
                    if (arrayObj != null)
                    {
                        StringReference name = (StringReference)cls.getValue(cls.fieldByName(strings[65]));
                        // When a name is given, the result is read again from the static field it
                        // names.
                        if (name != null)
                            arrayObj = cls.getValue(cls.fieldByName(name.value()));
                    }
                    com.sun.jdi.Type type1 = null;
                    // Array and void results get no type. A primitive uses its own type. An object
                    // prefers the class object stored by the target and falls back to its runtime
                    // type.
                    if (isArray || isVoid) {
                    	// no result type is looked up in these cases
                    } else if(arrayObj instanceof com.sun.jdi.PrimitiveValue) {
                    	type1 = JdiSafeCalls.typeOf(arrayObj);
                    } else {
                    	com.sun.jdi.ClassObjectReference type1_obj = (com.sun.jdi.ClassObjectReference)cls.getValue(cls.fieldByName(strings[70]));
                    	
                    	if (type1_obj != null)
                    		type1 = JdiSafeCalls.reflectedType(type1_obj);
                    	else
                    		type1 = JdiSafeCalls.typeOf(arrayObj);                    	
                    }
                    showResult(!isArray, isVoid, call.eventType, isArray ? null : arrayObj, type1, isArray ? arrayObj : null, expressionText, contextName, call.owner);
                    notifyResult(runnable, null);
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
            // JDI failures become a message. It goes to the call's handler when one was found, and
            // otherwise to the global message display.
            if (exception != null)
            {
                String msg = "";
                if (exception instanceof ClassNotPreparedException)
                    msg = strings[20] + exception.getMessage();
                else
                if (exception instanceof ObjectCollectedException)
                    msg = strings[19] + exception.getMessage();
                else
                if (exception instanceof VMDisconnectedException)
                    msg = strings[16] + exception.getMessage();
                else
                if (exception instanceof VMOutOfMemoryException)
                    msg = strings[21] + exception.getMessage();
                if (runnable != null) {
                    notifyResult(runnable, strings[73] + expressionText + "\n" + msg);
                } else {
                	showMessage(ActionManager.getInstance(), strings[73] + expressionText + "\n" + msg);
                }
            }
        }
}
