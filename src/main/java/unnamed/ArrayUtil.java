/*
 * Finds which slot of an ascending array of starts holds a value.
 */
package unnamed;

/**
 * Searches in sorted int arrays.
 */
final class ArrayUtil {
	private ArrayUtil() {
	}

	/**
	 * Finds the slot that holds the value in an ascending array of slot starts: the largest index i
	 * with starts[i] <= value. The probe is placed by interpolating between the bounds. Returns -1
	 * for a value below starts[0], and the last index for one at or past the last start.
	 */
	static int interpolationSearch(int[] starts, int value) {
		int low = 0;
		int high = starts.length - 1;
		if (high < 0 || value < starts[0]) {
			return -1;
		}
		if (value >= starts[high]) {
			return high;
		}
		// starts[low] <= value < starts[high] holds throughout.
		while (high - low > 1) {
			long span = (long) starts[high] - starts[low];
			// Example: starts {0,10,20,30} and value 25 give span 30 and probe 0 + 25*3/30 = 2;
			// starts[2] = 20 <= 25, so low = 2 and the loop ends returning 2.
			int probe = low + (int) ((long) (value - starts[low]) * (high - low) / span);
			// Clamping keeps the probe strictly between low and high, so each step shrinks the
			// range even when the guess lands on a bound.
			if (probe <= low) {
				probe = low + 1;
			} else if (probe >= high) {
				probe = high - 1;
			}
			if (starts[probe] <= value) {
				low = probe;
			} else {
				high = probe;
			}
		}
		return low;
	}
}
