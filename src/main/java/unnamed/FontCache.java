/*
 * Builds and shares per-font-size drawing resources for showing the 256 byte values as characters.
 * Each instance holds four style variants of one font family, per-byte widths and flags, a glyph
 * strip drawn once into an image, mark and status images, custom cursors and an arrow outline.
 * Static state holds colors read from project settings by updateColors, a four-character hex label
 * for every byte, the instance cache keyed by size and the listeners notified by refreshAll. get
 * hands out a cached instance and counts the reference, release drops it and evicts it at zero,
 * and refreshAll disposes every instance, empties the cache and then notifies listeners. The
 * constructor runs initialize, which measures every style before building images, because the
 * image sizes come from the cell width and row height found by measuring.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FontCache
{
   public static final int HEX_MIN_LIST_PLACEHOLDER = 0;
   public static final int HEX_MID_LIST_PLACEHOLDER = 1;
   public static final int HEX_MAX_LIST_PLACEHOLDER = 2;

   /**
    * Style variants per instance: in a style index, bit 1 selects bold and bit 0 selects italic
    * (see initialize), so indexes run 0 to 3.
    */
   private static int styleCount = 4;
   /**
    * Fill colors of the arrow outline: highlightColor in drawSelected, hoverColor in drawHover.
    */
   private static Color highlightColor = new Color(0, 204, 204);
   private static Color hoverColor = new Color(183, 255, 255);

   /**
    * Instances keyed by boxed font size. get adds entries, release removes one when its count
    * reaches zero, and refreshAll clears them all. The family name is not part of the key.
    */
   static Map cache = new HashMap();
   /**
    * Read once in the static initializer; initialize uses it as the family of every style variant.
    */
   static String defaultFontName;
   static boolean antiAlias;
   private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
   // For every byte value: a space, two hex digits and a space
   private static byte[] charBytes = new byte[1024];
   /**
    * True at the char code of each of the 16 uppercase hex digits; measureStyle uses it so those
    * codes are never replaced by a hex label.
    */
   private static boolean[] hexCharMap = new boolean[256];
   /**
    * Stateful objects notified by refreshAll in insertion order; add does not check for
    * duplicates.
    */
   static List listeners = new ArrayList();

   public static final byte CODE_0 = 0;
   public static final byte CODE_1 = 1;
   public static final byte CODE_2 = 2;
   public static final byte CODE_3 = 3;
   public static final byte CODE_4 = 4;
   public static final byte CODE_5 = 5;
   public static final byte CODE_6 = 6;
   private static final byte CODE_7 = 7;

   /**
    * palette and intPalette are refilled by updateColors from colorKeys and intKeys at the same
    * index; uiColors has seven slots, each set in updateColors.
    */
   private static Color[] palette;
   private static Color[] uiColors;
   private static boolean darkTheme;
   private static int[] intPalette;
   private static int[] colorKeys;
   private static int[] intKeys;

   /**
    * Passed as the name argument of createCustomCursor: index 0 for the triangle cursor, 1 for the
    * green and red cursors, 2 for their white variants.
    */
   private static String[] cursorNames = new String[] {
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), };

   static
   {
      defaultFontName = Settings.getProjectSettings().getString(85);
      antiAlias = Settings.getProjectSettings().getBoolean(18);
      // Byte i fills slots 4i to 4i+3 with space, high digit, low digit, space; for i = 0xA7
      // (167), slots 668 to 671 hold ' ', 'A', '7', ' '.
      for (int i = 0; i < 256; ++i) {
         charBytes[i << 2] = 32;
         charBytes[(i << 2) + 1] =
            (byte) FontCache.HEX_DIGITS[i / 16];
         charBytes[(i << 2) + 2] =
            (byte) FontCache.HEX_DIGITS[i % 16];
         charBytes[(i << 2) + 3] = 32;
      }

      for (int i = 0; i < FontCache.HEX_DIGITS.length; ++i) {
         FontCache.hexCharMap[FontCache.HEX_DIGITS[i]] = true;
      }

      SettingsListener listener = new SettingsListener();
      Settings.getProjectSettings().addStatusListener(listener);
      // Settings keys read by updateColors. They must be assigned, and palette, intPalette and
      // uiColors allocated, before updateColors runs, since it indexes all of them.
      colorKeys = new int[] { 39, 43, 44, 45, 46, 47, 48, 49, 51, 52, 53, 54, 56, 40, 41, 42, 57, 58, 55 };

      intKeys = new int[] { 62, 66, 67, 68, 69, 70, 71, 72, 62, 73, 74, 75, 77, 63, 64, 65, 78, 79, 76 };
      palette = new Color[19];
      intPalette = new int[19];
      uiColors = new Color[7];
      // The first call fills every color slot because they all start null; the returned change
      // flags are not needed here.
      updateColors();
   }

   private Font[] fonts = new Font[FontCache.styleCount];
   /**
    * Row height shared by all styles, at least 1 and at least maxAscent plus the largest descent
    * used (see initialize).
    */
   private int maxHeight;
   private int maxAscent;
   private int[] ascents = new int[FontCache.styleCount];
   private int[] descents = new int[FontCache.styleCount];
   private int[] heights = new int[FontCache.styleCount];
   /**
    * Fixed column width taken from style 0; it sizes the token image grid and is returned by
    * getCharWidthFor for a non-zero column width.
    */
   private int cellWidth;
   /**
    * Per style, 256 entries indexed by unsigned byte value. The widths are in pixels. The flags
    * are 0 for a plain glyph, 1 for a byte drawn as its four-character hex label, and 2 for byte
    * 9, whose width is 0.
    */
   private int[][] charWidths = new int[FontCache.styleCount][];
   private byte[][] charFlags = new byte[FontCache.styleCount][];
   private Image tokenImage;
   private Image greenMark;
   private Image knownImage;
   private Image badImage;
   private Image unknownImage;
   private Cursor redCursor;
   private Cursor whiteRedCursor;
   private Cursor greenCursor;
   private Cursor whiteGreenCursor;
   private Cursor triangleCursor;
   private int fontSize;
   private String familyName;
   /**
    * get calls not yet matched by release; once disposed is set, by release at zero or by
    * invalidateAll, release does nothing.
    */
   private int refCount;
   private boolean disposed;
   private GeneralPath outline = new GeneralPath();

   private FontCache(int fontSize)
   {
      this.initialize(fontSize);
   }

   /**
    * Disposing and clearing first makes the next get build new instances from current settings.
    * Every listener receives setState(true) before any listener's apply runs. Old instances stay
    * usable by their holders, and their release calls do nothing because disposed is set, so they
    * cannot evict new entries of the same size.
    */
   public static void refreshAll()
   {
      invalidateAll();
      cache.clear();
      for (int i = 0; i < listeners.size(); i++) {
         ((Stateful) listeners.get(i)).setState(true);
      }
      for (int i = 0; i < listeners.size(); i++) {
         ((Stateful) listeners.get(i)).apply();
      }
   }

   public static void addListener(Stateful listener)
   {
      FontCache.listeners.add(listener);
   }

   public static void removeListener(Stateful listener)
   {
      FontCache.listeners.remove(listener);
   }

   /**
    * Integer keys compare by value, so a new box still finds the entry. For example, get(12) twice
    * returns one instance with refCount 2, and two release calls evict it; each get should be
    * paired with one release.
    */
   public static FontCache get(int fontSize)
   {
      FontCache cached = (FontCache) cache.get(new Integer(fontSize));
      if (cached != null) {
         ++cached.refCount;
         return cached;
      } else {
         cached = new FontCache(fontSize);
         cache.put(new Integer(fontSize), cached);
         cached.refCount = 1;
         return cached;
      }
   }

   public static int getStyleCount()
   {
      return styleCount;
   }

   /**
    * Width of the green mark for a row height: 16 gives 10.
    */
   public static int getMarkSize(int size)
   {
      return size / 2 + 2;
   }

   public static int getIconSize(int size)
   {
      // Division comes first, so 16 gives 4*3+3 = 15 and 18 gives 15 as well.
      return size / 4 * 3 + 3;
   }

   /**
    * Returns change flags: 0x1 when any palette or int palette entry changed, 0x2 when ui slot 0,
    * 1, 5 or 6 changed. Slots 2, 3 and 4 are reassigned on every call without setting a flag.
    */
   static int updateColors()
   {
      int ret = 0;
      Settings settings = Settings.getProjectSettings();
      for (int i = 0; i < FontCache.palette.length; ++i) {
         // Forcing alpha to 0xFF makes the value comparable with getRGB, which always reports
         // alpha; a setting of 0x336699 becomes 0xFF336699.
         int rgb = settings.getInt(FontCache.colorKeys[i]) | 0xFF000000;
         if (FontCache.palette[i] == null
            || FontCache.palette[i].getRGB() != rgb) {
            FontCache.palette[i] = new Color(rgb);
            ret |= 0x1;
         }
      }

      for (int i = 0; i < FontCache.intPalette.length; ++i) {
         int value = settings.getInt(FontCache.intKeys[i]);
         if (FontCache.intPalette[i] != value) {
            FontCache.intPalette[i] = value;
            ret |= 0x1;
         }
      }


      int cap = settings.getInt(50) | 0xFF000000;
      if (FontCache.uiColors[0] == null
         || FontCache.uiColors[0].getRGB() != cap) {
         FontCache.uiColors[0] = new Color(cap);
         ret |= 0x2;
      }


      cap = settings.getInt(51) | 0xFF000000;
      if (FontCache.uiColors[1] == null
         || FontCache.uiColors[1].getRGB() != cap) {
         FontCache.uiColors[1] = new Color(cap);
         ret |= 0x2;
      }

      // Slot 5 mode: darkTheme is true only for value 2. With 0, slot 5 is slot 0 with its
      // brightness moved 0.14 toward the middle, so 0.2 becomes 0.34 and 0.9 becomes 0.76. Any
      // other value is used as the color itself.
      cap = settings.getInt(59);
      FontCache.darkTheme = cap == 2;
      if (cap == 0) {
         float[] hsb =
            Color.RGBtoHSB(FontCache.uiColors[0].getRed(),
               FontCache.uiColors[0].getGreen(), FontCache.uiColors[0].getBlue(),
               (float[]) null);
         if (hsb[2] < 0.5F) {
            hsb[2] += 0.14F;
         } else {
            hsb[2] -= 0.14F;
         }

         cap = Color.getHSBColor(hsb[0], hsb[1], hsb[2]).getRGB();
      }

      if (FontCache.uiColors[5] == null
         || FontCache.uiColors[5].getRGB() != cap) {
         FontCache.uiColors[5] = new Color(cap);
         ret |= 0x2;
      }

      // Slot 6 mode: 1 copies slot 0. 0 moves slot 0's blue byte 40 toward the middle; blue below
      // 128 rises to at most 167 and blue of 128 or more falls to at least 88, so the packed
      // addition never carries into green, and 0xFF2050A0 becomes 0xFF205078. Other values are
      // used as the color itself.
      cap = settings.getInt(60);
      if (cap == 1) {
         cap = FontCache.uiColors[0].getRGB();
      } else if (cap == 0) {
         cap = FontCache.uiColors[0].getRGB();
         if ((cap & 0xFF) < 128) {
            cap += 40;
         } else {
            cap -= 40;
         }
      }

      if (FontCache.uiColors[6] == null
         || FontCache.uiColors[6].getRGB() != cap) {
         FontCache.uiColors[6] = new Color(cap);
         ret |= 0x2;
      }

      FontCache.uiColors[2] = Color.black;

      FontCache.uiColors[3] = Color.white;

      // Slot 4, slot 0 shifted 0.1 in brightness, is the background the badge and diamond painters
      // fill when asked to clear.
      float[] hsb =
         Color.RGBtoHSB(FontCache.uiColors[0].getRed(),
            FontCache.uiColors[0].getGreen(), FontCache.uiColors[0].getBlue(),
            (float[]) null);
      if (hsb[2] < 0.5F) {
         hsb[2] += 0.1F;
      } else {
         hsb[2] -= 0.1F;
      }

      FontCache.uiColors[4] = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
      return ret;
   }

   public static Color getPaletteColor(int index)
   {
      return FontCache.palette[index];
   }

   public static int getIntPaletteValue(int index)
   {
      return FontCache.intPalette[index];
   }

   public static Color getUiColor(int index)
   {
      return FontCache.uiColors[index];
   }

   public static boolean isDarkTheme()
   {
      return FontCache.darkTheme;
   }

   /**
    * Returns one entry of the hex label table; for byte b and position k from 0 to 3 the index is
    * 4b+k, in the range 0 to 1023.
    */
   public static byte getCharFlag(int index)
   {
      return FontCache.charBytes[index];
   }

   /**
    * Only marks instances; the entries stay in the cache until the caller clears it, as refreshAll
    * does right after.
    */
   static void invalidateAll()
   {
      for (Iterator i = cache.keySet().iterator(); i.hasNext();) {
         FontCache c = (FontCache) cache.get(i.next());
         if (c != null) {
            c.disposed = true;
         }
      }
   }

   /**
    * Order matters: fonts, then width tables, then measuring every style, then row metrics, then
    * images and cursors, whose sizes depend on cellWidth and maxHeight.
    */
   private void initialize(int fontSize)
   {
      this.familyName = FontCache.defaultFontName;
      for (int i = 0; i < FontCache.styleCount; ++i) {
         // Style bits map to Font flags: index 1 is italic, 2 bold, 3 bold italic.
         this.fonts[i] =
            new Font(FontCache.defaultFontName, ((i & 2) != 0 ? 1 : 0)
               | ((i & 1) != 0 ? 2 : 0), fontSize);
      }
      this.fontSize = fontSize;
      for (int i = 0; i < FontCache.styleCount; ++i) {
         this.charWidths[i] = new int[256];
         this.charFlags[i] = new byte[256];
      }

      for (int i = 0; i < FontCache.styleCount; ++i) {
         this.measureStyle(i);
      }

      // Starts from style 0. On Windows, or when the Java minor version is not 4, the largest
      // height, ascent and descent over all styles are used; otherwise style 0's metrics alone set
      // the row.
      this.maxHeight = this.heights[0];
      this.maxAscent = this.ascents[0];
      int maxDescent = this.descents[0];
      if (Platform.isWindows()
         || JavaVersion.current().getMinor() != 4) {
         for (int i = 1; i < FontCache.styleCount; ++i) {
            if (this.heights[i] > this.maxHeight) {
               this.maxHeight = this.heights[i];
            }
            if (this.ascents[i] > this.maxAscent) {
               this.maxAscent = this.ascents[i];
            }
            if (this.descents[i] > maxDescent) {
               maxDescent = this.descents[i];
            }
         }
      }

      // The height can be raised by the separate maxima: with height 15, ascent 12 and descent 4
      // it becomes 16.
      if (this.maxHeight < this.maxAscent + maxDescent) {
         this.maxHeight = this.maxAscent + maxDescent;
      }
      if (this.maxHeight < 1) {
         this.maxHeight = 1;
      }

      // A grid of 32 columns by 24 rows of cells: 256 codes fill 8 rows, and drawToken picks one
      // of three 8-row blocks by state ordinal.
      this.tokenImage =
         GraphicsSupport
            .createImage(this.cellWidth * 32, this.maxHeight * 24);
      Color editorColor = getUiColor(1);
      Color otherEditorColor = getUiColor(0);
      Color placeholderColor;
      Color activeTextColor;
      // Dark theme swaps the roles of ui slots 0 and 1 in the second entries; otherwise those
      // entries are slot 1 and slot 5.
      if (FontCache.darkTheme) {
         placeholderColor = otherEditorColor;
         activeTextColor = editorColor;
      } else {
         placeholderColor = editorColor;
         activeTextColor = getUiColor(5);
      }

      Color replaceColor = editorColor;
      Color selectColor = getUiColor(6);
      Color[] replaceArray =
         new Color[] { editorColor, placeholderColor, replaceColor, };
      Color[] selectArray =
         new Color[] { otherEditorColor, activeTextColor, selectColor, };
      ImageRenderer.renderColorMap(this.tokenImage, this.cellWidth,
         this.maxHeight, 1.0D, 6, replaceArray, selectArray);
      // Each image must exist before its painter runs: greenMark before buildGreenCursors, and the
      // three status images before buildStatusImages.
      this.greenMark =
         GraphicsSupport.createImage(getMarkSize(this.maxHeight),
            this.maxHeight);
      this.buildGreenCursors();
      this.knownImage =
         GraphicsSupport.createImage(getIconSize(this.maxHeight),
            this.maxHeight);
      this.badImage =
         GraphicsSupport.createImage(getIconSize(this.maxHeight),
            this.maxHeight);
      this.unknownImage =
         GraphicsSupport.createImage(getIconSize(this.maxHeight),
            this.maxHeight);
      this.buildStatusImages();
      this.buildTriangleCursor();
      this.buildOutline();
   }

   private void measureStyle(int style)
   {
      FontMetrics fm =
         GraphicsSupport.getFontMetrics(this.fonts[style],
            FontCache.antiAlias);
      this.ascents[style] = fm.getMaxAscent();
      this.descents[style] = fm.getMaxDescent();
      this.heights[style] = fm.getHeight();
      // A font reporting zero height falls back to ascent and height 5 with descent 0, so later
      // divisions and image sizes stay positive.
      if (this.heights[style] == 0) {
         this.ascents[style] =
            this.heights[style] =
               5;
         this.descents[style] = 0;
      }

      // Only style 0 sets cellWidth, and initialize measures style 0 first, so the fallbacks of
      // later styles can use it. The 't' width is kept only while height/width lies between 1.5
      // and 2.5: for height 16, width 7 passes (32 is in 21..35), while width 4 fails and
      // cellWidth becomes 8.
      if (style == 0) {
         this.cellWidth = fm.charWidth('t');
         if (this.heights[style] * 2 < this.cellWidth * 3
            || this.heights[style] * 2 > this.cellWidth * 5) {
            this.cellWidth = this.heights[style] / 2;
         }

         if (this.cellWidth < 1) {
            this.cellWidth = 1;
         }
      }

      Graphics2D g2d =
         (Graphics2D) GraphicsSupport.getGraphics(FontCache.antiAlias);
      char[] c = new char[1];

      // Each byte is measured as the char EncodingUtil maps it to, and the width is rounded up:
      // 6.2 gives 7, while 6.0 gives 6.
      for (int i = 0; i < 256; ++i) {
         c[0] = EncodingUtil.byteToChar((byte) i);
         Rectangle2D rect = fm.getStringBounds(c, 0, 1, g2d);
         this.charWidths[style][i] = (int) (rect.getWidth() + 0.9999D);
      }

      g2d.dispose();
      // Entry 32, the padding character of the hex labels, must not be 0. If it is 0, the 'i'
      // width is used, then cellWidth. If entries 87 and 105 are equal and 32 differs, 32 is set
      // to entry 105.
      if (this.charWidths[style][32] == 0) {
         this.charWidths[style][32] =
            fm.charWidth('i');
         if (this.charWidths[style][32] == 0) {
            this.charWidths[style][32] =
               this.cellWidth;
         }
      } else if (this.charWidths[style][87] == this.charWidths[style][105]
         && this.charWidths[style][32] != this.charWidths[style][105]) {
         this.charWidths[style][32] =
            this.charWidths[style][105];
      }

      boolean hexDigitsMissing = false;

      int idx;
      char hc;
      int cw;
      // If any hex digit has width 0 or cannot be displayed, labels cannot be drawn, so the loop
      // below only patches zero widths instead of flagging bytes.
      for (idx = 0; idx < 16; ++idx) {
         hc = FontCache.HEX_DIGITS[idx];
         cw = this.charWidths[style][hc];
         if (cw == 0 || !this.fonts[style].canDisplay(hc)) {
            hexDigitsMissing = true;
            if (cw == 0) {
               this.charWidths[style][hc] =
                  this.cellWidth;
            }
         }
      }

      // Characters the font cannot show are drawn as their hex code
      for (idx = 0; idx < 256; ++idx) {
         char ch = EncodingUtil.byteToChar((byte) idx);
         // Tab and hex digit codes are never labelled. A flagged byte takes the summed width of
         // its label; for 0x7F that is w[32]+w['7']+w['F']+w[32].
         if (idx != 9
            && !FontCache.hexCharMap[idx]
            && (!this.fonts[style].canDisplay(ch)
                     || this.charWidths[style][idx] == 0)) {
            if (hexDigitsMissing) {
               if (this.charWidths[style][idx] == 0) {
                  this.charWidths[style][idx] =
                     this.cellWidth;
               }
            } else {
               this.charFlags[style][idx] = 1;
               int k = idx << 2;
               this.charWidths[style][idx] =
                  this.charWidths[style][FontCache.charBytes[k++]];
               this.charWidths[style][idx] +=
                  this.charWidths[style][FontCache.charBytes[k++]];
               this.charWidths[style][idx] +=
                  this.charWidths[style][FontCache.charBytes[k++]];
               this.charWidths[style][idx] +=
                  this.charWidths[style][FontCache.charBytes[k++]];
            }
         }
      }

      // Tab always gets flag 2 and width 0, overriding whatever the loops set.
      this.charFlags[style][9] = 2;
      this.charWidths[style][9] = 0;
   }

   /**
    * Copies one cell from the token image. For ch 65, sx = 1*cellWidth and sy = 2*maxHeight plus
    * 8*maxHeight per state ordinal. ch must be 0 to 255 and the ordinal below 3 to stay inside the
    * image.
    */
   public void drawToken(Graphics g, int ch, int x, int y, TokenStyle state)
   {
      int sx = ch & 31;
      sx *= this.cellWidth;
      int sy = ch >> 5;
      sy = sy * this.maxHeight + state.ordinal() * 8 * this.maxHeight;
      g.drawImage(this.tokenImage, x, y, x + this.cellWidth, y
         + this.maxHeight, sx, sy, sx + this.cellWidth, sy + this.maxHeight,
         (ImageObserver) null);
   }

   public void drawMarkImage(Graphics g, int x, int y)
   {
      g.drawImage(this.greenMark, x, y, (ImageObserver) null);
   }

   /**
    * The translation is undone afterwards, so the caller's Graphics keeps its origin; the outline
    * is filled first and then stroked in black.
    */
   public void drawSelected(Graphics g, int startX, int y)
   {
      Graphics2D g2d = (Graphics2D) g;
      g2d.translate(startX, y);
      g2d.setColor(FontCache.highlightColor);
      g2d.fill(this.outline);
      g2d.setColor(Color.black);
      g2d.draw(this.outline);
      g2d.translate(-startX, -y);
   }

   public void drawHover(Graphics g, int x, int y)
   {
      Graphics2D g2d = (Graphics2D) g;
      g2d.translate(x, y);
      g2d.setColor(FontCache.hoverColor);
      g2d.fill(this.outline);
      g2d.setColor(Color.black);
      g2d.draw(this.outline);
      g2d.translate(-x, -y);
   }

   /**
    * Any status other than the three shown draws nothing.
    */
   public void drawStatus(Graphics g, int x, int y, MarkStyle status)
   {
      if (status == MarkStyle.KNOWN) {
         g.drawImage(this.knownImage, x, y, (ImageObserver) null);
      } else if (status == MarkStyle.BAD) {
         g.drawImage(this.badImage, x, y, (ImageObserver) null);
      } else if (status == MarkStyle.UNKNOWN) {
         g.drawImage(this.unknownImage, x, y, (ImageObserver) null);
      }
   }

   /**
    * The cursor getters return null when the toolkit reports a zero best cursor size, because the
    * builders then create no cursor.
    */
   public Cursor getRedCursor()
   {
      return this.redCursor;
   }

   public Cursor getWhiteRedCursor()
   {
      return this.whiteRedCursor;
   }

   public Cursor getGreenCursor()
   {
      return this.greenCursor;
   }

   public Cursor getWhiteGreenCursor()
   {
      return this.whiteGreenCursor;
   }

   public Cursor getTriangleCursor()
   {
      return this.triangleCursor;
   }

   private void buildGreenCursors()
   {
      // Paints the green badge into greenMark over a slot 4 background; the cursors below reuse
      // the badge over a transparent image.
      this.drawGradientBadge(this.greenMark, Color.green, this.maxHeight,
         getMarkSize(this.maxHeight), true);
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension size =
         toolkit.getBestCursorSize(this.maxHeight, this.maxHeight);
      // A zero width or height from getBestCursorSize means custom cursors are unsupported, so
      // both cursors stay null.
      if (size.height > 0 && size.width > 0) {
         BufferedImage cursorImg =
            new BufferedImage(size.width, size.height, 6);
         Graphics2D g2d = (Graphics2D) cursorImg.getGraphics();
         g2d.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
         g2d.fillRect(0, 0, size.width, size.height);
         // The badge is drawn at the smaller of the cursor box and the row height, and the pointer
         // may reach into the rest of the box. The hotspot bestSize/2 is where drawCursorShape
         // puts the pointer tip.
         int cursorTarget = Math.min(size.width, size.height);
         int bestSize = Math.min(cursorTarget, this.maxHeight);
         this.drawGradientBadge(cursorImg, Color.green, bestSize, bestSize,
            false);
         this.drawCursorShape(cursorImg, bestSize, cursorTarget);
         this.greenCursor =
            toolkit.createCustomCursor(cursorImg, new Point(bestSize / 2,
               bestSize / 2), FontCache.cursorNames[1]);
         g2d.dispose();
         cursorImg =
            new BufferedImage(size.width, size.height, 6);
         g2d = (Graphics2D) cursorImg.getGraphics();
         g2d.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
         g2d.fillRect(0, 0, size.width, size.height);
         this.drawGradientBadge(cursorImg, Color.white, bestSize, bestSize,
            false);
         this.drawCursorShape(cursorImg, bestSize, cursorTarget);
         this.whiteGreenCursor =
            toolkit.createCustomCursor(cursorImg, new Point(bestSize / 2,
               bestSize / 2), FontCache.cursorNames[2]);
         g2d.dispose();
      }
   }

   /**
    * Builds a right-pointing black arrow with a white edge, sized to at most half the row height
    * and the cursor box, with the hotspot at its tip.
    */
   private void buildTriangleCursor()
   {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension size =
         toolkit.getBestCursorSize(this.maxHeight, this.maxHeight);
      if (size.height > 0 && size.width > 0) {
         BufferedImage cursorImg =
            new BufferedImage(size.width, size.height, 6);
         Graphics2D g2d = (Graphics2D) cursorImg.getGraphics();
         g2d.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
         g2d.fillRect(0, 0, size.width, size.height);
         int bestSize = Math.min(size.width, size.height);
         if (this.maxHeight < bestSize) {
            bestSize = this.maxHeight;
         }
         int arrowSize = bestSize / 2;
         if (arrowSize < 1) {
            arrowSize = 1;
         }

         // For arrowSize 8, ofs is 5. The shaft runs from x 0.5 to 8.5 between y 5.5 and 11.5, and
         // the head spans y 0.5 to 16.5 with its tip at (16.5, 8.5).
         float[] xPoints = new float[7];
         float[] yPoints = new float[7];
         xPoints[1] = 0.5F;
         xPoints[0] = xPoints[1];
         xPoints[6] = 0.5F + arrowSize;
         xPoints[2] = xPoints[6];
         xPoints[5] = xPoints[2];
         xPoints[3] = xPoints[5];
         xPoints[4] =
            0.5F + (arrowSize + arrowSize);
         yPoints[5] = 0.5F;
         int ofs = arrowSize * 2 / 3;
         yPoints[6] = 0.5F + ofs;
         yPoints[0] = yPoints[6];
         yPoints[4] = 0.5F + arrowSize;
         yPoints[2] =
            0.5F + (arrowSize + arrowSize) - ofs;
         yPoints[1] = yPoints[2];
         yPoints[3] =
            0.5F + (arrowSize + arrowSize);
         GeneralPath arrowPath = new GeneralPath();
         arrowPath.moveTo(xPoints[0], yPoints[0]);

         for (int pIdx = 1; pIdx < 7; ++pIdx) {
            arrowPath.lineTo(xPoints[pIdx], yPoints[pIdx]);
         }

         g2d.setColor(Color.black);
         g2d.fill(arrowPath);
         // Closing the path only before the stroke keeps the fill unchanged while giving the
         // outline its last edge.
         arrowPath.lineTo(xPoints[0], yPoints[0]);
         g2d.setColor(Color.white);
         g2d.draw(arrowPath);
         this.triangleCursor =
            toolkit.createCustomCursor(cursorImg, new Point(
                     arrowSize + arrowSize - 1,
                     arrowSize), FontCache.cursorNames[0]);
         g2d.dispose();
      }
   }

   /**
    * Draws a white pointer with a black edge whose tip is at (size/2, size/2) and whose tail runs
    * down and right. For size 16 and imageSize 32: middle 2, cInner 8, cOuter 9 reduced to 8,
    * midDistance 3, giving points (8,8), (8,16), (11,13), (13,15), (15,13), (13,11), (16,8).
    */
   private void drawCursorShape(Image img, int size, int imageSize)
   {
      float[] xPoints = new float[7];
      float[] yPoints = new float[7];
      int middle = (size + 5) / 9;
      int cInner = size / 2;
      int bottom = Math.min(imageSize, size + 2) - 1;
      int cOuter = bottom - cInner;
      // Keeping cOuter minus middle even makes midDistance an exact half, so both sides of the
      // pointer are symmetric.
      if ((cOuter - middle) % 2 != 0) {
         cOuter--;
      }

      int midDistance = (cOuter - middle) / 2;
      xPoints[0] = cInner;
      yPoints[0] = cInner;
      xPoints[1] = cInner;
      yPoints[1] =
         cInner + cOuter;
      xPoints[2] =
         cInner + midDistance;
      yPoints[2] =
         cInner + cOuter - midDistance;
      xPoints[3] =
         size - 1 - middle;
      yPoints[3] =
         size - 1;
      xPoints[4] = size - 1;
      yPoints[4] =
         size - 1 - middle;
      xPoints[5] =
         cInner + cOuter - midDistance;
      yPoints[5] =
         cInner + midDistance;
      xPoints[6] =
         cInner + cOuter;
      yPoints[6] =
         cInner;
      Graphics2D g2d = (Graphics2D) img.getGraphics();
      g2d.setColor(Color.white);
      GeneralPath arrowPath = new GeneralPath();
      arrowPath.moveTo(xPoints[0], yPoints[0]);

      for (int pIdx = 1; pIdx < xPoints.length; ++pIdx) {
         arrowPath.lineTo(xPoints[pIdx], yPoints[pIdx]);
      }

      g2d.fill(arrowPath);
      arrowPath.lineTo(xPoints[0], yPoints[0]);
      g2d.setColor(Color.black);
      g2d.draw(arrowPath);
      g2d.dispose();
   }

   /**
    * Builds the same right-pointing arrow as the triangle cursor, but at half the row height,
    * closed, and stored for drawSelected and drawHover. For maxHeight 16 the shaft runs between y
    * 5.6 and 11.4 and the tip is at (16.6, 8.5).
    */
   private void buildOutline()
   {
      float[] xPoints = new float[7];
      float[] yPoints = new float[7];
      int arrowSize = this.maxHeight / 2;
      xPoints[1] = 0.4F;
      xPoints[0] = xPoints[1];
      xPoints[6] = 0.4F + arrowSize;
      xPoints[2] = xPoints[6];
      xPoints[5] = xPoints[2];
      xPoints[3] = xPoints[5];
      xPoints[4] =
         0.60000002F + (arrowSize + arrowSize);
      yPoints[5] = 0.4F;
      int ofs = arrowSize * 2 / 3;
      yPoints[6] = 0.60000002F + ofs;
      yPoints[0] = yPoints[6];
      yPoints[4] = 0.5F + arrowSize;
      yPoints[2] =
         0.4F + (arrowSize + arrowSize) - ofs;
      yPoints[1] = yPoints[2];
      yPoints[3] =
         0.60000002F + (arrowSize + arrowSize);
      this.outline.reset();
      this.outline.moveTo(xPoints[0], yPoints[0]);

      for (int pIdx = 1; pIdx < 7; ++pIdx) {
         this.outline.lineTo(xPoints[pIdx], yPoints[pIdx]);
      }
      this.outline.closePath();
   }

   /**
    * Paints a column halfSize wide, centered in width, over rows 1 to size-2, with the right edge
    * cut diagonally over the bottom halfSize rows. Border pixels are black and the inside uses the
    * shadow paint. An image that is not a BufferedImage is painted through a temporary buffer
    * copied over it at the end; a null image is ignored.
    */
   private void drawGradientBadge(Image image, Color color, int size, int width,
      boolean clear)
   {
      if (image == null) {
         return;
      }
      BufferedImage bitmap = null;
      if (image instanceof BufferedImage) {
         bitmap = (BufferedImage) image;
      } else {
         bitmap = new BufferedImage(width, size, 6);
      }
      Graphics2D g2d = (Graphics2D) bitmap.getGraphics();
      if (clear) {
         g2d.setColor(getUiColor(4));
         g2d.fillRect(0, 0, width, size);
      }

      int halfSize = size / 2;
      int ofs = (width - halfSize) / 2;
      g2d.setPaint(
         ColorGradients.createShadowPaint(color, ofs, 1, halfSize, size - 2));

      // For size 16 and width 10: halfSize 8 and ofs 1. Rows 0 to 5 are 8 wide, the cut starts at
      // row 6, and row 13 is 1 wide.
      for (int y = 0; y < size - 2; ++y) {
         int curRow = 0;
         int curWidth = halfSize;
         if (y >= size - 2 - halfSize) {
            curWidth -= y - (size - 2 - halfSize);
         }

         for (int x = curRow; x < curWidth; ++x) {
            if (y == 0 || y == size - 3 || x == 0 || x == curWidth - 1) {
               // -16777216 is opaque black (0xFF000000); setRGB writes it directly, bypassing the
               // gradient paint.
               bitmap.setRGB(x + ofs, y + 1, -16777216);
            } else {
               g2d.fillRect(x + ofs, y + 1, 1, 1);
            }
         }
      }

      g2d.dispose();
      if (bitmap != image) {
         Graphics g = image.getGraphics();
         g.drawImage(bitmap, 0, 0, (ImageObserver) null);
         g.dispose();
      }
   }

   /**
    * Paints a red diamond into all three status images, builds the red and white pointer cursors
    * the same way as the green ones, and then adds black bands: two crossing bands on badImage and
    * one band from top right to bottom left on unknownImage, leaving knownImage plain.
    */
   private void buildStatusImages()
   {
      this.drawFillDiamond(this.knownImage, Color.red, this.maxHeight,
         getIconSize(this.maxHeight), true);
      this.drawFillDiamond(this.badImage, Color.red, this.maxHeight,
         getIconSize(this.maxHeight), true);
      this.drawFillDiamond(this.unknownImage, Color.red, this.maxHeight,
         getIconSize(this.maxHeight), true);
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension size =
         toolkit.getBestCursorSize(this.maxHeight, this.maxHeight);
      if (size.height > 0 && size.width > 0) {
         BufferedImage cursorImg =
            new BufferedImage(size.width, size.height, 6);
         Graphics2D g2d = (Graphics2D) cursorImg.getGraphics();
         g2d.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
         g2d.fillRect(0, 0, size.width, size.height);
         int cursorTarget = Math.min(size.width, size.height);
         int bestSize = Math.min(cursorTarget, this.maxHeight);
         this.drawFillDiamond(cursorImg, Color.red, bestSize, bestSize, false);
         this.drawCursorShape(cursorImg, bestSize, cursorTarget);
         this.redCursor =
            toolkit.createCustomCursor(cursorImg, new Point(bestSize / 2,
               bestSize / 2), FontCache.cursorNames[1]);
         g2d.dispose();
         cursorImg =
            new BufferedImage(size.width, size.height, 6);
         g2d = (Graphics2D) cursorImg.getGraphics();
         g2d.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
         g2d.fillRect(0, 0, size.width, size.height);
         this.drawFillDiamond(cursorImg, Color.white, bestSize, bestSize,
            false);
         this.drawCursorShape(cursorImg, bestSize, cursorTarget);
         this.whiteRedCursor =
            toolkit.createCustomCursor(cursorImg, new Point(bestSize / 2,
               bestSize / 2), FontCache.cursorNames[2]);
         g2d.dispose();
      }

      // Band geometry: a 3*(maxHeight/4) square centered in the icon, band thickness w2 at least
      // 1, and small fractional offsets on the corners. The first band runs from the top left to
      // the bottom right.
      float[] xPoints = new float[8];
      float[] yPoints = new float[8];
      int sizeByFour = this.maxHeight / 4;
      int xOfs = (getIconSize(this.maxHeight) - sizeByFour * 3) / 2;
      int yOfs = (this.maxHeight - sizeByFour * 3) / 2;
      int w2 = (sizeByFour - 1) / 2;
      if (w2 < 1) {
         w2 = 1;
      }
      xPoints[5] = xOfs + 0.4F;
      xPoints[0] = xPoints[5];
      xPoints[1] =
         xPoints[0] + w2 + 0.2F;
      xPoints[3] = xOfs + (sizeByFour + sizeByFour + sizeByFour) + 0.6F;
      xPoints[2] = xPoints[3];
      xPoints[4] =
         xPoints[3] - w2 - 0.2F;
      yPoints[1] = yOfs + 0.4F;
      yPoints[0] = yPoints[1];
      yPoints[4] = yOfs + (sizeByFour + sizeByFour + sizeByFour) + 0.6F;
      yPoints[3] = yPoints[4];
      yPoints[2] =
         yPoints[3] - w2 - 0.2F;
      yPoints[5] =
         yPoints[0] + w2 + 0.2F;
      Graphics2D g2d = (Graphics2D) this.badImage.getGraphics();
      GeneralPath poly = new GeneralPath();
      poly.moveTo(xPoints[0], yPoints[0]);

      int pIdx;
      for (pIdx = 1; pIdx < 6; ++pIdx) {
         poly.lineTo(xPoints[pIdx], yPoints[pIdx]);
      }

      g2d.setColor(Color.black);
      g2d.fill(poly);
      poly.lineTo(xPoints[0], yPoints[0]);
      g2d.draw(poly);
      // Mirrors the x coordinates, keeping the y values, to get the band from the top right to the
      // bottom left.
      xPoints[5] = xPoints[2];
      xPoints[0] = xPoints[2];
      xPoints[1] =
         xPoints[0] - w2 - 0.2F;
      xPoints[3] = xOfs + 0.4F;
      xPoints[2] = xPoints[3];
      xPoints[4] =
         xPoints[3] + w2 + 0.2F;
      poly.reset();
      poly.moveTo(xPoints[0], yPoints[0]);

      for (pIdx = 1; pIdx < 6; ++pIdx) {
         poly.lineTo(xPoints[pIdx], yPoints[pIdx]);
      }

      Graphics2D unknownG2d =
         (Graphics2D) this.unknownImage.getGraphics();
      g2d.fill(poly);
      unknownG2d.fill(poly);
      poly.lineTo(xPoints[0], yPoints[0]);
      g2d.draw(poly);
      unknownG2d.draw(poly);
      g2d.dispose();
      unknownG2d.dispose();
   }

   /**
    * Paints a square of side 3*(size/4)+1 with its corners cut by size/4, centered, with a black
    * border and a shadow-paint inside. For size 16 and width 15: side 13, offsets 1. Row 0 covers
    * x 4 to 8, rows 4 to 8 are full, and row 9 starts the lower cut at x 1 to 11.
    */
   private void drawFillDiamond(Image image, Color color, int size, int width,
      boolean clear)
   {
      if (image == null) {
         return;
      }
      BufferedImage bitmap = null;
      if (image instanceof BufferedImage) {
         bitmap = (BufferedImage) image;
      } else {
         bitmap = new BufferedImage(width, size, 6);
      }
      int sizeByFour = size / 4;
      int diamondSize = sizeByFour * 3 + 1;
      int xOfs = (width - diamondSize) / 2;
      int yOfs = (size - diamondSize) / 2;
      Graphics2D g2d = (Graphics2D) bitmap.getGraphics();
      if (clear) {
         g2d.setColor(getUiColor(4));
         g2d.fillRect(0, 0, width, size);
      }

      g2d.setPaint(
         ColorGradients.createShadowPaint(color, xOfs, yOfs, diamondSize,
            diamondSize));

      for (int y = 0; y < diamondSize; ++y) {
         int curRow = 0;
         int curWidth = diamondSize;
         if (y < sizeByFour) {
            curRow +=
               sizeByFour - y;
            curWidth -= sizeByFour - y;
         } else if (y >= diamondSize - sizeByFour) {
            curRow +=
               y - diamondSize + sizeByFour + 1;
            curWidth -= y - diamondSize + sizeByFour + 1;
         }

         for (int x = curRow; x < curWidth; ++x) {
            if (y == 0 || y == diamondSize - 1 || x == curRow
               || x == curWidth - 1) {
               bitmap.setRGB(x + xOfs, y + yOfs, -16777216);
            } else {
               g2d.fillRect(x + xOfs, y + yOfs, 1, 1);
            }
         }
      }

      g2d.dispose();
      if (bitmap != image) {
         Graphics g = image.getGraphics();
         g.drawImage(bitmap, 0, 0, (ImageObserver) null);
         g.dispose();
      }
   }

   /**
    * A zero column width selects the measured width of the byte, masked to 0 to 255 so -1 reads
    * entry 255; any other value gives the fixed cellWidth.
    */
   public int getCharWidthFor(int columnWidth, byte b, int style)
   {
      return columnWidth == 0 ? this.charWidths[style][b & 255]
         : this.cellWidth;
   }

   /**
    * A disposed instance ignores release, so late calls on an instance discarded by refreshAll
    * cannot remove a newer cache entry of the same size.
    */
   public void release()
   {
      if (this.disposed) {
         return;
      }
      --this.refCount;
      if (this.refCount == 0) {
         this.disposed = true;
         cache.remove(new Integer(this.fontSize));
      }
   }

   public Font getFont(int i)
   {
      return this.fonts[i];
   }

   public int getHeight(int i)
   {
      return this.heights[i];
   }

   public int getWidthAt(int i, int style)
   {
      return this.charWidths[style][i];
   }

   public int getFlagAt(int i, int style)
   {
      // Maps signed byte values to table indexes: -1 gives 255 and -128 gives 128.
      int val = i >= 0 ? i : 256 + i;
      return this.charFlags[style][val];
   }

   public int getCellWidth()
   {
      return this.cellWidth;
   }

   public int getAscent(int style)
   {
      return this.ascents[style];
   }

   public int getDescent(int style)
   {
      return this.descents[style];
   }

   public int getCellHeight()
   {
      return this.maxHeight;
   }

   public int getMaxAscent()
   {
      return this.maxAscent;
   }

   public int getFontSize()
   {
      return this.fontSize;
   }

   public boolean isAntiAlias()
   {
      return FontCache.antiAlias;
   }

   public int getBaseWidth()
   {
      return this.cellWidth;
   }

   @Override
   public boolean equals(Object o)
   {
      // disposed takes part in equality, and in hashCode below, so a discarded instance never
      // equals a fresh one of the same size and family.
      if (!(o instanceof FontCache)) {
         return false;
      } else {
         FontCache fc = (FontCache) o;
         return this.disposed == fc.disposed
            && this.fontSize == fc.fontSize
            && this.familyName.equals(fc.familyName);
      }
   }

   @Override
   public int hashCode()
   {
      return this.familyName.hashCode() + this.fontSize * 987
         + (this.disposed ? 11293402 : 0);
   }

   /**
    * A one-character input has that character xored with 17; other lengths are returned unchanged.
    * The result goes to decodeString.
    */
   private static char[] toXorChars(String str)
   {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 17);
      }

      return chars;
   }

   // Decodes an obfuscated string literal with a repeating five-value xor key
   private static String decodeString(char[] chars)
   {
      // Works on the passed array in place, and interns the result, so equal results are one
      // String instance.
      int len = chars.length;
      int key;
      for (int i = 0; i < len; ++i) {
         switch (i % 5) {
            case 0:
               key = 48;
               break;
            case 1:
               key = 97;
               break;
            case 2:
               key = 126;
               break;
            case 3:
               key = 54;
               break;
            default:
               key = 17;
               break;
         }

         chars[i] = (char) (chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
