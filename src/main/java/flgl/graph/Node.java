package flgl.graph;

import flgl.gui_util.OutlineColor;
import flgl.util.DDimension;
import flgl.util.DDimension3;
import flgl.util.DPoint;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;

/**
 * one node of a graph. Nodes can be dummy nodes or display nodes.
 */

public class Node
		implements Cloneable {
	// gloabl information
	private GlobalProperties globalProperties;
	/**
	 * the children nodes.
	 */
	private IntSet children;
	/**
	 * the font for displaying the label.
	 */
	private Font font;
	/**
	 * the background color.
	 */
	private Color background = null;
	/**
	 * the foreground color.
	 */
	private Color foreground = null;
	/**
	 * the text color.
	 */
	private Color textColor = null;

	/**
	 * the node's position - x coordinate.
	 */
	private double x;

	/**
	 * the node's position - y coordinate.
	 */
	private double y;

	/**
	 * the node's position - z coordinate.
	 */
	private double z;

	/**
	 * the node position in the beginning of an interactive drag operation.
	 */
	private DPoint3 savedPosition = null;

	/**
	 * the node's bounding box at the beginning of an interactive resize drag
	 * operation.
	 */
	private DDimension3 savedBounds = null;

	/**
	 * the width of the node when it is drawn.
	 */
	private double width;

	/**
	 * the height of the node when it is drawn.
	 */
	private double height;

	/**
	 * the depth of the node when it is drawn.
	 */
	private double depth;

	/** the hidden flag. */
    private boolean hidden;

	/** the temporarily hidden flag. */
    private boolean temporarilyHidden;

	/**
	 * the label of the node.
	 */
    private String[] labelLines;

	/**
	 * where the label is placed (relative to the node).
	 */
    private int labelPosition;

	/**
	 * where the horizontal margin for drawing a node around the label.
	 */
    private int hMargin = 5;

	/**
	 * where the vertical margin for drawing a node around the label.
	 */
    private int vMargin = 5;

	/**
	 * whether node is a non-visible dummy node.
	 */
    private boolean dummyNode;

	/**
	 * the index of the node in the GraphDrawing.
	 */
    private int index;

	/**
	 * the id of the node with respect to the graph file.
	 */
    private int id;

	// is the id defined?
    private boolean hasId;

	private static final int HIDDEN_BIT = 1;
	private static final int DUMMY_BIT = 2;

	/**
	 * arbitrary data that can be stored in a node.
	 */
	public Object data;

	/**
	 * constant for label below the node.
	 */
	public static final int BELOW = 0;

	/**
	 * constant for label in the node.
	 */
	public static final int IN = 1;

	/**
	 * constant for label at the center of the node.
	 */
	public static final int CENTER = 2;


	/**
	 * font style properties for the label lines (bold, italic, etc.)
	 */
    public int[] labelFontProperties_;

	/**
	 * default global node properties used if no other properties are set.
	 */
    private static GlobalProperties defaultProperties;

	/**
	 * the default foreground color.
	 */
	private static Color defaultColor;

	/** node can be resized. */
	public static final int RESIZE = 1;

	/** node can be rescaled. */
	public static final int RESCALE = 2;

	/** node can be moved. */
	public static final int MOVE = 4;

	/** node can be deleted. */
	public static final int DELETE = 8;

	/** label can be edited. */
	public static final int EDIT_LABEL = 16;

	/** node can perform all actions. */
	public static final int ALL = 31;

	/** which actions are allowed. */
    private int allowedActions = ALL;

	private static String[] strings = {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};

	/**
	 * set the font properties to draw the label with.
	 *
	 * @param fprops font properties
	 */
	public void setLabelFontProperties(int[] fprops) {
		labelFontProperties_ = (fprops == null) ? null : (int[]) fprops.clone();
	}

	/**
	 * get font properties to draw the label with.
	 *
	 * @return font properties.
	 */
	public int[] getLabelFontProperties() {
		return (labelFontProperties_ == null) ? null : (int[])
				labelFontProperties_.clone();
	}

	/**
	 * hide node.
	 *
	 * @param hidden set node hidden if true, visible if false.
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * is node hidden?
	 *
	 * @return true if node is hidden, false if its visible.
	 */
	public boolean isHidden() {
		return hidden;
	}

	/**
	 * temporarily hide node.
	 *
	 * @param hidden set node hidden if true, visible if false.
	 */
	public void setTemporarilyHidden(boolean hidden) {
		this.temporarilyHidden = hidden;
	}

	/**
	 * is node temporarily hidden?
	 *
	 * @return true if node is hidden, false if its visible.
	 */
	public boolean isTemporarilyHidden() {
		return temporarilyHidden;
	}


	/**
	 * set the font to draw the label with.
	 *
	 * @param font font properties
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * get the font to draw the label with.
	 *
	 * @return the font used for drawing.
	 */
	public Font getFont() {
		if (font == null) {
			Font f = UIManager.getFont(strings[1]);
			if (f == null)
				return new Font(strings[0], Font.PLAIN, 12);
			else
				return f.deriveFont(12f);
		}

		return font;
	}

	/**
	 * set the background color.
	 *
	 * @param background the background color.
	 */
	public void setBackground(Color background) {
		this.background = background;
	}

	/**
	 * get the background color.
	 *
	 * @return the background color.
	 */
	public Color getBackground() {
		return background;
	}

	/**
	 * returns the next child in the set of children, successor of the given
	 * value.
	 *
	 * @param i position to start search for next value with.
	 * @return next child, -1 if no value after <code>i</code> is in set.
	 */
	public int searchNextChild(int i) {
		return children.searchNext(i);
	}

	/**
	 * node constructor, setting default values.
	 */
	public Node(GlobalProperties prop) {
		if (prop == null) {
			// init with default values
			if (defaultProperties == null)
				defaultProperties = new NodeGlobalProperties();
			globalProperties = defaultProperties;
		} else
			globalProperties = prop;

		x = 0;
		y = 0;
		z = 0;
		width = 1;
		height = 1;
		depth = 0;
		labelLines = new String[0];
		dummyNode = false;
		hasId = false;
		allowedActions = globalProperties.getAllowedActions();
		index = -1;

		children = new IntSet();
	}

	/**
	 * create node with given dummy-node property.
	 *
	 * @param dummy dummy-node property
	 * @param prop  global properties
	 */
	public Node(boolean dummy, GlobalProperties prop) {
		this(prop);
		dummyNode = dummy;
		if (dummy) {
			height = 0;
			width = 0;
		}
	}

	/**
	 * node constructor, checking different values given in a GMLobject.
	 *
	 * @param object GMLobject describing the node.
	 */
	public Node(GMLobject object, GlobalProperties prop) {
		this(prop);

		GMLobject node;
		if ((node = object.getGMLSubObject(strings[11], 3, false)) != null) {
			GMLobject gr;
			if ((gr = node.getGMLSubObject(strings[5], 3,
					false)) != null) {
				Double d;
				if ((d = (Double) gr.getValue("", 1)) != null)
					x = d.doubleValue();
				if ((d = (Double) gr.getValue("", 1)) != null)
					y = d.doubleValue();
				if ((d = (Double) gr.getValue("", 1)) != null)
					z = d.doubleValue();

				Integer i;
				if ((i = (Integer) node.getValue(strings[4], 0)) != null)
					background = new Color(i.intValue());
				if ((i = (Integer) node.getValue(strings[8], 0)) != null)
					foreground = new Color(i.intValue());
				if ((i = (Integer) node.getValue(strings[13], 0)) != null)
					textColor = new Color(i.intValue());
			}

			Double d;
			if ((d = (Double) node.getValue(strings[2], 1)) != null)
				width = d.doubleValue();
			if ((d = (Double) node.getValue(strings[10], 1)) != null)
				height = d.doubleValue();
			if ((d = (Double) node.getValue(strings[14], 1)) != null)
				depth = d.doubleValue();
		}

		String s;
		if ((s = (String) object.getValue(strings[7], 2)) != null)
			setLabel(s);

		List fontproplist = new ArrayList();
		for (GMLobject fpropobject =
		     object.getGMLSubObject(strings[3], 3, false);
		     fpropobject != null; fpropobject = object.getNextGMLSubObject()) {
			Object fprop;
			if ((fprop = fpropobject.getValue())instanceof Integer)
				fontproplist.add((Integer) fprop);
		}
		if (fontproplist.size() > 0) {
			labelFontProperties_ = new int[fontproplist.size()];
			for (int i = 0; i < fontproplist.size(); i++)
				labelFontProperties_[i] = ((Integer) fontproplist.get(i)).
						intValue();
		}

		Integer ii;
		if ((ii = (Integer) object.getValue(strings[12], 0)) != null) {
			hasId = true;
			id = ii.intValue();
		}
		if ((ii = (Integer) object.getValue(strings[9], 0)) != null) {
			int i = ii.intValue();
			dummyNode = (i & DUMMY_BIT) != 0;
			hidden = (i & HIDDEN_BIT) != 0;
		}

		if ((s = (String) object.getValue(strings[6], 2)) != null) {
			if (s.length() > 0) {
				if (s.charAt(0) == 'i' || s.charAt(0) == 'I')
					labelPosition = IN;
				else if (s.charAt(0) == 'c' || s.charAt(0) == 'C')
					labelPosition = CENTER;
			} else
				labelPosition = BELOW;
		}
	}

	/**
	 * set the GML-values of this node in a GMLobject.
	 *
	 * @param object object to set values in.
	 */
	public void setGMLvalues(GMLobject object) {
		setGMLvalues(object, false);
	}

	/**
	 * set the GML-values of this node in a GMLobject.
	 *
	 * @param skipAppearance if true, omit values for appearance and size.
	 * @param object object to set values in.
	 */
	public void setGMLvalues(GMLobject object, boolean skipAppearance) {
		object.setValue(strings[9], 0,
				((dummyNode) ? DUMMY_BIT : 0) | ((hidden) ? HIDDEN_BIT : 0));

		if (!skipAppearance) {
			if (labelPosition == IN)
				object.setValue(strings[6], 2, strings[19]);
			else if (labelPosition == CENTER)
				object.setValue(strings[6], 2, strings[5]);
			else
				object.setValue(strings[6], 2, strings[23]);

			object.setValue(strings[26], 1,
					depth);
			object.setValue(strings[22], 1,
					height);
			object.setValue(strings[16], 1,
					width);
		}

		object.setValue(strings[24], 1, z);
		object.setValue(strings[21], 1, y);
		object.setValue(strings[17], 1, x);

		if (!skipAppearance) {
			if (background != null)
				object.setValue(strings[18], 0, background.getRGB());
			if (foreground != null)
				object.setValue(strings[25], 0, foreground.getRGB());
			if (textColor != null)
				object.setValue(strings[20], 0, textColor.getRGB());
			object.setValue(strings[7], 2, getLabel());

			if (labelFontProperties_ != null && labelFontProperties_.length > 0) {
				GMLobject flist = new GMLobject(strings[3], 3);
				object.addObjectToEnd(flist);
				for (int i = 0; i < labelFontProperties_.length; i++) {
					flist.addObjectToEnd(new GMLobject(Integer.toString(
							labelFontProperties_[i]), 0));
				}
			}
		}

		object.setValue(strings[12], 0, id);
	}

	/**
	 * set the id of the node with respect to the graph file.
	 *
	 * @param id the id of the node with respect to the graph file.
	 */
	public void setID(int id) {
		hasId = true;
		this.id = id;
	}

	/**
	 * get the id of the node with respect to the graph file.
	 *
	 * @return the id of the node with respect to the graph file.
	 */
	public Integer getIdObject() {
		if (!hasId)
			return null;
		return id;
	}


	/**
	 * get the id of the node with respect to the graph file.
	 *
	 * @return the id of the node with respect to the graph file.
	 */
	public int getId() {
		return id;
	}

	/**
	 * sets the actual position of this node.
	 *
	 * @param x the actual x position of this node.
	 * @param y the actual y position of this node.
	 */
	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * sets the actual position of this node.
	 *
	 * @param p the actual position of this node in the plane.
	 */
	public void setPosition(DPoint p) {
		x = p.x;
		y = p.y;
	}

	/**
	 * sets the actual position of this node.
	 *
	 * @param x the actual x position of this node.
	 * @param y the actual y position of this node.
	 * @param z the actual z position of this node.
	 */
	public void setPosition(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * sets the actual position of this node.
	 *
	 * @param p the actual position of this node.
	 */
	public void setPosition(DPoint3 p) {
		x = p.x;
		y = p.y;
		z = p.z;
	}

	/**
	 * move node relatively.
	 */
	public void move(double dx, double dy) {
		x += dx;
		y += dy;
	}

	/**
	 * gets the actual position of this node in the plane.
	 *
	 * @return the position of this node represented as a point.
	 */
	public DPoint getPosition() {
		return new DPoint(x, y);
	}

	/**
	 * gets the actual position of this node in the plane.
	 *
	 * @param p contains the x,y coordinates after the call.
	 */
	public void getPosition(DPoint p) {
		p.move(x, y);
	}

	/**
	 * get x coordinate of node, equivalent to <code>getPosition().x</code>,
	 * but faster.
	 *
	 * @return x
	 */
	public double getX() {
		return x;
	}

	/**
	 * set x coordinate of node.
	 *
	 * @param x x.
	 */
	public void setX(double x) {
		this.x = x;
	}

	/**
	 * get y coordinate of node, equivalent to <code>getPosition().y</code>,
	 * but faster.
	 *
	 * @return y
	 */
	public double getY() {
		return y;
	}

	/**
	 * set y coordinate of node.
	 *
	 * @param y y.
	 */
	public void setY(double y) {
		this.y = y;
	}

	/**
	 * get z coordinate of node.
	 *
	 * @return z
	 */
	public double getZ() {
		return z;
	}

	/**
	 * set z coordinate of node.
	 *
	 * @param z z.
	 */
	public void setZ(double z) {
		this.z = z;
	}

	/**
	 * gets the actual 3D position of this node.
	 *
	 * @return the position of this node represented as a 3d point.
	 */
	public DPoint3 getPosition3() {
		return new DPoint3(x, y, z);
	}

	/**
	 * gets the actual position of this node.
	 *
	 * @param p contains the x,y,z coordinates after the call.
	 */
	public void getPosition3(DPoint3 p) {
		p.move(x, y, z);
	}

	/**
	 * sets the width and height of the bounding box enclosing the drawn node.
	 *
	 * @param w the width of the bounding box enclosing the drawn node.
	 * @param h the height of the bounding box enclosing the drawn node.
	 */
	public void setBoundingBox(double w, double h) {
		width = w;
		height = h;
	}

	/**
	 * gets the width of the bounding box enclosing the drawn node.
	 *
	 * @return the width of the bounding box enclosing the drawn node.
	 */
	public double getWidth() {
		return width;
	}

	/**
	 * sets the width of the bounding box enclosing the drawn node.
	 *
	 * @param wd the width of the bounding box enclosing the drawn node.
	 */
	public void setWidth(double wd) {
		width = wd;
	}

	/**
	 * gets the height of the bounding box enclosing the drawn node.
	 *
	 * @return the height of the bounding box enclosing the drawn node.
	 */
	public double getHeight() {
		return height;
	}

	/**
	 * sets the height of the bounding box enclosing the drawn node.
	 *
	 * @param h the height of the bounding box enclosing the drawn node.
	 */
	public void setHeight(double h) {
		height = h;
	}

	/**
	 * gets the z-direction depth of the bounding box enclosing the drawn node.
	 *
	 * @return the depth of the bounding box enclosing the drawn node.
	 */
	public double getDepth() {
		return depth;
	}

	/**
	 * sets the depth of the bounding box enclosing the drawn node.
	 *
	 * @param d the depth of the bounding box enclosing the drawn node.
	 */
	public void setDepth(double d) {
		depth = d;
	}

	/**
	 * sets the width and height of the bounding box enclosing the drawn node.
	 *
	 * @param d the width and height of the bounding box enclosing the drawn node.
	 */
	public void setBoundingBox(DDimension d) {
		width = d.width;
		height = d.height;
	}


	/**
	 * gets the width and height of the bounding box enclosing the drawn node.
	 *
	 * @return (width, height) of the bounding box enclosing the drawn node.
	 */
	public DDimension getBoundingBox() {
		return new DDimension(width, height);
	}


	/**
	 * gets the width and height of the bounding box enclosing the drawn node.
	 *
	 * @param d dimension (width, height) to be set.
	 */
	public void getBoundingBox(DDimension d) {
		d.setTo(width, height);
	}

	/**
	 * sets the width, height and depth of the bounding box enclosing the
	 * drawn node.
	 *
	 * @param w the width of the bounding box enclosing the drawn node.
	 * @param h the height of the bounding box enclosing the drawn node.
	 * @param d the depth of the bounding box enclosing the drawn node.
	 */
	public void setBoundingBox(double w, double h, double d) {
		width = w;
		height = h;
		depth = d;
	}


	/**
	 * sets the width, height and depth of the bounding box enclosing the
	 * drawn node.
	 *
	 * @param d the (width, height depth) of the bounding box.
	 */
	public void setBoundingBox(DDimension3 d) {
		width = d.width;
		height = d.height;
		depth = d.depth;
	}


	/**
	 * gets the width, height and depth of the bounding box enclosing the
	 * drawn node.
	 *
	 * @return (width, height, depth) of the bounding box enclosing the
	 * drawn node.
	 */
	public DDimension3 getBoundingBox3() {
		return new DDimension3(width, height, depth);
	}

	/**
	 * gets the width, height and depth of the bounding box enclosing the
	 * drawn node.
	 *
	 * @param d (width, height, depth) of the bounding box enclosing the
	 * drawn node.
	 */
	public void getBoundingBox3(DDimension3 d) {
		d.setTo(width, height, depth);
	}

	/**
	 * set label of node.
	 *
	 * @param label label for node.
	 */
	public void setLabel(String label) {
		int n = 0;
		int l = label.length();

		// count number of lines
		for (int i = 0; i < l; i++)
			if (label.charAt(i) == '\n')
				n++;
		if (l > 0)
			n++;

		labelLines = new String[n];
		if (l == 0)
			return;

		n = 0;
		int j = 0;
		char str[];
		for (int i = 0; i <= l; i++)
			if (i == l || label.charAt(i) == '\n') {
				str = new char[i - j];
				int k = 0;
				for (int h = j; h < i; h++)
					str[k++] = label.charAt(h);

				labelLines[n++] = new String(str, 0, k);
				j = i + 1;
			}

		// empty label should not be a null-pointer
		if (labelLines[labelLines.length - 1] == null)
			labelLines[labelLines.length - 1] = new String();
	}

	/**
	 * get label of node.
	 *
	 * @return the label of the node.
	 */
	public String getLabel() {
		if (labelLines.length > 0) {
			int l = 0;
			for (int i = 0; i < labelLines.length; i++)
				l += labelLines[i].length() + 2;

			StringBuffer buf = new StringBuffer(l);
			for (int i = 0; i < labelLines.length; i++) {
				buf.append(labelLines[i]);
				if (i < labelLines.length - 1)
					buf.append("\n");
			}
			return new String(buf);
		}
		else
			return new String("");
	}

	/**
	 * include the node k in the SetOfNodes.
	 *
	 * @param k the node to include into the list of children.
	 */
	public void setChild(int k) {
		children.includeElement(k);
	}

	/**
	 * remove a child from the children of this node.
	 *
	 * @param k the node to remove
	 */
	public void clearChild(int k) {
		children.removeElement(k);
	}

	/**
	 * get a copy of the set of children.
	 */
	public IntSet getChildren() {
		return (IntSet) children.clone();
	}

	/**
	 * first child, to be used together with <code>nextChild</code>.
	 *
	 * @return first child if it exists, -1 else.
	 */
	public int firstChild() {
		return children.first();
	}

	/**
	 * next child. Precondition is that <code>firstChild</code> had been
	 * called before for this children iteration.
	 *
	 * @return next child, -1 if end of children list was reached.
	 */
	public int nextChild() {
		return children.next();
	}

	/**
	 * gets the index of the node in the GraphDrawing.
	 * The index is the array index in <code>GraphDrawing.nodes</code>.
	 * If the node is not included in a GraphDrawing, <code>-1</code>
	 * is returned.
	 *
	 * @return the index of the node, -1 if not contained in a GraphDrawing.
	 * @see GraphDrawing
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * sets the index of the node in the GraphDrawing.
	 *
	 * @param i the index in <code>GraphDrawing.getAllNodes</code>.
	 * @see GraphDrawing
	 */
	void setIndex(int i) {
		index = i;
	}

	/**
	 * is  the node k a child of this node?
	 *
	 * @param k the node to search.
	 * @return true, iff the node k is contained in the children of this node.
	 */
	public boolean hasChild(int k) {
		return children.isElement(k);
	}

	/**
	 * is  the node k a child of this node?
	 *
	 * @param k the node to search.
	 * @return true, iff the node k is contained in the children of this node.
	 */
	public boolean hasChild(Node k) {
		return children.isElement(k.index);
	}

	/**
	 * gets the number of children of this node.
	 *
	 * @return the number of children.
	 */
	public int numberOfChildren() {
		return children.numberOfElements();
	}

	/**
	 * copy this node.
	 *
	 * @return clone of this node.
	 */
	public Node copyNode() {
		Node n = new Node(globalProperties);
		n.copyAttributes(this);
		return n;
	}

	/**
	 * copy the non-graph attributes from source node <code>n</code> into
	 * this node.
	 *
	 * @param n source node
	 */
	public void copyAttributes(Node n) {
		x = n.x;
		y = n.y;
		z = n.z;
		width = n.width;
		height = n.height;
		depth = n.depth;
		dummyNode = n.dummyNode;
		hidden = n.hidden;
		font = n.font;
		background = n.background;
		foreground = n.foreground;
		textColor = n.textColor;

		int l = n.labelLines.length;
		labelLines = new String[l];
		for (int i = 0; i < l; i++)
			labelLines[i] = new String(n.labelLines[i]);

		labelPosition = n.labelPosition;
		labelFontProperties_ = n.labelFontProperties_;
	}

	/**
	 * clone node.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Node n = (Node) super.clone();

		// clone the children
		n.children = (IntSet) children.clone();

		return n;
	}

	/**
	 * should this node be clipped when drawn in the given rectangle area?
	 *
	 * @param min the x/y coordinate of minimum node corner.
	 * @param max the x/y coordinate of maximum node corner.
	 * @return true, if the node intersects the area.
	 */
	public boolean intersects(DPoint3 min, DPoint3 max) {
		double w2 = width / 2;
		if (x + w2 < min.x || x - w2 > max.x)
			return false;
		double h2 = height / 2;
		if (y + h2 < min.y || y - h2 > max.y)
			return false;
		return true;
	}

	/**
	 * should this node be clipped when drawn in the given rectangle area?
	 *
	 * @param min the x/y coordinate of minimum node corner.
	 * @param max the x/y coordinate of maximum node corner.
	 * @param m Matrix44 which transforms to combined graph/Windo coordinates
	 * @return true, if the node intersects the area.
	 */
	public boolean intersects(DPoint3 min, DPoint3 max, Matrix44 m) {
		DPoint3 pos = new DPoint3(x, y, z);
		pos.transform(m);
		double scalex = m.scalex;
		double scaley = m.scaley;

		double w2 = width * scalex / 2;
		if (pos.x + w2 < min.x || pos.x - w2 > max.x)
			return false;
		double h2 = height * scaley / 2;
		if (pos.y + h2 < min.y || pos.y - h2 > max.y)
			return false;
		return true;
	}

	/** draw node and label.
	 *
	 * @param comp	    Component we are drawn upon.
	 * @param g         Graphics2D to draw upon.
	 * @param m         Matrix44 which transforms to combined graph/Windo coordinates
	 * @param precision precision to draw with (try to draw exact in 3D-mode)
	 *                  (0 means don't draw, 1 rough, 2 exact, 3 beautiful,
	 *                  4+ will probably also be beautiful)
	 */
	public void draw(Component comp, Graphics2D g, Matrix44 m, int precision) {
		double scalex = m.scalex;
		double scaley = m.scaley;

		scaleBounds(m, g);

		// combined transformation.
		DPoint3 pos = new DPoint3(x, y, z);
		pos.transform(m);

		double minx = pos.x - width * scalex / 2;
		double miny = pos.y - height * scaley / 2;
		double wd = width * scalex;
		double hg = height * scaley;

		drawNode(comp, g, minx, miny, wd, hg, precision);

		if (precision > 0) {
			Font save = g.getFont();
			drawLabel(comp, g, minx, miny, wd, hg, m, precision);
			g.setFont(save);
		}
	}

	/**
	 * drawing function for a node.
	 *
	 * @param comp    Component we are drawn upon.
	 * @param g         Graphics2D to draw upon.
	 * @param minx      leftmost x-position of rectangle to draw to.
	 * @param miny      topmost y-position of rectangle to draw to.
	 * @param width     width of rectangle to draw to.
	 * @param height    height of rectangle to draw to.
	 * @param precision precision to draw with (try to draw exact in 3D-mode)
	 *                  (0 means don't draw, 1 rough, 2 exact, 3 beautiful,
	 *                  4+ will probably also be beautiful)
	 */
	public void drawNode(Component comp, Graphics2D g, double minx, double miny,
	                     double width, double height, int precision) {
	}

	/**
	 * drawing function for the label of the node.
	 * default is simply drawing the label using the font.
	 * overwrite to draw different label!
	 *
	 * @param comp    Component we are drawn upon.
	 * @param g         Graphics2D to draw upon.
	 * @param minx      leftmost x-position of rectangle to draw to.
	 * @param miny      topmost y-position of rectangle to draw to.
	 * @param wd        width of rectangle to draw to.
	 * @param hg        height of rectangle  to draw to.
	 * @param m         Matrix44 transforming graph coordinates to drawing coordinates.
	 * @param precision precision to draw with (try to draw exact in 3D-mode)
	 *                  (0 means don't draw, 1 rough, 2 exact, 3 beautiful,
	 *                  4+ will probably also be beautiful)
	 */
	public void drawLabel(Component comp, Graphics2D g, double minx,
	                      double miny, double wd, double hg, Matrix44 m,
	                      int precision) {
		// do not draw label in these cases
		if (!globalProperties.useDefaultLabel() && labelLines.length == 0)
			return;

		double ax = minx + wd / 2;
		double ay = miny + hg / 2;

		int x = (int) ax;
		int y = (int) ay;
		int height = (int) hg;
		if (height < 1)
			height = 1;

		g.setColor(getTextColor());

		// set antialiasing mode
		Object oldAA = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				globalProperties.useAntialiasedText() ?
						RenderingHints.VALUE_ANTIALIAS_ON :
						RenderingHints.VALUE_ANTIALIAS_OFF);

		DDimension ld = measureLabel(g, m);
		double startx = x - ld.width / 2;


		Font dfont = m.scaledFont(getFont());
		int fontpropInit = dfont.getStyle();
		int fontprop = 0;
		if (labelFontProperties_ != null && labelFontProperties_.length > 0) {
			fontprop = fontpropInit | labelFontProperties_[0];
			dfont = dfont.deriveFont(fontprop);
		}


		FontMetrics fm = g.getFontMetrics(dfont);
		double starty;

		if (labelPosition != BELOW) {
			if (this.labelLines.length > 0)
				starty =
						y - ld.height / 2 + fm.getHeight();
			else
				starty =
						y + fm.getHeight() / 2.0;
			starty -= fm.getDescent();
		}
		else
			starty = y + height / 2.0 + fm.getAscent() + 1;

		g.setFont(dfont);
		if (labelLines.length == 0) {
			g.drawString(new String(strings[15] + id),
					(int) startx, (int) starty);
		}
		else {	// draw label
			for (int i = 0; i < labelLines.length; i++) {
				if (labelFontProperties_ != null) {
					int fprop = fontpropInit;
					if (labelFontProperties_.length > i)
						fprop |= labelFontProperties_[i];
					if (fprop != fontprop) {
						fontprop = fprop;
						dfont = dfont.deriveFont(fontprop);
						g.setFont(dfont);
					}
				}

				g.drawString(labelLines[i], (int) startx, (int) starty);
				starty += fm.getHeight();
			}
		}

		// reset default antialiasing mode
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
	}

	/**
	 * intersection point of line running from <code>w</code> to this node.
	 *
	 * @param w	   point to search from.
	 * @param in        determine the intersection from inside node's rectangle?
	 *                  (only needed for elliptic nodes)
	 * @param m         Matrix44 which transforms to combined graph/Windo coordinates
	 * @param g	       Graphics2D this node is drawn upon
	 *                  can be null to omit possibly more exact non-minimal
	 *                  measurement of dimensions.
	 * @param precision precision to draw with (try to draw exact in 3D-mode)
	 *                  (0 means don't draw, 1 rough, 2 exact, 3 beautiful,
	 *                  4+ will probably also be beautiful)
	 * @return point in which line leaving w and going to center of this node
	 * intersects node.
	 */
	public DPoint3 intersectWithLineTo(DPoint3 w, boolean in, Matrix44 m,
	                                   Graphics2D g, int precision) {
		DPoint3 pos = new DPoint3(x, y, z);
		pos.transform(m);
		double scalex = m.scalex;
		double scaley = m.scaley;

		double minx = pos.x - width * scalex / 2;
		double miny = pos.y - height * scaley / 2;
		double minz = pos.z;
		double wd = width * scalex;
		double hg = height * scaley;

		if (dummyNode) {
			return new DPoint3(minx + wd / 2, miny + hg / 2, minz);
		}

		if (g != null)
			scaleBounds(m, g);

		return edgeIntersection(w, g, minx, miny, minz, wd, hg, in, m,
				precision);
	}

	/**
	 * intersection point of line running from <code>w</code> to this node.
	 * default implementation returns the top left corner of the rectangle.
	 *
	 * @param w	   point to search from.
	 * @param g	 Graphics2D this node is drawn upon
	 *                  can be null to omit possibly more exact non-minimal
	 *                  measurement of dimensions.
	 *                  (currently not used)
	 * @param minx      leftmost x-position of rectangle to draw to.
	 * @param miny      topmost y-position of rectangle to draw to.
	 * @param minz      z position of rectangle to draw to.
	 * @param wd        width of rectangle to draw to.
	 * @param hg        height of rectangle  to draw to.
	 * @param in        determine the intersection from inside node's rectangle?
	 *                  (only needed for elliptic nodes)
	 * @param m         Matrix44 which transforms to combined graph/Windo coordinates
	 * @param precision precision to draw with (try to draw exact in 3D-mode)
	 *                  (0 means don't draw, 1 rough, 2 exact, 3 beautiful,
	 *                  4+ will probably also be beautiful)
	 * @return point in which line leaving w and going to center of this node
	 * intersects node.
	 */
	public DPoint3 edgeIntersection(DPoint3 w, Graphics g, double minx,
	                                   double miny, double minz, double wd,
	                                   double hg, boolean in, Matrix44 m,
	                                   int precision) {
		return new DPoint3(minx, miny, minz);
	}

	/**
	 * measure dimensions (width, height) of the label set for this node.
	 *
	 * @param g Graphics to draw upon.
	 * @param m Matrix44 which transforms to combined graph/Windo coordinates
	 * @return DDimension containing (label-width, label-height).
	 */
	private DDimension measureLabel(Graphics g, Matrix44 m) {
		Font dfont = m.scaledFont(getFont());
		FontMetrics fm = g.getFontMetrics(dfont);
		int fontprop = 0;

		double ld;
		double lw;

		// find maximal length of the label lines
		if (labelLines.length > 0) {
			ld = 0;
			lw = 0;

			for (int i = 0; i < labelLines.length; i++) {
				if (labelFontProperties_ != null) {
					int fprop = 0;
					if (labelFontProperties_.length > i)
						fprop = labelFontProperties_[i];
					if (fprop != fontprop) {
						fontprop = fprop;
						dfont = dfont.deriveFont(fontprop);
						fm = g.getFontMetrics(dfont);
					}
				}

				ld += fm.getHeight();
				int l =
						(int) (fm.getStringBounds(labelLines[i], g).
								getWidth() + 0.5);
				if (l > lw)
					lw = l;
			}
		}
		else { // draw id of node
			ld = fm.getHeight();
			lw = (int) (fm.getStringBounds(new String(strings[15]
					+ id), g).getWidth() + 0.5);
		}

		return new DDimension(lw, ld);
	}

	/**
	 * store the actual position and bounding box for later calls to
	 * <code>slide</code> and <code>scale</code>.
	 */
	public void saveState() {
		savedPosition = new DPoint3(x, y, z);
		savedBounds = new DDimension3(width, height, depth);
	}

	/**
	 * change position relative to position at last call to <code>saveState</code>.
	 * Transform relMove from world coordinates to local coordinates.
	 *
	 * @param worldMatrix Matrix44 for world to drawing  coordinates transformation
	 * @param localMatrix Matrix44 for local transformation matrix of this node
	 * @param relMoveX    relative x movement of node
	 * @param relMoveY    relative y movement of node
	 */
	public void slide(Matrix44 worldMatrix, Matrix44 localMatrix,
	                  int relMoveX, int relMoveY) {
		if (savedPosition == null)
			return;

		DPoint3 localMove = new DPoint3(savedPosition);
		localMove.transform(localMatrix);

		localMove.x += relMoveX;
		localMove.y += relMoveY;

		localMove.transform(worldMatrix);

		// set new position
		x = localMove.x;
		y = localMove.y;
		z = localMove.z;
	}


	/**
	 * scale node according to scale values.
	 *
	 * @param xf x scale factor.
	 * @param yf y scale factor.
	 * @param zf z scale factor.
	 */
	public void scale(double xf, double yf, double zf) {
		if (savedBounds == null)
			return;

		width = xf * savedBounds.width;
		height = yf * savedBounds.height;
		depth = zf * savedBounds.depth;
	}

	/**
	 * set where the node's label is.
	 *
	 * @param pos set where the node's label is:
	 *            <code>Node.BELOW</code><br>under the node
	 *            <code>Node.IN</code><br>theoretically inside the node
	 *            <code>Node.CENTER</code><br>at the center of the node
	 */
	public void setLabelPosition(int pos) {
		labelPosition = pos;
	}

	/**
	 * return where the node's label is.
	 *
	 * @return where the node's label is:
	 * @see Node#setLabelPosition(int)
	 */
	public int getLabelPosition() {
		return labelPosition;
	}


	/**
	 * is node visible, i.e. neither hidden nor temporarily hidden?<br>
	 *
	 * @see Node#setTemporarilyHidden(boolean)
	 */
	public boolean isVisible() {
		return !(hidden || temporarilyHidden);
	}

	/**
	 * recalculate width/height of the node for the internal labelPosition
	 * after change of designed dimensions.
	 *
	 * @param m Matrix44 transforming graph coordinates in drawing coordinates.
	 * @param g Graphics to draw graph elements
	 *          afterwards.
	 */
	public void scaleBounds(Matrix44 m, Graphics2D g) {
		if (labelPosition != IN) // label position not inside
			return;
		if (g == null)		 // no Graphics2D object to measure
			return;

		double scalex = m.scalex;
		double scaley = m.scaley;

		Graphics gr = null;

		// set antialiasing mode
		Object oldAA = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, (
				globalProperties.useAntialiasedText()) ?
				RenderingHints.VALUE_ANTIALIAS_ON :
				RenderingHints.VALUE_ANTIALIAS_OFF);

		// get label bounding box
		DDimension d = measureLabel(g, m);

		// reset antialiasing mode
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);

		d = fitToLabel(d.width, d.height);

		d.width += hMargin * 2 * scalex;
		d.height += vMargin * 2 * scaley;

		// set new width & height
		width = d.width / scalex;
		height = d.height / scaley;
	}

	/**
	 * set bounding box around label.<br>
	 * called to adjust a given label width and height (bounds)<br>
	 * in order to form a suitable drawing bounding box of a node<br>
	 *
	 * @param w width of label bounding box <br>
	 *          for <code>Node.IN</code>.
	 * @param h height of label bounding box <br>
	 *          for <code>Node.IN</code>.
	 * @return drawing dimension (width, height) of label bounding box.<br>
	 */
	public DDimension fitToLabel(double w, double h) {
		return new DDimension(w, h);
	}

	/**
	 * initialize outline-color for setTextColor.
	 *
	 * @param bk average background color in graph to set text color of unset
	 *           labels with.<br>
	 */
	public static void initColors(Color bk) {
		defaultColor = OutlineColor.outlineColor(bk);
	}

	/**
	 * set default foreground color.
	 *
	 * @param c the foreground color;
	 */
	public static void setDefaultColor(Color c) {
		defaultColor = c;
	}

	/**
	 * get default color for foreground and text-color if no other color is set.
	 *
	 * @return the default color.
	 */
	public static Color getDefaultColor() {
		return defaultColor;
	}

	/**
	 * set foreground color.
	 *
	 * @param f the foreground of node
	 */
	public void setForeground(Color f) {
		foreground = f;
	}

	/**
	 * get foreground color.
	 *
	 * @return foreground of node
	 */
	public Color getForeground() {
		if (foreground == null)
			return defaultColor;
		else
			return foreground;
	}

	/**
	 * set text color.
	 *
	 * @param textColor the text color
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * get text color.
	 *
	 * @return textColor of node. If <code>textColor==null</code> , the outline
	 * color of the background is returned.
	 */
	public Color getTextColor() {
		if (textColor != null)
			return textColor;
		else if (background != null && labelPosition != BELOW)
			return OutlineColor.outlineColor(background);
		else
			return defaultColor;
	}

	/**
	 * set which actions are enabled for this node.
	 *
	 * @param allowedActions mask of actions to be enabled.
	 */
	public void setAllowedActions(int allowedActions) {
		this.allowedActions = allowedActions;
	}

	/**
	 * allow actions given by mask.
	 *
	 * @param action action mask to be enabled.<br>
	 */
	public void allowActions(int action) {
		this.allowedActions |= action;
	}

	/**
	 * disallow actions given by mask.
	 *
	 * @param action action mask to be disallowed.<br>
	 */
	public void disallowActions(int action) {
		this.allowedActions &= (Node.ALL - action);
	}

	/**
	 * return which actions are allowed.
	 *
	 * @return mask of allowed actions.
	 */
	public int getAllowedActions() {
		return allowedActions;
	}

	/**
	 * return true if specific action is allowed.
	 *
	 * @param actionKey action to inquire.
	 * @return true or false.
	 */
	public boolean areAllowed(int actionKey) {
		return (allowedActions & actionKey) == actionKey;
	}

	/**
	 * set horizontal margin for label.
	 *
	 * @param hMargin horizontal margin.
	 */
	public void setHMargin(int hMargin) {
		this.hMargin = hMargin;
	}

	/**
	 * set vertical margin for label.
	 *
	 * @param vMargin vertical margin.
	 */
	public void setVMargin(int vMargin) {
		this.vMargin = vMargin;
	}

	/**
	 * get horizontal margin for label.
	 *
	 * @return hMargin horizontal margin.
	 */
	public int getHMargin() {
		return hMargin;
	}

	/**
	 * get vertical margin for label.
	 *
	 * @return vMargin vertical margin.
	 */
	public int getVMargin() {
		return vMargin;
	}

	/**
	 * return true if node is marked as a dummy node.
	 *
	 * @return true if node is dummy.
	 */
	public boolean isDummyNode() {
		return dummyNode;
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 11 ^ 19;
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0,
		             n = chars.length; i < n; i++) {
			char tmp = chars[i];
			char rep = 0;
			switch (i % 5) {
				case 0:
					rep = 104;
					break;
				case 1:
					rep = 127;
					break;
				case 2:
					rep = 75;
					break;
				case 3:
					rep = 123;
					break;
				default:
					rep = 24;
					break;
			}
			chars[i] = (char) (tmp ^ rep);
		}
		return new String(chars).intern();
	}

	/**
	 * global properties for Nodes.
	 */
	public static interface GlobalProperties {

		/**
		 * If false, do not default-draw label if <code>labelLines.length==0</code>,
		 * but only draw those labels explicitly set.
		 *
		 * @return true if we use default labels.
		 */
		boolean useDefaultLabel();

		/**
		 * use antialiased text for displaying labels.
		 *
		 * @return true if we use antialiased text.
		 */
		boolean useAntialiasedText();

		/**
		 * get which actions are enabled for new nodes.
		 *
		 * @return mask of allowed actions.
		 */
		int getAllowedActions();
	}
}

// end of file Node.java
