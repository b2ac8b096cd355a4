/*
 * Computes the pixel geometry of a presentation view's boxes from a font and a set of layout
 * flags, then paints nodes, index cells, displayed fields and an array strip into rectangles the
 * caller supplies. configure must run first, since it fills every size field from the font
 * metrics, and all geometry helpers, hit tests and paint methods read those fields. getNodeRect
 * insets an outer element rectangle by the margin, and getValueRect and getLinkRect split that
 * node box into cells according to the vertical, tree and index flags. The paint methods only draw
 * and never change the stored geometry.
 */
package solsavo.viewer.presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.List;

import solsavo.viewer.Util;
import solsavo.viewer.jgrdi.Value;

/**
 * The geometry and painting of one kind of box in a presentation view: a node
 * of a linked structure (value cells and link cells), an array element or a
 * hash table index cell, plus the row of displayed fields above the structure
 * and an optional array area below the fields.
 *
 * A view calls configure with a graphics context before it lays out, then asks
 * for sizes and paints elements into the rectangles it computes from them.
 * An element's outer rectangle holds a margin around the node rectangle and,
 * with index labels on, the label area after the node.
 */
public class PresentationElement
{
    /** A displayed field of the structure. */
    public interface FieldInfo
    {
        String getName();
        String getText();
        int getType();
        Value getValue();
        String getCastType();
    }

    /** An array shown in the array area. */
    public interface ArrayInfo
    {
        String getFieldName();
        ArrayElementInfo[] getElementData();
        int getType();
        boolean isContinued();
    }

    /** One element of an array shown in the array area. */
    public interface ArrayElementInfo
    {
        String getText();
    }

    /**
     * Bits tested against flags by is(); they combine, e.g. VERTICAL | TREE = 6.
     */
    private static final int LABELS = 1, VERTICAL = 2, TREE = 4, OBJECTS = 8, SIMPLE = 16,
        ROUND = 64, INDEX = 0x100;

    /**
     * Null until configure runs; getFieldTextYPos treats a null as zero ascent.
     */
    private FontMetrics fm;
    private int flags;
    /**
     * Number of link cells per node. With 2, the first link sits before the values and the last
     * after them; with TREE set as well, the node takes the tree shape.
     */
    private int links;
    private int numValues;
    private int fontHeight;
    private int margin;
    /**
     * Border stroke width is a tenth of the font height, rounded and at least 1; thinEdge is half
     * of it, also at least 1.
     */
    private int edge;
    private int thinEdge;
    /**
     * Room for an index label; it is added to the element size only when LABELS is set.
     */
    private int labelSize;
    /**
     * The x where array cells start: the widest row name plus two margins, and never less than one
     * margin.
     */
    private int labelRightOffset;
    private int valueSize;
    private int linkSize;
    /**
     * Size of the node box itself; the element adds a margin on every side.
     */
    private int nodeWidth, nodeHeight;
    private int elementWidth, elementHeight;
    private int fieldsAreaHeight, fieldsWidth;
    /**
     * Boxes of the displayed fields, in the fields area's own frame, rebuilt on every configure.
     */
    private Rectangle[] fieldRects = new Rectangle[0];
    private ArrayInfo array;
    /**
     * Array strip sizes; all zero when there is no array or it returns no element data.
     */
    private int arrayAreaHeight, arrayAreaWidth, arrayCellWidth;

    /**
     * Sets up the element for the given font and content.
     *
     * @param g graphics carrying the (scaled) font
     * @param names row labels drawn left of the structure, or null
     * @param links number of link cells of a node (0, 1 or 2)
     * @param numValues number of value cells of a node
     * @param fields displayed fields (FieldInfo), or null
     * @param array array for the array area, or null
     * @param labelSize room for an index label beside each element
     * @param flags 1 index labels, 2 vertical, 4 tree, 8 values are objects,
     *     16 simple, 32 embedded, 64 round, 0x100 index cell
     * @param chars width of a value cell in tenths of a character; for an
     *     index cell, its length along the structure in pixels
     */
    public void configure(Graphics g, String[] names, int links, int numValues,
        List fields, ArrayInfo array, int labelSize, int flags, int chars)
    {
        fm = g.getFontMetrics();
        this.flags = flags;
        this.links = links;
        this.numValues = numValues;
        this.labelSize = labelSize;
        this.array = array;
        fontHeight = fm.getHeight();
        // A 16-pixel font gives margin 4, edge 2 (1.6 rounded) and thinEdge 1.
        margin = Math.max(2, fontHeight / 4);
        edge = Math.max(1, Math.round(fontHeight / 10f));
        thinEdge = Math.max(1, edge / 2);

        // Each non-null row name needs its width plus two margins, so a 30-pixel name with margin
        // 4 gives an offset of 38.
        labelRightOffset = margin;
        if (names != null)
            for (int i = 0; i < names.length; i++)
                if (names[i] != null)
                    labelRightOffset = Math.max(labelRightOffset,
                        fm.stringWidth(names[i]) + 2 * margin);

        // One text row is the font height plus one margin, e.g. 20 for a 16-pixel font.
        int cellHeight = fontHeight + margin;
        // An index cell has no links. chars, less two margins, is its length along the structure,
        // and labelSize plus one margin is its size across; valueSize takes the length along.
        if (is(INDEX))
        {
            nodeWidth = is(VERTICAL) ? labelSize + margin : Math.max(1, chars - 2 * margin);
            nodeHeight = is(VERTICAL) ? Math.max(1, chars - 2 * margin) : labelSize + margin;
            valueSize = is(VERTICAL) ? nodeHeight : nodeWidth;
            linkSize = 0;
        }
        else
        {
            // A non-positive chars falls back to 40 tenths, i.e. four digit widths. With an
            // 8-pixel '0' and margin 4, the value cell is max(20, 32 + 8) = 40 pixels.
            int tenths = chars > 0 ? chars : 40;
            valueSize = Math.max(cellHeight, fm.charWidth('0') * tenths / 10 + 2 * margin);
            // SIMPLE shrinks link cells to one margin; otherwise a link cell is one text row tall
            // or wide.
            linkSize = is(SIMPLE) ? margin : cellHeight;
            if (isTreeNode())
            {
                // values stacked, the two child links side by side below them
                // (tree growing down) or one above the other beside them
                int values = numValues * cellHeight;
                // With 2 values, cellHeight 20, valueSize 40 and linkSize 20, a vertical node is
                // 40 by 60 and a horizontal one is 60 by 40.
                nodeWidth = is(VERTICAL) ? Math.max(valueSize, 2 * linkSize) : valueSize + linkSize;
                nodeHeight = is(VERTICAL) ? values + linkSize : Math.max(values, 2 * linkSize);
            }
            else
            {
                // Otherwise the cells run in one line, values then links along the structure.
                // Horizontally, 1 value with 2 links gives along = 40 + 2·20 = 80 and across = 20,
                // so an 80 by 20 node; the 2·margin minimum keeps a node without cells visible.
                int along = numValues * (is(VERTICAL) ? cellHeight : valueSize) + links * linkSize;
                int across = is(VERTICAL) ? valueSize : cellHeight;
                nodeWidth = Math.max(is(VERTICAL) ? across : along, 2 * margin);
                nodeHeight = Math.max(is(VERTICAL) ? along : across, 2 * margin);
            }
        }
        // With LABELS set, labelSize is reserved after the node, to the right when vertical and
        // below otherwise.
        elementWidth = nodeWidth + 2 * margin;
        elementHeight = nodeHeight + 2 * margin;
        if (is(LABELS))
        {
            if (is(VERTICAL))
                elementWidth += labelSize;
            else
                elementHeight += labelSize;
        }

        // Displayed fields: name followed by a value box, in one row.
        int n = fields == null ? 0 : fields.size();
        // Fields run left to right, each as its name width plus a margin, then a box. With margin
        // 4, font 16, a 28-wide name and 10-wide text: x goes 4 → 36, the box is max(18, 16) = 18
        // wide, and the next x is 36 + 18 + 8 = 62. A null name or text measures as empty.
        fieldRects = new Rectangle[n];
        int x = margin;
        for (int i = 0; i < n; i++)
        {
            FieldInfo f = (FieldInfo) fields.get(i);
            x += fm.stringWidth(f.getName() == null ? "" : f.getName()) + margin;
            int w = fm.stringWidth(f.getText() == null ? "" : f.getText()) + 2 * margin;
            fieldRects[i] = new Rectangle(x, margin, Math.max(w, fontHeight), fontHeight + margin);
            x += fieldRects[i].width + 2 * margin;
        }
        // The fields row is one text line plus three margins tall, or zero with no fields;
        // fieldsWidth is the final x.
        fieldsAreaHeight = n == 0 ? 0 : fontHeight + 3 * margin;
        fieldsWidth = n == 0 ? 0 : x;

        // Array area below the fields.
        ArrayElementInfo[] elems = array == null ? null : array.getElementData();
        if (elems != null)
        {
            // All cells share one width: at least three digit widths plus two margins, widened to
            // fit the widest element text.
            arrayCellWidth = fm.charWidth('0') * 3 + 2 * margin;
            for (int i = 0; i < elems.length; i++)
                if (elems[i] != null && elems[i].getText() != null)
                    arrayCellWidth = Math.max(arrayCellWidth,
                        fm.stringWidth(elems[i].getText()) + 2 * margin);
            arrayAreaHeight = fontHeight + 3 * margin;
            // A continued array adds one cell for the ellipsis: 5 elements 32 wide, with offset 4
            // and margin 4, give 4 + 6·32 + 8 = 204.
            arrayAreaWidth = labelRightOffset + (elems.length + (array.isContinued() ? 1 : 0))
                * arrayCellWidth + 2 * margin;
        }
        else
        {
            arrayAreaHeight = arrayAreaWidth = arrayCellWidth = 0;
        }
    }

    private boolean is(int flag)
    {
        return (flags & flag) != 0;
    }

    /**
     * The tree shape needs both TREE and exactly two links; a TREE node with one link keeps the
     * in-line layout.
     */
    private boolean isTreeNode()
    {
        return is(TREE) && links == 2;
    }

    public int getMargin() { return margin; }
    public int getEdge() { return edge; }
    public int getThinEdge() { return thinEdge; }
    public int getBorder() { return edge; }
    public int getFontHeight() { return fontHeight; }
    public int getLinkGap() { return margin; }
    public int getElementWidth() { return elementWidth; }
    public int getElementHeight() { return elementHeight; }
    public int getFieldsAreaHeight() { return fieldsAreaHeight; }
    public int getFieldsWidth() { return fieldsWidth; }
    public int getLabelRightOffset() { return labelRightOffset; }
    public int getArrayAreaHeight() { return arrayAreaHeight; }
    public int getArrayAreaWidth() { return arrayAreaWidth; }

    /** The baseline of the displayed fields' text. */
    public int getFieldTextYPos()
    {
        // Field boxes start at margin and are fontHeight + margin tall, so this baseline leaves
        // margin / 2 above and below the text.
        return margin + margin / 2 + (fm == null ? 0 : fm.getAscent());
    }

    /** The node's rectangle inside an element's outer rectangle. */
    public Rectangle getNodeRect(Rectangle outer)
    {
        return new Rectangle(outer.x + margin, outer.y + margin, nodeWidth, nodeHeight);
    }

    /** The rectangle of value cell i of the node in the given element. */
    private Rectangle getValueRect(Rectangle outer, int i)
    {
        // An index cell is one value filling the whole node. In a tree node the values stack from
        // the top and, when horizontal, leave linkSize free on the right. Otherwise a leading link
        // (links == 2) shifts the values along by linkSize.
        Rectangle r = getNodeRect(outer);
        if (is(INDEX))
            return r;
        if (isTreeNode())
        {
            int h = fontHeight + margin;
            return new Rectangle(r.x, r.y + i * h, is(VERTICAL) ? r.width : r.width - linkSize, h);
        }
        int before = links == 2 ? linkSize : 0;
        if (is(VERTICAL))
        {
            int h = fontHeight + margin;
            return new Rectangle(r.x, r.y + before + i * h, r.width, h);
        }
        // E.g. horizontal with 2 links, linkSize 20 and valueSize 40: value 1 starts 20 + 40 = 60
        // pixels into the node.
        return new Rectangle(r.x + before + i * valueSize, r.y, valueSize, r.height);
    }

    /** The rectangle of link cell k (0 = first, links - 1 = last). */
    private Rectangle getLinkRect(Rectangle outer, int k)
    {
        Rectangle r = getNodeRect(outer);
        // Only link 0 of a two-link node is the leading cell; every other k, including 0 with one
        // link, is the trailing cell at the far end.
        boolean first = links == 2 && k == 0;
        if (isTreeNode())
        {
            // A vertical tree node has its two links side by side along the bottom, each half the
            // width; a horizontal one stacks them down the right edge, each half the height.
            if (is(VERTICAL))
                return new Rectangle(first ? r.x : r.x + r.width / 2, (int) r.getMaxY() - linkSize,
                    r.width / 2, linkSize);
            return new Rectangle((int) r.getMaxX() - linkSize, first ? r.y : r.y + r.height / 2,
                linkSize, r.height / 2);
        }
        if (is(VERTICAL))
            return new Rectangle(r.x, first ? r.y : (int) r.getMaxY() - linkSize, r.width, linkSize);
        return new Rectangle(first ? r.x : (int) r.getMaxX() - linkSize, r.y, linkSize, r.height);
    }

    /** Where the "next" (or right child) link of a node starts. */
    public Point2D.Double getRightLinkSource(Rectangle outer)
    {
        // With links, the source is the centre of the last link cell. With none, it is the middle
        // of the node's trailing edge: the bottom when vertical, the right otherwise.
        Rectangle r = links > 0 ? getLinkRect(outer, links - 1) : getNodeRect(outer);
        if (links > 0)
            return new Point2D.Double(r.getCenterX(), r.getCenterY());
        return is(VERTICAL) ? new Point2D.Double(r.getCenterX(), r.getMaxY())
            : new Point2D.Double(r.getMaxX(), r.getCenterY());
    }

    /** Where the "previous" (or left child) link of a node starts. */
    public Point2D.Double getLeftLinkSource(Rectangle outer)
    {
        // Only two-link nodes have a leading link cell; otherwise the link starts at the middle of
        // the node's top or left edge.
        if (links == 2)
        {
            Rectangle r = getLinkRect(outer, 0);
            return new Point2D.Double(r.getCenterX(), r.getCenterY());
        }
        Rectangle r = getNodeRect(outer);
        return is(VERTICAL) ? new Point2D.Double(r.getCenterX(), r.y)
            : new Point2D.Double(r.x, r.getCenterY());
    }

    /**
     * Returns the value cell containing the point, -1 if the point is on the
     * node but in no value cell, -2 if it is not on the node.
     */
    public int getItemContainingPoint(Rectangle outer, boolean[] nullFlags, int x, int y)
    {
        // A point off the node returns -2 before any value is tested, so a caller can tell a miss
        // from a hit on a link cell or border (-1).
        if (!getNodeRect(outer).contains(x, y))
            return -2;
        for (int i = 0; i < numValues; i++)
            if (getValueRect(outer, i).contains(x, y))
                return i;
        return -1;
    }

    public int getItemContainingPoint(Rectangle outer, boolean isNull, int x, int y)
    {
        return getItemContainingPoint(outer, new boolean[] { isNull }, x, y);
    }

    /** Returns the displayed field at the point, or -1. */
    public int getFieldContainingPoint(int x, int y)
    {
        // x and y are compared in the frame fieldRects were built in, and the first matching box
        // wins.
        for (int i = 0; i < fieldRects.length; i++)
            if (fieldRects[i].contains(x, y))
                return i;
        return -1;
    }

    private void drawText(Graphics2D g2, String text, Rectangle r, Color color)
    {
        if (text == null)
            return;
        // The text is cut to the box width minus 2 pixels before centring; a null color draws
        // black.
        text = Util.chopText(text, g2, r.width - 2);
        g2.setColor(color == null ? Color.black : color);
        PaintUtil.drawCenteredText(text, g2, r);
    }

    private void drawNull(Graphics2D g2, Rectangle r)
    {
        g2.setColor(Color.black);
        Stroke s = g2.getStroke();
        g2.setStroke(new BasicStroke(thinEdge));
        // The null mark is one diagonal from bottom-left to top-right. The previous stroke is
        // restored so later borders keep their width.
        g2.drawLine(r.x, (int) r.getMaxY(), (int) r.getMaxX(), r.y);
        g2.setStroke(s);
    }

    private void drawBox(Graphics2D g2, Rectangle r, Color fill, Color border)
    {
        g2.setColor(fill);
        // ROUND fills with corner arcs of fontHeight, while the border still comes from
        // PaintUtil.drawRect.
        if (is(ROUND))
            g2.fillRoundRect(r.x, r.y, r.width, r.height, fontHeight, fontHeight);
        else
            g2.fill(r);
        g2.setColor(border);
        PaintUtil.drawRect(g2, r, edge);
    }

    /** Draws the label of an element in its label area. */
    private void drawLabel(Graphics2D g2, Rectangle outer, String label)
    {
        // The label lies one margin beyond the node, inside the labelSize area configure reserved:
        // to the right when vertical, below otherwise.
        if (label == null || !is(LABELS))
            return;
        Rectangle n = getNodeRect(outer);
        g2.setColor(Color.black);
        if (is(VERTICAL))
            PaintUtil.drawVCenteredText(label, g2, n, (int) n.getMaxX() + margin);
        else
            PaintUtil.drawHCenteredText(label, g2, n, (int) n.getMaxY() + margin + fm.getAscent());
    }

    /**
     * Paints a node with several values.
     */
    public void paintElement(Graphics2D g2, Rectangle outer, Color fill,
        Color[] valueColors, Color highlight, boolean selected,
        boolean[] selectedValues, boolean[] nullFlags, String[] text,
        Color[] textColor, String topLabel)
    {
        Rectangle n = getNodeRect(outer);
        drawBox(g2, n, fill, Color.black);
        for (int i = 0; i < numValues; i++)
        {
            Rectangle v = getValueRect(outer, i);
            // Fills cycle through valueColors, so a one-element array tints every cell; SIMPLE
            // skips fills.
            if (valueColors != null && valueColors.length > 0 && !is(SIMPLE))
            {
                g2.setColor(valueColors[i % valueColors.length]);
                g2.fill(v);
            }
            g2.setColor(Color.black);
            PaintUtil.drawRect(g2, v, thinEdge);
            // A null is crossed out only when OBJECTS is set; otherwise its text is drawn like any
            // other value.
            if (nullFlags != null && i < nullFlags.length && nullFlags[i] && is(OBJECTS))
                drawNull(g2, v);
            else if (text != null && i < text.length)
                drawText(g2, text[i], v, textColor == null ? null : textColor[i]);
            if (selectedValues != null && i < selectedValues.length && selectedValues[i])
            {
                g2.setColor(highlight);
                PaintUtil.outlineRect(g2, v, 0, edge);
            }
        }
        // Link cells get an outline only, drawn after the values; SIMPLE draws none.
        for (int k = 0; k < links && !is(SIMPLE); k++)
        {
            g2.setColor(Color.black);
            PaintUtil.drawRect(g2, getLinkRect(outer, k), thinEdge);
        }
        if (selected)
            paintSelectedNodeBorder(g2, outer, highlight);
        // The top label is drawn in gray just above the node box, centred on it.
        if (topLabel != null && topLabel.length() > 0)
        {
            g2.setColor(Color.gray);
            PaintUtil.drawHCenteredText(topLabel, g2, n, n.y - 1);
        }
    }

    /**
     * Paints an element holding one value, with its index label.
     */
    public void paintElement(Graphics2D g2, Rectangle outer, Color fill,
        Color valueFill, Color border, boolean containerSelected,
        boolean valueSelected, boolean isNull, String text, Color textColor,
        String label)
    {
        Rectangle n = getNodeRect(outer);
        // The node border takes the given color only while the container is selected; otherwise it
        // is black.
        drawBox(g2, n, fill, containerSelected ? border : Color.black);
        Rectangle v = getValueRect(outer, 0);
        if (!is(SIMPLE))
        {
            g2.setColor(valueFill);
            g2.fill(v);
            g2.setColor(Color.black);
            PaintUtil.drawRect(g2, v, thinEdge);
        }
        for (int k = 0; k < links && !is(SIMPLE); k++)
            PaintUtil.drawRect(g2, getLinkRect(outer, k), thinEdge);
        if (isNull && is(OBJECTS))
            drawNull(g2, v);
        else
            drawText(g2, text, v, textColor);
        // The same border color outlines the value cell when the value itself is selected.
        if (valueSelected)
        {
            g2.setColor(border);
            PaintUtil.outlineRect(g2, v, 0, edge);
        }
        drawLabel(g2, outer, label);
    }

    /** Draws a double border around the node of a selected element. */
    public void paintSelectedNodeBorder(Graphics2D g2, Rectangle outer, Color color)
    {
        g2.setColor(color);
        PaintUtil.outlineRect(g2, getNodeRect(outer), edge, edge);
    }

    /**
     * Paints the displayed fields and returns the x position of each field's
     * value, where an arrow to the node it refers to starts.
     */
    public int[] paintFields(Graphics2D g2, List fields, Color fieldColor,
        Color fill, int selectedIndex, Color highlight)
    {
        // Paints at most as many fields as configure measured. Each name is right-aligned one
        // margin before its box.
        int n = Math.min(fields.size(), fieldRects.length);
        int[] xs = new int[n];
        int y = getFieldTextYPos();
        for (int i = 0; i < n; i++)
        {
            FieldInfo f = (FieldInfo) fields.get(i);
            Rectangle r = fieldRects[i];
            g2.setColor(Color.black);
            if (f.getName() != null)
                g2.drawString(f.getName(), r.x - margin - fm.stringWidth(f.getName()), y);
            // The selected field gets the fieldColor fill and a highlight border.
            drawBox(g2, r, i == selectedIndex ? fieldColor : fill,
                i == selectedIndex ? highlight : Color.black);
            drawText(g2, f.getText(), r, Color.black);
            // The returned x is the box centre, in the fields area frame.
            xs[i] = (int) r.getCenterX();
        }
        return xs;
    }

    /** Paints the array of the array area. */
    public void paintArray(Graphics2D g2, Color fill, Color cellColor,
        int selectedIndex, Color highlight)
    {
        ArrayElementInfo[] elems = array == null ? null : array.getElementData();
        if (elems == null)
            return;
        // The strip starts one margin below the fields area. The array's field name is drawn at
        // the left, and cells begin at labelRightOffset.
        int y = fieldsAreaHeight + margin;
        if (array.getFieldName() != null)
        {
            g2.setColor(Color.black);
            g2.drawString(array.getFieldName(), margin, y + margin / 2 + fm.getAscent());
        }
        // The loop runs one past the last element, so a continued array gets a trailing "..." cell
        // with the plain fill.
        for (int i = 0; i <= elems.length; i++)
        {
            if (i == elems.length && !array.isContinued())
                break;
            Rectangle r = new Rectangle(labelRightOffset + i * arrayCellWidth, y,
                arrayCellWidth, fontHeight + margin);
            drawBox(g2, r, i == elems.length ? fill : cellColor,
                i == selectedIndex ? highlight : Color.black);
            String text = i == elems.length ? "..." : elems[i] == null ? null : elems[i].getText();
            drawText(g2, text, r, Color.black);
        }
    }

    /**
     * Paints an index cell of a hash table with the link to the first node of
     * its chain, or a null mark when the bucket is empty; last is the chain's
     * last node.
     */
    public void paintHashArrayElement(Graphics2D g2, Rectangle outer, Color fill,
        Color highlight, boolean selected, boolean empty, String text,
        Rectangle first, Rectangle last)
    {
        Rectangle n = getNodeRect(outer);
        drawBox(g2, n, fill, selected ? highlight : Color.black);
        drawText(g2, text, n, Color.black);
        g2.setColor(Color.black);
        // An empty bucket or a missing first node gets the null diagonal and no arrow.
        if (empty || first == null)
        {
            drawNull(g2, n);
            return;
        }
        // from the side of the cell that faces the first node to the side of
        // the node that faces the cell
        if (is(VERTICAL))
        {
            // E.g. in a vertical view with first.x < n.x, the arrow runs from the cell's left edge
            // to the node's right edge.
            boolean before = first.x < n.x;
            PaintUtil.drawArrow(g2, before ? n.x : n.getMaxX(), n.getCenterY(),
                before ? first.getMaxX() : first.x, first.getCenterY(), edge);
        }
        else
        {
            // Horizontally, the side is chosen by y instead: from the cell's top or bottom edge to
            // the node's facing edge.
            boolean above = first.y < n.y;
            PaintUtil.drawArrow(g2, n.getCenterX(), above ? n.y : n.getMaxY(),
                first.getCenterX(), above ? first.getMaxY() : first.y, edge);
        }
    }
}
