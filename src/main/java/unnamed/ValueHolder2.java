/*
 * Base class for a debugger tree node that holds one JDI Value. update drives a refresh: it runs
 * prepare, asks the owner's data model for resolved children, rebuilds the label through
 * buildLabel and describe, and replaces info using createInfo. addChildren then fills a TreeItem
 * through the owning DebugController, using either array elements or sorted fields, and passes
 * along the settings that update stored. Subclasses override hooks such as computeType, prefix,
 * suffix, note and ownerType. info is null until the first update, so setName and array expansion
 * need update to have run.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassType;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "all", "deprecated" })
abstract class ValueHolder2 {
	private boolean m_changed;
	protected List m_excluded;
    protected AccessLevel filter;
	protected Comparator comparator;
	protected boolean hideNull;
    // Result of the data-model lookup in update, passed on to both sync calls in addChildren.
    protected List resolvedChildren;
	protected Type typeOverride;
	protected Type baseType;
    private String text;
	protected Value value;
	public boolean expandable;
	final DebugController owner;
	protected DebugValueInfo info;
	// Display texts decoded once at class load and used by index.
	private static String[] strings = { decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
			decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
			decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
			decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
			decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
			decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")) };

	protected ValueHolder2(DebugController np) {
		owner = np;
		expandable = true;
		text = "";
	}

	// Short text for the value. A null value gets strings[14]. A string is read only if its
	// strings[0] field is non-null; it is shown whole below 15 characters, otherwise as its first
	// 12 characters plus strings[13], so a 20-character string keeps 12. Other objects give text
	// only for the seven listed names starting with strings[2], or for enum constants; any other
	// object gives null.
	protected String describe() {
		try {
			if (value == null) {
				return strings[14];
			}
			if (value instanceof StringReference) {
				StringReference stringRef = (StringReference) value;
				String text = "";
				ReferenceType refType = JdiSafeCalls.referenceType(stringRef);
				// Any failure reading the string leaves the text empty instead of throwing.
				try {
					if (stringRef.getValue(refType.fieldByName(strings[0])) != null) {
						text = JdiSafeCalls.stringValue(stringRef);
					}
				} catch (Throwable t) {
				}
				if (text.length() < 15) {
					return "" + text + "";
				}
				return "" + text.substring(0, 12) + strings[13];
			} else if (value instanceof ObjectReference) {
				ObjectReference objRef = (ObjectReference) value;
				ReferenceType refType = JdiSafeCalls.referenceType(objRef);
				if (refType == null) {
					return null;
				}
				String fieldName = JdiSafeCalls.valueTypeName(value);
				if (fieldName.startsWith(strings[2]) && (fieldName.equals(strings[6]) || fieldName.equals(strings[4])
						|| fieldName.equals(strings[9]) || fieldName.equals(strings[3]) || fieldName.equals(strings[15])
						|| fieldName.equals(strings[1]) || fieldName.equals(strings[5]))) {
					Value fieldValue = null;
					try {
						fieldValue = objRef.getValue(refType.fieldByName(strings[0]));
					} catch (Throwable t) {
					}
					// Only a primitive inner field gives text; a char also shows its escaped form,
					// strings[8] and its numeric code.
					if (fieldValue == null || !(fieldValue instanceof PrimitiveValue)) {
						return null;
					}
					String valStr = JdiSafeCalls.valueString(fieldValue);
					if (fieldValue instanceof CharValue) {
						return "" + TextUtils.escapeJava(JdiSafeCalls.valueString(fieldValue), true)
								+ "" + strings[8] + ((CharValue) fieldValue).intValue();
					}
					return valStr;
				} else if (refType instanceof ClassType && JdiSafeCalls.isEnum((ClassType) refType)) {
					Value fieldValue = null;
					try {
						fieldValue = objRef.getValue(refType.fieldByName(strings[7]));
					} catch (Throwable t) {
					}
					if (fieldValue == null || !(fieldValue instanceof StringReference)) {
						return null;
					}
					return JdiSafeCalls.stringValue((StringReference) fieldValue);
				}
				return null;
			}
			// Primitive values print directly; chars add the escaped form and numeric code as
			// above.
			String valStr = JdiSafeCalls.valueString(value);
			if (value instanceof CharValue) {
				return "" + TextUtils.escapeJava(JdiSafeCalls.valueString(value), true) + ""
						+ strings[8] + ((CharValue) value).intValue();
			}
			return valStr;
		} catch (ObjectCollectedException e) {
			return strings[11];
		} catch (VMDisconnectedException e) {
			return strings[10];
		} catch (VMOutOfMemoryException e) {
			return strings[12];
		}
	}

	// Returns null when the current type is missing or is not a reference type.
	protected List visibleFields() {
		Type refType = currentType();
		if (refType == null || !(refType instanceof ReferenceType)) {
			return null;
		}
		List list = JdiSafeCalls.visibleFields((ReferenceType) refType);
		return list;
	}

	// Returns whether the children are complete. A null or primitive value, or a non-reference
	// current type, empties the container and returns false; any of the three JDI failures also
	// returns false.
	public boolean addChildren(TreeItem childContainer, boolean ordered, boolean allowValidation) {
		if (value != null && value instanceof ObjectReference) {
			Type type = currentType();
			if (type != null && !(type instanceof ReferenceType)) {
				if (childContainer != null) {
					childContainer.removeAllChildren();
				}
				return false;
			}
			ObjectReference ref = (ObjectReference) value;
			ReferenceType refType = (ReferenceType) type;
			try {
				ReferenceType staticType = ref.referenceType();
				boolean complete;
				// For arrays, elements are synced only when a container is given. The result is
				// true whenever the array has elements, read from info's offset, which createInfo
				// set to the length.
				if (staticType instanceof ArrayType) {
					if (childContainer != null) {
						owner.syncArrayElements(childContainer, refType, (ArrayType) staticType, true, ordered,
								allowValidation, m_excluded, note(), resolvedChildren, expandable, hideNull, comparator,
								baseType, filter);
					}
					complete = info.getOffset() > 0;
				} else {
					// For other objects, all fields of the runtime type are sorted by the node's
					// comparator, or by DebugController.classRegistry when none is set. Their
					// values are fetched in one getValues call.
					List fields = staticType.allFields();
					if (comparator != null) {
						Collections.sort(fields, comparator);
					} else {
						Collections.sort(fields, DebugController.classRegistry);
					}
					List instanceFields = visibleFields();
					Map userObjValue = ref.getValues(fields);
					// Unlike the array branch, this call is made even with a null container.
					complete = owner.syncFieldNodes(childContainer, fields, instanceFields, refType, userObjValue,
							ordered, ref, allowValidation, m_excluded, resolvedChildren, expandable, hideNull,
							comparator, baseType, filter);
				}
				return complete;
			} catch (ObjectCollectedException e) {
			} catch (VMDisconnectedException e) {
			} catch (VMOutOfMemoryException e) {
			}
		} else {
			if (childContainer != null) {
				childContainer.removeAllChildren();
			}
		}
		return false;
	}

	public Type computeType() {
		return null;
	}

	// A type set through setType wins over computeType, which returns null in this class.
	public Type currentType() {
		return typeOverride != null ? typeOverride : computeType();
	}

	public void setType(Type overrideType) {
		typeOverride = overrideType;
	}

	public boolean isExpandable() {
		return expandable;
	}

	public boolean hasValueView() {
		return true;
	}

	public boolean isChanged() {
		return m_changed;
	}

	// Needs info, so call it only after update has run.
	public void setName(String childName) {
		text = childName;
		info.setName(text);
	}

	public String toString() {
		return text;
	}

	// Builds the label from optional parts in this order: prefix and a space; strings[17] for
	// objects, or strings[18] for other values that have a description; the description and a
	// space; for objects, strings[16], the unique ID, strings[8] and the type name; then the
	// suffix after strings[21] or strings[20].
	public String buildLabel(List list, List list2, ReferenceType type) {
		StringBuilder builder = new StringBuilder();
		boolean isRef = value instanceof ObjectReference;
		String text = prefix();
		if (text != null) {
			builder.append(text);
			builder.append(" ");
		}
		String description = describe();
		if (isRef) {
			builder.append(strings[17]);
		} else if (description != null) {
			builder.append(strings[18]);
		}
		if (description != null) {
			builder.append(description);
			builder.append(" ");
		}
		if (isRef) {
			builder.append(strings[16]);
			builder.append(String.valueOf(((ObjectReference) value).uniqueID()));
			builder.append(strings[8]);
			int len = -1;
			if (value instanceof ArrayReference) {
				len = JdiSafeCalls.arrayLength((ArrayReference) value);
			}
			String typeName = JdiSafeCalls.valueTypeName(value);
			// If the type name ends in strings[19] and the length is known, its last character is
			// replaced by the length, so a length-3 array shows 3 in that spot.
			if (typeName.endsWith(strings[19]) && len >= 0) {
				typeName = typeName.substring(0, typeName.length() - 1) + len + "";
			}
			builder.append(typeName);
			builder.append("");
		}
		String xref = suffix(list, list2, type);
		if (xref.length() > 0) {
			if (isRef) {
				builder.append(strings[21]);
			} else {
				builder.append(strings[20]);
			}
			builder.append(xref);
		}
		return builder.toString();
	}

	public String prefix() {
		return null;
	}

	public String suffix(List list, List list2, ReferenceType type) {
		return "";
	}

	protected String note() {
		return null;
	}

	// The base version ignores its arguments and drops the exclusion list that addChildren passes
	// on.
	public void clearExcluded(List list, List list2, String st) {
        this.m_excluded = null;
	}

	protected ReferenceType ownerType() {
		return null;
	}

	// Order matters here. Children are resolved before clearExcluded and buildLabel, which receive
	// them. createInfo runs while this.info still holds the previous info, so an array's shown
	// length carries over.
	public void update(Applicability applic, boolean ordered, boolean allowValidation, boolean changed, List list,
			String text, ReferenceType declaringType, ReferenceType staticType, List siblings, boolean hideNull, Comparator c, Type baseType, AccessLevel filter) {
		prepare();
        resolvedChildren = owner.getDataModel().getArgumentTypes(list, declaringType, ownerType());
		clearExcluded(resolvedChildren, list, text);
		this.text = buildLabel(resolvedChildren, siblings, declaringType);
        m_changed = changed;
		this.hideNull = hideNull;
		this.comparator = c;
		this.baseType = baseType;
        this.filter = filter;
		info = createInfo(ordered, allowValidation, changed, applic);
		info.setName(this.text);
	}

	public void init() {
	}

	public void release() {
	}

	// ordered adds MASKED, allowValidation adds INACCESSIBLE and changed adds CHANGED; the
	// remaining kinds depend on the value.
	public DebugValueInfo createInfo(boolean ordered, boolean allowValidation, boolean changed,
			Applicability markerMode) {
		DebugValueInfo info = new DebugValueInfo();
		info.setType(this);
		// The offset is the array length. The previous length is kept but clamped, so it plus the
		// visible count (length capped by the limit) stays within the array. With 100 elements and
		// a limit of 30, a previous 90 becomes 70.
		if (value instanceof ArrayReference) {
			info.setOffset(JdiSafeCalls.arrayLength((ArrayReference) value));
			int actualLength = Math.min(info.getOffset(), info.getLimit());
			int oldLength = this.info == null ? 0 : this.info.getLength();
			if (oldLength + actualLength > info.getOffset()) {
				oldLength = info.getOffset() - actualLength;
			}
			info.setLength(oldLength);
		}
		if (ordered) {
			info.addFlag(ErrorFlag.MASKED);
		}
		if (allowValidation) {
			info.addFlag(ErrorFlag.INACCESSIBLE);
		}
		if (changed) {
			info.addFlag(ErrorFlag.CHANGED);
		}
		if (value instanceof ErrorValue) {
			info.addFlag(ErrorFlag.IS_ERROR);
		}
		if (value instanceof ObjectReference) {
			info.addKind(FilterType.CATEGORY_CREATE_INVOKE);
			info.addKind(FilterType.INVOKE);
			info.addKind(FilterType.CREATE);
		}
		if (value != null) {
			info.addKind(FilterType.CREATE_ARRAY);
		}
		if (value instanceof ArrayReference) {
			info.addKind(FilterType.CATEGORY_ARRAY);
		}
		// Scrolling is offered only when the array has more elements than the limit shows.
		if (info.getOffset() - info.getLimit() > 0) {
			info.addKind(FilterType.SCROLL_ARRAY);
		}
		if (isExpandable()) {
			info.addKind(FilterType.NAMED);
		}
		if (hasValueView()) {
			info.addKind(FilterType.VALUE_VIEW);
		}
		// Primitive means a non-null value that is not an object reference.
		info.setPrimitive(!(value == null || value instanceof ObjectReference));
		info.setMarker(markerMode);
		if (value == null) {
			info.setTypeName(strings[14]);
			info.setCastName(strings[14]);
		} else {
			info.setTypeName(TypeUtils.formatValue(value));
			info.setCastName(JdiSafeCalls.valueTypeName(value));
		}
		// Label and summary use computeType directly, so a setType override does not change them;
		// empty names are skipped.
		Type type = computeType();
		if (type != null) {
			String labelInfo = JdiSafeCalls.typeName(type);
			if (labelInfo.length() > 0) {
				info.setLabel(labelInfo);
			}
			if (type instanceof ArrayType) {
				String componentName = JdiSafeCalls.componentTypeName((ArrayType) type);
				if (componentName.length() > 0) {
					info.setSummary(componentName);
				}
			}
		}
		if (info.getTypeName() != null) {
			info.addKind(FilterType.VALUE_STRING);
		}
		return info;
	}

	public void prepare() {
	}

	public boolean canExpand() {
		return true;
	}

	public Object snapshot() {
		return this;
	}

	// A one-character input is XORed with 36 before decodeString applies its own key.
	private static char[] toChars(String text) {
		char[] result = text.toCharArray();
		if (result.length == 1) {
			int idx = 0;
			result[idx] = (char) (result[idx] ^ 36);
		}
		return result;
	}

	// XORs each character in place with a key picked by its index modulo 5, then interns the
	// result.
	private static String decodeString(char[] data) {
		int len = data.length;
		int i = 0;
		while (i < len) {
			int k = i % 5;
			char key;
			switch (k) {
			case 0: {
				key = 99;
				break;
			}
			case 1: {
				key = 9;
				break;
			}
			case 2: {
				key = 32;
				break;
			}
			case 3: {
				key = 10;
				break;
			}
			default: {
				key = 36;
				break;
			}
			}
			data[i] = (char) (data[i] ^ key);
			i = i + 1;
		}
		return new String(data).intern();
	}
}
