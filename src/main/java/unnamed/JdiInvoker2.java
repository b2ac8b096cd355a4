/*
 * Calls methods in a debugged JVM through JDI: it builds method descriptor strings, unwraps viewer
 * Values into JDI values, caches one looked-up Method, and performs the invocation. invoke checks
 * the thread through the context's DebugController, brackets the call with startWorker and
 * stopWorker, and afterwards suspends the invoking thread and resumes the VM. The cached Method
 * lives in a static field until resetCachedMethod clears it.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.WrongStateException;

public final class JdiInvoker2
{
	private static Method cachedMethod;
	/**
	 * Message fragments and lookup names, built at class load through toChars and decode.
	 */
	private static String[] strings =
	{
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};
	
	private JdiInvoker2()
	{
	}
	
	/**
	 * Appends the descriptor of each parameter, then ')', then the return descriptor if ret is
	 * given; a null in adds no parameters.
	 */
	public static String signature(
		String ret, String[] in)
	{
		StringBuilder buf = new StringBuilder("");
		if (in != null)
		{
			for (int i = 0; i < in.length; i++)
				appendDescriptor(buf, in[i]);
		}
		buf.append(')');
		if (ret != null)
			appendDescriptor(buf, ret);
		return buf.toString(); 
	}
	
	private static void appendDescriptor(
		StringBuilder buf, String type)
	{
		// Array depth is half the bracket suffix length: "java.lang.String[][]" has n = 16 and
		// length 20, so two '[' are written before "Ljava/lang/String;".
		int n = type.indexOf('[');
		String base = n >= 0 ? type.substring(0, n) : type;
		int len = 0;
		if (n >= 0)
			len = (type.length() - n) / 2;
		for (int i = 0; i < len; i++)
			buf.append('[');
		// A dotted base is written as a class; otherwise TypeUtils.lookupKeyword supplies a
		// descriptor, and when it returns null the type string as given is wrapped in L and ;.
		if (base.indexOf('.') >= 0)
		{
			buf.append('L');
			buf.append(base.replace('.', '/'));
			buf.append(';');
		}
		else
		{
			String d = TypeUtils.lookupKeyword(base);
			if (d != null)
				buf.append(d);
			else
			{
				buf.append('L');
				buf.append(type);
				buf.append(';');
			}
		}
	}
	
	/**
	 * A null array yields an empty list; each element's native value is cast to a JDI Value.
	 */
	public static List toNativeValues(Value[] values)
	{
		List list = new ArrayList();
		if (values != null)
		{
			for (int i = 0; i < values.length; i++)
				list.add((com.sun.jdi.Value)values[i].getNativeValue());
		}
		return list;
	}
	
	/**
	 * On first call takes the first class named strings[4] in the thread's VM and its first method
	 * matching strings[6] and strings[5], then returns that same Method until reset.
	 */
	public static Method getCachedMethod(
		DebugContext scx)
	{
		if (cachedMethod == null)
		{
			ReferenceType rt = ((EvalDebugContext)scx).getThread()
				.virtualMachine().classesByName(strings[4]).get(0);
			cachedMethod = rt.methodsByName(strings[6], strings[5]).get(0);
		}
		return cachedMethod;
	}
	
	/**
	 * Forces the next getCachedMethod call to look the method up again.
	 */
	public static void resetCachedMethod()
	{
		cachedMethod = null;
	}
	
	public static com.sun.jdi.Value invoke(ClassType type,
		ObjectReference ref, Method method, List nativeArgs, DebugContext scx)
		throws ViewerException
	{
		ThreadReference thread   = ((EvalDebugContext)scx).getThread();
		DebugController controller = ((EvalDebugContext)scx).getEvalContext();
		// A message from checkThreadTraced, or a controller count of 2, rejects the call before
		// startWorker, so stopWorker in finally only runs after a started worker.
		String s = controller.checkThreadTraced(thread);
		
		if (s != null)
			throw new WrongStateException(strings[2] + s);
		else if (controller.getCount() == 2)
			throw new WrongStateException(strings[3]);
		controller.startWorker();
		
		try
		{
			// With a ClassType, constructors go through newInstance and other methods are invoked
			// on the class; otherwise the call goes to ref. Option 0 is the JDI default, under
			// which all threads resume during the call.
			if (type != null)
			{
				return method.isConstructor()
					? type.newInstance(thread, method, nativeArgs, 0)
					: type.invokeMethod(thread, method, nativeArgs, 0);
			}
			else
				return ref.invokeMethod(thread, method, nativeArgs, 0);
		}
		catch (InvalidTypeException ex)
		{
			// JDI errors map to viewer exceptions: type mismatches to BadArgumentException, bad
			// thread state to WrongStateException, anything else to ViewerException with the cause
			// attached.
			throw new BadArgumentException(strings[1] + ex.getMessage());
		}
		catch (IncompatibleThreadStateException ex)
		{
			throw new WrongStateException(strings[2] + ex);
		}
		catch (Exception ex)
		{
			throw new ViewerException(strings[0] + ex, ex);
		}
		finally
		{
			try
			{
				// Failures while suspending and resuming are ignored so they do not replace the
				// result or the exception already in flight.
				thread.suspend();
				thread.virtualMachine().resume();
			}
			catch (Throwable ex)
			{
			}
			controller.stopWorker();
		}
	}
	
	/**
	 * A one-character literal is first XORed with '[' before decode runs.
	 */
	private static char[] toChars(String str)
	{
		char[] buf = str.toCharArray();
		if (buf.length == 1)
			buf[0] = (char)(buf[0] ^ '[');
		return buf;
	}
	
	/**
	 * XORs each character with a key chosen by position modulo 5 and interns the result.
	 */
	private static String decode(char[] buf)
	{
		for (int N = buf.length, i = 0; N > i; i++)
		{
			int k;
			switch (i % 5)
			{
				case 0: k = 77; break;
				case 1: k = 85; break;
				case 2: k = 107; break;
				case 3: k = 100; break;
				default: k = 91;
			}
			buf[i] = (char)(buf[i] ^ k);
		}
		return new String(buf).intern();
	}
}
