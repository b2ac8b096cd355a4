/*
 * Checked exception subtype that lets callers catch a missing child key apart from other native
 * failures.
 */
package nativ;

/**
 * A registry key has no child at the requested index.
 */
public class NativeChildException extends NativeException {

	public NativeChildException(String message) {
		super(message);
	}
}
