/*
 * Debugger item for one local variable, built from the JDI LocalVariable and its current Value.
 * The item is labelled with the variable's name and flagged as changeable. Its type text comes
 * from the generic signature if there is one, and from the declared type name if not. If the
 * variable's class is not loaded, the type is looked up by name through the controller.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.List;

/**
 * Displays the value of a local variable.
 */

class LocalVariableItem2 extends AbstractProvider {

    public LocalVariable variable;
    final DebugController outer;

    public LocalVariableItem2(DebugController controller,
            LocalVariable variable, Value value) {
        super(controller, null);

        this.outer = controller;
        this.variable = variable;
        this.value = value;
    }

    // ---- Accessors for fields unique to this class. ----

    @Override
    public Object getPattern() {
        return this.variable;
    }

    // ---- Abstract methods. ----

    /**
     * Gets the variable's generic signature.
     * 
     * @return Signature. null if the variable type information is unknown.
     */

    @Override
    protected String note() {
        return JdiSafeCalls.localGenericSignature(this.variable);
    }

    @Override
    public void clearExcluded(List VARHANDLE, List list, String A) {
        // Only the generic signature and VARHANDLE are used. The parsed type arguments replace
        // m_excluded, and list and A are ignored.
        this.m_excluded = DebugController.parseGenericArgs(
                JdiSafeCalls.localGenericSignature(this.variable), VARHANDLE);
    }

    // Displays the description ----

    /** Gets the variable's description. */

    @Override
    public DebugValueInfo createInfo(boolean getDescription,
            boolean isExpanded, boolean getValues, Applicability context) {
        // The superclass builds the info; this method then adds two kinds and puts the variable's
        // name in its text.
        DebugValueInfo description = super.createInfo(getDescription, isExpanded,
                getValues, context);

        // Add menu categories and command for this variable.

        description.addKind(FilterType.CATEGORY_CHANGEABLE);
        description.addKind(FilterType.CHANGE_VALUE);

        description.setText(this.variable.name());

        return description;
    }

    public String getName() {
        return this.variable.name();
    }

    @Override
    public String suffix(List list, List list2, ReferenceType P) {
        StringBuilder type = new StringBuilder();
        String genericSignature, t = this.variable.typeName();
        genericSignature = JdiSafeCalls.localGenericSignature(variable);
        // With a signature, the formatted signature comes first, followed by the simple type name
        // derived from it and the declared name. Without one, only the declared name is used.
        if (genericSignature != null) {
            StringBuilder sig = new StringBuilder();
            SignatureFormatter.appendSignature(genericSignature, 0,
                    genericSignature.length(), null, sig, null, false, list, 1);

            String s = sig.toString();
            type.append(s);
            type.append(TypeUtils.simpleTypeName(s, t, false));
        } else {
            type.append(t);
        }

        return type.toString();
    }

    @Override
    public Type computeType() {
        try {
            return this.variable.type();
        } catch (ClassNotLoadedException e) {
            List types = this.outer.classesNamed(this.variable.typeName());
            if (types.size() == 1) {
                return (Type) types.get(0);
            }
            return null;
        }
    }
}
