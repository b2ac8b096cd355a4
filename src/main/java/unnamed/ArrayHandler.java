/*
 * Callback contract: an implementation receives an array of strings to handle.
 */
package unnamed;

public interface ArrayHandler {
    public abstract void handle(String as[]);
}
