package unnamed;

import java.awt.Font;
import java.net.URL;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * HTML document whose fonts are scaled by the main window's scale factor.
 */
public class ScalableHtmlDocument extends HTMLDocument {

	/**
	 * Creates a new document with the given style sheet; unknown tags are
	 * not preserved.
	 *
	 * @param  styleSheet  style sheet
	 */
	public ScalableHtmlDocument( StyleSheet styleSheet ) { 
		super( styleSheet );
		setPreservesUnknownTags( false );
	}


	/**
	 * Maps a set of attributes to a font, scaled by the current scale factor.
	 * If the superclass fails with a {@code NullPointerException}, a plain
	 * 12 point font is used instead.
	 *
	 * @param  attributeSet  set of attributes to map to a font
	 * @return a Font corresponding to the attributes
	 */
	@Override // HTMLDocument
	public Font getFont( AttributeSet attributeSet ) {

		Font font;
		try{
			font = super.getFont( attributeSet );
		} catch( NullPointerException NPE ) {
			font = new Font( decodedNames[1], Font.PLAIN, 12 );
		}

		float scaleFactor = ActionManager.getInstance().getScale();
		if( scaleFactor == 1.0F ) {
			return font;
		}
		return font.deriveFont( font.getSize() * scaleFactor );
	}

	@Override // HTMLDocument
	public HTMLEditorKit.ParserCallback getReader( int pos ) {
		Object base = getProperty( decodedNames[0] );
		if( base instanceof URL ) {
			setBase( (URL)base );
		}
		return new ScriptSkippingHtmlReader( this, pos );
	}

    private static char[] xorChars( String value ) {
        char[] chars = value.toCharArray();
        if( chars.length == 1) {
            chars[0] ^= '\u0069';
        }
        return chars;
    }

	private static String decode( char[] chars ) {
        int n = chars.length;
        for( int ii = 0; ii < n; ii++ ) {
             chars[ii] ^= switch( ii % 5 ) {
                case 0 -> '\030';
                case 1 -> 'k';
                case 2 -> 'W';
                case 3 -> 'g';
                default -> 'i';
             };
        }
        return new String( chars ).intern();
    }

	/** Decoded property and font names, by index. */
    private static String[] decodedNames = {
	    decode( xorChars( "" ) ),
		decode( xorChars( "" ) )
    };
}
