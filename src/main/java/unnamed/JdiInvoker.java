/*
 * Turns viewer-level type names and values into their JDI forms and runs a method or constructor
 * in the target VM. buildSignature and appendDescriptor build descriptor text from Java type
 * names, toJdiValues unwraps viewer Value wrappers, and lookupMethod resolves a Method and stores
 * it in a static field. invokeOnThread checks the thread through the DebugController, brackets the
 * call with startWorker and stopWorker, and afterwards suspends the invoking thread and resumes
 * the VM. Class names, method names and message prefixes come from a static string table.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.WrongStateException;

/**
 * Bridges viewer code to JDI for invoking constructors and methods.
 */
public final class JdiInvoker {
    /**
     * Static, so it is shared by all callers; each lookupMethod call overwrites it and
     * clearCachedMethod resets it to null.
     */
    private static Method cachedMethod;

    // String constants decoded from the XOR-obfuscated buffers below.
    private static String[] encodedStrings;

    static {
        char[][] raw =
        {
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer("")
        };
        encodedStrings = new String[raw.length];
        for ( int i = 0; i < raw.length; i++ ) {
            encodedStrings[i] = decodeString(raw[i]);
        }
    }


    // Private constructor prevents instantiation.
    private JdiInvoker() {
    }

    /**
     * Builds the JVM method signature text for the given return type
     * and parameter types.
     */
    public static String buildSignature( String returnType, String[] paramTypes ) {
        // Appends the parameter descriptors, then ')', then the return descriptor; a null
        // paramTypes adds no parameters and a null returnType adds nothing after ')'.
        StringBuilder builder = new StringBuilder("");

        if ( paramTypes != null ) {
            for ( int i = 0; i < paramTypes.length; i++ ) {
                String type = paramTypes[i];
                appendDescriptor(builder, type);
            }
        }

        builder.append(')');

        if ( returnType != null ) {
            appendDescriptor(builder, returnType);
        }

        return builder.toString();
    }

    // Appends the JVM field-descriptor for a Java type name to the builder.
    private static void appendDescriptor( StringBuilder builder, String typeName ) {
        // The dimension count is half the number of characters from the first '[', which assumes
        // each dimension is written "[]"; for "java.lang.String[][]", bracketPos is 16, rest is 4
        // and dimensions is 2, giving "[[Ljava/lang/String;".
        int bracketPos = typeName.indexOf('[');
        String baseName;
        if ( bracketPos >= 0 ) {
            baseName = typeName.substring(0, bracketPos);
        } else {
            baseName = typeName;
        }

        int dimensions = 0;
        if ( bracketPos >= 0 ) {
            int rest = typeName.length() - bracketPos;
            dimensions = rest / 2;
        }

        // Emit one '[' per array dimension.
        for ( int i = 0; i < dimensions; i++ ) {
            builder.append('[');
        }

        // Dotted names become L...; with slashes, undotted names use TypeUtils.lookupKeyword when
        // it returns non-null, and any other undotted name is wrapped in L and ; unchanged.
        if ( baseName.indexOf('.') >= 0 ) {
            builder.append('L');
            builder.append(baseName.replace('.', '/'));
            builder.append(';');
        } else {
            String keyword = TypeUtils.lookupKeyword(baseName);
            if ( keyword != null ) {
                builder.append(keyword);
            } else {
                builder.append('L');
                builder.append(baseName);
                builder.append(';');
            }
        }
    }

    /**
     * Unwraps the viewer values and returns the corresponding JDI values.
     */
    public static List toJdiValues( Value[] viewerArgs ) {
        // A null array yields an empty list; a null element or a native value that is not a
        // com.sun.jdi.Value throws.
        List result = new ArrayList();
        if ( viewerArgs != null ) {
            for ( int i = 0; i < viewerArgs.length; i++ ) {
                Value wrapper = viewerArgs[i];
                result.add((com.sun.jdi.Value) wrapper.getNativeValue());
            }
        }
        return result;
    }

    /**
     * Resolves a method by class, name and signature and caches the Method object.
     */
    public static Method lookupMethod( DebugContext context ) {
        // The context must be an EvalDebugContext or the cast throws, and the first class and the
        // first method found are used, so an empty match list throws IndexOutOfBoundsException.
        EvalDebugContext evalContext = (EvalDebugContext) context;
        ThreadReference thread = evalContext.getThread();
        VirtualMachine vm = thread.virtualMachine();
        List classRefs = vm.classesByName(encodedStrings[2]);
        ReferenceType wrapperType = (ReferenceType) classRefs.get(0);
        List methods = wrapperType.methodsByName(encodedStrings[0], encodedStrings[1]);
        cachedMethod = (Method) methods.get(0);
        return cachedMethod;
    }

    /**
     * Clears the cached method reference.
     */
    public static void clearCachedMethod() {
        cachedMethod = null;
    }

    /**
     * Invokes the method or constructor on the context's thread and returns the result.
     */
    public static com.sun.jdi.Value invokeOnThread( ClassType targetClass,
                                                   ObjectReference targetObj, Method method, List args, DebugContext context )
            throws ViewerException {
        EvalDebugContext evalContext = (EvalDebugContext) context;
        ThreadReference thread = evalContext.getThread();
        DebugController controller = evalContext.getEvalContext();

        // A non-null message from the controller means the thread cannot be used, and the call is
        // refused with that message behind a table prefix.
        String errorMsg = controller.checkThreadTraced(thread);
        if ( errorMsg != null ) {
            throw new WrongStateException(encodedStrings[3] + errorMsg);
        }

        int threadCount = controller.getCount();
        // When the controller's count equals 2, the call is refused before anything is invoked.
        if ( threadCount == 2 ) {
            throw new WrongStateException(encodedStrings[5]);
        }

        // The finally block calls stopWorker, so every start made here is matched by a stop even
        // when the invocation throws.
        controller.startWorker();
        try {
            // A non-null targetClass means a constructor or static call, otherwise an instance
            // call on targetObj; options 0 means the JDI does not restrict the invocation to a
            // single thread.
            if ( targetClass != null ) {
                if ( method.isConstructor() ) {
                    return targetClass.newInstance(thread, method, args, 0);
                }
                return targetClass.invokeMethod(thread, method, args, 0);
            }
            return targetObj.invokeMethod(thread, method, args, 0);
        } catch ( InvalidTypeException e ) {
            // Each JDI failure maps to a viewer exception: InvalidTypeException to
            // BadArgumentException, IncompatibleThreadStateException to WrongStateException, and
            // any other exception to ViewerException with the cause kept.
            throw new BadArgumentException(encodedStrings[6] + e.getMessage());
        } catch ( IncompatibleThreadStateException e ) {
            throw new WrongStateException(encodedStrings[3] + e);
        } catch ( Exception e ) {
            throw new ViewerException(encodedStrings[4] + e, e);
        } finally {
            try {
                // The thread suspend adds one to this thread's suspend count and the VM resume
                // takes one off every thread's count, so the invoking thread ends at its earlier
                // count while each other thread drops by one.
                thread.suspend();
                VirtualMachine vm = thread.virtualMachine();
                vm.resume();
            } catch ( Throwable devError ) {
                // Intentionally empty: best effort cleanup.
            }
            // Runs after the cleanup, whose errors are swallowed so that this call is always
            // reached.
            controller.stopWorker();
        }
    }

    // Perturbs a string into an obfuscated char buffer.

    private static char[] toCharBuffer( String original ) {
        // Only single-character strings change, their character XORed with 40.
        char[] buffer = original.toCharArray();
        if ( buffer.length == 1 ) {
            buffer[0] ^= (char) 40;
        }
        return buffer;
    }

    // Recovers the original string from an obfuscated char buffer.

    private static String decodeString( char[] buffer ) {
        // Each character is XORed with one of five constants chosen by its index modulo 5, and the
        // result is interned.
        for ( int index = 0, length = buffer.length; length > index; index++ ) {
            buffer[index] ^= (char) ((int) (index % 5) / 1 == 0 ? 78 : ((int) (index % 5) > 1 ? ((int) (index % 5) > 2 ? ((int) (index % 5) > 3 ? 40 : 55) : 71) : 97));
        }
        return new String(buffer).intern();
    }
}
