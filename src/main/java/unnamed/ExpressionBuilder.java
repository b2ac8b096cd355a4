package unnamed;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpressionBuilder {

   private static Map typeCache;
   private static Map fieldCache;
   private static Condition defaultOptions;
   private static Condition activeBreakpoint;

   static List noArguments;
   private static List failedTypes;

   private static Map classLookup;
   private static Map fieldCache2;
   private static Map auxiliaryCache;
   private Map instanceFields;
   VirtualMachine vm;
   DebugSession debugSession;
   StackFrameInfo threadContext;
   private ObjectReference thisObject;
   private ReferenceType contextType;
   private boolean invokeInProgress;
   private boolean connected;
   private boolean allowMethodArguments;
   private boolean strictMode;
   private boolean fullEvaluation;
   private DefaultSettings errorReporter;
   private boolean ignoreAccess;
   private Map breakpointsByLine;
   private Map localTypes;

   private List pendingEvents;
   private Map importedTypes;
   private Set enabledClasses;
   private Set disabledNames;
   SessionHandle importScope;
   AbortChecker abortChecker;
   List scopeStack;
   private int currentFrameIndex;
   Map evaluatedValues;
   private Map fieldByTypeCache;
   private Map localValues;
   private ThreadReference currentThread;
   private String currentSourcePath;

   private static String[] encodedStrings = new String[]{xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding(""))};
}
