/*
 * Wraps a JDI thread group reference together with its parent entry, forming a tree of groups; the
 * name is read once at construction through a helper and returned by toString.
 */
package unnamed;

import com.sun.jdi.ThreadGroupReference;

public final class ThreadGroupEntry implements ThreadContainer {
	private ThreadGroupReference group;
	private ThreadGroupEntry parent;
	private String name;

	public ThreadGroupEntry(ThreadGroupReference group, ThreadGroupEntry parent) {
		this.group = group;
		this.parent = parent;
		this.name = JdiSafeCalls.threadGroupName(group);
	}

	public ThreadContainer getParent() {
		return parent;
	}

	public ThreadGroupReference getGroup() {
		return group;
	}

	public String toString() {
		return name;
	}

}
