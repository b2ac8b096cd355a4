/*
 * Plain mutable data with package access, filled and read by other classes. Ordering uses only
 * className, so compareTo throws ClassCastException for anything but a FileRecord and
 * NullPointerException when either className is null.
 */
package unnamed;

import flgl.graph.Node;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of one class in the class-dependency diagram: the class, its files and times, its
 * members, its flags and state, and the diagram node that shows it.
 */
class FileRecord implements Comparable {
	String className;
	/** Class modifiers from the class file in the low bits, diagram flags above them. */
	long flags;
	/** The project entry the class comes from, e.g. its source file. */
	RelativeFile file;
	/** The class file that was read. */
	RelativeFile classFile;
	/** The class file in the alternate output folder, if any. */
	RelativeFile sourceFile;
	long fileTime;
	long sourceTime;
	/** Newest time of the class and of the classes it depends on. */
	long newestTime;
	int status;
	boolean stale;
	boolean loaded;
	boolean referenced;
	/** Fields and methods, of DocItem. */
	List members;
	/** Replacement members, keyed by "name descriptor". */
	Map methods = new HashMap();
	String signature;
	List typeParameters;
	String typeParameterLabel;
	String suffix;
	/**
	 * Null until other code assigns it, since no constructor sets any field.
	 */
	Node node;

	/** The records are listed and offered by class name. */
	public int compareTo(Object other) {
		return className.compareTo(((FileRecord) other).className);
	}

	public String toString() {
		return className;
	}
}
