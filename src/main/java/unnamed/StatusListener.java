/*
 * Callbacks for start, stop and reports that carry a code, a message and a detail.
 */
package unnamed;

public interface StatusListener {
	void start2();

	void stop2();

	void report(int code, String message, String detail);
}
