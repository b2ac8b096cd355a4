/*
 * Holds a fixed text and returns it from toString, so the object displays as that text.
 */
package unnamed;

class Label {
	private String text;

	public Label(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
