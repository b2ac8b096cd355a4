package unnamed;

import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * An HTML reader that drops the content found inside SCRIPT and
 * NOFRAMES elements.
 */
public class ScriptSkippingHtmlReader extends HTMLDocument.HTMLReader
{
int skipDepth = 0;
private HTMLDocument.HTMLReader.TagAction scriptTagAction = new NestingTagAction( this );

public ScriptSkippingHtmlReader(ScalableHtmlDocument htmlDocument, int i)
{
	htmlDocument.super( i );
	registerTag( HTML.Tag.SCRIPT, scriptTagAction );
	registerTag( HTML.Tag.NOFRAMES, scriptTagAction );
}

/**
 * Throw away data found within SCRIPT and NOFRAMES tags.
 */
protected void addContent( char[] data, int pos, int len )
{
	if ( skipDepth == 0 )
	{
		super.addContent( data, pos, len, true );
	}
}

@Override
protected void addContent(char[] chars, int startIndex, int length, boolean generateImpliedPI)
{
	if ( skipDepth == 0 )
	{
		super.addContent( chars, startIndex, length, generateImpliedPI);
	}
}
}
