/*
 * Immutable: the constructor fixes the three values and getters only read them back, so a result
 * can be kept after its dialog is disposed. A caller should check getChoice against NO_INDEX
 * before using the other values, because a closed dialog gives no text.
 */
package unnamed;

/**
 * The answer to a {@link MessageDialog}: the index of the button chosen
 * ({@link MessageDialog#NO_INDEX} if the dialog was closed), the "don't show again" check box and
 * the text typed.
 */
class DialogResult {
	private final int choice;
	private final boolean dontShowAgain;
	private final String inputText;

	DialogResult(int choice, boolean dontShowAgain, String inputText) {
		this.choice = choice;
		this.dontShowAgain = dontShowAgain;
		this.inputText = inputText;
	}

	/** @return the index of the button chosen, or {@link MessageDialog#NO_INDEX} */
	public int getChoice() {
		return choice;
	}

	public boolean isDontShowAgainChecked() {
		return dontShowAgain;
	}

	/** @return the text typed, or <code>null</code> if there was no text field or the dialog was closed */
	public String getInputText() {
		return inputText;
	}
}
