/*
 * Counter created with 1 that carries a string, readable through getText or textOf.
 */
package unnamed;

public class TextToken extends Counter2 {
	private String text;

	public TextToken(String text) {
		super(1);
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	static String textOf(TextToken token) {
		return token.text;
	}
}
