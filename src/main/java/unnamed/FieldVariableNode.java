/*
 * Presents a JDI field as a debugger variable node. The constructor stores the field and its
 * current value, plus either the instance that holds it or, for a static field, its class type.
 * createInfo starts from the base info and adds watch flags from the owning controller, then the
 * watch and change kinds that the VM's capabilities and the field's modifiers allow. suffix builds
 * a one-line description from the modifiers, the volatile and transient markers, the type and the
 * declaring type with the field name. computeType resolves the field's type lazily and gives null
 * when that class is not yet loaded.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.Value;

import java.util.List;

class FieldVariableNode extends AbstractProvider {
	/**
	 * Set once from field.isStatic(); it decides which of objectRef and classType gets filled and
	 * whether per-instance watch kinds are offered.
	 */
	private boolean staticField;
	/**
	 * Set only for instance fields. classType is set only for a static field whose refType is a
	 * ClassType, so a static field on any other reference type leaves both null.
	 */
	protected ObjectReference objectRef;
	protected ClassType classType;
	protected Field field;
	protected String fieldType;

	/**
	 * Queried for existing watchpoints and for the attached VM's capabilities.
	 */
	final DebugController owner;

	public FieldVariableNode(DebugController owner, Field field, Value data, ObjectReference objectRef, ReferenceType refType) {
		super(owner, null);
		this.owner = owner;
		this.field = field;
		value = data;
		staticField = field.isStatic();
		if(!staticField) {
			this.objectRef = objectRef;
		} else if (refType instanceof ClassType) {
			classType = (ClassType) refType;
		} 
		fieldType = "";
		// Holds the name of the type that declares the field, not the field's own type.
		fieldType = JdiSafeCalls.declaringTypeName((TypeComponent) field);
	}

	@Override
	public Object getPattern() {
		return field;
	}

	@Override
	protected String note() {
		return JdiSafeCalls.componentGenericSignature(field);
	}
	
	@Override
	public void clearExcluded(List classAliasList, List k, String value) {
		// k and value are ignored; m_excluded is rebuilt from the field's generic signature,
		// parsed against classAliasList.
		this.m_excluded = DebugController.parseGenericArgs(JdiSafeCalls.componentGenericSignature(field), classAliasList);
	}

	@Override
	protected ReferenceType ownerType() {
		// The owner type is the type that declares the field.
		return JdiSafeCalls.declaringType2((TypeComponent) field);
	}

	@Override
	public DebugValueInfo createInfo(boolean isFavorite, boolean canPinMemberFields,
			boolean propertyMode, final Applicability context) {
		DebugValueInfo info = super.createInfo(isFavorite, canPinMemberFields, propertyMode, context);
        // Each watch kind is checked twice: false asks about the watch shown by the plain flag,
        // true about the one shown by the _ALL flag.
        if (owner.hasModifyWatchFor(this, false))
            info.addFlag(ErrorFlag.MODIFICATION_WATCHED);
        if (owner.hasModifyWatchFor(this,  true))
            info.addFlag(ErrorFlag.MODIFICATION_WATCHED_ALL);
        if (owner.hasAccessWatchFor(this,  false))
            info.addFlag(ErrorFlag.ACCESS_WATCHED);
        if (owner.hasAccessWatchFor(this,  true))
            info.addFlag(ErrorFlag.ACCESS_WATCHED_ALL);

        if( staticField )
            info.addFlag(ErrorFlag.STATIC);
        
        info.addKind(FilterType.CATEGORY_WATCHABLE);
        // With no VM attached, only the category kind is added. Per-instance kinds go only to
        // non-static fields, which have an instance to watch. Example: an instance field on a VM
        // that can watch modification but not access gets WATCH_ALL_MODIFICATION and
        // WATCH_MODIFICATION, and no access kinds.
        if(owner.vm != null && owner.vm.canWatchFieldModification()) {
            info.addKind(FilterType.WATCH_ALL_MODIFICATION);
            if(!staticField) {
                info.addKind(FilterType.WATCH_MODIFICATION);
            }
        }
        if(owner.vm != null && owner.vm.canWatchFieldAccess()) {
            info.addKind(FilterType.WATCH_ALL_ACCESS);
            if(!staticField) {
                info.addKind(FilterType.WATCH_ACCESS);
            }
        }

        info.addKind(FilterType.CATEGORY_CHANGEABLE);
        // A final field still gets the changeable category, but never the CHANGE_VALUE kind.
        if(!field.isFinal()) {
            info.addKind(FilterType.CHANGE_VALUE);
        }

        info.setText(field.name());
        info.setPrefix(JdiSafeCalls.declaringTypeName((TypeComponent) field));
        // Only static fields are shown qualified, with the declaring type as prefix.
        info.setQualified(staticField);
        return info;
    }

    public String getFieldName() {
        return field.name();
    }

    @Override
    public String suffix(List classAliasList, List memList, ReferenceType _DONT_CARE_) {
        // The third parameter is ignored, and the owner comes from ownerType() instead. The parts
        // are appended with no separators, except the space after a non-empty modifier string.
        StringBuilder builder = new StringBuilder();
        String modString = TypeUtils.modifierString(field);

        if(modString.length() > 0) {
        	builder.append(modString);
            builder.append(" ");
        }

        if(field.isVolatile()) {
        	builder.append(strings[0]);
        }

        if(field.isTransient()) {
        	builder.append(strings[1]);
        }
        
        String typeName = field.typeName();
        String sig = JdiSafeCalls.componentGenericSignature(field);
        // With a generic signature, the formatted signature is followed by the simpleTypeName
        // result. Without one, the raw typeName is appended.
        if(sig != null) {
        	StringBuilder temp = new StringBuilder();
            SignatureFormatter.appendSignature(sig, 0,
                    sig.length(), null, temp, null, false, classAliasList, 1);
        	String formatted = temp.toString();
            builder.append(formatted);
            builder.append(TypeUtils.simpleTypeName(formatted, typeName,false));
        } else {
        	builder.append(typeName);
        }
        ReferenceType temp = ownerType();
        // When the declaring type cannot be resolved, the suffix ends at the type text.
        if(temp != null)
        	builder.append(strings[2] + JdiSafeCalls.typeName(temp) + "" + field.name());
        return builder.toString();
    }

    @Override
    public Type computeType() {
        try {
            // ClassNotLoadedException becomes null, so callers must handle a null type.
            return field.type();
        } catch( ClassNotLoadedException ex ) {
            return null;
        }
    }

    /**
     * XORs the only character of a one-character string with a constant; longer input passes
     * through unchanged.
     */
    private static char[] decodeToChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] = (char)(chars[0] ^ 0xc);
        return chars;
    }

    private static String decodeToString(char[] chars)
    {
        // XORs each character with one of five keys chosen by its index mod 5, then interns the
        // result.
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char c = chars[i];
            chars[i] = (char)(c ^ (i % 0x5 == 0 ? 0x30 : i % 0x5 == 1 ? 0x63 : i % 0x5 == 2 ? 0x22 : i % 0x5 == 3 ? 0x72 : 0xc));
        }
        return new String(chars).intern();
    }

	/**
	 * Built once when the class loads. suffix reads entries 0 to 2.
	 */
	private static String strings[] = new String[]{decodeToString(decodeToChars("")),decodeToString(decodeToChars("")),decodeToString(decodeToChars("")) };
}
