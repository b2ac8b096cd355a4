/*
 * Three answers, with CANCEL for neither saving nor discarding.
 */
package unnamed;

/** The answer to a save-or-discard question. */
enum SaveChoice {
	SAVE, DISCARD, CANCEL
}
