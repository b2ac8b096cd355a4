/*
 * Paints a bar chart of the rows of the window's `values` table, with one group of bars per row
 * and one bar per selected column, plus an optional legend, numeric scales and rotated captions.
 * `paintComponent` reads data and display switches from the shared `grid` object and also writes
 * back into it: `pageSize`, `topRow`, `visibleRows`, the `ready` and `hasNewData` flags, and the
 * settings of both scroll bars, so those follow the layout computed on each paint. The geometry of
 * the last paint is kept in `originX`, `originY` and `barStep`. In vertical mode the layout is
 * computed as if horizontal, with width and height swapped, and each drawing call swaps x and y.
 */
package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * The bar chart canvas.
 */
class BarChartCanvas extends JComponent {
   /**
    * Start of the bar area along the row axis (`leftMargin`), rewritten on every paint and zero
    * before the first one.
    */
   int originX;
   /**
    * Baseline of the value axis: `bottomMargin` in vertical mode, otherwise `verticalScale`, the y
    * where horizontal-mode bars stand.
    */
   int originY;
   /**
    * Pixel distance between the starts of two consecutive row groups (`scaledPageSize` of the last
    * paint).
    */
   int barStep;

   /**
    * Shared window state that `paintComponent` both reads and modifies, so painting has side
    * effects on the window's scroll bars and counters.
    */
   final DataGridWindow grid;

   /**
    * Each listener is given both this canvas and the window, so mouse handling can reach the same
    * state the painting uses.
    */
   public BarChartCanvas(DataGridWindow g) {
      super();
      grid = g;
      setDoubleBuffered(false);
      addMouseMotionListener(new GraphMouseListener(this, g));
      addMouseListener(new GridMouseListener(this, g));
      addMouseWheelListener(new MouseWheelScroller(this, g));
      // With autoscrolls on, Swing synthesizes drag events while the mouse is dragged outside the
      // component, which lets a drag keep scrolling.
      setAutoscrolls(true);
   }

   @Override
   public boolean isFocusable() {
      return true;
   }

   @Override
   public boolean isOpaque() {
      return true;
   }

   /**
    * This method does all the drawing.  Most of the code here just figures out how to
    * arrange the bars, text, and numeric scales in a reasonable fashion.
    *
    * @param graphics the graphics context
    */
   @Override
   public void paintComponent(Graphics graphics) {
      int width = getWidth();  // graph width
      int height = getHeight();   // graph height

      // The fill uses the real, unswapped size so the entire component is cleared before the
      // vertical-mode swap below.
      graphics.setColor(Color.white);
      graphics.fillRect(0, 0, width, height);

      // in vertical mode the layout is computed with width and height swapped
      if (grid.vertical) {
         height = width;
         width = getHeight();
      }

      FontMetrics fontMetrics = graphics.getFontMetrics();
      int lineHeight = fontMetrics.getHeight();
      int ascent = fontMetrics.getAscent();
      // Padding of about a quarter line height, rounded up: a line height of 15 gives (15 + 3) / 4
      // = 4.
      int pad = (lineHeight + 3) / 4;
      // Natural log divided by ln 10 gives log10, and its integer part plus one is the digit
      // count: maxValue 250 gives 2.39, so 2 + 1 = 3 digits.
      int maxValueDigits = (int) (Math.log(grid.maxValue) / 2.30258509299) + 1;
      // Label widths are estimated as the width of "0" times the digit count, not measured per
      // label.
      int maxValueWidth = fontMetrics.stringWidth("0") * maxValueDigits;
      // Same digit count for the row labels: with 9 rows, log10(10) = 1, so 2 digits are reserved.
      int countDigits = (int) (Math.log(grid.values.length + 1) / 2.30258509299) + 1;
      int countWidth = fontMetrics.stringWidth("0") * countDigits;

      // minimum values for graph extremities
      int leftBorderWidth = 0;
      int topBorderHeight = 0;

      // does the graph need a key or legend?
      boolean showLegend = grid.showFills && grid.selectedCount > 1;

      // The legend needs the widest selected column name plus room for a swatch and gaps, 4
      // ascents in all; its height is one line per selected column plus one ascent.
      if (showLegend) {
         for (int i = 0; i < grid.columnNames.length; i++) {
            if (grid.selected[i]) {
               int w = fontMetrics.stringWidth(grid.columnNames[i]);
               if (w > leftBorderWidth) {
                  leftBorderWidth = w;
               }
            }
         }

         leftBorderWidth += 4 * ascent;
         topBorderHeight = lineHeight * grid.selectedCount + ascent;
      }

      int leftMargin = 0;

      // `leftMargin` collects all space before the bars along the row axis. In vertical mode that
      // axis runs down the screen, so the legend's height lies on it instead of its width.
      if (grid.vertical) {
         leftMargin += topBorderHeight;
      } else {
         leftMargin += leftBorderWidth;
      }

      int halfAscent = ascent / 2;

      // Room for the rotated caption drawn when `showLines` is on.
      if (grid.showLines) {
         leftMargin += lineHeight + halfAscent;
      }

      int valueAxis = pad * 2 + maxValueWidth;

      if (grid.showMarkers) {
         if (grid.vertical) {
            leftMargin += lineHeight + halfAscent;
         } else {
            // Horizontal mode reserves the value-axis labels' width. If half a row label is wider
            // still, the margin grows so the first centred row label stays inside: valueAxis 20
            // and countWidth 50 give 40 < 50, so 25 - 20 = 5 extra.
            leftMargin += valueAxis + halfAscent;

            if (valueAxis * 2 < countWidth) {
               leftMargin += (countWidth + 1) / 2 - valueAxis;
            }
         }
      }

      // Length of the row axis left for bars once the margins are taken.
      int horizontalScale = width - leftMargin;

      int bottomMargin = 0;

      // Space below the bars for row labels: vertical mode needs the labels' width because they
      // are drawn beside the axis, horizontal mode needs a text line.
      if (grid.showMarkers) {
         if (grid.vertical) {
            bottomMargin += countWidth + pad * 2 + halfAscent;
         } else {
            bottomMargin += lineHeight + pad * 2 + halfAscent;
         }
      }

      if (grid.showLines) {
         bottomMargin += lineHeight + halfAscent;
      }

      // Length of the value axis; in horizontal mode it is also the y of the baseline.
      int verticalScale = height - bottomMargin;

      // Longest bar allowed, leaving about 4/7 of a line plus 3 px so the top value label fits:
      // height 300, bottomMargin 30 and lineHeight 14 give 300 - 30 - 8 - 3 = 259.
      int selectedHeight = height - bottomMargin - lineHeight * 4 / 7;

      selectedHeight -= 3;

      // While `ready` is set, the bar width is recomputed so all rows fit on screen. The flag is
      // then cleared, so later paints keep whatever width the column scroll bar holds.
      if (grid.ready) {
         grid.ready = false;

         // The formula fits (rows - 1) scaled group steps plus one full group: 600 px, 11 rows, 2
         // columns and scaleFactor 1 give 600 / (20 + 2) = 27 px per bar. row0 is kept at least 1.
         int row0 = grid.values.length - 1;

         if (row0 < 1) {
            row0 = 1;
         }

         grid.pageSize = horizontalScale / ((int) (row0 * grid.selectedCount / grid.scaleFactor) + grid.selectedCount);

         if (grid.showMarkers) {

            // A second estimate keeps half a row label free at the right end and counts only part
            // of the last group, (int)(selectedCount + 1.5) / 2, which is 1 for 2 columns and 2
            // for 3. The smaller estimate wins.
            int pageSize2 = (horizontalScale - (countWidth + 1) / 2) / (((int) (row0 * grid.selectedCount / grid.scaleFactor)) +
                    ((int) (grid.selectedCount + 1.5) / 2));

            if (pageSize2 < grid.pageSize) {
               grid.pageSize = pageSize2;
            }
         }

         // Bars are never narrower than 2 px.
         if (grid.pageSize < 2) {
            grid.pageSize = 2;
         }
      }

      // Widest bar that still lets one whole group fit on the axis. It caps `pageSize` and sets
      // the column scroll bar's range.
      int visibleColumns = horizontalScale / grid.selectedCount;

      if (visibleColumns < 2) {
         visibleColumns = 2;
      }

      if (grid.pageSize > visibleColumns) {
         grid.pageSize = visibleColumns;
      }

      // The column scroll bar holds the bar width: value `pageSize`, extent 1 and range 2 to
      // visibleColumns + 1, so reachable values run from 2 to visibleColumns. It is rewritten only
      // when its value or maximum differs.
      if (grid.pageSize != grid.columnScrollBar.getValue() || visibleColumns + 1 != grid.columnScrollBar.getMaximum()) {
         grid.columnScrollBar.setValues(grid.pageSize, 1, 2, visibleColumns + 1);
         grid.columnScrollBar.setBlockIncrement(4);
      }

      // Width of one whole group, and the step between group starts, which is that width divided
      // by `scaleFactor` and rounded: 54 px with scaleFactor 1.5 gives 36.5, so 36, and groups
      // overlap.
      int selectedPageSize = grid.pageSize * grid.selectedCount;
      int scaledPageSize = (int) (selectedPageSize / grid.scaleFactor + 0.5);

      // Two counts of groups that fit, one keeping half a label free at the end, the other just
      // the last whole group. The smaller is taken, then capped at the row count: 600 px, group
      // 54, step 54 and countWidth 16 give 1 + 565 / 54 = 11.
      int visibleRows = 1 + (horizontalScale - (selectedPageSize + countWidth + 1) / 2) / scaledPageSize;
      int visibleRows2 = 1 + (horizontalScale - selectedPageSize) / scaledPageSize;

      if (visibleRows2 < visibleRows) {
         visibleRows = visibleRows2;
      }

      if (visibleRows > grid.values.length) {
         visibleRows = grid.values.length;
      }

      // make sure topRow isn't too big
      if (grid.topRow > grid.values.length - visibleRows) {
         grid.topRow = grid.values.length - visibleRows;
      }

      // if anything changed, update rowScrollBar
      if (grid.topRow != grid.rowScrollBar.getValue() || visibleRows != grid.rowScrollBar.
              getVisibleAmount() || grid.hasNewData) {
         grid.rowScrollBar.setValues(grid.topRow, visibleRows, 0, grid.values.length);
         grid.rowScrollBar.setBlockIncrement(visibleRows - 1);
      }

      grid.hasNewData = false;

      grid.visibleRows = visibleRows;

      // Exclusive end of the visible rows.
      int rowEnd = grid.topRow + visibleRows;

      if (rowEnd > grid.values.length) {
         rowEnd = grid.values.length;
      }

      originX = leftMargin;

      originY = grid.vertical ? bottomMargin : verticalScale;

      barStep = scaledPageSize;

      // A `startRow` of -1 means no band. Otherwise rows `startRow` to `endRow` get a yellow band,
      // clipped to `leftMargin` on the left and stretched to the axis end when `endRow` lies past
      // the visible rows. For example, `topRow` 5 and `startRow` 3 start the band at `leftMargin`.
      if (grid.startRow != -1) {
         int left = leftMargin + (grid.startRow - grid.topRow) * scaledPageSize;

         if (left < leftMargin) {
            left = leftMargin;
         }

         int right = leftMargin + (grid.endRow - grid.topRow) * scaledPageSize + selectedPageSize;

         if (grid.endRow > rowEnd) {
            right = leftMargin + horizontalScale;
         }

         graphics.setColor(Color.yellow);

         // Vertical mode passes the row-axis coordinate as y and the value axis as x.
         if (grid.vertical) {
            graphics.fillRect(bottomMargin, left, verticalScale - 1, right - left + 1);
         } else {
            graphics.fillRect(left, 1, right - left + 1, verticalScale - 1);
         }
      }

      // A `startIndex` of -2, or a start after the end, means no frame. Otherwise the range gets a
      // black outline with a gray one drawn 1 px inside it.
      if (grid.startIndex != -2 && grid.startIndex <= grid.endIndex) {
         int left = leftMargin + (grid.startIndex - grid.topRow) * scaledPageSize;

         if (left < leftMargin) {
            left = leftMargin;
         }

         int right = leftMargin + (grid.endIndex - grid.topRow) * scaledPageSize + selectedPageSize;

         if (grid.endIndex > rowEnd) {
            right = leftMargin + horizontalScale;
         }

         graphics.setColor(Color.black);

         if (grid.vertical) {
            graphics.drawRect(bottomMargin, left, verticalScale - 1, right - left);
         } else {
            graphics.drawRect(left, 1, right - left, verticalScale - 1);
         }

         graphics.setColor(Color.gray);

         if (grid.vertical) {
            graphics.drawRect(bottomMargin + 1, left + 1, verticalScale - 3, right - left - 2);
         } else {
            graphics.drawRect(left + 1, 2, right - left - 2, verticalScale - 3);
         }
      }

      // draw the bars

      int xLocation = leftMargin;

      // Each visible row gets a group starting at `xLocation`, which moves by the scaled step per
      // row.
      for (int i = grid.topRow; i < rowEnd; i++, xLocation += scaledPageSize) {

         // draw a light-gray bar for rows that are not selected
         if (grid.rowHasSelection != null && !grid.rowHasSelection[i]) {
            graphics.setColor(Color.lightGray);

            int width2 = grid.pageSize * grid.selectedCount + 1;

            if (i + 1 < grid.values.length) {
               if (!grid.rowHasSelection[i + 1]) {
                  width2 = scaledPageSize;
               }
            }

            if (grid.vertical) {
               graphics.fillRect(bottomMargin, xLocation, verticalScale - 3, width2);
            } else {
               graphics.fillRect(xLocation, 3, width2, verticalScale - 3);
            }
         }

         // draw one bar per selected column

         int xLocation2 = xLocation;

         // Bars of the selected columns sit side by side, each `pageSize` wide, in column order.
         for (int ii = 0; ii < grid.values[0].length; ii++) {
            if (grid.selected[ii]) {
               double scale = 1;

               // Weights apply only when several columns are shown, so a single column is always
               // drawn unweighted.
               if (grid.selectedCount > 1) {
                  scale = grid.weights[ii];
               }

               // Bar length is proportional to the value and truncated: selectedHeight 259, value
               // 50, maxValue 250 and weight 1 give 51.8, so 51 px. Horizontal bars grow up from
               // `verticalScale`.
               int barSize = (int) (selectedHeight * grid.values[i][ii] * scale / grid.maxValue);

               // color the bar
               graphics.setColor(grid.colors[ii]);

               if (grid.vertical) {
                  graphics.fillRect(bottomMargin, xLocation2, barSize, grid.pageSize);
               } else {
                  graphics.fillRect(xLocation2, verticalScale - barSize, grid.pageSize, barSize);
               }

               graphics.setColor(Color.black);

               if (grid.vertical) {
                  graphics.drawRect(bottomMargin, xLocation2, barSize, grid.pageSize);
               } else {
                  graphics.drawRect(xLocation2, verticalScale - barSize, grid.pageSize, barSize);
               }

               xLocation2 += grid.pageSize;
            }
         }
      }

      // draw the axes

      graphics.setColor(Color.black);

      // The value axis runs from the origin for `selectedHeight` pixels, the longest possible bar.
      if (grid.vertical) {
         graphics.drawLine(bottomMargin, leftMargin, bottomMargin + selectedHeight, leftMargin);
      } else {
         graphics.drawLine(leftMargin, verticalScale, leftMargin, verticalScale - selectedHeight);
      }

      // draw datapoint scale

      if (grid.showMarkers) {

         xLocation = leftMargin;

         // tmp is the minimum number of rows between two labels
         int tmp = fontMetrics.stringWidth("0") * countDigits + ascent / 2;

         if (grid.vertical) {
            tmp = 1 + (ascent + ascent / 2) / scaledPageSize;
         } else {
            tmp = 1 + tmp / scaledPageSize;
         }

         // The row count is rounded up to 1, 2, 5 or 10 times a power of ten: 3 gives b = 1 and c
         // = 3, so 5. 13 gives b = 10 and c = 1.3, so an interval of 20. The 1E-9 absorbs rounding
         // when the count is already such a value.
         double b = Math.pow(10, Math.floor(Math.log(tmp) / 2.30258509299));
         double c = tmp / b;

         if (c < 1 + 1E-9) {
            c = 1;
         } else if (c < 2 + 1E-9) {
            c = 2;
         } else if (c < 5 + 1E-9) {
            c = 5;
         } else {
            c = 10;
         }
         // the label interval is 1, 2, 5 or 10 times a power of ten

         int interval = (int) (c * b + 0.1);

         /* yLocation is the coordinate of the scale numbers for the data points */

         int yLocation;

         if (grid.vertical) {
            yLocation = bottomMargin - pad * 2;
         } else {
            yLocation = verticalScale + pad * 2 + ascent + 1;
         }

         for (int i = grid.topRow; i < rowEnd; i++, xLocation += scaledPageSize) {

            // tickHeight is the height of the tick mark
            int tickHeight = pad;

            int center = xLocation + selectedPageSize / 2;

            // numbers are only drawn for multiples of interval
            if ((i + 1) % interval == 0) {
               //double size of tick marks for labels
               tickHeight *= 2;

               String labelText = Integer.toString(i + 1);

               // width of string labelText
               int labelWidth;

               labelWidth = fontMetrics.stringWidth(labelText);

               if (grid.vertical) {
                  // Vertical labels end at `yLocation` and are centred on the group; horizontal
                  // ones are centred under it.
                  graphics.drawString(labelText, yLocation - labelWidth, center + ascent / 2);
               } else {
                  graphics.drawString(labelText, center - labelWidth / 2, yLocation);
               }
            }

            if (grid.vertical) {
               graphics.drawLine(bottomMargin - tickHeight, center, bottomMargin, center);
            } else {
               graphics.drawLine(center, verticalScale, center, verticalScale + tickHeight);
            }
         }

         int nLabels;

         // Number of value labels that fit along the axis. In vertical mode the labels sit side by
         // side across the screen, so their width rather than their height sets the spacing.
         if (grid.vertical) {
            nLabels = selectedHeight / (maxValueWidth + ascent / 2);
         } else {
            nLabels = selectedHeight / (ascent + ascent / 2);
         }

         // Smallest value step giving at most that many labels, rounded up to 1, 2, 5 or 10 times
         // a power of ten: maxValue 250 and 17 labels give 1 + 14 = 15, so b = 10 and c = 1.5,
         // which becomes 20.
         int tmp2 = 1 + (int) (grid.maxValue / nLabels);

         b = Math.pow(10, Math.floor(Math.log(tmp2) / 2.30258509299));

         c = tmp2 / b;
         c += 1E-5;

         if (c < 1 + 1E-3) {
            c = 1;
         } else if (c < 2 + 1E-3) {
            c = 2;
         } else if (c < 5 + 1E-3) {
            c = 5;
         } else {
            c = 10;
         }

         int tickStep = (int) (c * b + 0.1);

         // A step below 1 is replaced by one past maxValue, so the loop below draws no value
         // labels.
         if (tickStep < 1) {
            tickStep = (int) grid.maxValue + 1;
         }

         double ppu = selectedHeight * tickStep / grid.maxValue;

         // Each multiple of the step up to the integer part of maxValue gets a tick. Its position
         // uses the same proportion as the bars, so ticks line up with bar ends of that value.
         for (int i = tickStep; i <= (int) grid.maxValue; i += tickStep) {
            int m;

            if (grid.vertical) {
               m = originY + (int) (selectedHeight * i / grid.maxValue);
            } else {
               m = (int) (originY - selectedHeight * i / grid.maxValue);
            }

            if (grid.vertical) {
               graphics.drawLine(m, originX - pad, m, originX);
            } else {
               graphics.drawLine(originX - pad, m, originX, m);
            }

            String s = Integer.toString(i);
            int del = fontMetrics.stringWidth(s);

            if (grid.vertical) {
               // Vertical-mode value labels are centred on their tick, just outside the axis.
               graphics.drawString(s, m - del / 2, originX - pad - 1);
            } else {
               graphics.drawString(s, originX - pad - del, m + ascent / 2);
            }
         }
      }

      if (showLegend) { // if there is a legend
         int left = 0;

         int bottom;

         // Here `height` is the swapped size, the real width in vertical mode, so the legend is
         // centred across the top. In horizontal mode the block of names is centred top to bottom
         // in the left border.
         if (grid.vertical) {
            left = (height + leftBorderWidth) / 2;
            bottom = ascent + halfAscent;
         } else {
            bottom = (height - topBorderHeight) / 2 + ascent;
         }

         for (int i = 0; i < grid.columnNames.length; i++) {
            // draw ith label

            if (grid.selected[i]) {
               int w = fontMetrics.stringWidth(grid.columnNames[i]);

               if (grid.vertical) {
                  graphics.drawString(grid.columnNames[i], left - w - ascent * 3, bottom);
               } else {
                  graphics.drawString(grid.columnNames[i], leftBorderWidth - w - ascent * 3, bottom);
               }

               // draw ith swatch

               graphics.setColor(grid.colors[i]);

               int x2 = grid.vertical ? left : leftBorderWidth;

               // Each swatch is 1.5 ascents wide and one ascent tall, and it ends one ascent
               // before the border. Names are right-aligned 3 ascents before that edge.
               graphics.fillRect(x2 - ascent * 5 / 2, bottom - ascent, ascent * 3 / 2, ascent);
               graphics.setColor(Color.black);
               graphics.drawRect(x2 - ascent * 5 / 2, bottom - ascent, ascent * 3 / 2, ascent);

               if (grid.vertical) {
                  bottom += lineHeight;
               } else {
                  bottom += lineHeight;
               }
            }
         }

         // draw a line separating the keys from the graph

         if (grid.vertical) {
            // A separator line below the legend in vertical mode, or right of it in horizontal
            // mode.
            graphics.drawLine(0, topBorderHeight, height, topBorderHeight);
         } else {
            graphics.drawLine(leftBorderWidth, 0, leftBorderWidth, height);
         }

      } // if(there is a legend)

      // draw x and y labels

      if (grid.showLines) {
         // The caption is the window description, or the column name when exactly one column is
         // selected.
         String diagramLabel = grid.description;

         if (grid.selectedCount == 1) {
            for (int i = 0; i < grid.selected.length; i++) {
               if (grid.selected[i]) {
                  diagramLabel = grid.columnNames[i];
                  break;
               }
            }
         }

         // vtext is drawn rotated, htext is drawn horizontally
         String vtext = diagramLabel;

         String htext = grid.sourceName;

         // In vertical mode the bars run down the screen, so the source name becomes the rotated
         // text and the caption the horizontal one.
         if (grid.vertical) {
            String swap = vtext;

            vtext = htext;
            htext = swap;
         }

         int lastPos = visibleRows;

         if (grid.values.length < lastPos) {
            lastPos = grid.values.length;
         }

         // Pixel extent of the visible groups, used to centre captions along the bars rather than
         // along the whole axis.
         int left = (lastPos - 1) * scaledPageSize + selectedPageSize;

         int m;
         int hdel;

         if (grid.vertical) {
            m = topBorderHeight + ascent + halfAscent;
            hdel = bottomMargin + (verticalScale - fontMetrics.stringWidth(htext)) / 2;
         } else {
            m = height - lineHeight + ascent / 2;
            hdel = leftMargin + (left - fontMetrics.stringWidth(htext)) / 2;

            // The horizontal caption never starts left of the bar area.
            if (hdel < leftMargin) {
               hdel = leftMargin;
            }
         }

         graphics.drawString(htext, hdel, m);

         int m2;
         int vtextY;

         if (grid.vertical) {
            m2 = ascent + halfAscent;
            int vtextWidth = fontMetrics.stringWidth(vtext);
            // Rotated text runs upward from `vtextY`, so clamping to leftMargin + width keeps its
            // end from rising above the bar area.
            vtextY = leftMargin + (left + vtextWidth) / 2;

            if (vtextY < leftMargin + vtextWidth) {
               vtextY = leftMargin + vtextWidth;
            }
         } else {
            m2 = leftBorderWidth + ascent / 2 + fontMetrics.getAscent();
            vtextY = (verticalScale + fontMetrics.stringWidth(vtext)) / 2;
         }

         // The rotated caption is drawn by translating to its anchor and rotating -90°, so it
         // reads bottom to top. Antialiasing is switched on only for this string, and the previous
         // hint is restored afterwards.
         Graphics2D g2D = (Graphics2D) graphics;

         g2D.translate(m2, vtextY);
         g2D.rotate(-Math.PI / 2);
         Object hint = g2D.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
         g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         g2D.drawString(vtext, 0, 0);
         g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
      }

   } // paintComponent
}
