/*
 * Lets code walk a thread-tree entry upward, one container at a time, through getParent.
 */
package unnamed;

/** A thread group entry of the thread tree. */
interface ThreadContainer extends DataObject {
    ThreadContainer getParent();
}
