/*
 * Draws multi-line text wrapped to the panel's width, taking its font and colors from a default
 * JLabel. The single routine layoutText both measures and paints: it splits the text at newlines,
 * lets TextMeasurer find wrap positions and moves each break back to the last whitespace. It then
 * either draws each line or records the widest line and the total height. While the panel has no
 * width yet, a width derived from the text and the screen size is used instead.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class WrappedTextPanel extends JPanel {
    /**
     * Used only as a source of the look-and-feel font and colors.
     */
    private JLabel sizeLabel = new JLabel();
    private String text;

    public WrappedTextPanel(String text) {
	super(false);
	this.text = text;
	
	// Sync graphics attributes with the default label's
	setFont(sizeLabel.getFont());
	setBackground(sizeLabel.getBackground());
	setForeground(sizeLabel.getForeground());
	// Like the label, it paints no background: its parent's shows through
	setOpaque(false);
    }

    public Dimension getPreferredSize() {
	return layoutText(false, null);
    }
    
    public void paintComponent(Graphics graphics) {
	graphics.setFont(getFont());
	layoutText(true, (Graphics2D)graphics);
    }
    
    private Dimension layoutText(boolean render, Graphics2D g) {
	// A fixed context with an identity transform and no antialiasing or fractional metrics, used
	// for both measuring and painting so that the two agree.
	FontRenderContext frc=new FontRenderContext(null, false, false);
	
	float x=0, y=0, width=0;
	
	float wrappingWidth=getSize().width;
	
	// Before layout the panel's size is zero, so the preferred width stands in as the wrap width.
	if (wrappingWidth==0) {
	    wrappingWidth=preferredWidth();
	}
	boolean done=false;
	int prevLineBegin=0;
	while (!done) {
	    int lineEnd=text.indexOf('\n', prevLineBegin);
	    if (lineEnd<0) {
		lineEnd=text.length();
		done=true;
	    }
	    // An empty line becomes a single space so that it still produces a layout and adds a line
	    // of height.
	    String line=lineEnd>prevLineBegin ? text.substring(prevLineBegin, lineEnd) : " ";
	    prevLineBegin=lineEnd+1;
	    
	    // Spaces inside quotation marks are not used as break points
	    String breakLine=line;
	    // breakLine keeps the length of line but replaces spaces inside double quotes with '_', so
	    // the whitespace scan below never breaks inside a quoted phrase while the real text is
	    // still the one drawn.
	    if (line.indexOf('\"')>=0) {
		char[] chars=new char[line.length()];
		boolean in=false;
		for (int i=0;i<line.length();i++) {
		    char ch=line.charAt(i);
		    if (ch=='\"') {
			in=!in;
		    } else if (in && ch==' ') {
			ch = '_';
		    }
		    chars[i] = ch;
		}
		breakLine = new String(chars);
	    }
	    
	    AttributedString as=new AttributedString(line);
	    
	    as.addAttribute(TextAttribute.FONT, getFont());
	    
	    AttributedCharacterIterator aci=as.getIterator();
	    
	    TextMeasurer tm=new TextMeasurer(aci, frc);
	    
	    int start=0;
	    
	    while (start<aci.getEndIndex()) {
		int end=tm.getLineBreakIndex(start, wrappingWidth);
		// When even one character is wider than the wrap width, no progress is returned, and
		// forcing one character prevents an endless loop.
		if (end==start) {
		    end+=1;
		}
		int next=end;
		if (end<aci.getEndIndex()) {
		    // Break at the last whitespace before the wrap position
		    for (int i=end;i>start;i--) {
			if (Character.isWhitespace(breakLine.charAt(i))) {
			    end=i;
			    next=i+1;
			    break;
			}
		    }
		}
		TextLayout layout=tm.getLayout(start, end);
		start=next;
		
		x=0;
		y+=layout.getAscent();
		float dx=layout.getAdvance();
		if (render) {
		    layout.draw(g, x, y);
		} else {
		    // Only measurement tracks width, which ends up as the advance of the widest line.
		    if (dx>width) {
			width=dx;
		    }
		}
		y+=layout.getDescent()+layout.getLeading();
	    }
	}
	if (!render) {
	    // Rounded up so fractional sizes are not clipped; painting returns null.
	    return new Dimension((int)Math.ceil(width), (int)Math.ceil(y));
	}
	return null;
    }
    
    /**
     * Text under 240 chars whose first two lines are each at most 120 chars gets 120 'm' widths,
     * capped at 60% of the screen; otherwise it gets 50 'm' widths capped at 40%, and the result
     * is never below 200 pixels. For example, with 'm' 8 px wide on a 1280 screen, 960 is capped
     * to 768.
     */
    private int preferredWidth() {
	int longestLine;
	if (text.length()<240) {
	    longestLine=1;
	    for (int i=0,prev=0;i<2;i++) {
		int eol=text.indexOf('\n', prev);
		if (eol<0) {
		    if (text.length()-prev>120) {
			longestLine=0;
		    }
		    break;
		}
		if (eol-prev>120) {
		    longestLine=0;
		    break;
		}
		prev=eol+1;
	    }
	} else {
	    longestLine=0;
	}
	int ret=getFontMetrics(getFont()).charWidth('m')*
		(longestLine!=0 ? 120 : 50);
	Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
	double averageWidth;
	if (longestLine!=0) {
	    averageWidth=0.6;
	} else {
	    averageWidth=0.4;
	}
	if (d.width*averageWidth<ret) {
	    ret=(int)(d.width*averageWidth);
	}
	// Do not go too small
	if (ret<200) {
	    ret=200;
	}
	return ret;
    }

    public boolean isFocusable() {
	return false;
    }
    
    public void updateUI() {
	super.updateUI();
	// Label may not be created yet
	if (sizeLabel==null) return;
	// The label's UI is refreshed first so that the copied font and colors come from the new look
	// and feel.
	sizeLabel.updateUI();
	// Sync graphics attributes with the default label's
	setFont(sizeLabel.getFont());
	setBackground(sizeLabel.getBackground());
	setForeground(sizeLabel.getForeground());
    }
}
