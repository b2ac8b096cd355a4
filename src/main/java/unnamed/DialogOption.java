package unnamed;

/** Options of a {@link MessageDialog}. */
enum DialogOption {
	/** adds a text field for an answer */
	WANTS_INPUT,
	/** adds a "don't show again" check box */
	ADD_DONT_SHOW_AGAIN_CHECK
}
