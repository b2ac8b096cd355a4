/*
 * Represents one debuggee value with a variable name, an optional source expression and an
 * optional declared JDI type. Its display text is the expression in parentheses when present and
 * otherwise the variable name. Its type is the declared type, falling back to the runtime type of
 * the value. Equality pairs the exact value reference with the expression, and refreshValue passes
 * the pinned flag into the inherited update.
 */
package unnamed;

import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.List;
import java.util.Objects;

class ObjectValueNode extends ValueHolder2
{

	private String variableName;
	private String expression;
	private Type declaredType;
	private String displayText;
	private boolean pinned;
	private boolean hasExpression;
	final DebugController controller;

	public ObjectValueNode(DebugController controller, Value value, Type type, String variable, String expr)
	{
		super(controller);
		this.controller = controller;
		// value is inherited and may be null; computeType and hashCode handle that case.
		this.value = value;
		this.declaredType = type;
		this.variableName = variable;
		this.expression = expr;
		this.hasExpression = expr != null;
	}

	/**
	 * Replaces the declared type after construction; computeType prefers it over the value's own
	 * type.
	 */
	static void setDeclaredType(ObjectValueNode node, Type type)
	{
		node.declaredType = type;
	}
	public DebugValueInfo createInfo(boolean showType, boolean includeSignature, boolean includGenerics, Applicability applicability)
	{
		DebugValueInfo info = super.createInfo(showType, includeSignature, includGenerics, applicability);
		// An expression such as a + b is shown as (a + b); otherwise the variable name is used,
		// which may be null.
		if (expression != null) {
			info.setText("(" + expression + ")");
		} else {
			info.setText(variableName);
		}
		return info;
	}

	protected String note()
	{
		return null;
	}

	/**
	 * Prefers the formatted description, then the current type's name, then the value's runtime
	 * type name; with none of these it returns an empty string.
	 */
	public String suffix(List seenTypes, List nestedTypes, ReferenceType refType)
	{
		StringBuilder sb = new StringBuilder();
		String typeName = null;
		Type type = currentType();
		if (type != null) {
			typeName = JdiSafeCalls.typeName(type);
		}
		if (typeName == null && value != null) {
			typeName = JdiSafeCalls.valueTypeName(value);
		}
		String description = getDescription();
		if (description != null) {
			StringBuilder prefix = new StringBuilder();
			SignatureFormatter.appendSignature(
				description,
				0,
				description.length(),
				null,
				prefix,
				null,
				false,
				seenTypes,
				1
			);
			sb.append(prefix.toString());
		} else if (typeName != null) {
			sb.append(typeName);
		}
		return new String(sb);
	}

	public void refreshValue()
	{
		// pinned is the only field of this class passed along; baseType and filter come from the
		// superclass and the rest are null or false.
		update(Applicability.NOT_APPLICABLE,
			false,
			false,
			pinned,
			null,
			null,
			null,
			null,
			null,
			false,
			null,
			baseType,
			filter);
	}

	public Type computeType()
	{
		// A declared type wins even when a value is present; with neither, the result is null.
		if (declaredType != null) {
			return declaredType;
		}
		if (value == null) {
			return null;
		}
		return JdiSafeCalls.valueType(value);
	}

	public void clearExcluded(List list1, List list2, String str)
	{
	}

	public String getDescription()
	{
		return displayText;
	}

	public boolean equals(Object other)
	{
		// Values are compared by reference, not equals, and two null expressions count as equal.
		return other instanceof ObjectValueNode && ((ObjectValueNode)other).value == value
			&& Objects.equals(((ObjectValueNode)other).expression, expression);
	}

	public int hashCode()
	{
		int hash = 1456731;
		if (expression != null) {
			hash += expression.hashCode();
		}
		if (value == null) {
			return hash;
		}
		// JDI may throw when the object was collected or the VM is gone; the hash then keeps only
		// the expression part instead of failing.
		try {
			hash += 12791 * value.hashCode();
		} catch (ObjectCollectedException e) {
		} catch (VMDisconnectedException e) {
		} catch (VMOutOfMemoryException e) {
		}
		return hash;
	}

	public void setPinned()
	{
		pinned = true;
	}

	public void clearPinned()
	{
		pinned = false;
	}
}
