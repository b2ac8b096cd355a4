package unnamed;

import flgl.util.DDimension;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import solsavo.viewer.flgl.MutableShapeNode;

class LabelNode extends MutableShapeNode
{
    final DependencyView owner;

	int labelWidth;
	boolean noLabels;

	/**
	 * Multiplier for derived small font in label, relative to the node's font size.
	 */
	private static final double SMALL_FONT_SCALE = 0.7;
	
	public LabelNode(DependencyView owner)
	{
		super(1, owner.nodeProperties);
		this.owner = owner;
		this.setBackground(Color.white);
	}

	@Override
	public void scaleBounds(Matrix44 matrix, Graphics2D g)
	{
		if (g == null) return;

		boolean hideUnlinked = (owner.displayFlags & 0x02) != 0;
		boolean showEdges = (owner.displayFlags & 0x04) != 0;
		boolean smallFont = (owner.displayFlags & 0x08) != 0;
		double scalex = matrix.scalex;
		double scaley = matrix.scaley;

		Font font;
		if ( smallFont )
			font = matrix.scaledFont(this.getFont(), SMALL_FONT_SCALE);
		else
			font = matrix.scaledFont(this.getFont());
		
		Object oldTextAA = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		FontMetrics textMetrics = g.getFontMetrics(font);	// metrics for existing font in logical pixels.

		int numPopupItems = 0;
		int numPopupEdges = 0;
		
		
		for (int type=1; type < 0x10; type *= 2)
		{
			if ( ! showEdges )
			{
				if ( ! hideUnlinked || ( (owner.activeKind & type ) != 0 )) 
					numPopupItems++;

				if ( ! hideUnlinked || ( (owner.activeKind & type*0x10) != 0 ))
					numPopupEdges++;
			}
			else
			{
				if ( ! hideUnlinked || ( (owner.activeKind & type ) != 0 )) 
					numPopupItems++;

				if ( ! hideUnlinked || ( (owner.activeKind & type*0x10) != 0 ))
					numPopupItems++;
			}

		}
		if ( numPopupEdges > numPopupItems )
		{
			numPopupItems = numPopupEdges;
		}
			
		noLabels = numPopupItems == 0;
		
		// Compute the size of a single row.  If you change this, make the same change
		// in the draw method.

		int oneRowHeight = textMetrics.getHeight();	// logical
		int rowCount = Math.max(numPopupItems - 1, 0);		// five rows skip 4 rows between them to give (5 rows + 4 spacers)
		double bodyHeight = numPopupItems * oneRowHeight + rowCount * .5 * oneRowHeight;

		int labelWidth;
		double swatchWidth = 0.0; // width of the longest item string in the swatches portion
		
		int type = 1;
		for (int i=0; i < DependencyView.colorSwatches.length; i++)
		{
			if ( (! hideUnlinked ) || ( (owner.activeKind & type) != 0 ))
			{
				Rectangle2D labelBounds = textMetrics.getStringBounds(DependencyView.colorSwatches[i].label, g);
			
				labelWidth = (int) (labelBounds.getWidth() + 0.5);
			
				if ( labelWidth > swatchWidth ) 
					swatchWidth = labelWidth;
			}
			type <<= 1;
	
		}
		
		this.labelWidth = (int) swatchWidth;
	
		// Restore the original antialiasing hint.

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldTextAA);
		
	
		int mrgn = (oneRowHeight + 1)/2;
		int yGap = (oneRowHeight + 2)/4;
		int boxWidth = (int) ((double) oneRowHeight * scalex / scaley + 0.5);   // width of boxes	(square swatches for scale = 1, e.g.)	
		int wgap = (boxWidth + 1)/2;
		int xGap = (boxWidth + 2)/4;
		double minimumWidth = swatchWidth + (boxWidth * 2 + wgap);

		
		double maxEdgeWidth = 0.0;
		type = 0x10;
		for (int i=0; i < DependencyView.edgeStyles.length; i++)
		{
			if ( (!hideUnlinked) || ( (owner.activeKind & type) != 0 ))
			{
				Rectangle2D labelBounds = textMetrics.getStringBounds(DependencyView.edgeStyles[i].label, g);
			
				labelWidth = (int) (labelBounds.getWidth() + 0.5);
			
				if ( labelWidth > maxEdgeWidth )
					maxEdgeWidth = labelWidth;
			}
			type <<= 1;
	
		}

		
		double compressedWidth = maxEdgeWidth + (3 * boxWidth + wgap);		// When we synch edge and color items, combine and stack them.

		if ( showEdges )
		{
			if ( compressedWidth > minimumWidth )
				minimumWidth = compressedWidth;
		}
		else if ( numPopupEdges != 0 )
		{
			minimumWidth += compressedWidth + boxWidth;
		}

		DDimension displayDimension = fitToLabel(minimumWidth + xGap * 2, bodyHeight + yGap * 2);
		displayDimension.width += getHMargin() * 2 * scalex;
		displayDimension.height += getVMargin() * 2 * scaley;
	
		this.setBoundingBox(displayDimension.width / scalex, displayDimension.height / scaley);

	}


	@Override
	public void draw(Component frame, Graphics2D g, Matrix44 matrix, int renderFlags)
	{
		
		Stroke oldStroke = g.getStroke();
		float boxLineWidth = 1.0f;
		
		if ( (owner.displayFlags & 0x40) != 0 ) 
			boxLineWidth = 2.0f;

		float outlineWidth = Math.round(matrix.scalex * boxLineWidth);
		
		if ( outlineWidth < boxLineWidth ) {
			outlineWidth = boxLineWidth;	// never thinner than the unscaled line width
		}

		Stroke outlineStroke = new BasicStroke(outlineWidth);
		g.setStroke(outlineStroke);
		float halfBoxLineWidth = outlineWidth / 2;
		float outlineThickness = outlineWidth;
		
		
		boolean hideUnlinked = ((owner.displayFlags & 0x02) != 0);
		boolean showEdges = ((owner.displayFlags & 0x04) != 0);
		boolean smallFont = ((owner.displayFlags & 0x08) != 0);
		
		double scalex = matrix.scalex;
		double scaley = matrix.scaley;
		
		scaleBounds(matrix, g);
		DPoint3 point = getPosition3();
		point.transform(matrix);
		
		double centerx = point.x - getWidth() * scalex / 2.0;
		double centery = point.y - getHeight() * scaley / 2.0;
	
		drawNode(frame, g, centerx, centery, getWidth() * scalex, getHeight() * scaley, renderFlags);
		
		if ( noLabels )
		{
			// restore state before the early exit
			g.setStroke(oldStroke);
			return;
		}
		
		if (renderFlags > 0)
		{
			Font font;
			if ( smallFont ) {
				font = matrix.scaledFont(this.getFont(), SMALL_FONT_SCALE);
			} else {
				font = matrix.scaledFont(this.getFont());
			}
			
			FontMetrics fm = g.getFontMetrics(font);

			int textRowHeight = fm.getHeight();
			
			int textMargin = (textRowHeight + 1)/2;
			
			int gridGap = (textRowHeight + 2)/4;
			
			int swatchHeight = textRowHeight;
			int swatchWidth = (int) ( (double) textRowHeight * scalex / scaley + 0.5);   // width of boxes	(square swatches for scale = 1, e.g.)	
			int swatchGap = (swatchWidth + 1)/2;
			int innerX = (swatchWidth + 2)/4;
			
			Font oldFont = g.getFont();
			g.setFont(font);	// ensure matching font

			double x = centerx + (getVMargin() * scalex + innerX);
			double y = centery + (getHMargin() * scaley + gridGap);
			
			double oldY = y;	// edge rows may start again from the top

			double swatchX = x;

			
			int xTick = (int) swatchX;
			
			// x of the color swatch labels
			int xOffset = xTick + 2 * swatchWidth + swatchGap;
			
			// x where the edge samples start: stacked below the swatches or in a column to their right
			xTick = (int) (showEdges ? swatchX : xOffset + labelWidth + swatchWidth);
			
			double minWidth = Math.round(xTick + 3 * swatchWidth - swatchGap);		// x of the arrowhead base

			int xDivide = xTick + 3 * swatchWidth + swatchGap;	// x of the edge labels
		
			int portHeight = fm.getAscent();
			
			Stroke dashedStroke = null;
			
			int i;
			int type = 1;
			for (i=0; i<DependencyView.colorSwatches.length; i++)
			{
				if ( (! hideUnlinked ) || ( (owner.activeKind & type) != 0 ))
				{

					DependencyView.bounds.setRect(Math.round(swatchX) + halfBoxLineWidth, Math.round(y) + halfBoxLineWidth, swatchWidth * 2 - boxLineWidth, swatchHeight - boxLineWidth);
					
					g.setColor(DependencyView.colorSwatches[i].color);
					
					g.fill(DependencyView.bounds);
	
					g.setColor(Color.black);
		
					g.draw(DependencyView.bounds);
					
					drawLabel2(g, DependencyView.colorSwatches[i].label, xOffset, ((int) y) + portHeight);
					
					y += textRowHeight * 1.5;	// skip 1/2 of a line between columns and 1/2 following the row
				}
				type <<= 1;

			}
			

			int shiftedType = 0x10;
	
			if ( ! showEdges )
				y = oldY;		// edge column starts at the top, beside the swatches

			// Set up a new stroke for line styles
	
			float edgeBaseWidth = 1.0f;
			
			if ( (owner.displayFlags & 0x20) != 0 ) 
				edgeBaseWidth = 2.0f;
	
			outlineWidth = Math.round(matrix.scalex * edgeBaseWidth);
			
			if ( outlineWidth < edgeBaseWidth ) {
				outlineWidth = edgeBaseWidth;	// never thinner than the unscaled line width
			}
			outlineStroke = new BasicStroke(outlineWidth);
			g.setStroke(outlineStroke);
	
			float edgeLineWidth = outlineWidth / 2.0f;
			outlineThickness = outlineWidth;

	
			for (i=0; i<DependencyView.edgeStyles.length; i++)
			{
				// get edge style for shiftedType
				
				if ( (! hideUnlinked ) || ( (owner.activeKind & shiftedType) != 0 ))
				{
					EdgeStyle style = DependencyView.edgeStyles[i];
					
					g.setColor(style.color);
					
					
					if ( style.dashed )	// dashed
					{
						dashedStroke = g.getStroke();
						if ( dashedStroke instanceof BasicStroke )
						{
							BasicStroke outlineDashedStroke = (BasicStroke) dashedStroke;
							float lineWidth = outlineDashedStroke.getLineWidth();
							BasicStroke borderStroke = new BasicStroke(lineWidth,
									outlineDashedStroke.getEndCap(),
									outlineDashedStroke.getLineJoin(),
									outlineDashedStroke.getMiterLimit(),
									new float[] {3 * lineWidth, 3 * lineWidth},
									0);
	
							g.setStroke(borderStroke);
						}
					}
					
					double endx = xTick + swatchWidth * 3;
					
					if ( ! (style.openArrowhead) )
					{
						endx -= swatchGap;	// line ends at the base of a closed arrowhead
					}
	
					endx = Math.round(endx);
					double lineY = Math.round(y + textMargin);
					
					// Draw the line sample
					DependencyView.selectionLine.setLine(xTick + edgeLineWidth, lineY + edgeLineWidth, endx + edgeLineWidth, lineY + edgeLineWidth);
					g.draw(DependencyView.selectionLine);
					
					// Restore stroke if needed
					
					if ( style.dashed )	// dashed from above
						g.setStroke(dashedStroke);
					
					// Draw the arrowhead
	
					DependencyView.selectionLine.setLine(minWidth + edgeLineWidth, lineY + edgeLineWidth - gridGap, minWidth + edgeLineWidth + swatchGap, lineY + edgeLineWidth);
					
					g.draw(DependencyView.selectionLine);
					
					DependencyView.selectionLine.setLine(minWidth + edgeLineWidth, lineY + edgeLineWidth + gridGap, minWidth + edgeLineWidth + swatchGap, lineY + edgeLineWidth);
	
					g.draw(DependencyView.selectionLine);
					
					if ( ! (style.openArrowhead) )
					{
						DependencyView.selectionLine.setLine(minWidth + edgeLineWidth, lineY + edgeLineWidth - gridGap, minWidth + edgeLineWidth, lineY + edgeLineWidth + gridGap);
						g.draw(DependencyView.selectionLine);
					}
		
					g.setColor(Color.black);
	
					// Print label
					drawLabel2(g, style.label, xDivide, ((int) y) + portHeight);
	
					y += textRowHeight * 1.5;
					
				}	// if print this line style
		
				shiftedType <<= 1;
	
			} // for i
			

			g.setFont(oldFont);
		}	// renderFlags > 0

		// return stroke
		g.setStroke(oldStroke);
	
	}


	
	private void drawLabel2(Graphics2D g, String line, int x, int y)
	{
		boolean textAA = ((owner.displayFlags & 0x80) != 0);
		
		Object oldTextAA = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, textAA ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		g.drawString(line, x, y);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldTextAA);
		
	}

	@Override
	public Font getFont()
	{
		Font f = super.getFont().deriveFont(12.0f);
		
		boolean boldLabel = ((owner.displayFlags & 0x10) != 0);
		if ( ! boldLabel ) 
			return f;
		
		if ( f == null ) 
			return null;
		
		return f.deriveFont(Font.BOLD);
	}

	
}
