/*
 * Drives dragging from one component through a default gesture recognizer that offers copy or link
 * and hands gesture starts to a DragStartListener built around this handler. During a drag,
 * dragOver picks the cursor from the drop action and from currentCursor. A failed drop moves the
 * controller's session to the drop point. The controller field holds the dragged item and must be
 * set before currentCursor or a failed dragEnd reads it; dragEnd always clears it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;

public class DragHandler
{
  ViewerVariable controller;
  PointResolver host;
  int userAction;
  DragSourceListener dragListener = new DragListener(this);

  private DragGestureRecognizer recognizer;
  private static Cursor copyCursor;
  private static Cursor noDropCursor;

  /**
   * Holds the font family used for sizing and the two cursor names.
   */
  private static String[] strings = {

    decodeXor(xorToChars("")),
    decodeXor(xorToChars("")), 
    decodeXor(xorToChars(""))};

  static {
    // Static members initialize in text order, so strings is already filled in when createCursor
    // reads it here.
    getCopyCursor();
    getNoDropCursor();
  }

  public DragHandler(Component c, PointResolver m)
  {
    host = m;
    // copy (0x1) or link (0x40000000) actions
    recognizer = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
        c, 1073741825, new DragStartListener(this));
  }

  private static Cursor getCopyCursor()
  {
    if (copyCursor == null) {
      copyCursor = createCursor(true);
    }

    return copyCursor;
  }

  private static Cursor getNoDropCursor()
  {
    if (noDropCursor == null) {
      noDropCursor = createCursor(false);
    }

    return noDropCursor;
  }

  /**
   * Side length starts as the rounded line height of a 20-point font, at least 8. The toolkit may
   * answer with another best size, so the drawn square is capped. For example, a best size of
   * 32x32 with size 23 gives w = 31, then 23.
   */
  private static Cursor createCursor(boolean copy)
  {
    Toolkit tk = Toolkit.getDefaultToolkit();
    int size = (int)(new Font(strings[2], 0, 20).getLineMetrics("", 
      new FontRenderContext(null, false, false)).getHeight() + 0.5D);
    if (size < 8) {
      size = 8;
    }

    Dimension d = tk.getBestCursorSize(size, size);
    // Type 6 is TYPE_INT_ARGB, so the fully transparent fill leaves everything outside the square
    // invisible.
    Image img = new BufferedImage(d.width, d.height, 6);
    Graphics2D g = (Graphics2D)img.getGraphics();
    g.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
    g.fillRect(0, 0, d.width, d.height);

    // drawRect covers w + 1 pixels, so subtracting one keeps the border inside the image.
    int w = Math.min(d.width, d.height) - 1;
    if (size < w)
    {
      w = size;
    }

    if (copy)
      g.setColor(Color.white);
    else {
      g.setColor(Color.blue);
    }
    g.fillRect(0, 0, w, w);
    if (copy) {
      g.setColor(Color.blue);
    }
    else {
      g.setColor(Color.black);
    }
    g.drawRect(0, 0, w, w);

    if (copy) {
      // The copy cursor gets a filled top band of (w + 1) / 3 rows, for example 8 rows when w is
      // 23.
      g.fillRect(0, 0, w, (w + 1) / 3);
    }
    g.dispose();
    return tk.createCustomCursor(img, new Point(w / 2, w / 2), copy ? strings[1] : strings[0]);
  }

  /**
   * Clears any cursor set earlier, then records the user action. A link drop action gets the
   * custom cursor, a copy action the platform copy cursor, and anything else the custom cursor
   * again.
   */
  void dragOver(DragSourceDragEvent dsde)
  {
    dsde.getDragSourceContext().setCursor(null);
    userAction = dsde.getUserAction();

    // link action
    if ((dsde.getDropAction() & 0x40000000) != 0)
    {
      dsde.getDragSourceContext().setCursor(currentCursor());
    }
    else if ((dsde.getDropAction() & 0x1) != 0) {
      dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
    }
    else {
      dsde.getDragSourceContext().setCursor(currentCursor());
    }
  }

  /**
   * On a failed drop, a non-copy action (1 is copy) clears the controller's viewer node before its
   * session moves to the drop location.
   */
  void dragEnd(DragSourceDropEvent e) {
    if (!e.getDropSuccess()) {
      Point p = e.getLocation();
      if (userAction != 1) {
        controller.viewerNode = null;
      }
      ViewerVariable.sessionOf(controller).moveTo(controller, p);
    }
    controller = null;
  }

  public void detachComponent() {
    recognizer.setComponent(null);
  }

  StringTransferable createMessage(String s) {
    return new StringTransferable(s);
  }

  /**
   * The copy cursor appears only when the controller has a viewer node and the user chose copy;
   * every other case gets the no-drop cursor.
   */
  final Cursor currentCursor() {
    return (controller.getViewerNode() != null) && (userAction == 1) ? getCopyCursor() : getNoDropCursor();
  }

  /**
   * Only a one-character string is pre-XORed with 0x6a; longer or empty input passes through
   * unchanged.
   */
  private static char[] xorToChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x6a);
    }
    return chars;
  }

  /**
   * XORs each character in place with a key cycling over five positions (106, 118, 12, 117, 106),
   * then returns the interned result.
   */
  private static String decodeXor(char[] input) {
    char[] chars = input;
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 106; break;
        case 1: key = 118; break;
        case 2: key = 12; break;
        case 3: key = 117; break;
        default: key = 106; break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
