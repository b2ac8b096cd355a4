/*
 * Models a debugger tree node for the selected stack frame. prepare reads the frame's this object
 * and declaring type through JDI, and the other methods branch on whether a this object was found.
 * With one, the label, note and children come from the inherited value handling. Without one, the
 * node shows the declaring type's name and lists that type's static fields as children. prepare
 * resets the state the other methods read.
 */
package unnamed;

import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.Field;
import com.sun.jdi.InternalException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A tree node for the this object of the current stack frame, or for the
 * static fields of the frame's declaring type when there is no this object.
 */
class StackFrameNode extends ValueHolder2 {
    /**
     * Set when reading the frame's this object failed with an internal error.
     */
    private boolean hadInternalError;

    /**
     * The type that declares the frame's location. It is null when there is no frame or when
     * reading it failed.
     */
    private ReferenceType declaringType;

    private static String[] labels = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };
    final DebugController controller;

    /**
     * Create a frame node.
     */
    public StackFrameNode(DebugController controller) {
        super(controller);
        this.controller = controller;
    }

    @Override
    public boolean hasValueView() { return value != null; }

    @Override
    public boolean canExpand() { return value != null; }

    @Override
    public void prepare() {

        StackFrame f = null;
        // A negative frame index leaves f null, so every field below ends up cleared.
        if (controller.frameIndex >= 0) {
            f = JdiSafeCalls.stackFrame(((StackFrameInfo2) controller.frames.get(controller.frameIndex)).getThread(), controller.frameIndex);
        }
        // The fields are reset before reading, so nothing from an earlier frame survives a
        // failure.
        hadInternalError = false;
        value = null;
        declaringType = null;
        // If the frame becomes invalid, or the VM disconnects or runs out of memory, the fields
        // keep only what was read before the failure.
        try {
            try {
                value = (f == null) ? null : f.thisObject();
            } catch (InternalException e) {
                // The internal error is recorded and the declaring type is still read, so suffix
                // can return labels[1] in place of the type name.
                hadInternalError = true;
            }
            // JDI returns null from thisObject for static and native methods, so in that case the
            // declaring type is all the node has to show.
            declaringType = (f == null) ? null : f.location().declaringType();
        } catch (InvalidStackFrameException fr) {
            // ignore
        } catch (VMDisconnectedException de) {
            // ignore
        } catch (VMOutOfMemoryException oom) {
            // ignore
        }
    }

    @Override
    public DebugValueInfo createInfo(boolean editable, boolean needItem,
                                     boolean editingAccepted, Applicability applicability) {
        DebugValueInfo vi = super.createInfo(editable, needItem, editingAccepted, applicability);

        // Without a this object, the node is labelled with the declaring type's name when known,
        // skips nulls and gets the invoke, create and type-view filter kinds.
        if (value == null) {
            if (declaringType != null) {
                vi.setText(JdiSafeCalls.typeName((Type) declaringType));
            }

            vi.setSkipNull(true);
            vi.addKind(FilterType.CATEGORY_CREATE_INVOKE);
            vi.addKind(FilterType.INVOKE);
            vi.addKind(FilterType.CREATE);
            vi.addKind(FilterType.CREATE_ARRAY);
            vi.addKind(FilterType.TYPE_VIEW);
        } else {
            vi.setText(labels[0]);
        }

        return vi;
    }

    @Override
    protected String note()  {
        if (value == null) {
            return null;
        } else {
            return super.note();
        }
    }

    @Override
    protected String describe() {
        if (value == null) {
            return labels[2];
        } else {
            return labels[0];
        }
    }

    @Override
    public String suffix(List al1, List al2, ReferenceType vt) {
        String typeName;

        // Without a this object, an earlier internal error gives labels[1]; every other case shows
        // the declaring type's name.
        if (value == null) {
            typeName = JdiSafeCalls.typeName((Type) declaringType);
            if (hadInternalError) {
                return labels[1];
            } else {
                return typeName;
            }
        } else {
            return JdiSafeCalls.typeName((Type) declaringType);
        }
    }

    @Override
    public boolean addChildren(TreeItem parent, boolean isRecursing, boolean nodeToBeSelected) {
        if (value != null) {
            return super.addChildren(parent, isRecursing, nodeToBeSelected);
        }

        // With neither a this object nor a declaring type there is nothing to list, so existing
        // children are removed.
        if (declaringType == null) {
            if (parent != null) {
                parent.removeAllChildren();
            }
            return false;
        }
        try {
            // add static fields to tree
            Iterator<Field> fields = declaringType.allFields().iterator();
            List fl = new ArrayList();
            while (fields.hasNext()) {
                Field f = fields.next();
                if (f.isStatic()) {
                    fl.add(f);
                }
            }

            // A comparator set on the node takes precedence; otherwise the controller's class
            // registry orders the fields.
            if (comparator != null) {
                Collections.sort(fl, comparator);
            } else {
                Collections.sort(fl, DebugController.classRegistry);
            }

            List tgtVis = visibleFields();
            // The values of all sorted static fields are fetched in one call and handed to the
            // controller, whose result is returned.
            return controller.syncFieldNodes(
                    parent, fl, tgtVis, declaringType, declaringType.getValues(fl),
                    isRecursing, null, nodeToBeSelected, m_excluded, resolvedChildren, expandable,
                    hideNull, comparator, baseType, filter);
        } catch (ClassNotPreparedException cn) {
        } catch (ObjectCollectedException vo) {
        } catch (VMDisconnectedException ve) {
        } catch (VMOutOfMemoryException oom) {
        }
        // Reached only after one of the JDI exceptions above, so the children are cleared and
        // false is returned.
        if (parent != null) {
            parent.removeAllChildren();
        }
        return false;
    }

    @Override
    public Type computeType() {
        return declaringType;
    }


    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if( chars.length == 1 ) {
            chars[ 0 ] ^= ( char )( 0x1b );
        }
        return ( chars );
    }

    private static String decodeString( char[] chars )
    {
        char[] result = chars;
        for( int i = 0, len = result.length ; i < len ; i++ )
        {
            result[ i ] ^= ( i % 5 == 0 ? 36 :
                    i % 5 == 1 ? 73 :
                            i % 5 == 2 ? 72 :
                                    i % 5 == 3 ? 10 :
                                            27 );
        }
        return ( new String( result ).intern() );
    }

}
