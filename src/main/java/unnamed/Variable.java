/*
 * Records a named variable with a location copy taken at construction, a use count, a value and a
 * JDI type. Static accessors read the fields, and setType returns the type it stores.
 */
package unnamed;

import com.sun.jdi.Type;

public class Variable {
	String name;
	int count;
	Object value;
	Type type;
	Location2 owner;

	public Variable(String name, Location2 location) {
		this.name = name;
		this.owner = location.copy();
	}

	public void increment() {
		// The count starts at 0 and rises by one per call.
		this.count += 1;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	static Type getType(Variable variable) {
		return variable.type;
	}

	static String getName(Variable variable) {
		return variable.name;
	}

	static Object getValue(Variable variable) {
		return variable.value;
	}

	static Location2 getOwner(Variable variable) {
		return variable.owner;
	}

	static int getCount(Variable variable) {
		return variable.count;
	}

	static Type setType(Variable variable, Type type) {
		variable.type = type;
		return type;
	}
}
