/*
 * HTML editor kit that remembers the pane it is installed on and builds documents of type
 * ScalableHtmlDocument.
 */
package unnamed;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class CustomHtmlEditorKit extends HTMLEditorKit {

	private JEditorPane pane;

	public void install(JEditorPane pane) {
		// Installing again on the same pane is a no-op, so the super install does not run twice.
		if (this.pane == pane)
			return;
		this.pane = pane;
		super.install(pane);
	}

	public void deinstall(JEditorPane pane) {
		this.pane = null;
		super.deinstall(pane);
	}

	public Document createDefaultDocument() {
		final StyleSheet defaultStyles = getStyleSheet();
		// A fresh sheet that links the kit's defaults keeps rules added to one document out of the
		// kit's shared sheet.
		StyleSheet styles = new StyleSheet();
		styles.addStyleSheet(defaultStyles);
		HTMLDocument doc = new ScalableHtmlDocument(styles);
		doc.setParser(getParser());
		doc.setAsynchronousLoadPriority(4);
		doc.setTokenThreshold(100);
		return doc;
	}

}
