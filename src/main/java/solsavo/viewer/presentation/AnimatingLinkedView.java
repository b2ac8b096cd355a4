/*
 * Renders a linked collection in a Swing panel as boxes, labels, arrows and field rows, and leaves
 * layout and element drawing to subclasses through the abstract methods. Each debugger update
 * builds a new StructureData and links every node to its match in the data shown before. It then
 * installs a fresh State holding both sets of data. When any node's setPrevious returns true and
 * animation is on, a step count is set, and later timer updates count it down by replacing State.
 * Mouse clicks set a SelectionData, which updateSelectedValue resolves into the value shown in the
 * selection view. build must run before createGui, and createGui must run before configure,
 * updateGui or painting, because those use initData and panel.
 */
package solsavo.viewer.presentation;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import solsavo.viewer.Util;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.gui.ValueDragger;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

public abstract class AnimatingLinkedView extends PresentationView
{
	/**
	 * Shared by all instances and null until initColors runs; the painting methods read them
	 * directly.
	 */
	private static Color defaultColor, highlightColor;
	private static Color[] palette;
	private static Color newValueColor, movedColor, changedColor, movedChangedColor;
	private static Composite fadedComposite;
	
	/**
	 * Colours indexed by element position; null until initLevelColors runs, and paintNodes and
	 * paintArray read index 0, so that call must come before painting.
	 */
	private Color[] levelColors;
	
	ViewerInitData initData;
	
	private String expression;
	
	/**
	 * Replaced on each update or timer tick rather than changed in place, so code holding an older
	 * reference keeps a consistent set of values.
	 */
	State state = new State();

	private int numElements;
		
	private JPanel panel;
	
	// Selection info.
	private SelectionData selection = new SelectionData(SelectionType.NONE,
		null, 0);
	/**
	 * previousSelection and previousValue record what was last sent to the selection view, so
	 * updateSelectedValue can skip resending an unchanged selection.
	 */
	private SelectionData previousSelection;

	private Object previousValue;
	
	Value selectedValue;
	String selectedCastExpression;
	/**
	 * Guards selectedValue and selectedCastExpression so the pair is written together.
	 */
	Object lock = new Object();
	/**
	 * Set true when an update finishes; during animation it is true only on the tick that brings
	 * animationStep to zero, and updateGui hands it to configure.
	 */
	private boolean updateValid;  // if update is valid
	
	private static String[] labels3 =
	{
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
	};

	/**
	 * defaultColor doubles as the initialised flag, so every call after the first returns at once.
	 */
	static void initColors()
	{
		if (defaultColor != null)
			return;

		defaultColor = new Color(255, 255, 153);
		highlightColor = new Color(200, 0, 0);

		palette = new Color[] {
			new Color(188, 221, 255),
			new Color(204, 255, 153),
			new Color(255, 153, 255),
			new Color(255, 204, 153),
			new Color(153, 153, 255) };
		newValueColor = new Color(0, 160, 0);
		movedColor = Color.blue;
		changedColor = Color.red;
		movedChangedColor = Color.magenta;

		// Half-transparent source-over drawing, used for de-emphasised arrows and leader lines.
		fadedComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
	}
	
	protected static Composite getFadedComposite()
	{
		return fadedComposite;
	}

	/**
	 * With the five-colour palette, numElements 3 reuses palette directly, while numElements 7
	 * builds a seven-entry array that cycles through it, so index 5 gets palette[0] and index 6
	 * gets palette[1]. A count of exactly 5 also takes the copying branch. initColors must already
	 * have set palette.
	 */
	private void initLevelColors()
	{
		if (levelColors != null)
			return;
		if (numElements < palette.length)
			levelColors = palette;
		else
		{
			levelColors = new Color[numElements];
			for (int n = 0; n < numElements; n++)
				levelColors[n] = palette[n % palette.length];
		}
	}

	/**
	 * Static entry point that forwards to the private instance method.
	 */
	static void initLevelColors(AnimatingLinkedView view)
	{
		view.initLevelColors();
	}

	protected int getNumElements()
	{
		return numElements;
	}

	// Abstract methods.
	
	protected abstract StructureData update(Value value,
		ViewerUpdateData uData, DebugContext context) throws ViewerException;
		
	protected abstract void setCollectionState(StructureData newData,
		boolean turnOff);
    protected abstract void configure(boolean ready, JPanel panel, State state);
    protected abstract void paintMainView(Graphics g, JPanel panel, State state);
		
	/**
	 * Returns the presentation element associated.  If nd is null, the element used for
	 * the collection is returned.
	 */
	protected abstract PresentationElement getPe(NodeData nd);
		
	protected abstract Rectangle getNodeRect(NodeData nd, State state);
	
	/**
	 * Get the target point for a label arrow.
	 */
	protected abstract Point2D.Double getLinkTarget(int row, NodeData nd, State state);
	
	/**
	 * Get the source point for a label arrow in a linked view.
	 */
	protected Point2D.Double getLVLinkSource(int kthRow, State state)
	{
		return null;
	}
	
	/**
	 * Get an item's rectangle from the label text and bounds of the main view.
	 */
	protected abstract Rectangle getItemRect(int i, Rectangle2D labelBounds, State state);
	
    protected abstract NodeData findNodeData(NodeLocation loc,
		StructureData data);
    protected Color getNodeColor2(NodeData nd)
    { return defaultColor; }
    protected boolean isVertical2()
    { return showVertical(); }
    
    public String getNodeType() throws ViewerException	{ return null; }
	
	// Construct the view data.
	public AnimatingLinkedView(int numElements)
	{
		super(5, 1);
		this.numElements = numElements;
	}
	
	public AnimatingLinkedView(int numElements, boolean vertical)
	{
		// Same as the other constructor, except that vertical ORs bit 2 into the first argument,
		// making it 7 instead of 5.
		super(5 | (vertical ? 2 : 0), 1);
		this.numElements = numElements;
	}
	
	// Initialize the data for the view.
	@Override
	public void build(ViewerInitData initData)
	{
		super.build(initData);
		this.initData = initData;
		// Falls back to the name and then to an empty string, so later label building never meets
		// null.
		expression = initData.getExpression();
		if (expression == null)
			expression = initData.getName();
		if (expression == null)
			expression = "";
	}
	
	// Perform an update.
	public void update(ViewerValueData vData, ViewerUpdateData uData,
		DebugContext context)  throws ViewerException
	{
		// If animating, shut off animations.
		if (state != null && state.animationStep > 0 &&
			uData.getUpdateType() != 1)
			uData.killAnimations();
	
		// Check if a timer update.
		if (uData.getUpdateType() == 1)
		{
			// Decrement animation step and update.
            State state2 = new State(state);
            // A copy is decremented and then swapped in, keeping State replace-only; the display
            // is enabled again only when the count reaches zero.
            state2.animationStep--;
			state = state2;
			updateValid = (state.animationStep == 0);
			return;
		}
		
		// Check for a structure change and process.
		StructureData newData = update(vData.getValue(), uData, context);
		// Field rows are attached to newData before the selection is resolved, because a FIELD
		// selection reads them through getFieldsData.
		setDisplayFieldData(vData.getValue(),
			vData.getDeclaredType(), context, newData);
		updateSelectedValue(newData, context, uData.isReset());
		// oldData is the data from two updates back and tempData is the data just shown; after
		// this update only tempData is kept, as previousData.
		StructureData oldData = (state == null ? null : state.previousData);
		StructureData tempData = (state == null ? null : state.currentData);
		boolean labelOverflow = false;

		// On reset no node is linked to a predecessor, so labelOverflow stays false and no
		// animation starts.
		if (tempData != null && !uData.isReset())
		{
			// Calculate "previous" nodes.
			labelOverflow = linkPreviousNodes(newData, tempData);
		}

		State newState = new State();
		newState.previousData = tempData;
		newState.currentData = newData;
		// The new data is switched on, and the data that drops out of the state, two updates old,
		// is switched off.
		setCollectionState(newData, false);
		setCollectionState(oldData, true);
		
		// Check if animation needed.
		if (labelOverflow && !uData.isReset() && animate())
		{
			// Set the animation delay.
			int delay = getAnimateDelay();
			uData.setDelay(delay);
			// tempData is non-null here, because labelOverflow can only be true after
			// linkPreviousNodes ran. When rowDimension differs, the first tick waits a quarter of
			// the delay but at least 250: a delay of 2000 gives 500, and a delay of 600 gives 250.
			if (!newData.rowDimension().equals(tempData.rowDimension()))
				uData.setInitialDelay(Math.max(delay / 4, 250));
			
			// Set the number of animation steps (sixty per second
			// of delay).
			int steps = delay * 60 / 1000;
			// Integer arithmetic: a delay of 500 gives 500*60/1000 = 30 steps, while any delay
			// under 17 gives 0 steps, so no countdown happens.
			uData.setAnimationSteps(steps);
            newState.numAnimationSteps = steps;
            newState.animationStep = steps;
		}
		
		state = newState;
		
		// Check for exceeding limit.
		if (newData.sizeLimitExceeded())
			sizeLimitExceeded(labels3[10] + getSizeLimit() + labels3[12] +
			labels3[9] + labels3[11] + labels3[8]);
		else
			sizeLimitExceeded(null);

		// Enable the display.
		updateValid = true;
	}

	/**
	 * Looks up each new node's native value in the old data and hands the match, possibly null, to
	 * setPrevious. Returns true if any node's setPrevious returned true; every node is still
	 * visited, because |= does not short-circuit.
	 */
	private boolean linkPreviousNodes(StructureData newData,
		StructureData oldData)
	{
		java.util.Iterator<NodeData> iter;
		boolean labelOverflow = false;
		iter = newData.getNodeIterator();
		while (iter.hasNext())
		{
			NodeData nd = iter.next();
			labelOverflow |= nd.setPrevious(oldData.nodeToNodeData(
				nd.getNode().getNativeValue()));
		}
		return labelOverflow;
	}
	
	// Configure the panel.
	@Override
	public void configure()
	{
		// Always passes true, unlike updateGui, which passes updateValid.
		configure(true, panel, state);
	}
	
	// Create the panel.
	@Override
	public JPanel createGui()
	{
		// Assigns panel, which configure, updateGui and paintLabels use, so this call must come
		// before them.
		panel = new MainViewPanel2(this, false);
		panel.addMouseListener(new AnimatingMouseListener(this));
		ValueDragger.createValueDragger(panel, initData,
			new AnimatingDragSource(this));
		
		return panel;
	}

	// Check for an invalid selection and refresh.
	private void refreshSelection(StructureData newData, DebugContext context)
	{
		SelectionData d = selection;
		select:
		{
			SelectionType t = d.getType();
			NodeLocation loc = d.getNodeLocation();
			int index = d.getIndex();
			String text = null;
			Value value = null;

			if (t == SelectionType.FIELD)
			{
				List<BasicFieldData> list = newData.getFieldsData();
				if (list != null && index < list.size())
				{
					value  = list.get(index).getValue();
					text = list.get(index).getName();
				}
			}

			else if (t == SelectionType.CONTAINER || 
				t == SelectionType.VALUE)
			{			
				NodeData nd = findNodeData(loc, newData);
				if (nd != null)
				{
					value = t == SelectionType.VALUE ?
						nd.getValue(index) : nd.getNode();
					text = loc.getRow() == 0 ? expression : labels3[3];
				}
			}
			
			// If the selection no longer resolves to a value, the selection view is cleared and
			// previousValue is reset.
			if (value == null)
			{
				setSelectionViewValue(0, null, context, "", " ", true);
				previousValue = null;
				return;
			}
		}
	}
	
	// Update the GUI.
	@Override
	public void updateGui()
	{
		super.updateGui();
		// configure learns whether the latest update completed; the flag is false on animation
		// ticks before the last one.
		configure(updateValid, panel, state);
		panel.repaint();
	}
	
	public void destroy()
	{
		// Switches off both data sets still held by the state.
		if (state != null)
		{
			setCollectionState(state.previousData, true);
			setCollectionState(state.currentData, true);
		}
	}
	
	/**
	 * Clicks are ignored while animating or when getPe(null) is null. A getItemContainingPoint
	 * result of -2 means the point misses every item, -1 selects the node container, and any other
	 * value selects that element index. Field rows are tested only if no node claims the point,
	 * and initData.update is requested only when the selection changes according to equals.
	 */
	void selectNodeAt(MouseEvent e, State state)
	{
		if (getPe(null) == null)
			return;
		if (state.getAnimationStep() > 0)
			return;

		SelectionType type = SelectionType.NONE;
		NodeLocation loc = null;
		int index = 0;
		
		int x = e.getX();
		int y = e.getY();
		
		// Test if the point is over a node.
		NodeData nd = (NodeData)findNodeAt(x, y, state);
		if (nd != null)
		{
			// Tells getItemContainingPoint which elements are null for this node.
			boolean[] nullFlags = new boolean[getNumElements()];
			for (int n = 0; n < nullFlags.length; n++)
				nullFlags[n] = nd.isNull(n);
			Rectangle rect = getNodeRect(nd, state);
			int i = getPe(nd).getItemContainingPoint(rect, nullFlags,
				x, y);
			if (i != -2)
			{
				loc = nd.getLocation();
				if (i == -1)
					type = SelectionType.CONTAINER;
				else
				{
					type = SelectionType.VALUE;
					index = i;
				}
			}
		}
		
		// Test if the point is over a field if not a node.
		if (type == SelectionType.NONE)
		{
			int ndx = getPe(null).getFieldContainingPoint(x, y);
			if (ndx >= 0)
			{
				type = SelectionType.FIELD;
				index = ndx;
			}
		}
		
		SelectionData newSelection = new SelectionData(type, loc, index);
		if (!newSelection.equals(selection))
		{
			selection = newSelection;
			initData.update();
		}
	}
	
	// Return the node containing the point or null if none.
	private NodeData findNodeAt(int x, int y, State state)
	{
        // Returns the first node in iterator order whose rectangle holds the point, so where
        // rectangles overlap the earlier node wins.
        java.util.Iterator<NodeData> iter = state.currentData.getNodeIterator();
		while (iter.hasNext())
		{
			NodeData nd = (NodeData) iter.next();
			Rectangle rect = getNodeRect(nd, state);
			if (rect.contains(x, y))
				return nd;
		}
		
		return null;
	}
	
	protected void paintNodes(State state, Graphics2D g2, Color selectFieldColor)
    {
        // While animating, nodes without a previous location are skipped until the countdown ends.
        boolean animating = state.getAnimationStep() > 0;
		StructureData data = state.currentData;
		java.util.Iterator<NodeData> iter = data.getNodeIterator();
		while (iter.hasNext())
		{
			NodeData nd = iter.next();
			if (animating && nd.getPreviousLocation() == null)
				continue;
			
			// Get the node info.
			boolean selected = selection.getType() == SelectionType.CONTAINER &&
				nd.getLocation().equals(selection.getNodeLocation());
			boolean selectedValues[] = new boolean[numElements];
			boolean[] nullFlags = new boolean[numElements];
			String[] text = new String[numElements];
			Color[] textColor = new Color[numElements];
			// Text colour priority per element: a new node is green, moved and changed is magenta,
			// moved only is blue, changed only is red, and anything else is black.
			ChangeType changeType = nd.getChangeType();
			for (int i = 0; i < numElements; i++)
			{
				selectedValues[i] = selection.getType() == SelectionType.VALUE &&
					nd.getLocation().equals(selection.getNodeLocation()) &&
					i == selection.getIndex();
				nullFlags[i] = nd.isNull(i);
				text[i] = nd.getText(i);
				
				boolean changedValue = nd.getChangedValue(i);
				if (changeType == ChangeType.CHANGE_NEW)
					textColor[i] = newValueColor;
				else if (changeType == ChangeType.CHANGE_MOVED && changedValue)
					textColor[i] = movedChangedColor;
				else if (changeType == ChangeType.CHANGE_MOVED)
					textColor[i] = movedColor;
				else if (changedValue)
					textColor[i] = changedColor;
				else
					textColor[i] = Color.black;
			}
			String topLabel = nd.getLocation().getLabel();

			// Draw the node.
			PresentationElement pe = getPe(nd);
            Color color = getNodeColor2(nd);
			// A null from getNodeColor2 falls back to defaultColor.
			if (color == null)
				color = defaultColor;
			pe.paintElement(g2, getNodeRect(nd, state), color, levelColors,
				highlightColor, selected, selectedValues, nullFlags,
				text, textColor, topLabel);
		}
		
		// Draw the fields.
		List<BasicFieldData> fields = data.getFieldsData();
		if (fields != null)
		{
			int index = -1;
			if (selection.getType() == SelectionType.FIELD)
				index = selection.getIndex();
			// paintFields returns one x position per field. The targets list from
			// setDisplayFieldData has the same length and order, with null for fields that are not
			// nodes or could not be read.
			int[] xPositions = getPe(null).paintFields(g2, fields,
				levelColors[0], defaultColor, index, highlightColor);
            FontMetrics fm = g2.getFontMetrics();
			PresentationElement pe = getPe(null);
			int fieldTextYPos = pe.getFieldTextYPos();
			
			// Faded arrows from fields to the nodes they reference.
			List<NodeData> targets = data.getFieldTargets();
			Composite composite = g2.getComposite();
			// Arrows run faded from just below the field text to the top centre of the node's
			// rectangle; the original composite is restored afterwards.
			g2.setComposite(getFadedComposite());
			g2.setColor(selectFieldColor);
			for (int i = 0; i < xPositions.length; i++)
			{
				NodeData nd = targets.get(i);
				if (nd != null)
				{
					Point2D.Double p1 = new Point2D.Double(xPositions[i],
						fieldTextYPos + fm.getDescent());
					Rectangle p2 = pe.getNodeRect(getNodeRect(nd, state));
					PaintUtil.drawArrow(g2,
						p1.x, p1.y, p2.getCenterX(), p2.y, pe.getEdge());
				}
			}
			g2.setComposite(composite);
		}
	}
	
	protected void paintLabels(State state, Graphics2D g2, 
		String[] labels, List<NodeData> nodes, String listName,
		int bgColor, PresentationElement pe)
	{
		boolean animating = state.getAnimationStep() > 0;
		g2.setFont(scaleFont(panel.getFont()));
		FontMetrics fm = g2.getFontMetrics();
		// The list-name header appears when there are several labels, or when there is one label,
		// a listName and no running animation.
		if (labels.length > 1 || (!animating && listName != null &&
			labels.length == 1))
		{
			// Draw list name label.
			g2.setColor(Color.gray);
			Stroke stroke = g2.getStroke();
			float edgeWidth = pe.getThinEdge();
			// Dashed line whose dash and gap both equal the thin edge width.
			g2.setStroke(new BasicStroke(edgeWidth,
				BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0,
				new float[] { edgeWidth, edgeWidth }, 0));
			// bgColor is used as a coordinate here: the header line sits one font height above it.
			int offset = bgColor - pe.getFontHeight();
			int w = panel.getWidth();
			int h = panel.getHeight();
			int fieldsHeight = pe.getFieldsAreaHeight();
			String text = labels.length > 1 ? labels3[5] :
				(labels3[6] + listName);
			if (isVertical2())
			{
				// In vertical mode the line and text start below the fields area plus its margin.
				// For example, a panel height of 300, fieldsHeight 40 and margin 5 give a
				// 255-pixel line starting at 45.
				if (fieldsHeight > 0)
					fieldsHeight += pe.getMargin();
				h -= fieldsHeight;
				text = Util.chopText(text, g2, h);
				g2.drawLine(offset, fieldsHeight, offset, fieldsHeight + h);
			}
			else
				g2.drawLine(0, offset, w, offset);
			g2.setStroke(stroke);
			int y = (int) (offset + fm.getAscent() + 2 + 0.5);
			Rectangle2D rect = fm.getStringBounds(text, g2);
			if (isVertical2())
			{
				// Draw the name rotated along the vertical line.
				AffineTransform xform = g2.getTransform();
				int x;
				if (labels.length > 1)
				{
					// Centres the rotated text. With h 255, fieldsHeight 45 and a 100-pixel text,
					// x = 45 + 355/2 = 222, which is the text's lower end, since the -90 degree
					// rotation makes it read upward to 122.
					x = fieldsHeight + (int) (h + rect.getWidth()) / 2;
				}
				else
				{
					// With a single label, the text starts one margin above the bottom of the line
					// and runs upward.
					x = fieldsHeight + h - pe.getMargin();
				}
				g2.translate(y, x);
				g2.rotate(-Math.PI / 2);
				g2.drawString(text, 0, 0);
				// Restores the transform so later drawing is not rotated.
				g2.setTransform(xform);
			}
			else if (labels.length > 1)
				g2.drawString(text, (int) (w - rect.getWidth()) / 2, y);
			else
				g2.drawString(text, pe.getMargin(), y);
		}
		
		// Draw labels.
		for (int i = 0; i < labels.length; i++)
		{
			String text = labels[i];
			Rectangle2D rect = fm.getStringBounds(text, g2);
			Rectangle r = getItemRect(i, rect, state);
			// Text is chopped only when it is wider than the item by more than half a pixel; the
			// bounds are measured again for the placement below.
			if (r.width < (rect.getWidth() - .5)) // chop off end of string
			{
				text = Util.chopText(text, g2, r.width);
				rect = fm.getStringBounds(text, g2); // store new size
			}
			if (i == 0 && labels[i].startsWith(""))
				g2.setColor(Color.blue);
			else
				g2.setColor(Color.black);
			if (isVertical2())
			{
				Point2D.Double pt = getLVLinkSource(i, state);
				int x;
				if (pt != null)
				{
					// Centres the text on the arrow source, but clamps it so it stays inside r.
					x = (int) (pt.x - rect.getWidth() / 2);
					if (x < r.x)
						x = r.x;
					else if (x + rect.getWidth() > r.getMaxX())
						x = (int) (r.getMaxX() - rect.getWidth());
				}
				else
					x = r.x + (r.width - (int) rect.getWidth()) / 2;
				g2.drawString(text, x, (int) (r.getMaxY() - fm.getDescent()));
			}
			else
			{
				// Horizontal labels are right-aligned in r and centred vertically using the ascent
				// and the font height.
				g2.drawString(text,
					r.x + r.width - (int) Math.ceil(rect.getWidth()),
					(int) (r.getCenterY() - fm.getHeight() / 2.0 +
					fm.getAscent()));
			}
			
			// Draw leader line from box to label.
			NodeData nd = nodes.get(i);
			if (nd != null && (!animating || nd.getPreviousLocation() != null))
			{
				// The leader line is drawn solid only when label i is the node's current row and,
				// while animating, also its previous row; otherwise it is faded.
				boolean draw = i == nd.getLocation().getRow();
				if (draw && animating)
					draw = i == nd.getPreviousLocation().getRow();
				Composite composite = null;
				if (!draw)
				{
					composite = g2.getComposite();
					g2.setComposite(fadedComposite);
				}
				Point2D.Double p1;
				Point2D.Double linkSource = getLVLinkSource(i, state);
				if (linkSource != null)
					p1 = linkSource;
				else
				{
					// Odd edge widths get 0.5 added so the line falls on a pixel centre: an edge
					// of 3 gives 0.5, an edge of 2 gives 0.
					double edgeOffset = (pe.getEdge() % 2) / (double) 2;
					if (isVertical2())
					{
						p1 = new Point2D.Double(
							(int) r.getCenterX() + edgeOffset,
							r.getMaxY() + pe.getMargin());
					}
					else
					{
						p1 = new Point2D.Double(
							r.getMaxX() + pe.getMargin(),
							(int) r.getCenterY() + edgeOffset);
					}
				}
				Point2D.Double p2 = getLinkTarget(i, nd, state);
				PaintUtil.drawArrow(g2,
					p1.x, p1.y, p2.x, p2.y, pe.getEdge());
				if (!draw)
					g2.setComposite(composite);
			}
		}
	}

    protected void paintHashArray(PresentationElement pe,
		Graphics2D g2, Rectangle rect, boolean selected,
		boolean showRef, String text, Rectangle bounds, Rectangle insBounds)
	{
		pe.paintHashArrayElement(g2, rect, defaultColor, highlightColor,
			selected, showRef, text, bounds, insBounds);
    }
	
    protected void paintArray(PresentationElement pe, Graphics2D g2)
    {
        pe.paintArray(g2, defaultColor, levelColors[0],
            -1, highlightColor);
    }
	
	// Selected value methods.

	protected void updateSelectedValue(StructureData data, DebugContext context,
		boolean reset)
	{
		// Resolves the current selection against data. A field index past the end of the list, or
		// a location with no node, leaves value null, which clears the selection view below.
		SelectionData d = selection;
		SelectionType t = d.getType();
		NodeLocation loc = d.getNodeLocation();
		int index = d.getIndex();
		Value value = null;
		String text = null;
		String castExpression = null;

		if (t == SelectionType.FIELD)
		{
			List<BasicFieldData> list = data.getFieldsData();
			if (list != null && index < list.size())
			{
				BasicFieldData fieldData = list.get(index);
				value  = fieldData.getValue();
				text = fieldData.getName();
				// A cast expression is built only when initData has an expression; fields with a
				// cast type get the cast form, others a plain join.
				if (initData.getExpression() != null)
				{
					String aType = fieldData.getCastType();
					if (aType != null)
					{
						castExpression = labels3[0] + aType + "" +
							initData.getExpression() + labels3[1] + text;
					}
					else
						castExpression = initData.getExpression() + "" + text;
				}
			}
		}
		
		else if (t == SelectionType.CONTAINER ||
			t == SelectionType.VALUE)
		{			
			NodeData nd = findNodeData(loc, data);
			if (nd != null)
			{
				value = t == SelectionType.VALUE ?
					nd.getValue(index) : nd.getNode();
				text = loc.getRow() == 0 ? expression : labels3[3];
			}
		}
		
		// Both fields are written together under lock.
		synchronized (lock)
		{
			selectedValue = value;
			selectedCastExpression = castExpression;
		}
		
		if (value == null)
		{
			setSelectionViewValue(0, null, context, "", " ", true);
			previousValue = null;
			return;
		}
		
		String label = "";
		// The view is refreshed on reset, when the native value differs by reference from the last
		// one sent, or when the selection has changed.
		boolean newValue = reset || (previousValue != value.getNativeValue()) || !(previousSelection.equals(selection));
		if (newValue)
		{
			String label1, label2;
			if (t == SelectionType.FIELD)
			{
				label1 = label;
				label2 = text;
			}
			else
			{
				label1 = (t == SelectionType.CONTAINER ? labels3[4]
					: "") + loc.getEntryDescription() + label;
				label2 = text + labels3[2] + loc.getEntryDescription() +
					label + label;
			}
			setSelectionViewValue(0, value, context, label1, label2, newValue);
			// Remembered so the next update can skip an unchanged selection.
			previousValue = value.getNativeValue();
			previousSelection = d;
		}
	}

    public String[] getDisplayFields()
	{
		return null;
	}

	/**
	 * For each name from getDisplayFields, reads that field of aValue and builds two index-aligned
	 * lists: the field rows, and the node each field points at. With no names, both lists stay
	 * null, which paintNodes checks before drawing fields.
	 */
	private void setDisplayFieldData(Value aValue, solsavo.viewer.jgrdi.Type declType,
		DebugContext context, StructureData nodes)
	{
		String[] fieldNames = getDisplayFields();
		List<BasicFieldData> fieldsData = null;
		List<NodeData> fieldTargets = null;

		if (fieldNames != null && fieldNames.length > 0)
		{
			fieldsData = new ArrayList<BasicFieldData>(fieldNames.length);
            fieldTargets = new ArrayList<NodeData>(fieldNames.length);
			for (int i = 0; i < fieldNames.length; i++)
			{
				String fieldName = fieldNames[i];

                try {
                    Value value = aValue.getFieldValue(context, fieldName);

                    NodeData nd = nodes.nodeToNodeData(value.getNativeValue());
                    // Text is kept only for values that are not nodes in the structure; fields
                    // that point at nodes are drawn as arrows instead.
                    String text = nd == null ? value.toString(context) : null;

                    solsavo.viewer.jgrdi.Type fieldType = aValue.getType(context).getField(fieldName).getDeclaringType(context);
                    // The declaring type is recorded only when it differs from the declared type;
                    // updateSelectedValue later uses it as the cast type.
                    String declTypeStr = !fieldType.equals(declType) ? fieldType.getName(context) : null;

					// Kind 1 is for object values and 2 for all others; unreadable fields get 3.
					fieldsData.add(new BasicFieldData(fieldName,
						text,
						value.isObject() ? 1 : 2,
                            value,
						declTypeStr));
				
					fieldTargets.add(nd);
                }
                catch (Throwable t) {
                    // The field could not be read; show a placeholder entry.
                    fieldsData.add(new BasicFieldData(fieldName,
							labels3[7],
                            3, null, null));
                    // Adding null keeps fieldTargets the same length as fieldsData, and catching
                    // Throwable for each field lets the remaining fields still load.
                    fieldTargets.add(null);
                }
				
			}
		}

		nodes.setFieldsData(fieldsData, fieldTargets);
	}

	/**
	 * Returns 0 by default; the value appears in the size-limit message.
	 */
	public int getSizeLimit()
	{
		return 0;
	}
	
    /**
     * Flips bit 64 only for one-character input; input of any other length is returned unchanged
     * as a char array.
     */
    private static char[] xorChars(String s)
    {
        char[] ca = s.toCharArray();
        if (ca.length == 1)
        {
            ca[0] = (char)(ca[0] ^ 64);
        }
        return ca;
    }
    /**
     * XORs each char in place with a key picked by index mod 5 (42, 73, 51, 111, 64), so index 7
     * uses 51, then interns the result.
     */
    private static String decodeString(char[] cha)
    {
        for (int ix = 0, iy = cha.length; ix < iy; ix++)
        {
            int num = 0;
            switch(ix % 5)
            {
                case 0: num = 42; break;
                case 1: num = 73; break;
                case 2: num = 51; break;
                case 3: num = 111; break;
                default: num = 64; break;
            }
            cha[ix] = (char)(cha[ix] ^ num);
        }
        return new String(cha).intern();
    }

    //
    // Objects of this class should be replaced rather than mutated. 
    //
    protected final class State {
        /**
         * The outer class reads and sets these fields directly; within this file they are set only
         * on a new State before it is assigned to state.
         */
        private StructureData currentData, previousData;
        private int animationStep, numAnimationSteps;

        public State() {}
        public State(State other) {
            // A null source gives an empty state with zero steps.
            if (other == null) return;
            currentData = other.currentData;
            previousData = other.previousData;
            animationStep = other.animationStep;
            numAnimationSteps = other.numAnimationSteps;
        }

        public final StructureData getCurrentData() {
            return currentData;
        }
        public final StructureData getPreviousData() {
            return previousData;
        }
        public final int getAnimationStep() {
            return animationStep;
        }
        public final int getNumAnimationSteps() {
            return numAnimationSteps;
        }
    }
}
