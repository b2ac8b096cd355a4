/*
 * Float.compare orders the scores, so equal scores give 0, NaN sorts after all others and -0.0
 * sorts before 0.0.
 */
package unnamed;

import java.io.File;

/**
 * A file with a score (an installation with its version); sorts by ascending score.
 */
class ScoredFile implements Comparable {
	final float score;
	final File file;

	ScoredFile(float score, File file) {
		this.score = score;
		this.file = file;
	}

	public int compareTo(Object o) {
		return Float.compare(score, ((ScoredFile) o).score);
	}
}
