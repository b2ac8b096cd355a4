/*
 * Callback interface receiving value arrays, indexes, a rectangular region, and reset or clear
 * notices.
 */
package unnamed;

public interface BoardListener {
	void onValues(int[] values, int count);

	void onSelect(int index);

	void onReset();

	void onChange(int index);

	void onRegion(int x, int y, int width, int height);

	void onClear();
}
