/*
 * Paints a hash table view onto a Swing panel. Each visible slot, starting at the view's offset,
 * is filled, bordered and linked by an arrow to its chain of entries, and each entry holds key and
 * value boxes with centred, truncated text. All geometry comes from the shared
 * BasicPresentationHashView (bounds methods, margin, padding, spacing, orientation flags,
 * selection), so the view must be laid out before a paint. setBounds asks the view to recompute
 * its layout. The arrow and border helpers fill rectangles and triangles rather than stroking
 * lines, so their thickness follows the view's margin.
 */
package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

class HashCanvas extends JPanel {

    /**
     * Shared view that supplies layout metrics, entry arrays, selection state and bounds; the
     * canvas reads it and changes it only through updateLayout.
     */
    final BasicPresentationHashView view;

    public HashCanvas(BasicPresentationHashView view, boolean isDoubleBuffered) {
        super(isDoubleBuffered);

        this.view = view;
    }

    public void paintComponent(Graphics gg) {

        Graphics2D g = (Graphics2D)gg;
        PaintUtil.prepareGraphics(g);

        int w = getWidth();
        int h = getHeight();

        // The whole panel is cleared to white first, so content from an earlier offset or layout
        // does not remain visible.
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);

        // The view scales the font before metrics are taken, so fm and every text width below
        // match the text actually drawn.
        g.setFont(view.scaleFont(g.getFont()));
        FontMetrics fm = g.getFontMetrics();

        // Width available for text inside a key or value box is cellWidth minus padding and margin
        // on both sides; for example, cellWidth 100, padding 4 and margin 2 give 100 - 12 = 88.
        int textWidth = view.cellWidth - ((view.padding + view.margin) * 2);
        int elipsisWidth = (int)
            fm.getStringBounds(ellipsis, g).getWidth();
        
        // Half of spacing, used to centre the square markers of side spacing on a point.
        double tmpSpacing = view.spacing / 2.0;

        // Only the visible window is drawn, from offset up to offset+visibleItemCount and stopping
        // early at itemCount; view.items is indexed relative to offset, hence i-view.offset.
        for (int i = view.offset; (i < view.offset+view.visibleItemCount &&
            i < view.itemCount); ++i) {
            HashCell[] items = view.items[i-view.offset];
            // Entry index -1 gives the slot's own box, which is filled and bordered; index 0 gives
            // the first entry's box, which is the target of the slot's arrow.
            Rectangle bounds = view.getItemBounds(i, -1);

            g.setColor(BasicPresentationHashView.highlightColor);
            g.fill(bounds);

            g.setColor(Color.black);
            drawRectBorder(g, bounds, view.margin);
            
            Rectangle itemBounds =
                view.getItemBounds(i, 0);
            if (view.vertical) {
                // Adds half a pixel when margin is odd, so a line of margin thickness sits on
                // pixel edges; margin 3 gives 3 % 2 / 2.0 = 0.5 and margin 2 gives 0.
                double y = Math.floor(itemBounds.getCenterY()) + view.margin % 2 /
                    2.0;
                // The arrow to the first entry is drawn only for a non-empty chain; in simple mode
                // it starts at the slot's edge, otherwise at its centre, where a square marker is
                // also placed.
                if (items.length > 0) {
                    drawHorizontalArrow(g, y,
                        (view.simple ? bounds.getMaxX() :
                            bounds.getCenterX()),
                        (double)itemBounds.x);
                }
                if (!view.simple) {
                    g.fill(new Rectangle2D.Double(bounds.getCenterX() -
                        tmpSpacing, y - tmpSpacing, view.spacing,
                        view.spacing));
                }
            } else {
                // The same half-pixel alignment as the vertical case, applied on the x axis.
                double x = Math.floor(itemBounds.getCenterX()) + view.margin %
                    2 / 2.0;
                if (items.length > 0) {
                    drawVerticalArrow(g, x,
                        (view.simple ? (double)bounds.y :
                            bounds.getCenterY()),
                        itemBounds.getMaxY());
                }
                if (!view.simple) {
                    g.fill(new Rectangle2D.Double(x - tmpSpacing,
                        bounds.getCenterY() - tmpSpacing, view.spacing,
                        view.spacing));
                }
            }

            // Entries are drawn in chain order; itemBounds moves on to entry j+1, or to null after
            // the last entry, so the arrow leaving this entry knows its target.
            for (int j = 0; j < items.length; ++j) {
                HashCell item = items[j];
                // bi holds the current entry's box because itemBounds is overwritten just below.
                Rectangle bi = itemBounds;

                Rectangle keyBounds =
                    view.getKeyBounds(i, j);
                Rectangle valueBounds =
                    view.getValueBounds(i, j);

                if (j+1 < items.length) {
                    itemBounds 
                        = view.getItemBounds(i, j+1);
                } else {
                    itemBounds = null;
                }

                g.setColor(BasicPresentationHashView.highlightColor);
                g.fill(bi);

                // Non-simple mode draws thin divider bars of smallPadding thickness inside the
                // entry box, placed according to orientation and the embedded flag.
                if (!view.simple) {
                    g.setColor(Color.black);
                    if (view.vertical) {
                        if (view.embedded) {
                            // mx is the left edge of the vertical bar: the right edge minus
                            // margin, two tab heights, spacing and the bar's own width.
                            int mx = (int)bi.getMaxX() - view.margin -
                                view.tabHeight * 2 - view.spacing -
                                view.smallPadding;
                            g.fillRect(mx, bi.y, view.smallPadding,
                                bi.height);
                            g.fillRect(bi.x, bi.y + (bi.height -
                                view.smallPadding) / 2, mx - bi.x,
                                view.smallPadding);
                        } else {
                            // Two horizontal bars, one placed cellHeight minus margin below the
                            // top and the other the same distance above the bottom.
                            g.fillRect(bi.x, bi.y + view.cellHeight -
                                view.margin, bi.width, view.smallPadding);
                            g.fillRect(bi.x, (int)bi.getMaxY() -
                                view.cellHeight + view.margin -
                                view.smallPadding, bi.width,
                                view.smallPadding);
                        }
                    } else {
                        int mx = bi.x + view.margin + view.tabHeight *
                            2 + view.spacing;
                        g.fillRect(mx, bi.y, view.smallPadding,
                            bi.height);
                        g.fillRect(mx, bi.y + (bi.height -
                            view.smallPadding) / 2, bi.x + bi.width -
                            mx, view.smallPadding);
                    }
                }

                // selection type 2: the whole entry is selected
                boolean selected = (i == view.selectedIndex && j ==
                    view.selectedEntryIndex && view.selectionType == 2);
                // A selected entry gets a border in the error colour plus black rings just outside
                // and just inside that border.
                g.setColor(selected ? BasicPresentationHashView.errorColor :
                    Color.black);
                drawRectBorder(g, bi, view.margin);
                if (selected) {
                    g.setColor(Color.black);
                    drawRectDoubleBorder(g, bi, view.margin, view.smallPadding);

                }

                g.setColor(Color.black);
                if (view.vertical) {
                    // y is moved up by half of spacing so the square marker drawn at y is centred;
                    // the arrow call adds that half back.
                    double y = Math.floor(bi.getCenterY()) + view.margin % 2 /
                        2.0 - view.spacing / 2.0;
                    // No arrow leaves the last entry, where itemBounds is null.
                    if (itemBounds != null) {
                        drawHorizontalArrow(g, y + view.spacing / 2.0,
                            (view.simple ? bi.getMaxX() :
                             bi.getMaxX() - view.margin - view.tabHeight -
                             view.spacing),
                            (double)itemBounds.x);
                    }
                    if (!view.simple) {
                        g.fill(new Rectangle2D.Double(bi.getMaxX() -
                            view.margin - view.tabHeight - view.spacing,
                            y, view.spacing, view.spacing));
                    }
                } else {
                    double x;
                    if (view.simple) {
                        x = Math.floor(bi.getCenterX()) + view.margin % 2 /
                            2.0 - view.spacing / 2.0;
                    } else {
                        // The non-simple horizontal layout puts the outgoing arrow at a fixed
                        // inset from the left edge instead of at the centre.
                        x = bi.x + view.margin + view.tabHeight;
                    }
                    if (itemBounds != null) {
                        drawVerticalArrow(g, x + view.spacing / 2.0,
                            (view.simple ? (double)bi.y :
                             bi.y + view.margin + view.tabHeight),
                            itemBounds.getMaxY());
                    }
                    if (!view.simple) {
                        g.fill(new Rectangle2D.Double(x, bi.y + view.margin +
                            view.tabHeight, view.spacing, view.spacing));
                    }
                }

                // k 0 handles the key box and k 1 the value box; both go through the same marker,
                // arrow, fill, border and text steps.
                for (int k = 0; k < 2; ++k) {
                    Rectangle br = (k == 0 ? keyBounds : valueBounds);
    
                    boolean isNull = (k == 0 && item.keyNull ||
                        k == 1 && item.valueNull);
                    // x is where connectors start: the entry's right edge, or in non-simple mode a
                    // column inset from that edge by margin, tabHeight and spacing.
                    double x = bi.getMaxX() - (view.simple ? 0 : (view.margin +
                        view.tabHeight + view.spacing));
                    // Marker rules: non-embedded mode puts a square at x on the box's row, while
                    // embedded mode puts a square centred in the box only for a null key or value;
                    // simple mode draws no markers.
                    if (!view.simple && (!view.embedded || isNull)) {
                        g.fill((!view.embedded ?
                            new Rectangle2D.Double(x, br.getCenterY() -
                                view.spacing / 2.0, view.spacing,
                                view.spacing) :
                            new Rectangle2D.Double(br.getCenterX() -
                                view.spacing / 2.0, br.getCenterY() -
                                view.spacing / 2.0, view.spacing,
                                view.spacing)));
                    }

                    // Non-embedded, non-null parts get an arrow from x to the box's left edge; a
                    // null part gets no box, border or text.
                    if (!view.embedded && !isNull) {
                        drawHorizontalArrow(g, br.getCenterY(), x,
                            (double)br.x);
                    }

                    if (!isNull) {
                            
                        g.setColor(k == 0 ?
                            BasicPresentationHashView.keyColor :
                            BasicPresentationHashView.valueColor);
                        g.fill(br);

                        // selection type 0 is the key, 1 the value
                        selected = (i == view.selectedIndex && j ==
                            view.selectedEntryIndex && view.selectionType
                            == (k == 0 ? 0 : 1));
                        g.setColor(selected ?
                            BasicPresentationHashView.errorColor :
                            Color.black);
                        drawRectBorder(g, br, view.margin);
                        if (selected) {
                            g.setColor(Color.black);
                            drawRectDoubleBorder(g, br, view.margin,
                                view.smallPadding);
                        }
    
                        // selected is reused here to mean changed, so a changed key or value is
                        // drawn in red text.
                        selected = (k == 0 && item.keyChanged ||
                            k == 1 && item.valueChanged);
                        g.setColor(selected ? Color.red : Color.black);

                        String text = (k == 0 ? item.keyText : item.valueText);
                        Rectangle2D textBounds;
                        // A null text leaves the box without a label.
                        if (text != null) {
                            textBounds = fm.getStringBounds(text, g);
                            // Text wider than textWidth is cut to a prefix that fits with the
                            // ellipsis appended.
                            if (textBounds.getWidth() > textWidth) {
                                int j1;
                                // Stops at the first prefix length whose width plus elipsisWidth
                                // exceeds textWidth, then steps back one; if the overflow first
                                // appears at 5 characters, 4 are kept.
                                for (j1 = 0; j1 < text.length(); ++j1) {
                                    if (fm.getStringBounds(text.substring(0, j1),
                                        g).getWidth() + elipsisWidth >
                                        textWidth) {
                                        --j1;
                                        break;
                                    }
                                }
                                // When no character fits (j1 is 0 or -1), the ellipsis is shown
                                // alone if it fits, and nothing is shown otherwise.
                                if (j1 > 0) {
                                    text = text.substring(0, j1) + ellipsis;
                                } else if (elipsisWidth <= textWidth) {
                                    text = ellipsis;
                                } else {
                                    text = "";
                                }
                                // The text is measured again so that centring uses the width of
                                // the shortened text.
                                textBounds =
                                    fm.getStringBounds(text, g);
                            }
                            // Centred horizontally in the box, with the baseline one ascent below
                            // the box's top margin and padding.
                            g.drawString(text, br.x + (br.width -
                                (int)textBounds.getWidth()) / 2, br.y +
                                view.margin + view.padding +
                                fm.getAscent());
                        }
    
                        g.setColor(Color.black);
                    }
                }
            }

            // Each slot is labelled with its absolute index i: in vertical mode it is
            // right-aligned, padding before originY; in horizontal mode it is centred on the slot,
            // just past originY.
            String text = String.valueOf(i);
            Rectangle2D textBounds = fm.getStringBounds(text, g);
            if (view.vertical) {
                g.drawString(text, view.originY - (int)textBounds.getWidth() -
                    view.padding, 
                    (int)bounds.getCenterY() + fm.getAscent() / 3);
            } else {
                g.drawString(text, 
                    bounds.x + (bounds.width - (int)textBounds.getWidth()) / 2,
                    view.originY + fm.getAscent() + view.padding);
            }
        }

        // An ellipsis before the first slot shows that slots below offset are hidden.
        if (view.offset > 0) {
            if (view.vertical) {
                g.drawString(ellipsis, 
                    view.originY + (view.stepWidth + view.margin - elipsisWidth)
                    / 2, 
                    view.originX - view.padding - fm.getAscent());
            } else {
                g.drawString(ellipsis, view.originX - view.padding -
                    elipsisWidth, view.originY - fm.getDescent() - view.margin -
                    view.padding);
            }
        }
        // An ellipsis after the last visible slot shows that more slots follow. Its position
        // advances visibleItemCount strides of stepHeight or stepWidth minus margin, because
        // neighbouring slots overlap by one margin.
        if (view.offset + view.visibleItemCount < view.itemCount) {
            if (view.vertical) {
                g.drawString(ellipsis, 
                    view.originY + (view.stepWidth + view.margin - elipsisWidth)
                    / 2, 
                    view.originX + view.visibleItemCount *
                    (view.stepHeight -
                    view.margin) + view.margin + view.padding +
                    fm.getAscent());
            } else {
                g.drawString(ellipsis, view.originX + view.visibleItemCount * 
                    (view.stepWidth - view.margin) + view.margin + 
                    view.padding, view.originY - fm.getDescent() - view.margin - 
                    view.padding);
            }
        }
    }

    public void drawRectBorder(Graphics g, Rectangle r, int borderSize) {
        fillRectBorder(g, r.x, r.y, r.width, r.height, borderSize);
    }

    /**
     * Fills four strips of borderSize thickness: full-height left and right sides, plus top and
     * bottom strips between them, so no corner is painted twice. A 20x10 box with border 2 gives
     * sides of 2x10 and top and bottom strips of 16x2.
     */
    public void fillRectBorder(Graphics g, int x, int y, int width, int height, 
        int borderSize) {
    
        g.fillRect(x, y, borderSize, height);
        g.fillRect(x + borderSize, y, width - borderSize - borderSize,
            borderSize);
        g.fillRect(x + borderSize, y + height - borderSize, 
            width - borderSize - borderSize, borderSize);
        g.fillRect(x + width - borderSize, y, borderSize, height);
    }

    public void drawRectDoubleBorder(Graphics g, Rectangle r, int borderSize,
        int spacing) {

        drawDoubleBorder(g, r.x, r.y, r.width, r.height, borderSize, spacing);
    }

    /**
     * Draws two rings of thickness spacing, one just outside the rectangle and one just inside its
     * borderSize border, so the border keeps the colour it was given earlier.
     */
    public void drawDoubleBorder(Graphics g, int x, int y, int width,
        int height, int borderSize, int spacing) {

        fillRectBorder(g, x - spacing, y - spacing, width + spacing + spacing,
            height + spacing + spacing, spacing);
        fillRectBorder(g, x + borderSize, y + borderSize,
            width - borderSize - borderSize, height - borderSize - borderSize,
            spacing);
    }

    /**
     * Draws a shaft margin wide from y0 toward y1 and a triangular head whose tip reaches y1, in
     * either direction. The head's half-width is center = (lineHeight + 3) / 5 and its length is 3
     * * center / 2; lineHeight 12 gives center 3 and length 4, so the shaft stops 4 pixels short
     * of y1.
     */
    public void drawVerticalArrow(Graphics2D g, double x, double y0,
        double y1) {
     
        int center = (view.lineHeight + 3) / 5;
        int length = (3 * center) / 2;
        GeneralPath triangle = new GeneralPath();
        Rectangle2D r;
        if (y0 < y1) {
            y1 -= length; 
            r = new Rectangle2D.Double(x - view.margin / 2.0f, y0, view.margin,
                y1 - y0);
            // The tip goes half a pixel past the original y1 so the head fully meets its target.
            triangle.moveTo((float)x, (float)(y1 + length + 0.5));
            triangle.lineTo((float)(x - center), (float)y1);
            triangle.lineTo((float)(x + center), (float)y1);
        } else {
            y1 += length; 
            r = new Rectangle2D.Double(x - view.margin / 2.0f, y1, view.margin,
                y0 - y1);
            triangle.moveTo((float)x, (float)(y1 - length - 0.5));
            triangle.lineTo((float)(x - center), (float)y1);
            triangle.lineTo((float)(x + center), (float)y1);
        }
        g.fill(r);

        triangle.closePath();
        g.fill(triangle);
    }

    /**
     * Horizontal counterpart of drawVerticalArrow, with the same head sizing and the shaft
     * shortened by length toward x1.
     */
    public void drawHorizontalArrow(Graphics2D g, double y, double x0,
        double x1) {
     
        int center = (view.lineHeight + 3) / 5;
        int length = (3 * center) / 2;
        GeneralPath triangle = new GeneralPath();
        Rectangle2D r;
        if (x0 < x1) {
            x1 -= length; 
            r = new Rectangle2D.Double(x0, y - view.margin / 2.0f, x1 - x0,
                view.margin);
            triangle.moveTo((float)(x1 + length + 0.5), (float)y);
            triangle.lineTo((float)x1, (float)(y - center));
            triangle.lineTo((float)x1, (float)(y + center));
        } else {
            x1 += length; 
            r = new Rectangle2D.Double(x1, y - view.margin / 2.0f, x0 - x1,
                view.margin);
            triangle.moveTo((float)(x1 - length - 0.5), (float)y);
            triangle.lineTo((float)x1, (float)(y - center));
            triangle.lineTo((float)x1, (float)(y + center));
        }
        g.fill(r);

        triangle.closePath();
        g.fill(triangle);
    }

    /**
     * Every change of size or position makes the view recompute its layout, so the next paint uses
     * geometry that matches the panel.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

        view.updateLayout(true);
    }

    /**
     * Only a one-character input is changed, by XOR with 0x1B; empty and longer inputs come back
     * as plain character arrays.
     */
    static private char[] toXorChars(String S) {
        char[] S1 =  S.toCharArray();
        if (S1.length == 1) S1[0] = (char)(S1[0] ^ 0x1B);
        return S1;
    }

    /**
     * XORs each character in place with one of five key values, chosen by index mod 5, and interns
     * the result; the array passed in is modified.
     */
    static private String xorDecode(char[] cc) {
        char[] sA = cc;
        for (int i=0 , sL = sA.length; i < sL; i++) {
            char[] sT =sA;
        int i3 = i;
        sT[i3] = (char)(sT[i3]^((i%5) == 0 ? 0x7C : 
        ((i%5) == 1 ? 0x4B : ((i%5) == 2 ? 0x68 : ((i%5) == 3 ? 0x1D : 0x1B)))));
        }

        return new String(sA).intern();
    }

    /**
     * Computed once at class load and shared by all canvases; paintComponent measures it into
     * elipsisWidth.
     */
    private static String ellipsis = 
        xorDecode(toXorChars(""));
}
