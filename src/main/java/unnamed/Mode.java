/*
 * Defines three int constants, 0, 1 and 2, for use as plain int mode values.
 */
package unnamed;

public final class Mode {

	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
}
