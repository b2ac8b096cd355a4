/*
 * Printable adapter that hands each page request to Layout.printPage and returns its int result to
 * the print system unchanged.
 */
package flgl;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

class LayoutPrinter
	implements Printable
{

/**
* Print the context
*/

public int print(Graphics context, PageFormat format, int pageIndex)
    {
    return Layout.printPage(layout, context, format, pageIndex);
    }

LayoutPrinter(Layout layout) {
  this.layout = layout;
  }

final Layout layout;
}
