/*
 * Static helper that is never instantiated; it counts a CRLF pair as one line break, never two.
 */
package unnamed;

/**
 * Text measures used when text is scanned line by line.
 */
final class Formatting {
	private Formatting() {
	}

	/**
	 * Counts the lines of the text: one more than its line breaks, where "\r\n", "\r" and "\n"
	 * each end one line. For example "a\r\nb\n" has 3 lines, the last one empty.
	 */
	static int countLines(char[] text) {
		int lines = 1;
		for (int i = 0; i < text.length; i++) {
			if (text[i] == '\n') {
				lines++;
			} else if (text[i] == '\r') {
				lines++;
				// Skipping the '\n' that follows a '\r' keeps "\r\n" a single break; an empty
				// array has no breaks and gives 1.
				if (i + 1 < text.length && text[i + 1] == '\n') {
					i++;
				}
			}
		}
		return lines;
	}
}
