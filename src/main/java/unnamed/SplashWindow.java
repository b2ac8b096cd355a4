/*
 * Borderless splash window that loads an image or, failing that, computes its own size and text
 * layout, then centers itself on the screen. Once the window becomes displayable, addNotify
 * renders everything once into an offscreen buffer: the image or a bold title, the lines stacked
 * upward from the bottom of their rectangle, and the version right-aligned in its own rectangle.
 * Each text group uses the largest font size that still fits its rectangle.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JWindow;

/**
 * Borderless window showing an image, or a drawn title, together
 * with lines of text and a version string, each scaled to fit its
 * rectangle.
 */
@SuppressWarnings("serial")
public class SplashWindow extends JWindow {
	
    /**
     * Window image.
     */
    Image buffer;

    /**
     * Null when loading failed, and cleared again once it has been drawn into the buffer.
     */
    private Image splashImage;
    
    private String title;

    private String version;

    private Rectangle versionBounds;

    private String[] lines;

    private Rectangle linesBounds;

    /**
     * The image's size, or computed from the text rectangles when there is no image.
     */
    private int width, height;
    
    private static String fontName = decodeXor(toXorChars(""));
    
    /**
     * Sizes the window to the image, or to the text rectangles
     * if there is no image, and centers it on the screen.
     * @param owner parent frame.
     * @param imagePath path of the image file to display.
     * @param title drawn in large type when there is no image.
     * @param subtitle lines drawn bottom up, scaled to fit
     * <code>bottomLeft</code>.
     * @param bottomLeft rectangle for the lines.
     * @param toRight version text, drawn right aligned in
     * <code>versionRectangle</code>.
     * @param versionRectangle rectangle for the version text.
     */
    public SplashWindow(Frame owner, String imagePath, String title, String[] subtitle, Rectangle bottomLeft, String toRight, Rectangle versionRectangle){
        super(owner);
        this.setContentPane(new ImagePanel(this, false));
        // The array is cloned, so later changes to the caller's array slots do not reach this
        // window.
        this.lines = subtitle.clone();
        this.linesBounds = bottomLeft;
        this.version = toRight;
        this.versionBounds = versionRectangle;
        this.title = title;
        splashImage = this.getToolkit().createImage( imagePath );
        if( splashImage != null ) {
            MediaTracker tracker = new MediaTracker( this );
            tracker.addImage( splashImage, 0 );
            // waitForID is retried until it returns without interruption; an InterruptedException
            // is swallowed.
            for(;;) {
                try {
                    tracker.waitForID( 0 );
                    // A load error is treated as no image, which sends the constructor down the
                    // computed-layout path.
                    if( tracker.isErrorAny() ) {
                        splashImage = null;
                    }
                    break;
                }
                catch( InterruptedException e) {
                }
            }
            if( splashImage != null ) {
                width = splashImage.getWidth( null );
                height = splashImage.getHeight( null );
            }
        }
        if( splashImage == null ) {
            width = linesBounds.width + versionBounds.width + 40;
            if( width < 300 ) {
                width = 300;
            }
            // The positions are written into the passed Rectangle objects, which this window
            // stores by reference. Lines go bottom-left and version bottom-right, each 10 pixels
            // from the edges.
            linesBounds.x = 10;
            versionBounds.x = width - 10 - versionBounds.width;
            height = Math.max( linesBounds.height, versionBounds.height ) + 120;
            linesBounds.y = height - 10 - linesBounds.height;
            versionBounds.y = height - 10 - versionBounds.height;
        }
        this.setSize(width, height);
        Dimension proportions = this.getToolkit().getScreenSize();
        // Example: a 1920x1080 screen and a 320x180 window put the window at (800, 450).
        int entry = (proportions.width - width) / 2;
        int start = (proportions.height - height) / 2;
        this.setLocation(entry, start);
    }
    
    public void addNotify(){
        super.addNotify();
        // Component.createImage(int, int) returns null for a component that is not yet
        // displayable, so painting waits until super.addNotify has run.
        paintBuffer();
        getToolkit().sync();
    }
    
    private void paintBuffer(){
        buffer = createImage(width, height);
        // Without a displayable peer there is nothing to paint; buffer stays null.
        if(buffer == null){
            return;
        }
        Graphics2D context = (Graphics2D) buffer.getGraphics();
        SwingUtil.setTextAntialiasing(context, true);
        int tally;
        if( splashImage == null ) {
            context.setColor( Color.white );
            context.fillRect( 0, 0, width, height );
            context.setColor( Color.black );
            // Style 1 is Font.BOLD. The size grows in steps of 5 until the title is wider than
            // width - 20 or taller than 100 pixels, then steps back by 5.
            for(tally = 5; tally < 1000; tally += 5){
                context.setFont(new Font(fontName, 1, tally));
                Rectangle2D metrics = context.getFontMetrics().getStringBounds(title, context);
                if(metrics.getWidth() > width - 20 || metrics.getHeight() > 100.0D){
                    tally -= 5;
                    context.setFont(new Font(fontName, 1, tally));
                    break;
                }
            }
            Rectangle2D metrics = context.getFontMetrics().getStringBounds(title, context);
            // The baseline is the string height minus descent, plus 10, which puts the top of the
            // title about 10 pixels down.
            context.drawString(title, 10, 10 + (int)metrics.getHeight() - context.getFontMetrics().getDescent());
            // A one-pixel outline around the drawn title background.
            context.drawRect( 0, 0, width - 1, height - 1 );
        }
        else {
            context.drawImage ( splashImage, 0, 0, null );
        }
        // The image is released after one draw, since the buffer now holds it.
        splashImage = null;
        context.setColor(Color.black);
        tally = 0;
        int iTally;
        // Plain font, grown one point at a time. At each size the line heights are summed and the
        // widest line kept; the first size at which either exceeds linesBounds is backed off by
        // one.
        for(iTally = 1; iTally < 1000; ++iTally){
            context.setFont(new Font(fontName, 0, iTally));
            int resultHeight = 0;
            int resultWidth = 0;
            for(int i = lines.length - 1; i >= 0; --i){
                Rectangle2D metrics = context.getFontMetrics().getStringBounds(lines[i], context);
                resultHeight += (int)metrics.getHeight();
                if(metrics.getWidth() > (double)resultWidth){
                    resultWidth = (int)metrics.getWidth();
                }
            }
            if(resultWidth > linesBounds.width || resultHeight > linesBounds.height){
                --iTally;
                context.setFont(new Font(fontName, 0, iTally));
                break;
            }
        }
        // Drawing starts with the last line at the bottom of linesBounds and moves up by each
        // line's height, so the lines stack upward.
        iTally = linesBounds.y + linesBounds.height - context.getFontMetrics().getDescent();
        for(int i = lines.length - 1; i >= 0; --i){
            Rectangle2D metrics = context.getFontMetrics().getStringBounds(lines[i], context);
            context.drawString(lines[i], linesBounds.x, iTally);
            iTally -= metrics.getHeight();
        }
        iTally = 0;
        // The version text starts again at size 1 and grows until either its width or its height
        // no longer fits versionBounds.
        for(++iTally; iTally < 1000; ++iTally){
            context.setFont(new Font(fontName, 0, iTally));
            Rectangle2D metrics = context.getFontMetrics().getStringBounds(version, context);
            if(metrics.getWidth() > (double)versionBounds.width || metrics.getHeight() > (double)versionBounds.height){
                --iTally;
                context.setFont(new Font(fontName, 0, iTally));
                break;
            }
        }
        Rectangle2D metrics = context.getFontMetrics().getStringBounds(version, context);
        // Right-aligned: x is the rectangle's right edge minus the text width, and the baseline
        // sits the font descent above the rectangle's bottom.
        context.drawString(version, (int)(versionBounds.x + versionBounds.width - metrics.getWidth()), versionBounds.y + versionBounds.height - context.getFontMetrics().getDescent());
        context.dispose();
    }
    
    public Dimension getPreferredSize(){
        // Reports the size fixed in the constructor, not a measured layout.
        return new Dimension(width, height);
    }
    
    public void dispose(){
        // The buffer and version string are released before the window itself is disposed.
        buffer = null;
        version = null;
        super.dispose();
    }
    
	private static char[] toXorChars(String s){char []result=s.toCharArray();if(result.length== 1){result[0] ^= 0x6f;}return result;}
	private static String decodeXor(char []s){for(int i=0,len=s.length;i<len;++i){
		int k;
		switch(i%5){case 0:k=0x3e;break;case 1:k=0x38;break;case 2:k=0x64;break;case 3:k=0x39;break;default:k=0x6f;break;}
		s[i]^=k;}return new String(s).intern();
	}	}
