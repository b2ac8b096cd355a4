/*
 * Tree node that lists the variables of the debugger's selected stack frame, either only arguments
 * or only locals, as fixed at construction. addChildren fetches the frame for
 * controller.frameIndex, reads its visible variables and their values, and passes them to
 * controller.syncFieldNodes to build the child nodes. When the variables cannot be read and
 * arguments are wanted, a reflective forwardMethod call may still yield raw argument values, which
 * are wrapped as SyntheticArgument entries. A status text added to the node name tells why
 * variables were unavailable.
 */
package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StackFrameVariablesView extends ValueHolder2 {
   private boolean argumentsOnly;
   final DebugController controller;
   
   public StackFrameVariablesView(DebugController controller, boolean argumentsOnly) {
      super(controller);
      this.controller = controller;
      this.argumentsOnly = argumentsOnly;
   }

   @Override
   public boolean hasValueView() {
      return false;
   }

   @Override
   public boolean canExpand() {
      return false;
   }
   
   @Override
   protected String note() {
      return "";
   }
   
   @Override
   public boolean addChildren(TreeItem ti, boolean freezeCurrActive, boolean force) {
      // A negative frameIndex means no frame is selected; otherwise the frame is looked up by
      // index on the thread of that frame's info entry.
      StackFrame frame = 
       controller.frameIndex < 0 ? 
         null :
         JdiSafeCalls.stackFrame(
          ((StackFrameInfo2) controller.frames.get(controller.frameIndex)).getThread(), controller.frameIndex);
      
      List<LocalVariable> vars = null;
      String status = "";
      if (frame != null) {
         try {
            vars = frame.visibleVariables();  // show locals and args
         }
         catch (AbsentInformationException e) {
        	// Missing debug information or a native method leaves vars null and sets a status; the
        	// argument fallback below can still run.
        	status = strings[4];
         }
         catch (NativeMethodException ex) {
         	status = strings[3];
         }
         catch (InvalidStackFrameException e) {
        	 // An invalid frame is reported as a session notice and not in the node name;
        	 // disconnect and out-of-memory errors are ignored, leaving vars null.
        	 controller.fireSessionNotice(strings[10]+e+strings[9]);
         }
         catch (VMDisconnectedException exc2) {
         }
         catch (VMOutOfMemoryException ex) {
            // do nothing   
         }
      }
      else 
      	status = strings[2];
      
      List visVars = new ArrayList();
      if (vars != null) {
         for (LocalVariable var : vars) {
            // Comparing isArgument with argumentsOnly lets the one loop keep only arguments for an
            // arguments view and only locals for a locals view.
            if (var.isArgument() != argumentsOnly)
               continue;   // keep only arguments, or only locals
            visVars.add(var);
         }
      }
      // visi maps each listed variable to its value; it stays null when neither path yields
      // values.
      Map visi = null;
      if (vars != null)
         visi = JdiSafeCalls.frameValues(frame, vars);
      else if (argumentsOnly && DebugController.forwardMethod != null) {
         List<Value> values = null;
         try {
            // Any failure of the reflective call leaves values null, so no synthetic arguments are
            // added.
            values = (List<Value>)DebugController.forwardMethod.invoke(frame, (Object[])null);
         }
         catch (Throwable exc) {
         }
         if (values != null) {
            Method meth = null;
	        try {
	           // The status tells whether the method is native; if the frame or VM is no longer
	           // usable, meth stays null and the values are dropped.
	           meth = frame.location().method();
	           if (meth.isNative()) status = strings[11];
	           else status = strings[1];
	        }
	        catch (InvalidStackFrameException e) {
	     	  	status = strings[6];
	       	}
	        catch (VMDisconnectedException e) {
	           	status = strings[5];
	        }
	       	catch (VMOutOfMemoryException ex) {
	       		status = strings[7];
	       	}
            if (meth != null) {
               visi = new HashMap();
               for (int i = 0; i < values.size(); ++i) {
                  Value val = values.get(i);
                  // Each value becomes a SyntheticArgument keyed by its position, so the third
                  // value gets index 2; a null value gets a null type.
                  final SyntheticArgument arg = new SyntheticArgument(
                   i, val == null ? null : val.type(), meth, controller.vm);
                  visVars.add(arg);
                  visi.put(arg, val);
               }
            }
         }
      }
      
      // The node name is the arguments or locals label, followed by a space and the status text.
      String local = argumentsOnly ? strings[0] : strings[8];
      setName(local + (status == null ? "" : (" "+status)));
        
      // Child nodes are synchronised with visVars and their values in visi; freezeCurrActive and
      // force are passed through unchanged.
      return controller.syncFieldNodes(ti, visVars, null, null, visi, freezeCurrActive, null, force, null, null, true, false, null, null, AccessLevel.CLASS);
   }
   
   /**
    * Ignores its arguments and returns toString().
    */
   @Override
   public String suffix(List sortedLocs, List reflective,  
      ReferenceType baseView)
   {
      return toString();
   }
   /**
    * Label and status texts, each made once at class load through toChars and then decode, and
    * read by index in addChildren.
    */
   private static String[] strings =  {
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")), decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")) };
   /**
    * A single-character input has its one char XORed with '9' before decode; inputs of any other
    * length pass through unchanged.
    */
   private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= '9';
		}
		return chars;
	}
	
	/**
	 * XORs each char in place with a key chosen by its position modulo 5 (30, 100, 52, 22, 57 in
	 * turn); for example, index 6 uses key 100. The result is interned.
	 */
	private static String decode(char[] chars) {
		int len = chars.length;
		char[] out = chars;
		for (int i = 0; i < (len = out.length); ++i) {
			int key = 0;
			switch (i % 5) {
			case 0:
				key = 30;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 22;
				break;
			default:
				key = 57;
			}
			out[i] ^= key;
		}
		return new String(out).intern();
	}
}
