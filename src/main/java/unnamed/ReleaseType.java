/*
 * Four release kinds; their ordinals follow the declaration order ALPHA, BETA, RC, FINAL.
 */
package unnamed;

/** The kind of release a {@link Version} names. */
enum ReleaseType {
	ALPHA, BETA, RC, FINAL
}
