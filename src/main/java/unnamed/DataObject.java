package unnamed;

/** An entry of the debugger's thread tree: a thread or a thread group. */
interface DataObject {
}
