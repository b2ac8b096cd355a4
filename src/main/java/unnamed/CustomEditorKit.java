/*
 * Styled editor kit whose new documents are ScaledStyledDocument instances.
 */
package unnamed;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

public class CustomEditorKit extends StyledEditorKit {
	@Override
	public Document createDefaultDocument() {
		return new ScaledStyledDocument();
	}
}
