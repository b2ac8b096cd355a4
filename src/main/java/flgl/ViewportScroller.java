/*
 * Panel that draws a miniature scroller: a track rectangle stands for the whole content and a
 * thumb rectangle for the visible part. setSize and setPosition store sizes and offset in content
 * units and recompute the thumb. paintComponent recomputes the thumb when the panel size changes,
 * then fills the background and track and outlines them. The press and drag listeners installed
 * here move the thumb and report positions to the connected ScrollElement. With keepAspect, the
 * track keeps the content's aspect ratio and is centred; otherwise it fills the inner area.
 */
package flgl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.border.Border;

public class ViewportScroller
	extends JPanel
	implements ScrollControl
{

// State variables
private int lastWidth = -1;		// Width when we last painted
/**
 * Both values start at -1, so the first paint never matches the size and always recomputes the
 * thumb.
 */
private int lastHeight = -1;		// Height when we last painted

private int insetLeft;			// Left edge of border
private int insetTop;			// Top edge of border
private int innerWidth;			// Inner width of panel
private int innerHeight;		// Inner height of panel

/**
 * With the default content size of 2 and view size of 1, the thumb covers about half the track on
 * each axis until setSize is called.
 */
double contentWidth = 2.0;		// Size of content area
double contentHeight = 2.0;
private double viewWidth = 1.0;		// Size of viewport
private double viewHeight = 1.0;

double positionX;
double positionY;

Rectangle thumb = new Rectangle();	// Thumb rectangle
Rectangle track = new Rectangle();	// Track rectangle

Color color;				// Track color
private boolean colorLocked = false;	// If true, color has been set explicitly

boolean dragging = false;		// True if mouse is pressed
int dragOffsetX;			// Offset of pointer on press
int dragOffsetY;

ScrollElement element = null;		// Component being scrolled

MouseMotionListener dragListener;

boolean keepAspect;			// Keep aspect ratio of content

public ViewportScroller(int width, int height)
    {
    this(width, height, true);
    }

public ViewportScroller(int width, int height, boolean keepAspect)
    {
    this.keepAspect = keepAspect;
    addMouseListener(new ScrollerPressListener(this));
    dragListener = new ScrollerDragListener(this);
    addMouseMotionListener(dragListener);
    setPreferredSize(new Dimension(width, height));
    // The track colour follows the background until setColor locks it.
    color = getBackground();
    }

public void setPosition(double positionX, double positionY)
    {
    this.positionX = positionX;
    this.positionY = positionY;
    updateThumb();
    repaint();
    }

public void setSize(double contentWidth, double contentHeight,
	double viewWidth, double viewHeight)
    {
    this.contentWidth = contentWidth;
    this.contentHeight = contentHeight;
    this.viewWidth = viewWidth;
    this.viewHeight = viewHeight;
    updateThumb();
    repaint();
    }

public void connect(ScrollElement element)
    {
    // Only one element is kept; a later connect replaces it.
    this.element = element;
    }

void setColor(Color color)
    {
    this.color = color;
    this.colorLocked = true;
    }

@Override
public void setBorder(Border b)
    {
    updateThumb();
    super.setBorder(b);
    }

@Override
public void paintComponent(Graphics g)
    {
    // Nothing is painted until the component is laid out and valid.
    if (!isValid())
	return;

    Dimension size = getSize();
    // Size changes are detected here, at paint time, and the thumb is recomputed from the new size
    // before drawing.
    if (size.width != lastWidth || size.height != lastHeight)
	{
	lastWidth = size.width;
	lastHeight = size.height;
	updateThumb();
	}

// Paint background
    g.setColor(getBackground());
    g.fillRect(0, 0, lastWidth, lastHeight);

// Paint track rect
    g.setColor(color);
    g.fillRect(track.x, track.y, track.width, track.height);

// Outline the track and the thumb
    if ((color.getRGB() & 0xf0f0f0) != 0)
	g.setColor(Color.black);
    else
	g.setColor(Color.white);

    // The track is outlined only in keepAspect mode, where it may not fill the panel.
    if (keepAspect)
	g.drawRect(track.x, track.y, track.width, track.height);
    g.drawRect(thumb.x, thumb.y, thumb.width, thumb.height);
    }

private void updateThumb()
    {
    // track can still be null when the superclass constructor calls setBorder before the field
    // initialisers have run.
    if (track == null)
        return;
  
    Insets insets = getInsets();
    insetLeft = insets.left;
    insetTop = insets.top;
  
    // Before the first paint, lastWidth is -1, so the inner size comes out negative and is floored
    // to 0.
    innerWidth = lastWidth - insets.left - insets.right;
    innerHeight = lastHeight - insets.top - insets.bottom;

    if (innerWidth < 0)
        innerWidth = 0;

    if (innerHeight < 0)
        innerHeight = 0;

    // One pixel is held back because drawRect covers width + 1 by height + 1 pixels.
    double usableWidth = innerWidth - 1.0;
    double usableHeight = innerHeight - 1.0;

// Find size of track area
    if (!keepAspect)
	track.setBounds(insetLeft, insetTop, innerWidth, innerHeight);
    else if (usableWidth*contentHeight > usableHeight*contentWidth)
	{
	// When the panel is wider than the content's ratio, the full height is used and the width
	// shrinks. For example, a usable area of 199 by 99 with content of 1000 by 1000 gives a track
	// 99 wide, offset 50 from the left.
	int trackSize = (int)(usableHeight*contentWidth/contentHeight);
	track.setBounds(insetLeft + (int)((usableWidth - trackSize)/2),
		insetTop, trackSize, (int)usableHeight);
	}
    else
	{
	// Otherwise, the full width is used and the height is shrunk and centred vertically.
	int trackSize = (int)(usableWidth*contentHeight/contentWidth);
	track.setBounds(insetLeft,
		insetTop + (int)((usableHeight - trackSize)/2),
		(int)usableWidth, trackSize);
	}

// Set thumb position
    double xRatio = track.width/contentWidth;
    double yRatio = track.height/contentHeight;
    thumb.x = track.x + (int)(positionX*xRatio);
    thumb.y = track.y + (int)(positionY*yRatio);
    thumb.width = (int)(viewWidth*xRatio) + 1;
    thumb.height = (int)(viewHeight*yRatio) + 1;

    // The far-edge checks run last, so a thumb larger than the track ends up starting before the
    // track's near edge.
    if (thumb.x < track.x)
	thumb.x = track.x;
    if (thumb.y < track.y)
	thumb.y = track.y;
    if (thumb.x + thumb.width > track.x + track.width)
	thumb.x = track.x + track.width - thumb.width;
    if (thumb.y + thumb.height > track.y + track.height)
	thumb.y = track.y + track.height - thumb.height;
    }

@Override
public void setBackground(Color c)
    {
    // Background changes carry over to the track colour only until setColor has been called.
    if (!colorLocked)
	color = c;
    super.setBackground(c);
    }

}
