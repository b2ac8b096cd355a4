/*
 * Raises the owning reader's skipDepth on each start tag and lowers it on each end tag, so it
 * follows nesting depth; the qualified super call binds this inner TagAction to that reader.
 */
package unnamed;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class NestingTagAction
	extends HTMLDocument.HTMLReader.TagAction
{
	
	NestingTagAction(ScriptSkippingHtmlReader scriptSkippingHtmlReader)
	{
		scriptSkippingHtmlReader.super();
		owner = scriptSkippingHtmlReader;
	}
	
	ScriptSkippingHtmlReader owner;
	
	@Override
	public void start(HTML.Tag t, MutableAttributeSet a)
		{ owner.skipDepth++; }
	
	@Override
	public void end(HTML.Tag t)
		{ owner.skipDepth--; }
	
}
