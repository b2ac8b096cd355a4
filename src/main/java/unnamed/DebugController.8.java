package unnamed;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidValue;
import com.sun.jdi.request.EventRequestManager;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

// Handles, among other things, method invocation in the debugged VM, the display of
// values and results, and the debug flag of the target program.
public class DebugController implements DebugViewListener, Lookup, ExecutionService, MessageHandler {
	private static boolean active2;
	private static Comparator methodComparator;
	private static final int MIN_HISTORY = 2;
	private static final int MAX_HISTORY = 8;
	private static final int HISTORY_TRIM = 2;
	private static Map argValuesByKey;
	private static Map argValuesByName;
	private static LinkedList argValueOrder;
	private static LinkedList argNameOrder;
	private static Map prefixCompletions;
	private static LinkedList stringArgsOrder;
	VirtualMachine vm;
	private EventRequestManager requestManager;
	List entries = new ArrayList<>();
	int selectedFrame = -1;
	EvaluationListener listener = new DebuggerEvaluationListener(this);
	private FlagListenerList listeners = new FlagListenerList();
	private Map entryMap = new HashMap<>();
	private ThreadReference currentThread;
	private int dirtyFlags;
	Object lock = new Object();
	Map listeners2;
	private int idCounter;
	private GenericTypeResolver dataModel;
	int pendingRequests;
	private boolean argsForced;
	private int generation;
	private int breakState;
	private String currentCall;
	private String expressionText;
	private String contextName;
	private ReferenceType debugClass;
	private Field debugFlagField;
	private boolean flagLoaded;
	private boolean flagValue;

	final void showValueIn(Component component, ValueNode valueNode, String string) {
		TypeUtils.assertEventThread();
		if (requestManager == null) {
			return;
		}
		DebugValueInfo jdiObjectInfo = (DebugValueInfo)valueNode;
		ValueHolder2 holder = jdiObjectInfo.getType();
		Value value = holder.value;
		Type type;
		// For a null value only the declared type is known, so its fields are listed from that
		// type.
		type = value == null ? (Type)((ReferenceType)holder.getDeclaredType()) : (Type)JdiSafeCalls.valueType(value);
		String string2 = showTypeFields(type, 0, false, component);
		if (string2 != null) {
			showErrorAt(component, string2);
		}
	}

	/**
	 * Builds the chooser entries and queues the dialog on the event thread. Returns null when the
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
			boolean bl3 = refType instanceof ReferenceType ? refType.isAbstract() : false;
			// Only static methods are offered when there is no live object, or when the type is an
			// interface or abstract.
			boolean bl2 = !bl && (!(object instanceof ObjectReference) || refType instanceof InterfaceType || bl3);
			if (bl3 && bl) {
				return refType instanceof InterfaceType ? messages[18] : messages[15];
			}
			if (refType2 == null) {
				List list3 = findTypes(messages[14]);
				if (list3.size() < 1) {
					return messages[23];
				}
				referenceType = (ReferenceType)list3.get(0);
				list2 = null;
			}
			ReferenceType referenceType3;
			// Arrays have no callable methods of their own, so methods are listed from the first
			// type found for messages[14].
			if (refType instanceof ArrayType) {
				if (bl) {
					return showTypeFields(refType2, flags, true, component);
				}
				List list4 = findTypes(messages[14]);
				if (list4.size() < 1) {
					return messages[23];
				}
				referenceType3 = (ReferenceType)list4.get(0);
				referenceType2 = referenceType3;
			} else if (bl) {
				referenceType3 = refType;
			} else {
				referenceType3 = referenceType;
			}
			if (referenceType3 == null) {
				return messages[13];
			}
			List list5 = collectArguments(null, referenceType2, referenceType3, bl);
			ArrayList<VisibleMethodFilter> arrayList = new ArrayList<VisibleMethodFilter>(list5.size());
			Iterator iterator = list5.iterator();
			while (iterator.hasNext()) {
				ArgumentEntry filteredArg = (ArgumentEntry)iterator.next();
				arrayList.add(filteredArg.getFilter());
			}
			// Constructors are taken only from the type itself, while methods include inherited
			// ones. The HashSet drops duplicates before sorting.
			List list6 = (bl ? referenceType2.methods() : referenceType2.allMethods());
			HashSet hashSet = new HashSet();
			hashSet.addAll(list6);
			ArrayList arrayList2 = new ArrayList();
			arrayList2.addAll(hashSet);
			Collections.sort(arrayList2, methodComparator);
			ReferenceType referenceType5 = referenceType3;
			List list7 = collectVariables(referenceType2, this.currentReferenceType());
			ArrayList arrayList3 = new ArrayList();
			int n = 0;
			Iterator iterator2 = arrayList2.iterator();
			while (iterator2.hasNext()) {
				com.sun.jdi.Method method = (com.sun.jdi.Method)iterator2.next();
				// Static initializers are never listed. Constructors appear only in constructor
				// mode, and instance methods are dropped when only static ones apply.
				if (method.isStaticInitializer() || method.isConstructor() != bl || bl2 && !method.isStatic()) continue;
				List<Type> list8 = null;
				// Only methods with a generic signature get argument types resolved against the
				// receiver's type.
				if (JdiSafeCalls.componentGenericSignature(method) != null) {
					list8 = this.getDataModel().getArgumentTypes(list2, referenceType5, JdiSafeCalls.declaringType2(method));
				}
				boolean[] arrbl = new boolean[list5.size()];
				int n2 = 0;
				while (n2 < list5.size()) {
					arrbl[n2] = ((VisibleMethodFilter)arrayList.get((int)n2)).isVisibleMethod(method);
					++n2;
				}
				arrayList3.add(new JdiMethodMember(method, arrbl, referenceType2, referenceType5, list5, list7, list8, this.getDataModel(), n++));
			}
			if (arrayList3.size() == 0) {
				return bl ? messages[17] : messages[22];
			}
			String string3 = JdiSafeCalls.typeName(referenceType3);
			if (bl) {
				string2 = string3;
			}
			Label2[] arrlabel = new Label2[list7.size()];
			int n3 = 0;
			// The preselected entry is the last synthetic variable, or 0 when none is synthetic.
			// The argument list below uses the last default entry in the same way.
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
				ArgumentEntry expandableArg = (ArgumentEntry)list5.get(i2);
				arrlabel2[i2] = new Label2(expandableArg.toString(), i2);
				if (expandableArg.isDefault()) {
					n4 = i2;
				}
			}
			InvokeKind invokeKind = bl ? InvokeKind.CONSTRUCTOR : (bl2 ? InvokeKind.STATIC_METHOD : InvokeKind.METHOD);
			// Raised once for each dialog queued, before the task reaches the event queue.
			++this.pendingRequests;
			SwingUtilities.invokeLater(new DeferredLaunchTask(this, component, arrayList3, invokeKind, object, bl ? string2 : null, string2, arrlabel, n3, arrlabel2, n4));
			return null;
		}
		catch (ClassNotPreparedException classNotPreparedException) {
			return messages[20] + classNotPreparedException.getMessage();
		}
		catch (ObjectCollectedException objectCollectedException) {
			return messages[19] + objectCollectedException.getMessage();
		}
		catch (VMDisconnectedException vMDisconnectedException) {
			return messages[16] + vMDisconnectedException.getMessage();
		}
		catch (VMOutOfMemoryException vMOutOfMemoryException) {
			return messages[21] + vMOutOfMemoryException.getMessage();
		}
	}

	@Override
	public void addItem(MethodOption option, String[] arrstring, String[] arrstring2, Object object, boolean argsForced, boolean bl3, String string, String string2, Callback2 callback2, Component component) {
		// A second request while an invocation is under way is answered through the callback and
		// not queued.
		if (this.generation != 0) {
			DebugController.reportResult(callback2, messages[34] + (this.currentCall != null ? messages[35] + this.currentCall + "]" : ""));
			return;
		}
		this.submit(new MethodInvocationTask(this, option, arrstring, arrstring2, object, argsForced, bl3, string, string2, callback2, component));
	}

	final String invokeSelectedMethod(MethodOption t, String[] args, String[] argValues, Object obj, boolean argsForced, boolean everPaused, String label, String contextName, Callback2 callback, Component callbackDialog) {
		JdiMethodMember option = (JdiMethodMember) t;
		Method method = option.getMethod();
		return invokeMethodNow(method, option.getClassName(), args, argValues, obj, argsForced, everPaused, label, contextName, callback, callbackDialog);
	}

	/**
	 * Runs one method or constructor in the target VM. The generation field is 0 when idle, 1
	 * while arguments are prepared and 2 during the remote call. Every early return resets
	 * generation and currentCall, and the outer finally does it again.
	 */
	private String invokeMethodNow(Method method,
								   String className, String[] args, String[] argValues, Object objOrClass,
								   boolean isInstance, boolean shouldPause, String contextName, String label,
								   Callback2 callback, Component callbackDialog) {
		if (this.generation != 0) {
			return messages[34] + (this.currentCall != null ? messages[35] + this.currentCall + "]" : "");
		}
		boolean isConstructor = method.isConstructor();
		Type methodReturnType = !isConstructor ? JdiSafeCalls.returnType(method) : (Type)JdiSafeCalls.declaringType2(method);
		if (methodReturnType == null) {
			return messages[110];
		}
		if (isConstructor) {
			String errMsg = validateClassName(contextName);
			if (errMsg != null) {
				return errMsg;
			}
			if (isValidName(contextName)) {
				return messages[87] + contextName + messages[105];
			}
		}
		StringBuffer callDescription = new StringBuffer();
		if (isConstructor) {
			callDescription.append(messages[100]);
			callDescription.append(className);
		} else {
			callDescription.append(label);
			callDescription.append(".");
			callDescription.append(method.name());
		}
		callDescription.append("(");
		boolean resultSuccess = false;
		// Set before any argument is evaluated, so addItem and any nested call arriving meanwhile
		// are refused with the "busy" message instead of starting a second invocation.
		this.generation = 1;
		this.currentCall = callDescription + messages[92];
		ActionManager.getInstance().showActivePanel();
		Value invocationResult = null;
		ObjectReference invocationException = null;
		try {
			if (isInstance && method.isAbstract()) {
				this.generation = 0;
				this.currentCall = null;
				return messages[88];
			}
			if (isInstance && JdiSafeCalls.declaringType2(method) instanceof InterfaceType) {
				this.generation = 0;
				this.currentCall = null;
				return messages[107];
			}
			String methodName = method.name();
			String methodSig = method.signature();
			String ownerTypeName = JdiSafeCalls.declaringTypeName(method);
			StackFrameInfo frame = this.currentLocatable();
			if (frame == null) {
				String msg;
				if (this.currentThread != null) {
					msg = messages[109];
				} else {
					msg = this.selectedFrame == -1 ? messages[86] : messages[97];
				}
				this.generation = 0;
				this.currentCall = null;
				return msg;
			}
			ThreadReference methodThread = frame.getThread();
			String threadProblem = this.printThreadProblem(methodThread);
			if (threadProblem != null) {
				this.generation = 0;
				this.currentCall = null;
				return messages[94] + threadProblem + ".";
			}
			List argTypeNames = method.argumentTypeNames();
			List<Type> argTypes = null;
			// argumentTypes fails while a parameter class is not loaded in the target. Each
			// non-keyword type name is loaded through the method's thread, then the lookup is
			// retried once.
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
					return messages[12] + classNotLoadedException2.className() + messages[24];
				}
			}
			// One source string must be given per declared parameter, or nothing is evaluated.
			if (argValues.length != argTypes.size()) {
				this.generation = 0;
				this.currentCall = null;
				return messages[102];
			}
			this.argsForced = true;
			int i;
			ArrayList<Value> values = new ArrayList<Value>();
			for (i = 0; i < argValues.length; ++i) {
				Value value;
				TypedValue tv = ExpressionEvaluator.evaluate(null, argValues[i], frame, this.vm, this, (Type)argTypes.get(i), null, null, false, false, EnumSet.of(EvalOption.FORCE_CLASS_LOADING, EvalOption.METHOD_ARGUMENT), null, null, this.listener, messages[8]);
				value = tv.value;
				if (value instanceof ErrorValue) {
					this.generation = 0;
					this.currentCall = null;
					return messages[108] + (i + 1) + messages[93] + value.toString();
				}
				values.add(value);
				String argName = (String)argTypeNames.get(i);
				if (i > 0) {
					callDescription.append(messages[75]);
				}
				// When bit 0 of the evaluated slot is set, the description wraps the source text
				// with the declared parameter type name. Otherwise the text is shown as typed.
				if ((tv.slot & 1) != 0) {
					callDescription.append(messages[100]);
					callDescription.append(argName);
					callDescription.append(messages[101]);
					callDescription.append(argValues[i]);
					callDescription.append("}");
				} else {
					callDescription.append(argValues[i]);
				}
				// Each argument text is remembered twice: by method, signature, declaring type and
				// position, and by parameter type name. Later dialogs can then offer it for the
				// same slot or for any parameter of that type.
				ArgKey key = new ArgKey(methodName, methodSig, ownerTypeName, i);
				DebugController.recordArgument(argValuesByKey, argValueOrder, key, argValues[i]);
				DebugController.recordArgument(argValuesByName, argNameOrder, argName, argValues[i]);
			}
			if (argValues.length > 0) {
				SwingUtilities.invokeLater(new RefreshTask2(this));
			}
			callDescription.append(")");
			if (isInstance) {
				callDescription.append(messages[90]);
			}
			if (args != null && args.length > 0) {
				String errPrefix = this.validateExpressions(args);
				if (errPrefix != null) {
					this.generation = 0;
					this.currentCall = null;
					return errPrefix;
				}
				for (i = 0; i < args.length; ++i) {
					CompletionPrefix prefix = new CompletionPrefix(className, i);
					DebugController.recordArgument(prefixCompletions, stringArgsOrder, prefix, args[i]);
				}
			}
			// Non-instance calls made while breakState is 0 and a thread is current go through
			// invokeRemoteMethod. Generation is cleared first. If that path accepts the call, the
			// finally block still runs, with no success and no exception, so it shows nothing.
			if (!isInstance && this.breakState == 0 && this.currentThread != null) {
				this.generation = 0;
				this.breakState = 2;
				this.expressionText = callDescription.toString();
				this.contextName = contextName;
				if (this.invokeRemoteMethod(objOrClass, method, argTypes, values, isInstance, shouldPause, args, callback, callbackDialog)) {
					return messages[99];
				}
			}
			this.generation = 2;
			this.currentCall = callDescription.toString();
			ThreadReference thread = frame.getThread();
			// No invocation is attempted unless isSingleSuspended accepts the frame's thread.
			if (!this.isSingleSuspended(thread)) {
				return messages[98];
			}
			try {
				try {
					this.startWorker();
					if (isConstructor) {
						invocationResult = ((ClassType)method.declaringType()).newInstance(thread, method, values, 0);
					} else if (!method.isStatic()) {
						// Option 2 is ObjectReference.INVOKE_NONVIRTUAL, which calls exactly this
						// method and skips any override. Option 0 lets all threads resume during
						// the call.
						invocationResult = ((ObjectReference)objOrClass).invokeMethod(thread, method, values, isInstance ? 2 : 0);
					} else {
						invocationResult = ((ClassType)method.declaringType()).invokeMethod(thread, method, values, 0);
					}
				}
				catch (InvalidTypeException invalidTypeException) {
					return invalidTypeException.getMessage();
				}
				catch (ClassNotLoadedException classNotLoadedException) {
					return messages[89] + classNotLoadedException.className() + messages[91];
				}
				catch (IncompatibleThreadStateException incompatibleThreadStateException) {
					return messages[103];
				}
				catch (InvocationException invocationException2) {
					// The target code threw. The exception object is kept and null is returned, so
					// the outer finally shows that exception instead of an error string.
					invocationException = invocationException2.exception();
					return null;
				}
				catch (ObjectCollectedException objectCollectedException) {
					return messages[106] + JdiSafeCalls.componentName(method) + messages[96];
				}
				catch (VMDisconnectedException vMDisconnectedException) {
					return messages[95];
				}
				catch (VMOutOfMemoryException vMOutOfMemoryException) {
					return messages[10];
				}
				catch (UnsupportedOperationException unsupportedOperationException) {
					return messages[104];
				}
				resultSuccess = true;
				return null;
			}
			finally {
				this.releaseThread(thread);
				this.stopWorker();
			}
		}
		catch (VMDisconnectedException vMDisconnectedException) {
			return messages[61];
		}
		catch (VMOutOfMemoryException vMOutOfMemoryException) {
			return messages[60];
		}
		finally {
			this.handleInvokeResult(resultSuccess, false, shouldPause, invocationResult, methodReturnType, invocationException, callDescription.toString(), contextName, callbackDialog);
			this.generation = 0;
			this.currentCall = null;
			this.dirtyFlags = 6;
		}
	}

	@Override
	public void runCommand(String command, String[] extraData, boolean shouldPause, Callback2 callback, Component panel) {
		this.submit(new EvaluateAction(this, command, extraData, shouldPause, callback, panel));
	}

	/**
	 * Only the first method returned for the fixed name and signature is invoked, and always as a
	 * non-instance call.
	 */
	final String callStaticMethod(String string, String[] arrstring, boolean bl2, Callback2 callback2, Component component) {
		ReferenceType referenceType = this.findType(string, true);
		if (referenceType == null) {
			return messages[12] + string + messages[24];
		}
		if (!(referenceType instanceof ReferenceType)) {
			return "\"" + string + messages[211];
		}
		ReferenceType referenceType2 = referenceType;
		List list = referenceType2.methodsByName(messages[127], messages[130]);
		if (list.size() == 0) {
			return "\"" + string + messages[210];
		}
		Method method = (Method)list.get(0);
		return this.invokeMethodNow(method, string, null, arrstring, referenceType2, false, bl2, null, string, callback2, component);
	}

	/**
	 * The isStatic parameter receives the caller's pause flag, and forConstructor is always false
	 * from invokeMethodNow. A non-void result is stored under contextName when one is given,
	 * otherwise shown in a dialog. A void result only posts the call description.
	 */
	private void handleInvokeResult(boolean resultSuccess, boolean forConstructor, boolean isStatic, Value invocationResult, Type methodReturnType, Value invocationException, String callDescription, String contextName, Component callbackDialog) {
		if (resultSuccess) {
			if (!forConstructor) {
				if (!isStatic && !(invocationResult instanceof VoidValue)) {
					if (contextName != null) {
						this.storeResult(methodReturnType, invocationResult, contextName);
					} else {
						this.showResultValue(invocationResult, methodReturnType, messages[182] + callDescription);
					}
				} else {
					SwingUtilities.invokeLater(new DescribedTask(this, callDescription));
				}
			}
		} else if (invocationException != null) {
			this.showResultValue(invocationException, JdiSafeCalls.valueType(invocationException), messages[181] + callDescription);
		}
	}

	private void showResultValue(Value value, Type refType, String title) {
		ObjectValueNode objWrapper = new ObjectValueNode(this, value, refType, "", null);
		objWrapper.configure(Applicability.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, AccessLevel.CLASS);
		SwingUtilities.invokeLater(new DescriptionDialogTask(this, objWrapper, title));
	}

	@Override
	public void moveTo(ViewerVariable viewerVariable, Point point) {
		this.submit(new LocatedDataAction(this, viewerVariable, point));
	}

	private void showValueAt(ViewerVariable viewerVariable, Point point) {
		ValueNode valueNode = viewerVariable.getViewerNode();
		ValueNode valueNode2;
		if (valueNode != null) {
			valueNode2 = valueNode;
		} else {
			Value value3 = (Value)viewerVariable.getValue().getNativeValue();
			Type type = JdiSafeCalls.valueType(value3);
			ObjectValueNode objWrapper = new ObjectValueNode(this, value3, type, "", null);
			objWrapper.configure(Applicability.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, AccessLevel.CLASS);
			valueNode2 = objWrapper.node;
		}
		SwingUtilities.invokeLater(new ShowFrameTask(this, valueNode2, viewerVariable, point));
	}

	/**
	 * With no type given, the first type found for messages[14] is used. Unless skipExpansion is
	 * set, the name is extended with messages[25] and that type must also exist.
	 */
	private String showTypeFields(Type refType, int initialOffset, boolean skipExpansion, Component component) {
		TypeUtils.assertEventThread();

		Type type = refType;
		if (type == null) {
			List list = this.findTypes(messages[14]);
			if (list.size() < 1) {
				return messages[26];
			}
			type = (Type)list.get(0);
		}
		String string2 = JdiSafeCalls.typeName(type);
		if (!skipExpansion) {
			string2 = string2 + messages[25];
			type = this.findType(string2, true);
			if (type == null) {
				return messages[12] + string2 + messages[24];
			}
		}
		Type finalType = type;
		String label = string2;
		ParamDescriptor[] methodInfos = this.dataModel.getMethodsOfType(type);
		++this.pendingRequests;
		SwingUtilities.invokeLater(new DialogLauncher(this, component, finalType, label, methodInfos));
		return null;
	}

	private void refreshView() {
		SwingUtilities.invokeLater(new RefreshTask4(this));
	}

	/**
	 * Ids come from a counter incremented under lock, so each call gets a new label. The map is
	 * created lazily here, and the value itself is stored later by the submitted action.
	 */
	@Override
	public String labelOf(ValueNode valueNode) {
		String string4;
		synchronized (this.lock) {
			if (this.listeners2 == null) {
				this.listeners2 = new HashMap();
			}
			string4 = messages[178] + ++this.idCounter;
		}
		this.submit(new ValueAssignAction(this, valueNode, string4));
		return string4;
	}

	@Override
	public void select(String string) {
		this.submit(new ReleaseObjectAction(this, string));
	}

	/**
	 * Returns null until labelOf has created the map.
	 */
	@Override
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
	 * flagLoaded is set before the lookup, so a missing class or field is never looked up again.
	 */
	private void lookupDebugFlag(ThreadReference threadReference) {
		if (this.flagLoaded) {
			return;
		}
		this.flagLoaded = true;
		this.debugClass = this.findType(messages[167], true);
		if (this.debugClass == null) {
			if (threadReference != null) {
				this.debugClass = this.findClassForThread(messages[167], threadReference);
			}
			if (this.debugClass == null) {
				return;
			}
		}
		try {
			this.debugFlagField = this.debugClass.fieldByName(messages[166]);
			// Class.getValue on a ReferenceType reads static fields only, so an instance field is
			// discarded.
			if (!this.debugFlagField.isStatic()) {
				this.debugFlagField = null;
			}
		}
		catch (Throwable throwable) {
			// empty catch block
		}
	}

	/**
	 * Listeners are told only when the value changes. Read failures are ignored and keep the last
	 * known value.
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
	public void addFlagListener(FlagListener flagListener) {
		this.listeners.addListener(flagListener);
	}

	@Override
	public void removeFlagListener(FlagListener flagListener) {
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
			((FlagListener)iterator.next()).onFlagged(flagEvent);
		}
	}

	final void refreshUi() {
		this.submit(new CounterDecrementAction(this));
	}

	/**
	 * A one-character string has its character XORed with 20, and longer strings are returned
	 * unchanged.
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
	 * Each character is XORed with a key chosen by its index modulo 5, so applying the same pass
	 * twice restores the input. The result is interned.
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
