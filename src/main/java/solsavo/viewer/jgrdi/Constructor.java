/*
 * Exposes one accessor returning the underlying native constructor as an untyped Object.
 */
package solsavo.viewer.jgrdi;

public interface Constructor {
    Object getNativeConstructor();
}
