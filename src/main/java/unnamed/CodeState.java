/*
 * Has only mutable fields and no behavior; the search fills them in as it reads class files. Both
 * line lists start empty, so found lines can be appended without null checks. The refIndex and
 * ownRefIndex values are indexes into the constant pool of the class file that is being read, so
 * they mean nothing once another class file is read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A search of the project's class files for the uses of one member, shown by the diagram's member
 * menu: what is looked for, and the source lines found.
 */
class CodeState {
	/** The class that declares the member. */
	String className;
	String memberName;
	String memberSignature;
	/** Time of the class file the member was read from, 0 if unknown. */
	long timestamp;
	/** The member's own source line: -1 while it is looked for, -2 once its declaration is found. */
	int position;
	/** Constant pool index of a reference to the member through its class, -1 if none. */
	int refIndex;
	/** Constant pool index of a reference to the member through the subclass, -1 if none. */
	int ownRefIndex;
	/** Bit 1: a line number table was read. */
	int flags;
	/** Source lines of the references through refIndex. */
	List refLines = new ArrayList();
	/** Source lines of the references through ownRefIndex. */
	List ownRefLines = new ArrayList();
}
