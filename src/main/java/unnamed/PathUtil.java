/*
 * Subclasses decide what a report does; parsePackageName takes the name from the member parse of
 * JavaFormatter and adds nothing of its own.
 */
package unnamed;

/**
 * Receives the errors the evaluator finds while it builds an expression or statement: the
 * message, where in the text it is, whether it ends the evaluation, and whether it is a warning.
 */
public abstract class PathUtil {
    public abstract void report(String message, Location2 location, boolean fatal, boolean warning);

    /** The package a Java source declares ("" for none), or null when the source does not parse. */
    public static String parsePackageName(byte[] data, int length) {
        return JavaFormatter.parseMembers(data, length).getName();
    }
}
