/*
 * Checked base exception for native failures, carrying only a message.
 */
package nativ;

/**
 * A native call failed, or the native library is not loaded.
 */
public class NativeException extends Exception {

	public NativeException(String message) {
		super(message);
	}
}
