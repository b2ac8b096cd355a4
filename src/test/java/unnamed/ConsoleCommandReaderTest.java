/*
 * Swaps System.in for two canned lines and runs a ConsoleCommandReader on its own thread. It
 * records which ActionSink callback each line reaches, then stops the reader and restores stdin.
 * The record list is shared between the reader thread, which adds, and the test thread, which
 * polls.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Stdin command mode: the main window runs a ConsoleCommandReader on System.in and hands each line
 * to its ActionSink. The command prefixes are hidden text, left empty, so every line matches the
 * first prefix (ConsoleCommandReader.dispatchCommand, the strings[5] test) and goes to onStart.
 */
class ConsoleCommandReaderTest {
	@Test
	void dispatchesEachStdinLineToTheSink() throws Exception {
		// Every access locks the list itself, because two threads use it.
		final List calls = new ArrayList();
		ActionSink sink = new ActionSink() {
			public void onStart() { synchronized (calls) { calls.add("start"); } }
			public void onStop() { synchronized (calls) { calls.add("stop"); } }
			public void onReset() { synchronized (calls) { calls.add("reset"); } }
			public void onKeyTyped(String file, int line, char mode) { synchronized (calls) { calls.add("open"); } }
		};
		InputStream saved = System.in;
		// The swap happens before the reader is built, and the finally block restores the real
		// stdin for later tests even when this one fails.
		System.setIn(new ByteArrayInputStream("refresh\nopen A.java\n".getBytes()));
		try {
			ConsoleCommandReader reader = new ConsoleCommandReader(sink);
			reader.setEnabled(true);
			Thread thread = new Thread(reader);
			thread.start();
			// Waits up to 100 × 20 ms, about two seconds, for both lines to be dispatched, then
			// stops the reader and waits up to two seconds for its thread to end.
			for (int i = 0; i < 100; i++) {
				synchronized (calls) { if (calls.size() >= 2) break; }
				Thread.sleep(20);
			}
			reader.stop();
			thread.join(2000);
		} finally {
			System.setIn(saved);
		}
		synchronized (calls) {
			assertEquals(List.of("start", "start"), calls);
		}
	}
}
