/*
 * Interface for objects that report an integer group.
 */
package unnamed;

public interface Sized {

    int getGroup();
}
