/*
 * Parses the saved state text line by line into integer arrays keyed by each line's first letter.
 * The values are split between this object, initialState (for what is applied before loading) and
 * finalState (for what is applied after).
 */
package unnamed;

/**
 * The per-file editor state that EditorPanel.serialize() writes (DocumentFrame keeps it after an
 * 'X' record), read back for EditorPanel.writeText: one line per leading letter. 'h' (split mode)
 * is applied before the text is loaded, so every view exists when 'a' places them; 'f' (spans)
 * and 'g' (line flags) after it.
 */
class EditorState {
	/** 'a': the line at the top of each view. */
	int[] format;
	/** 'c' and 'e': caret line and column. */
	int start, end;
	EditorState initialState, finalState;
	int splitMode = -1;
	int[] runs, linePairs;

	private EditorState() {
	}

	EditorState(String text) {
		initialState = new EditorState();
		finalState = new EditorState();
		// A null text leaves every value at its default: null arrays, 0 for the caret and -1 for
		// splitMode.
		if (text == null) {
			return;
		}
		for (String line : text.split("\n")) {
			if (line.isEmpty()) {
				continue;
			}
			// The rest of every line is parsed as numbers, even for a letter with no case, so any
			// non-numeric text throws NumberFormatException. The line "c 12" gives start 12, and
			// "h" alone gives splitMode -1.
			int[] values = numbers(line.substring(1));
			switch (line.charAt(0)) {
				case 'a' -> format = values;
				case 'c' -> start = values.length > 0 ? values[0] : 0;
				case 'e' -> end = values.length > 0 ? values[0] : 0;
				case 'f' -> finalState.runs = values;
				case 'g' -> finalState.linePairs = values;
				case 'h' -> initialState.splitMode = values.length > 0 ? values[0] : -1;
				default -> {
				}
			}
		}
	}

	private static int[] numbers(String s) {
		String t = s.trim();
		if (t.isEmpty()) {
			return new int[0];
		}
		String[] parts = t.split("\\s+");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}
}
