/*
 * Panel that places a LayoutCanvas between a horizontal and a vertical scroll bar, with an
 * optional one-line info label, and serves a Layout as scroll control and position listener. The
 * Layout reports content and view sizes through setSize and the scroll offset through setPosition.
 * Both end in updateScrollBars, which clamps the offset and rewrites the bar ranges. setLayout
 * links canvas and layout, and subscribes to position events when the label exists.
 */
package flgl;

import flgl.gui_util.GBLPanel;
import flgl.util.DDimension;
import flgl.util.DDimension3;
import flgl.util.DPoint3;
import flgl.util.ExpFmt;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.AdjustmentListener;

import javax.swing.JLabel;
import javax.swing.JScrollBar;

public class ScrolledLayoutCanvas extends GBLPanel
            implements LayoutPositionListener, ScrollControl, LayoutView
{

    JScrollBar verticalBar;
    JScrollBar horizontalBar;

    private JLabel infoLabel = null;
  
    /**
     * Share of the view size used as the block increment of both bars; 0.25 pages by a quarter of
     * the view.
     */
    private double pageFraction = 0.25;

    double positionX = 0;
    double positionY = 0;
  
    /**
     * Stays false until setSize receives four positive sizes, and until then updateScrollBars does
     * nothing; no code here sets it back to false.
     */
    private boolean sizeKnown = false;

    private DDimension viewSize;
    private DDimension contentSize;

    Layout layout = null;
  
    private LayoutCanvas canvas;

    /**
     * Raised only around the two setValues calls in updateScrollBars.
     */
    boolean adjusting;

    /**
     * A single listener instance is registered on both bars.
     */
    private AdjustmentListener adjustmentListener = new AccessMarker(this);

@Override
public void setBackground(Color color) {
    // Each child is null-checked because the superclass constructor can call this before the
    // children exist.
    super.setBackground(color);
    if (verticalBar != null)
        verticalBar.setBackground(color);
    if (horizontalBar != null)
        horizontalBar.setBackground(color);
    if (infoLabel != null)
        infoLabel.setBackground(color);
    if (canvas != null)
        canvas.setBackground(color);
    }
  
public ScrolledLayoutCanvas(int width, int height, boolean wantInfo)
    {
    super();
  
// Add components
  
    canvas = new LayoutCanvas(width, height);
  
    viewSize = new DDimension(0.0, 0.0);
    contentSize = new DDimension(0.0, 0.0);

    if (wantInfo)
	infoLabel = addLabel(" ", 1419);

    add(canvas, 1438);

    verticalBar = new JScrollBar(JScrollBar.VERTICAL);
    verticalBar.addAdjustmentListener(adjustmentListener);
    add(verticalBar, 1429);

    horizontalBar = new JScrollBar(JScrollBar.HORIZONTAL);
    horizontalBar.addAdjustmentListener(adjustmentListener);
    add(horizontalBar, 1418);
    canvas.addMouseWheelListener(new ScrollSyncTask(this));

    finish();
    }

private void updateScrollBars(boolean reset)
    {
    if (!sizeKnown)
	return;

    // These are the largest offsets that still keep the view inside the content, floored at 0. For
    // example, content 1000 wide with a view 400 wide gives rightMax 600, and an offset of 700 is
    // clamped to 600.
    double rightMax = contentSize.width - viewSize.width;
    if (rightMax < 0)
	rightMax = 0.0;

    double bottomMax = contentSize.height - viewSize.height;
    if (bottomMax < 0)
	bottomMax = 0.0;

    if (positionX > rightMax)
	positionX = rightMax;
    if (positionY > bottomMax)
	positionY = bottomMax;

    adjusting = true;
    // Offsets are rounded to the nearest int. With a thumb of 1 and a maximum of rightMax + 1,
    // every value from 0 to rightMax can be reached.
    horizontalBar.setValues((int)(positionX + 0.5),  // Value
	    1,				// Thumb size
	    0,				// Minimum
	    (int)rightMax + 1);		// Maximum
    verticalBar.setValues((int)(positionY + 0.5),	// Value
	    1,				// Thumb size
	    0,				// Minimum
	    (int)bottomMax + 1);	// Maximum
    adjusting = false;

    // A 400-wide view with a fraction of 0.25 gets a block increment of 100; the increment never
    // drops below 1.
    double pageWidth = viewSize.width * pageFraction;
    if (pageWidth < 1.0)
	pageWidth = 1.0;

    double pageHeight = viewSize.height * pageFraction;
    if (pageHeight < 1.0)
	pageHeight = 1.0;

    horizontalBar.setBlockIncrement((int)pageWidth);
    verticalBar.setBlockIncrement((int)pageHeight);

    // A view larger than the content gives a negative, centring offset; a view of 500 over content
    // of 300 gives -(500 - 300 + 1)/2 = -100.5. This runs after the bars were set, so the bars
    // keep their clamped value while positionX holds the centring offset.
    if (viewSize.width > contentSize.width
	    || viewSize.height > contentSize.height)
	{
	if (viewSize.width > contentSize.width)
	    positionX = -(viewSize.width - contentSize.width + 1)/2.0;
	if (viewSize.height > contentSize.height)
	    positionY = -(viewSize.height - contentSize.height + 1)/2.0;
	}
    }

public void setPageFraction(double pageFraction)
    {
    this.pageFraction = pageFraction;
    }

public void center()
    {
    // The bars are moved to half their maximum, and the scroll bars are then rebuilt from the
    // stored offsets.
    horizontalBar.setValue(horizontalBar.getMaximum()/2);
    verticalBar.setValue(verticalBar.getMaximum()/2);
    updateScrollBars(true);
    }

public void positionChanged(LayoutPositionEvent event)
    {
    String message = new String(" ");

    // The node part gives the node's index, its 3-D position and its bounding-box size, each
    // number passed to ExpFmt.format with 4, joined by pieces from the string table.
    if (event.selectedNode != null)
	{
	DPoint3 nodePosition3 = event.selectedNode.getPosition3();
	DDimension3 nodeSize3 = event.selectedNode.getBoundingBox3();
	message = message.concat
		(encodedStrings[3] + event.selectedNode.getIndex()
		+ encodedStrings[2] + ExpFmt.format(nodePosition3.x, 4)
		+ encodedStrings[5] + ExpFmt.format(nodePosition3.y, 4)
		+ encodedStrings[7] + ExpFmt.format(nodePosition3.z, 4)
		+ encodedStrings[1] + ExpFmt.format(nodeSize3.width, 4)
		+ encodedStrings[6] + ExpFmt.format(nodeSize3.height, 4)
		+ encodedStrings[0] + ExpFmt.format(nodeSize3.depth, 4)
		+ encodedStrings[4]);
	}

    // The pointer part is added only while the event's mouseInWindow flag is set; with neither
    // part, the label shows a single space.
    if (event.mouseInWindow)
	message = message.concat
		(encodedStrings[8] + ExpFmt.format(event.mouseX, 4)
		+ encodedStrings[5] + ExpFmt.format(event.mouseY, 4)
		+ encodedStrings[7] + ExpFmt.format(event.mouseZ, 4));

    if (infoLabel != null)
	infoLabel.setText(message);
    }

public void setPosition(double x, double y)
    {
    positionX = x;
    positionY = y;
    updateScrollBars(true);
    }

public void setSize(double contentWidth, double contentHeight,
	double viewWidth, double viewHeight)
    {
    // Sizes are stored even when some are 0 or negative, but sizeKnown turns true only when all
    // four are positive.
    if (contentWidth > 0 && contentHeight > 0
	    && viewWidth > 0 && viewHeight > 0)
	sizeKnown = true;
    contentSize = new DDimension(contentWidth, contentHeight);
    viewSize = new DDimension(viewWidth, viewHeight);
    updateScrollBars(true);
    }

public void connect(ScrollElement element)
    {
    }

public void setLayout(Layout layout)
    {
    this.layout = layout;
    // The global scale is set before registering with the layout; updateUI sets it again after
    // look-and-feel changes.
    this.layout.setGlobalScale();
    this.layout.addScrollControl(this, canvas);
    // Position events are subscribed to only when there is a label to show them.
    if (infoLabel != null)
	this.layout.addPositionListener(this);
    canvas.setLayout(layout);
    }

public Component getDrawingComponent()
    {
    return canvas;
    }

@Override
public void updateUI()
    {
    super.updateUI();
    // layout is null during construction and until setLayout runs, hence the check.
    if (layout != null)
	layout.setGlobalScale();
    }

// Decoding of the string table
private static char[] decodeChars(String s) {
    // A single-character input has its low bit flipped before decodeString runs; empty and longer
    // inputs pass through unchanged.
    char[] result = s.toCharArray();
    if (result.length == 1) {
        char c1 = result[0];
        c1 ^= 0x01;
        result[0] = c1;
    }
    return result;
}

private static String decodeString(char[] ac) {
    int len = ac.length;
    char[] ca = ac;
    // Each character is XORed in place with one of five values chosen by index mod 5, and the
    // resulting string is interned.
    for (int index = 0; len > index; index++) {
        int key;
        switch (index % 5) {
            case 0: key = 0x78;
                break;
            case 1: key = 0x33;
                break;
            case 2: key = 0x48;
                break;
            case 3: key = 0x76;
                break;
            default: key = 0x01;
        }
        ca[index] = (char) (ca[index] ^ key);
    }
    return new String(ca).intern();
}
/**
 * Nine message pieces for positionChanged, built once when the class loads.
 */
private static String[] encodedStrings = {
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	};

}
