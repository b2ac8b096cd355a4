/*
 * Its one method returns the text a dialog shows for the parameter.
 */
package unnamed;

/** A parameter (or generic type parameter) as a dialog shows it. */
interface ParamDescriptor {
    String getDisplayName();
}
