/*
 * Mutable holder with no behaviour of its own. The strings and project start null, and memberIndex
 * shares the -1 default of the position fields.
 */
package unnamed;

/**
 * A link found in a line of an output window: the file or class it names, the member, and the
 * line and columns it points at (-1 where the line gives none).
 */
class LinkMatch {
    String path;
    String className;
    String memberName;
    String resource;
    ProjectFile project;
    int memberIndex = -1;
    int line = -1;
    int start = -1;
    int column = -1;
    int end = -1;
}
