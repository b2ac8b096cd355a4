/*
 * Draws small vector icons, sized to a pixel box, for files, folders, drives, floppies, computers,
 * projects and a set of other kinds such as method, primitive, thread, tab-pane and window-button
 * icons. Static factories turn a kind, a file or a list of detected file types into a fill color,
 * an optional one-letter glyph and a set of view-state flags, and pass them to getCached, which
 * hands back a shared instance equal in all six fields. paintIcon saves the font, rendering hints
 * and composite, picks one private painter by kind, adds masked and watched markers for value
 * kinds, centres the glyph and restores what it saved. Instances are shared, so the setters take
 * an icon out of the cache before they change its key fields.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Equality and hashing use kind, width, height, glyph, fill color and flags, so a freshly built
 * instance can serve as the lookup key for an equal cached one.
 */
public final class FileIcon2 implements SizedIcon {
    /**
     * Maps each icon to a SoftReference to itself, so an entry can be reclaimed once no caller
     * holds the icon, and a cleared reference counts as a miss. It is created lazily in getCached;
     * because the private constructor is reached only from there, the map exists before any
     * instance can call a setter.
     */
    private static Map iconCache;
    private static Color lightGrayColor = new Color( 230, 230, 230 );
    private static Color floppyColor = new Color( 130, 130, 130 );
    private static Color umlColor = new Color( 160, 255, 160 );
    private static Color folderColor = new Color( 225, 225, 110 );
    private static Color projectColor = new Color( 235, 110, 235 );
    /**
     * Shared empty flag set used as the default. Code that needs to add a flag clones it first, as
     * forFile does, so this set itself stays empty.
     */
    private static EnumSet noFlags = EnumSet.noneOf( ArrayViewState.class );
    /**
     * Half-alpha SRC_OVER composite used for icons carrying the BLENDED flag, which forFile sets
     * for hidden files.
     */
    private static AlphaComposite blendedComposite;
    /**
     * Scratch coordinate arrays shared by every instance. Each painter writes the slots it reads
     * before it builds a path, so nothing carries over between calls. Eight slots fit the largest
     * outline, the eight-point page in paintActiveProject.
     */
    private static float[] xPoints;
    private static float[] yPoints;
    private int width;
    private int height;
    private ArrayData kind;
    /**
     * One-element array so the character can go straight into new String(char[], int, int) at
     * paint time. A space means that no glyph is drawn.
     */
    private char[] glyph = new char[1];
    private Color fillColor;
    /**
     * A private copy of the caller's flags, which takes part in equals and hashCode.
     */
    private EnumSet flags;
    /**
     * Two field names of RenderingHints, built at class load by the two helpers at the end of the
     * class. paintIcon reads the static field named by element 0 as a hint key and the one named
     * by element 1 as its value.
     */
    private static String[] hintFieldNames = { decrypt( xorToRealChars( "" ) ),
        decrypt( xorToRealChars( "" ) ) };

    static {
        blendedComposite = AlphaComposite.getInstance( AlphaComposite.SRC_OVER,
            0.5f );
        xPoints = new float[ 8 ];
        yPoints = new float[ 8 ];
    }

    /**
     * Takes height before width, the same order as getCached. The flags are cloned so that a
     * caller which later changes its own set cannot change this icon's hash while the icon sits in
     * the cache.
     */
    private FileIcon2( int height, int width, char glyphChar, ArrayData kind, Color fillColor, 
        EnumSet flags ) {
        this.width = width;
        this.height = height;
        this.kind = kind;
        this.fillColor = fillColor;
        this.flags = flags.clone();
        this.glyph[ 0 ] = glyphChar;
    }

    /**
     * Same as forKindWithFlags with no flags.
     */
    public static FileIcon2 forKind( ArrayData kind, int size, int fileType ) {
        return forKindWithFlags( kind, size, fileType, noFlags );
    }

    /**
     * Chooses the fill color by kind. Only FILE consults LanguageRegistry, for both color and
     * glyph, so fileType is ignored for every other kind. Kinds not listed here get white with no
     * glyph. The icon is square, size by size.
     */
    public static FileIcon2 forKindWithFlags( ArrayData kind, int size, int fileType, 
        EnumSet flags ) {
        Color color = Color.white;
        char glyphChar = ' ';
        if ( kind == ArrayData.FOLDER ) {
            color = folderColor;
        } else if ( kind == ArrayData.DRIVE ) {
            color = lightGrayColor;
        } else if ( kind == ArrayData.FLOPPY ) {
            color = floppyColor;
        } else if ( kind == ArrayData.COMPUTER ) {
            color = lightGrayColor;
        } else if ( kind == ArrayData.FILE ) {
            color = LanguageRegistry.getColor( fileType );
            glyphChar = LanguageRegistry.getMnemonic( fileType );
        } else if ( kind == ArrayData.PROJECT ) {
            color = projectColor;
        } else if ( kind == ArrayData.ACTIVE_PROJECT ) {
            color = projectColor;
        } else if ( kind == ArrayData.UML ) {
            color = umlColor;
        }
        return getCached( size, size, glyphChar, kind, color, flags );
    }

    /**
     * Builds a square icon with an explicit color, no glyph and no flags, bypassing the per-kind
     * color table.
     */
    public static FileIcon2 forKindAndColor( ArrayData kind, int size, Color color ) {
        return getCached( size, size, ' ', kind, color, noFlags );
    }

    /**
     * Builds a probe with the given fields and looks up an equal icon. A live hit is returned and
     * the probe is dropped; otherwise the probe is stored under itself and returned. Equal
     * arguments therefore yield one instance for as long as something holds it, and a setter
     * called on that instance changes it for every holder.
     */
    public static FileIcon2 getCached( int height, int width, char glyphChar, ArrayData kind, 
        Color color, EnumSet flags ) {
        FileIcon2 icon = new FileIcon2( height, width, glyphChar, kind, color, flags );
        if ( iconCache == null ) {
            iconCache = new WeakHashMap();
        }
        FileIcon2 cached = null;
        // A missing entry and a reference already cleared by the collector both leave cached null,
        // which falls through to storing the probe.
        SoftReference reference = (SoftReference)iconCache.get( icon );
        if ( reference != null ) {
            cached = (FileIcon2)reference.get();
        }
        if ( cached != null ) {
            return cached;
        } else {
            // Replaces any entry whose reference was cleared, since the probe equals that stale
            // key.
            iconCache.put( icon, new SoftReference( icon ) );
            return icon;
        }
    }

    /**
     * Square icon with an explicit color and flags but no glyph.
     */
    public static FileIcon2 forKindColorFlags( ArrayData kind, int size, Color color, 
        EnumSet flags ) {
        return getCached( size, size, ' ', kind, color, flags );
    }

    /**
     * Tests the special nodes in order, floppy before the general drive check and then the
     * computer node, with type 0 because those kinds ignore it. Any other file gets BLENDED if
     * hidden, a folder icon if it is a real directory, and otherwise a type looked up from the
     * cached index of its parent directory.
     */
    public static FileIcon2 forFile( File file, int size ) {
        if ( FileSystemUtils.isFloppyDrive( file ) ) {
            return forKind( ArrayData.FLOPPY, size, 0 );
        } else if ( FileSystemUtils.isDrive( file ) ) {
            return forKind( ArrayData.DRIVE, size, 0 );
        } else if ( FileSystemUtils.isComputerNode( file ) ) {
            return forKind( ArrayData.COMPUTER, size, 0 );
        } else {
            // Cloned because the flag set is about to be changed, and the shared empty set must
            // stay empty.
            EnumSet flags = noFlags.clone();
            // If isHidden throws either index exception, the file is treated as not hidden and
            // painted opaque.
            try {
                if ( file.isHidden() ) {
                    flags.add( ArrayViewState.BLENDED );
                }
            } catch ( ArrayIndexOutOfBoundsException ignored ) {
                ;
            } catch ( StringIndexOutOfBoundsException ignored ) {
                ;
            }

            if ( DirectoryUtil.isRealDirectory( file ) ) {
                return forKindWithFlags( ArrayData.FOLDER, size, 0, flags );
            } else {
                File parent = file.getParentFile();
                // A non-directory with no parent, such as a bare name or a root not matched above,
                // is shown as a folder because there is no directory to look it up in.
                if ( parent == null ) {
                    return forKindWithFlags( ArrayData.FOLDER, size, 0, flags );
                } else {
                    // The cached listing for the parent path and file name supplies the list of
                    // detected types, which selects the file's color and glyph below.
                    return forFileWithIconsAndFlags( file, 
                        FileIndexCache.listCached( parent.getAbsolutePath(), 
                            file.getName() ), size, flags );
                }
            }
        }
    }

    /**
     * Same as forFileWithIconsAndFlags with no flags.
     */
    public static FileIcon2 forFileWithIcons( File file, List fileTypes, int size ) {
        return forFileWithIconsAndFlags( file, fileTypes, size, noFlags );
    }

    /**
     * Directories win over project files, and project files win over type detection. The chosen
     * type then selects color and glyph through forKindWithFlags.
     */
    public static FileIcon2 forFileWithIconsAndFlags( File file, List fileTypes, int size, 
        EnumSet flags ) {
        if ( DirectoryUtil.isRealDirectory( file ) ) {
            return forKindWithFlags( ArrayData.FOLDER, size, 0, flags );
        } else if ( ProjectFile.isProjectFile( file ) ) {
            return forKindWithFlags( ArrayData.PROJECT, size, 0, flags );
        } else {
            // Type 6 is used when the list is null or empty, the single entry when there is
            // exactly one, and 7 when there are several. For example [3] gives 3 and [3, 4] gives
            // 7.
            int fileType = 6;
            if ( fileTypes != null && fileTypes.size() == 1 ) {
                fileType = ((Integer)fileTypes.get( 0 )).intValue();
            } else if ( fileTypes != null && fileTypes.size() > 1 ) {
                fileType = 7;
            }

            return forKindWithFlags( ArrayData.FILE, size, fileType, flags );
        }
    }

    public int getIconHeight() {
        return this.height;
    }

    public int getIconWidth() {
        return this.width;
    }

    /**
     * Removes the icon from the cache first because hashCode depends on width and height. Removing
     * after the change would search under the new hash and leave the old entry behind. The icon is
     * not put back, so a later getCached call for the old size builds a new instance.
     */
    public void setSize( int width, int height ) {
        iconCache.remove( this );
        this.width = width;
        this.height = height;
    }

    /**
     * Removes the icon from the cache before the change for the same reason as setSize, since
     * color is also part of the hash.
     */
    public void setSizeAndColor( int width, int height, Color fillColor ) {
        iconCache.remove( this );
        this.width = width;
        this.height = height;
        this.fillColor = fillColor;
    }

    /**
     * Glyph and color are both key fields, so the cache entry is dropped before either one
     * changes.
     */
    public void setColorAndGlyph( Color fillColor, char glyphChar ) {
        iconCache.remove( this );
        this.fillColor = fillColor;
        this.glyph[ 0 ] = glyphChar;
    }

    public void paintIcon( Component component, Graphics graphics, int x, int y ) {
        Graphics2D g = (Graphics2D)graphics;
        // The hints are saved so they can be restored at the end; the glyph step below also
        // switches on antialiasing.
        RenderingHints oldHints = g.getRenderingHints();
        // Resolves the key and value by field name through reflection. Any failure, such as a
        // missing field or a value that does not fit the key, is swallowed and painting goes on
        // without that hint.
        try {
            g.setRenderingHint( (RenderingHints.Key)RenderingHints.class.getField( 
                hintFieldNames[ 0 ] ).get( (Object)null ), 
                RenderingHints.class.getField( hintFieldNames[ 1 ] ).get( 
                (Object)null ) );
        } catch ( Throwable ignored ) {
            ;
        }

        Font oldFont = g.getFont();
        // Style 1 is bold, and the size is cut to 90 percent, truncated to a whole point, so 12
        // becomes 10 and 11 becomes 9.
        g.setFont( oldFont.deriveFont( 1, 
            (int)( (float)oldFont.getSize() * 0.9f ) ) );
        Composite oldComposite = null;
        // The composite is saved and swapped only when BLENDED is set, and restored under the same
        // condition below.
        boolean blended = this.flags.contains( ArrayViewState.BLENDED );
        if ( blended ) {
            oldComposite = g.getComposite();
            g.setComposite( blendedComposite );
        }

        // Painters that fill with the plain current color rather than a gradient, such as the
        // computer, UML and tab-pane ones, rely on this color being set here.
        g.setColor( this.fillColor );
        // FOLDER, DRIVE, FLOPPY and COMPUTER have their own painters, while THREAD_GROUP and
        // OBJECT use the plain box of paintFile. METHOD, PRIMITIVE and THREAD have their own, and
        // FILE, PROJECT and ACTIVE_PROJECT share the folded-page painter. UML has its own, the
        // seven tab-pane and window-mode kinds share paintTabPane, and DONT_OPEN_MAX and the three
        // window-button kinds have theirs. Any other kind draws no shape, only the glyph if one is
        // set.
        if ( this.kind == ArrayData.FOLDER ) {
            this.paintFolder( g, x, y );
        } else if ( this.kind == ArrayData.DRIVE ) {
            this.paintDrive( g, x, y );
        } else if ( this.kind == ArrayData.FLOPPY ) {
            this.paintFloppy( g, x, y );
        } else if ( this.kind == ArrayData.COMPUTER ) {
            this.paintComputer( g, x, y );
        } else if ( this.kind != ArrayData.THREAD_GROUP && 
            this.kind != ArrayData.OBJECT ) {
            if ( this.kind == ArrayData.METHOD ) {
                this.paintMethod( g, x, y );
            } else if ( this.kind == ArrayData.PRIMITIVE ) {
                this.paintPrimitive( g, x, y );
            } else if ( this.kind == ArrayData.THREAD ) {
                this.paintThread( g, x, y );
            } else if ( this.kind != ArrayData.FILE && 
                this.kind != ArrayData.PROJECT && 
                this.kind != ArrayData.ACTIVE_PROJECT ) {
                if ( this.kind == ArrayData.UML ) {
                    this.paintUml( g, x, y );
                } else if ( this.kind != ArrayData.TAB_PANE_NORMAL && 
                    this.kind != ArrayData.TAB_PANE_FULL_HEIGHT && 
                    this.kind != ArrayData.SHORT_MESSAGES && 
                    this.kind != ArrayData.VERBOSE_MESSAGES && 
                    this.kind != ArrayData.OPEN_MAX && 
                    this.kind != ArrayData.NOT_ALWAYS_ON_TOP && 
                    this.kind != ArrayData.ALWAYS_ON_TOP ) {
                    if ( this.kind == ArrayData.DONT_OPEN_MAX ) {
                        this.paintDontOpenMax( g, x, y );
                    } else if ( this.kind == ArrayData.MINIMIZE || 
                        this.kind == ArrayData.RESTORE || 
                        this.kind == ArrayData.CLOSE ) {
                        this.paintWindowButton( g, x, y );
                    }
                } else {
                    this.paintTabPane( g, x, y );
                }
            } else {
                this.paintActiveProject( g, x, y );
            }
        } else {
            this.paintFile( g, x, y );
        }

        // The masked and watched overlays are drawn only on PRIMITIVE, OBJECT and METHOD icons, on
        // top of the shape.
        if ( this.kind == ArrayData.PRIMITIVE || 
            this.kind == ArrayData.OBJECT || 
            this.kind == ArrayData.METHOD ) {
            if ( this.flags.contains( ArrayViewState.MASKED ) || 
                this.flags.contains( ArrayViewState.INACCESSIBLE ) ) {
                this.paintMasked( g, x, y );
            }

            if ( this.flags.contains( ArrayViewState.MODIFICATION_WATCHED ) || 
                this.flags.contains( ArrayViewState.ACCESS_WATCHED ) ) {
                this.paintWatched( g, x, y );
            }
        }

        // Only a glyph other than a space is drawn. Among the factories, only the FILE path
        // through forKindWithFlags sets one; getCached and setColorAndGlyph can set any character.
        if ( this.glyph[ 0 ] != ' ' ) {
            g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, 
                RenderingHints.VALUE_ANTIALIAS_ON );
            GlyphVector vector = g.getFont().createGlyphVector( 
                g.getFontRenderContext(), 
                new String( this.glyph, 0, 1 ) );
            Rectangle bounds = vector.getPixelBounds( g.getFontRenderContext(), 
                0.0F, 0.0F );
            // Trace for height 16 with glyph bounds 9 tall and maxY 0: margin is (16 - 3 - 9 + 1)
            // / 2 = 2, and min((16 + 3) / 6, 2) = 2, so the baseline is 16 - 0 - 2 - 1 = 13 below
            // y. Small icons take the smaller of the two gaps so the glyph is not pushed off the
            // top.
            int margin = ( this.height - 3 - (int)bounds.getHeight() + 1 ) / 2;
            int baseline = this.height - (int)bounds.getMaxY() - 
                Math.min( ( this.height + 3 ) / 6, margin ) - 1;
            // Centres by pixel bounds, not advance. For width 16, bounds width 7 and minX 1, (16 -
            // 7) / 2.0 - 1 - 0.5 = 3.0, which truncates to 3.
            g.drawGlyphVector( vector, 
                (float)( x + 
                    (int)( ( (double)this.width - bounds.getWidth() ) / 2.0D - 
                    bounds.getMinX() - 0.5D ) ), 
                (float)( y + baseline ) );
        }

        if ( blended ) {
            g.setComposite( oldComposite );
        }

        // Font and hints are restored after the composite. Paint and stroke changes made by the
        // painters stay on the graphics context.
        g.setFont( oldFont );
        g.setRenderingHints( oldHints );
    }

    /**
     * Draws a tab over a body, each filled with a gradient and outlined in black. For 16 by 16:
     * tabWidth 5, folderHeight 16 - 112/15 = 9, tabHeight 11/4 = 2, top 2, bodyHeight 10, left 1,
     * bodyWidth 14. The body starts at (x+2, y+4), and the tab sits flush with the body's right
     * edge at (x+10, y+2).
     */
    private void paintFolder( Graphics2D g, int x, int y ) {
        int tabWidth = this.width / 3;
        int folderHeight = this.height - this.height * 7 / 15;
        int tabHeight = ( folderHeight + 2 ) / 4;
        int top = ( this.height - folderHeight - tabHeight ) / 2;
        int bodyHeight = this.height - top - top - tabHeight;
        int folderWidth = this.width * 6 / 7;
        int left = ( this.width - folderWidth ) / 2;
        int bodyWidth = this.width - left - left;
        g.setPaint( ColorGradients.createShadowPaint( this.fillColor, x + 
            left, y + top, bodyWidth, bodyHeight ) );
        g.fillRect( x + left + 1, y + top + tabHeight, bodyWidth, bodyHeight );
        g.fillRect( x + left + bodyWidth - tabWidth, y + top, tabWidth, tabHeight );
        g.setColor( Color.black );
        g.drawRect( x + left + 1, y + top + tabHeight, bodyWidth, bodyHeight );
        g.drawRect( x + left + bodyWidth - tabWidth, y + top, tabWidth, tabHeight );
    }

    /**
     * Stacks three copies of the eight-point drive outline. For 16 by 16: boxWidth 14, insetHeight
     * 13, layerHeight 7, top 1 and layerStep 3, so the layers start at y+7, y+4 and y+1.
     */
    private void paintDrive( Graphics2D g, int x, int y ) {
        int insetWidth = this.width - Math.max( 2, this.width / 5 );
        int left = ( this.width - insetWidth ) / 2;
        int boxWidth = this.width - left - left;
        int insetHeight = this.height - Math.max( 2, this.height / 5 );
        int layerHeight = ( insetHeight + 1 ) / 2;
        int top = ( this.height - insetHeight ) / 2;
        int layerStep = ( insetHeight - layerHeight ) / 2;
        // The path is built once at the origin and then placed by translating the graphics, so one
        // shape serves all three layers.
        GeneralPath path = this.createDrivePath( boxWidth, layerHeight );
        AffineTransform oldTransform = g.getTransform();
        g.translate( x + left, y + top + insetHeight - layerHeight );

        // three stacked layers, drawn from the bottom up
        for( int layer = 0; layer < 3; ++layer ) {
            // The gradient is given in the translated space with origin 0,0, so each layer gets
            // the same shading relative to its own position.
            g.setPaint( ColorGradients.createShadowPaint( this.fillColor, 0, 0, 
                boxWidth, insetHeight ) );
            g.fill( path );
            g.setColor( Color.black );
            g.draw( path );
            // Moving up by layerStep after each layer draws the bottom layer first, so each higher
            // one is painted over the one below. setTransform afterwards undoes all three moves at
            // once.
            g.translate( 0, -layerStep );
        }

        g.setTransform( oldTransform );
    }

    /**
     * Draws a body, a label outline in the lower third and a light gray shutter at the top. For 16
     * by 16 the box is 14 by 14 at (x+1, y+1). The label is inset 4 on each side, 5 high, from
     * y+10; the shutter is inset 2 on each side, from y+1, 7 high (14 - 5 - 2).
     */
    private void paintFloppy( Graphics2D g, int x, int y ) {
        // The inset pattern shared with the other box painters: shrink by max(2, width/5) and
        // centre, then rebuild the width from the left margin. For 16 that gives insetWidth 13 but
        // left 1 and boxWidth 14, so the odd pixel goes into the box.
        int insetWidth = this.width - Math.max( 2, this.width / 5 );
        int left = ( this.width - insetWidth ) / 2;
        int boxWidth = this.width - left - left;
        int insetHeight = this.height - Math.max( 2, this.height / 5 );
        int top = ( this.height - insetHeight ) / 2;
        int boxHeight = this.height - top - top;
        g.setPaint( ColorGradients.createShadowPaint( this.fillColor, x + 
            left, y + top, boxWidth, boxHeight ) );
        g.fillRect( x + left, y + top, boxWidth, boxHeight );
        g.setColor( Color.black );
        g.drawRect( x + left, y + top, boxWidth, boxHeight );
        int labelInset = ( boxWidth + 2 ) / 4;
        int labelHeight = ( boxHeight + 1 ) / 3;
        g.drawRect( x + left + labelInset, y + top + boxHeight - labelHeight, 
            boxWidth - labelInset - labelInset, labelHeight );
        int shutterInsetX = ( boxWidth + 9 ) / 10;
        int shutterInsetY = ( boxHeight + 9 ) / 10;
        g.setPaint( ColorGradients.createShadowPaint( lightGrayColor, 
            x + left + shutterInsetX, y + top, boxWidth - shutterInsetX - shutterInsetX, 
            boxHeight - labelHeight - shutterInsetY ) );
        g.fillRect( x + left + shutterInsetX, y + top, 
            boxWidth - shutterInsetX - shutterInsetX, boxHeight - labelHeight - shutterInsetY );
        g.setColor( Color.black );
        g.drawRect( x + left + shutterInsetX, y + top, 
            boxWidth - shutterInsetX - shutterInsetX, boxHeight - labelHeight - shutterInsetY );
    }

    /**
     * Fills with the plain current color, with no gradient. For 16 by 16: baseHeight 5 at the
     * bottom, a screen 9 high inset 2 on each side, and an inner screen inset a further 2.
     */
    private void paintComputer( Graphics2D g, int x, int y ) {
        int insetWidth = this.width - Math.max( 2, this.width / 5 );
        int left = ( this.width - insetWidth ) / 2;
        int boxWidth = this.width - left - left;
        int insetHeight = this.height - Math.max( 2, this.height / 5 );
        int top = ( this.height - insetHeight ) / 2;
        int boxHeight = this.height - top - top;
        int baseHeight = ( boxHeight + 1 ) / 3;
        int screenInset = ( boxWidth + 3 ) / 6;
        int screenHeight = boxHeight - baseHeight;
        g.fillRect( x + left, y + top + screenHeight, boxWidth, baseHeight );
        g.fillRect( x + left + screenInset, y + top, 
            boxWidth - screenInset - screenInset, screenHeight );
        g.setColor( Color.black );
        g.drawRect( x + left, y + top + screenHeight, boxWidth, baseHeight );
        int marginX = ( boxWidth + 9 ) / 10;
        int marginY = ( boxHeight + 9 ) / 10;
        int slotWidth;
        // the drive slot only fits on larger icons
        if ( baseHeight > 6 ) {
            slotWidth = ( boxWidth + 2 ) * 3 / 7;
            g.drawRect( x + left + boxWidth - slotWidth - marginX - marginX, 
                y + top + screenHeight + marginY, slotWidth, 
                ( baseHeight + 2 ) * 2 / 5 );
        }

        g.drawRect( x + left + screenInset, y + top, 
            boxWidth - screenInset - screenInset, screenHeight );
        // The inner screen is outlined and then filled while the color is still black, so it shows
        // as a solid black panel.
        g.drawRect( x + left + screenInset + marginX, y + top + marginY, 
            boxWidth - screenInset - screenInset - marginX - marginX, screenHeight - marginY - marginY );
        g.fillRect( x + left + screenInset + marginX, y + top + marginY, 
            boxWidth - screenInset - screenInset - marginX - marginX, screenHeight - marginY - marginY );
    }

    /**
     * With RED_BORDER, the whole box is filled red and an inner box inset by boxWidth/20 + 2 is
     * filled and outlined with the gradient, leaving a red frame. A box 14 wide gives a border of
     * 2 and an inner box 10 by 10. The black outer outline is drawn last in both cases.
     */
    private void paintFile( Graphics2D g, int x, int y ) {
        boolean redBorder = this.flags.contains( ArrayViewState.RED_BORDER );
        int insetWidth = this.width - Math.max( 2, this.width / 5 );
        int left = ( this.width - insetWidth ) / 2;
        int boxWidth = this.width - left - left;
        int insetHeight = this.height - Math.max( 2, this.height / 5 );
        int top = ( this.height - insetHeight ) / 2;
        int boxHeight = this.height - top - top;
        if ( redBorder ) {
            g.setColor( Color.red );
        } else {
            g.setPaint( ColorGradients.createShadowPaint( this.fillColor, x + 
                left, y + top, boxWidth, boxHeight ) );
        }

        g.fillRect( x + left, y + top, boxWidth, boxHeight );
        if ( redBorder ) {
            g.setPaint( ColorGradients.createShadowPaint( this.fillColor, x + 
                left, y + top, boxWidth, boxHeight ) );
            int border = boxWidth / 20 + 2;
            g.fillRect( x + left + border, y + top + border, 
                boxWidth - border * 2, boxHeight - border * 2 );
            g.drawRect( x + left + border, y + top + border, 
                boxWidth - border * 2, boxHeight - border * 2 );
        }

        g.setColor( Color.black );
        g.drawRect( x + left, y + top, boxWidth, boxHeight );
    }

    /**
     * Like paintFile, but only the part below the top third is filled, with the red frame when
     * RED_BORDER is set. The outline of that part plus the full outer outline leaves the top strip
     * as an empty header. For boxHeight 14 the header is 15/3 = 5 high.
     */
    private void paintMethod( Graphics2D g, int x, int y ) {
        boolean redBorder = this.flags.contains( ArrayViewState.RED_BORDER );
        int insetWidth = this.width - Math.max( 2, this.width / 5 );
        int left = ( this.width - insetWidth ) / 2;
        int boxWidth = this.width - left - left;
        int insetHeight = this.height - Math.max( 2, this.height / 5 );
        int top = ( this.height - insetHeight ) / 2;
        int boxHeight = this.height - top - top;
        int headerHeight = ( boxHeight + 1 ) / 3;
        if ( redBorder ) {
            g.setColor( Color.red );
        } else {
            g.setPaint( ColorGradients.createShadowPaint( this.fillColor, x + 
                left, y + top + headerHeight, boxWidth, boxHeight - headerHeight ) );
        }

        g.fillRect( x + left, y + top + headerHeight, boxWidth, 
            boxHeight - headerHeight );
        if ( redBorder ) {
            g.setPaint( ColorGradients.createShadowPaint( this.fillColor, x + 
                left, y + top + headerHeight, boxWidth, boxHeight - headerHeight ) );
            int border = boxWidth / 20 + 2;
            g.fillRect( x + left + border, y + top + headerHeight + border, 
                boxWidth - border * 2, boxHeight - headerHeight - border * 2 );
            g.drawRect( x + left + border, y + top + headerHeight + border, 
                boxWidth - border * 2, boxHeight - headerHeight - border * 2 );
        }

        g.setColor( Color.black );
        g.drawRect( x + left, y + top + headerHeight, boxWidth, 
            boxHeight - headerHeight );
        g.drawRect( x + left, y + top, boxWidth, boxHeight );
    }

    /**
     * Draws a right triangle with the right angle at the lower left. The coordinates sit on
     * half-pixel centres so one-pixel strokes land on whole pixels.
     */
    private void paintPrimitive( Graphics2D g, int x, int y ) {
        boolean redBorder = this.flags.contains( ArrayViewState.RED_BORDER );
        int insetWidth = this.width - Math.max( 2, this.width / 5 );
        int left = ( this.width - insetWidth ) / 2;
        int boxWidth = this.width - left - left;
        int insetHeight = this.height - Math.max( 2, this.height / 5 );
        int top = ( this.height - insetHeight ) / 2;
        int boxHeight = this.height - top - top;
        xPoints[ 3 ] = (float)( x + left ) + 0.5F;
        xPoints[ 1 ] = xPoints[ 3 ];
        xPoints[ 0 ] = xPoints[ 1 ];
        xPoints[ 2 ] = (float)( x + left + boxWidth ) + 0.5F;
        yPoints[ 3 ] = (float)( y + top ) + 0.5F;
        yPoints[ 0 ] = yPoints[ 3 ];
        yPoints[ 2 ] = (float)( y + top + boxHeight ) + 0.5F;
        yPoints[ 1 ] = yPoints[ 2 ];
        g.setPaint( ColorGradients.createShadowPaint( this.fillColor, x + 
            left, y + top, boxWidth, boxHeight ) );
        GeneralPath path = new GeneralPath();
        path.moveTo( xPoints[ 0 ], yPoints[ 0 ] );

        // Only points 0 to 2 are added before the fill, which closes the shape by itself; point 3
        // equals point 0 and is added afterwards to close the outline for draw.
        for ( int point = 1; point < 3; ++point ) {
            path.lineTo( xPoints[ point ], yPoints[ point ] );
        }

        // setColor replaces the gradient set above, so with RED_BORDER the outer triangle is
        // filled solid red.
        if ( redBorder ) {
            g.setColor( Color.red );
        }

        g.fill( path );
        g.setColor( Color.black );
        path.lineTo( xPoints[ 3 ], yPoints[ 3 ] );
        g.draw( path );
        // Builds the inner triangle in the same arrays. The legs move in by border and the acute
        // corners by 2 * border + 1, so on a square box both sides of the hypotenuse shrink by 3 *
        // border + 1 and it stays parallel. The inner triangle is filled and outlined in the plain
        // fill color.
        if ( redBorder ) {
            g.setColor( this.fillColor );
            int border = boxWidth / 20 + 2;
            xPoints[ 0 ] = xPoints[ 0 ] + (float)border;
            xPoints[ 1 ] = xPoints[ 1 ] + (float)border;
            xPoints[ 3 ] = xPoints[ 3 ] + (float)border;
            xPoints[ 2 ] = xPoints[ 2 ] - (float)( border * 2 + 1 );
            yPoints[ 0 ] = yPoints[ 0 ] + (float)( border * 2 + 1 );
            yPoints[ 1 ] = yPoints[ 1 ] - (float)border;
            yPoints[ 2 ] = yPoints[ 2 ] - (float)border;
            yPoints[ 3 ] = yPoints[ 3 ] + (float)( border * 2 + 1 );
            path.reset();
            path.moveTo( xPoints[ 0 ], yPoints[ 0 ] );

            for ( int point = 1; point < 4; ++point ) {
                path.lineTo( xPoints[ point ], yPoints[ point ] );
            }

            g.fill( path );
            path.lineTo( xPoints[ 3 ], yPoints[ 3 ] );
            g.draw( path );
            g.setColor( Color.black );
        }
    }

    /**
     * Draws a spool: a gradient body inset to about three fifths of the width, black caps top and
     * bottom, and black stripes every second pixel between them. For 16 by 16, body width 10 from
     * x+3, bodyHeight 15, caps 3 rows each, and stripes at y+4, 6, 8 and 10.
     */
    private void paintThread( Graphics2D g, int x, int y ) {
        int insetWidth = ( this.width * 3 + 2 ) / 5;
        int left = ( this.width - insetWidth ) / 2;
        int bodyWidth = this.width - left - left;
        int bodyHeight;
        // An even height is reduced by one, so the body height is always odd.
        if ( this.height % 2 == 0 ) {
            bodyHeight = this.height - 1;
        } else {
            bodyHeight = this.height;
        }

        g.setPaint( ColorGradients.createShadowPaint( this.fillColor, x + 
            left, y, bodyWidth, bodyHeight ) );
        g.fillRect( x + left, y, bodyWidth + 1, bodyHeight );
        g.setColor( Color.black );
        g.drawRect( x + left, y, bodyWidth, bodyHeight - 1 );
        int capHeight = bodyHeight / 7;
        g.fillRect( x, y, this.width + 1, capHeight + 1 );
        g.fillRect( x, y + bodyHeight - capHeight - 1, this.width + 1, 
            capHeight + 1 );

        for ( int lineY = capHeight + 2; lineY < bodyHeight - capHeight - 1; lineY += 2 ) {
            g.drawLine( x + left, y + lineY, x + left + bodyWidth, 
                y + lineY );
        }

    }

    /**
     * Draws a page whose top-left corner is folded. For width 16: left 2, pageWidth 12, cornerSize
     * 4. The fill path runs from (x+5.5, y+0.5) along the top, down the right side, along the
     * bottom, up to (x+1.5, y+4.5), and closes diagonally back to the start.
     */
    private void paintActiveProject( Graphics2D g, int x, int y ) {
        int insetWidth = this.width * 11 / 16;
        int left = ( this.width - insetWidth ) / 2;
        int pageWidth = this.width - left - left;
        int cornerSize = pageWidth / 3;
        g.setPaint( ColorGradients.createShadowPaint( this.fillColor, x + 
            left, y, pageWidth, this.height ) );
        xPoints[ 2 ] = (float)( x + left + pageWidth ) - 0.5F;
        xPoints[ 1 ] = xPoints[ 2 ];
        xPoints[ 0 ] = (float)( x + left + cornerSize ) - 0.5F;
        xPoints[ 6 ] = xPoints[ 0 ];
        xPoints[ 5 ] = xPoints[ 6 ];
        xPoints[ 7 ] = (float)( x + left ) - 0.5F;
        xPoints[ 4 ] = xPoints[ 7 ];
        xPoints[ 3 ] = xPoints[ 4 ];
        yPoints[ 5 ] = (float)y + 0.5F;
        yPoints[ 1 ] = yPoints[ 5 ];
        yPoints[ 0 ] = yPoints[ 1 ];
        yPoints[ 7 ] = (float)y + 0.5F + (float)cornerSize;
        yPoints[ 6 ] = yPoints[ 7 ];
        yPoints[ 4 ] = yPoints[ 6 ];
        yPoints[ 3 ] = (float)( y + this.height ) - 1.5F;
        yPoints[ 2 ] = yPoints[ 3 ];
        GeneralPath path = new GeneralPath();
        path.moveTo( xPoints[ 0 ], yPoints[ 0 ] );

        for ( int point = 1; point < 5; ++point ) {
            path.lineTo( xPoints[ point ], yPoints[ point ] );
        }

        g.fill( path );
        // Only the first five points are filled, so the folded corner triangle stays empty.
        g.setColor( Color.black );

        // outline continues through the folded corner
        for ( int point = 5; point < 8; ++point ) {
            path.lineTo( xPoints[ point ], yPoints[ point ] );
        }

        g.draw( path );
        // This painter also serves FILE and PROJECT, and only ACTIVE_PROJECT gets the black
        // square. For pageWidth 12 it is 5 by 5, inset 3, with its bottom edge 4 pixels above the
        // page bottom.
        if ( this.kind == ArrayData.ACTIVE_PROJECT ) {
            int markInset = ( pageWidth + 1 ) / 4;
            int markSize = pageWidth - 2 * markInset - 1;
            g.fillRect( x + left + markInset, 
                y + this.height - markInset - markSize - 1, markSize, markSize );
        }

    }

    /**
     * Draws one box at top centre and two at the bottom, joined by tree lines. For 16 by 16: boxes
     * 5 by 3, topGap 3, middleGap 4, sideGap 2, centerGap 2. The top box is at (x+5, y+3) and the
     * bottom boxes at x+2 and x+9, y+10. Rounding remainders go to the middle and centre gaps.
     */
    private void paintUml( Graphics2D g, int x, int y ) {
        int boxWidth = ( this.width + 1 ) / 3;
        int boxHeight = ( boxWidth * 3 + 2 ) / 5;
        int topGap = ( this.height - boxHeight - boxHeight ) / 3;
        int middleGap = this.height - boxHeight - boxHeight - topGap - topGap;
        int sideGap = ( this.width - boxWidth - boxWidth ) / 3;
        int centerGap = this.width - boxWidth - boxWidth - sideGap - sideGap;
        g.fillRect( x + ( this.width - boxWidth ) / 2, y + topGap, boxWidth, 
            boxHeight );
        g.fillRect( x + sideGap, y + topGap + boxHeight + middleGap, boxWidth, boxHeight );
        g.fillRect( x + sideGap + boxWidth + centerGap, y + topGap + boxHeight + middleGap, 
            boxWidth, boxHeight );
        g.setColor( Color.black );
        g.drawRect( x + ( this.width - boxWidth ) / 2, y + topGap, boxWidth, 
            boxHeight );
        g.drawRect( x + sideGap, y + topGap + boxHeight + middleGap, boxWidth, boxHeight );
        g.drawRect( x + sideGap + boxWidth + centerGap, y + topGap + boxHeight + middleGap, 
            boxWidth, boxHeight );
        // The horizontal bus sits halfway down the middle gap, y+8 in the 16-pixel case, and runs
        // between the bottom boxes' centres at x+4 and x+12.
        int busY = y + topGap + boxHeight + middleGap / 2;
        g.drawLine( x + this.width / 2, y + topGap + boxHeight, x + 
            this.width / 2, busY );
        g.drawLine( x + sideGap + boxWidth / 2, busY, x + sideGap + boxWidth + 
            centerGap + boxWidth - boxWidth / 2, busY );
        g.drawLine( x + sideGap + boxWidth / 2, busY, x + sideGap + boxWidth / 2, 
            y + topGap + boxHeight + middleGap );
        g.drawLine( x + sideGap + boxWidth + centerGap + boxWidth - boxWidth / 2, busY, x + 
            sideGap + boxWidth + centerGap + boxWidth - boxWidth / 2, y + topGap + boxHeight + middleGap );
    }

    /**
     * Fills and outlines the window area, then adds detail by kind. ALWAYS_ON_TOP matches none of
     * the branches, so it is just the outlined area.
     */
    private void paintTabPane( Graphics2D g, int x, int y ) {
        g.fillRect( x, y, this.width - 1, this.height - 1 );
        g.setColor( Color.black );
        g.drawRect( x, y, this.width - 1, this.height - 1 );
        int tabWidth = this.width / 3;
        int tabHeight = this.height / 3;
        // NORMAL shows a left column that stops above a full-width bottom strip. FULL_HEIGHT runs
        // the column the whole height and puts the strip to its right.
        if ( this.kind == ArrayData.TAB_PANE_NORMAL ) {
            g.drawRect( x, y, tabWidth, this.height - tabHeight - 1 );
            g.drawRect( x, y + this.height - tabHeight - 1, this.width - 1, 
                tabHeight );
        } else if ( this.kind == ArrayData.TAB_PANE_FULL_HEIGHT ) {
            g.drawRect( x, y, tabWidth, this.height - 1 );
            g.drawRect( x + tabWidth, y + this.height - tabHeight - 1, 
                this.width - tabWidth - 1, tabHeight );
        } else if ( this.kind == ArrayData.SHORT_MESSAGES || 
            this.kind == ArrayData.VERBOSE_MESSAGES ) {
            int lineLength;
            if ( this.kind == ArrayData.SHORT_MESSAGES ) {
                lineLength = ( this.width - 4 ) / 2;
            } else {
                lineLength = this.width - 5;
            }

            g.setColor( Color.blue );
            if ( this.height - 1 > 5 && lineLength > 0 ) {
                int lineLimit;
                if ( this.kind == ArrayData.SHORT_MESSAGES ) {
                    lineLimit = ( this.height + 1 ) / 2;
                } else {
                    lineLimit = this.height - 2;
                }

                for ( int lineY = 2; lineY < lineLimit; lineY += 2 ) {
                    g.drawLine( x + 2, y + lineY, x + 2 + lineLength, 
                        y + lineY );
                }
            }
        } else if ( this.kind == ArrayData.OPEN_MAX ) {
            // OPEN_MAX adds a blue title bar a quarter of the height tall.
            int titleHeight = this.height / 4;
            g.setColor( Color.blue );
            g.fillRect( x, y, this.width - 1, titleHeight );
            g.setColor( Color.black );
            g.drawRect( x, y, this.width - 1, titleHeight );
        } else if ( this.kind == ArrayData.NOT_ALWAYS_ON_TOP ) {
            // NOT_ALWAYS_ON_TOP adds a blue box inset a quarter of the size on each side.
            int insetX = this.width / 4;
            int insetY = this.height / 4;
            g.setColor( Color.blue );
            g.fillRect( x + insetX, y + insetY, this.width - insetX - 
                insetX - 1, this.height - insetY - insetY - 1 );
            g.setColor( Color.black );
            g.drawRect( x + insetX, y + insetY, this.width - insetX - 
                insetX - 1, this.height - insetY - insetY - 1 );
        }

    }

    /**
     * Draws two windows, each with a blue title bar, the second offset down and right by a quarter
     * and painted over the first. At 16 by 16 each is 11 by 11, at (0,0) and (4,4), with 4-pixel
     * title bars.
     */
    private void paintDontOpenMax( Graphics2D g, int x, int y ) {
        int titleHeight = this.height / 4;
        int frameHeight = this.height - 1 - titleHeight;
        int offsetStep = this.width / 4;
        int frameWidth = this.width - 1 - offsetStep;

        for ( int frame = 0; frame < 2; ++frame ) {
            int dx = frame * offsetStep;
            int dy = frame * titleHeight;
            g.setColor( this.fillColor );
            g.fillRect( x + dx, y + dy, frameWidth, frameHeight );
            g.setColor( Color.black );
            g.drawRect( x + dx, y + dy, frameWidth, frameHeight );
            g.setColor( Color.blue );
            g.fillRect( x + dx, y + dy, frameWidth, titleHeight );
            g.setColor( Color.black );
            g.drawRect( x + dx, y + dy, frameWidth, titleHeight );
        }

    }

    /**
     * Stroke widths scale with the smaller side and never drop below 1. At 16 by 16, thick is 2
     * and thin is 1, and the inner square is 13 by 13 from (x+1, y+1).
     */
    private void paintWindowButton( Graphics2D g, int x, int y ) {
        int thick = Math.min( this.width, this.height ) / 7;
        if ( thick < 1 ) {
            thick = 1;
        }

        int thin = Math.min( this.width, this.height ) / 12;
        if ( thin < 1 ) {
            thin = 1;
        }

        int insetWidth = this.width - Math.max( 2, this.width / 5 );
        int left = ( this.width - insetWidth ) / 2;
        int boxWidth = this.width - left - left;
        int innerWidth = this.width - left - left - 1;
        int insetHeight = this.height - Math.max( 2, this.height / 5 );
        int top = ( this.height - insetHeight ) / 2;
        int innerHeight = this.height - top - top - 1;
        g.setColor( Color.black );
        // CLOSE draws two diagonals of width thick, each end pulled in by thick so the round-off
        // of the stroke stays inside the box.
        if ( this.kind == ArrayData.CLOSE ) {
            g.setStroke( new BasicStroke( (float)thick ) );
            g.drawLine( x + left + thick, y + top + thick, 
                x + left + innerWidth - thick, 
                y + innerHeight + top - thick );
            g.drawLine( x + left + thick, y + innerHeight + top - thick, 
                x + left + innerWidth - thick, y + top + thick );
        } else {
            int backBottom;
            int gapWidth;
            int sideHeight;
            int frontLeft;
            int frontTop;
            int frontRight;
            int frontBottom;
            // MINIMIZE draws a bar half the box wide, thick high, resting on the bottom edge.
            if ( this.kind == ArrayData.MINIMIZE ) {
                g.fillRect( x + left, 
                    y + innerHeight + top - thick, innerWidth / 2, thick );
            } else if ( this.kind == ArrayData.RESTORE ) {
                // RESTORE draws a front frame at the lower left and the uncovered edges of a back
                // frame at the upper right, both frameWidth by frameHeight with a thick top bar.
                // At 16: frames 10 by 9; front at (x+1, y+5), back at (x+4, y+1). The back's
                // visible bottom runs from x+11 for 3 pixels, and its left side runs 4 down to the
                // front's top.
                int frameHeight = ( innerHeight + 1 ) * 2 / 3;
                int frameWidth = ( innerWidth + 1 ) * 3 / 4;
                frontLeft = x + left;
                frontTop = y + top + innerHeight - frameHeight;
                frontRight = frontLeft + frameWidth;
                frontBottom = frontTop + frameHeight;
                int backLeft = x + left + innerWidth - frameWidth;
                int backRight = backLeft + frameWidth;
                int backTop = y + top;
                backBottom = backTop + frameHeight;
                gapWidth = backLeft - frontLeft;
                sideHeight = frontTop - backTop;
                // front frame
                g.fillRect( frontLeft, frontTop, frameWidth, thick );
                g.fillRect( frontLeft, frontBottom - thin, frameWidth, thin );
                g.fillRect( frontLeft, frontTop, thin, frameHeight );
                g.fillRect( frontRight - thin, frontTop, thin, frameHeight );
                // visible parts of the back frame
                g.fillRect( backLeft, backTop, frameWidth, thick );
                g.fillRect( frontLeft + frameWidth, backBottom - thin, gapWidth, thin );
                g.fillRect( backLeft, backTop, thin, sideHeight );
                g.fillRect( backRight - thin, backTop, thin, frameHeight );
            }
        }

    }

    /**
     * Draws a horizontal bar across the full width, centred, about a third of the box height: 4
     * rows from y+6 at size 16. The bar is gray for MASKED alone, red for INACCESSIBLE alone, and
     * gray with a red left half when both are set.
     */
    private void paintMasked( Graphics2D g, int x, int y ) {
        int insetHeight = this.height - Math.max( 2, this.height / 5 );
        int top = ( this.height - insetHeight ) / 2;
        int barHeight = ( this.height - top - top ) / 3;
        int barTop = ( this.height - barHeight ) / 2;
        int barSpan = this.height - barTop - barTop;
        boolean outlined = barSpan > 2;
        if ( this.flags.contains( ArrayViewState.MASKED ) ) {
            g.setColor( Color.gray );
        } else {
            g.setColor( Color.red );
        }

        g.fillRect( x, y + barTop, this.width, barSpan );
        if ( this.flags.contains( ArrayViewState.MASKED ) && 
            this.flags.contains( ArrayViewState.INACCESSIBLE ) ) {
            g.setColor( Color.red );
            g.fillRect( x + 1, y + barTop, this.width / 2, barSpan );
        }

        // When the bar spans 2 rows or fewer, the outline keeps the bar's own color so the thin
        // bar does not turn black.
        if ( outlined ) {
            g.setColor( Color.black );
        }

        g.drawRect( x, y + barTop, this.width, barSpan );
    }

    /**
     * Splits a centred square about a third of the icon along its diagonal. MODIFICATION_WATCHED
     * fills the lower-left triangle and ACCESS_WATCHED the upper-right one, so both together fill
     * the square. At 16 the square is 6 by 6 at (x+5, y+5), drawn in whatever color the earlier
     * steps left current.
     */
    private void paintWatched( Graphics2D g, int x, int y ) {
        int markWidth = ( this.width + 2 ) / 3;
        int markHeight = ( this.height + 2 ) / 3;
        int left = ( this.width - markWidth ) / 2;
        int top = ( this.height - markHeight ) / 2;
        int boxWidth = this.width - left - left;
        int boxHeight = this.height - top - top;
        xPoints[ 1 ] = (float)( x + left );
        xPoints[ 4 ] = xPoints[ 1 ];
        xPoints[ 0 ] = xPoints[ 4 ];
        yPoints[ 3 ] = (float)( y + top );
        yPoints[ 4 ] = yPoints[ 3 ];
        yPoints[ 0 ] = yPoints[ 4 ];
        xPoints[ 3 ] = (float)( x + left + boxWidth );
        xPoints[ 2 ] = xPoints[ 3 ];
        yPoints[ 2 ] = (float)( y + top + boxHeight );
        yPoints[ 1 ] = yPoints[ 2 ];
        int point;
        if ( this.flags.contains( ArrayViewState.MODIFICATION_WATCHED ) ) {
            GeneralPath lowerTriangle = new GeneralPath();
            lowerTriangle.moveTo( xPoints[ 0 ], yPoints[ 0 ] );

            for ( point = 1; point < 3; ++point ) {
                lowerTriangle.lineTo( xPoints[ point ], yPoints[ point ] );
            }

            g.fill( lowerTriangle );
            lowerTriangle.lineTo( xPoints[ 0 ], yPoints[ 0 ] );
            g.draw( lowerTriangle );
        }

        if ( this.flags.contains( ArrayViewState.ACCESS_WATCHED ) ) {
            GeneralPath upperTriangle = new GeneralPath();
            upperTriangle.moveTo( xPoints[ 2 ], yPoints[ 2 ] );

            for ( point = 3; point < 5; ++point ) {
                upperTriangle.lineTo( xPoints[ point ], yPoints[ point ] );
            }

            g.fill( upperTriangle );
            upperTriangle.lineTo( xPoints[ 2 ], yPoints[ 2 ] );
            g.draw( upperTriangle );
        }

    }

    /**
     * Builds a closed eight-point outline, a flattened octagon, in a pathWidth by pathHeight box
     * at the origin, cut in thirds each way. For 14 by 7: stepX 5, offsetX (14 - 15) / 2 = 0 after
     * truncation, stepY 2, offsetY 0. The x values are 0.5, 5.5, 10.5 and 15.5, and the y values
     * 0.5, 2.5, 4.5 and 6.5.
     */
    private GeneralPath createDrivePath( int pathWidth, int pathHeight ) {
        // Uses local arrays rather than the shared scratch ones, so building the path leaves them
        // untouched.
        float[] xs = new float[ 8 ];
        float[] ys = new float[ 8 ];
        int stepX = ( pathWidth + 1 ) / 3;
        int offsetX = ( pathWidth - stepX * 3 ) / 2;
        int stepY = ( pathHeight + 1 ) / 3;
        int offsetY = ( pathHeight - stepY * 3 ) / 2;
        xs[ 1 ] = (float)offsetX + 0.5F;
        xs[ 0 ] = xs[ 1 ];
        xs[ 7 ] = xs[ 0 ] + (float)stepX;
        xs[ 2 ] = xs[ 7 ];
        xs[ 6 ] = xs[ 2 ] + (float)stepX;
        xs[ 3 ] = xs[ 6 ];
        xs[ 5 ] = xs[ 3 ] + (float)stepX;
        xs[ 4 ] = xs[ 5 ];
        ys[ 6 ] = (float)offsetY + 0.5F;
        ys[ 7 ] = ys[ 6 ];
        ys[ 5 ] = ys[ 7 ] + (float)stepY;
        ys[ 0 ] = ys[ 5 ];
        ys[ 4 ] = ys[ 0 ] + (float)stepY;
        ys[ 1 ] = ys[ 4 ];
        ys[ 3 ] = ys[ 1 ] + (float)stepY;
        ys[ 2 ] = ys[ 3 ];
        GeneralPath path = new GeneralPath();
        path.moveTo( xs[ 0 ], ys[ 0 ] );

        for ( int point = 1; point < 8; ++point ) {
            path.lineTo( xs[ point ], ys[ point ] );
        }

        path.lineTo( xs[ 0 ], ys[ 0 ] );
        return path;
    }

    /**
     * Combines the same six fields as equals, so equal icons hash alike. Any of the setters
     * changes this value, which is why they remove the icon from the cache first.
     */
    @Override
    public int hashCode() {
        return this.fillColor.hashCode() + this.flags.hashCode() + 
            this.glyph[ 0 ] * 256 + this.width * 1024 + 
            this.height * 65536 + this.kind.hashCode() * 137;
    }

    /**
     * Kind is compared by identity, Color by its RGBA value and the flag sets by content.
     */
    @Override
    public boolean equals( Object other ) {
        if ( !( other instanceof FileIcon2 ) ) {
            return false;
        } else {
            FileIcon2 icon = (FileIcon2)other;
            return this.kind == icon.kind && 
                this.width == icon.width && 
                this.height == icon.height && 
                this.glyph[ 0 ] == icon.glyph[ 0 ] && 
                this.fillColor.equals( icon.fillColor ) && 
                this.flags.equals( icon.flags );
        }
    }

    /**
     * Returns arrays of any length other than one unchanged; a single character is XORed with a
     * fixed constant. The result is passed to decrypt.
     */
    private static char[] xorToRealChars( String text ) {
        char[] chars = text.toCharArray();
        if ( chars.length == 1 ) {
            chars[ 0 ] = (char)( chars[ 0 ] ^ (char)81 );
        }

        return chars;
    }

    /**
     * XORs each character in place with one of five fixed keys chosen by its index modulo 5, so
     * running it twice over the same array gives back the input. The result is interned, so equal
     * names share one String instance.
     */
    private static String decrypt( char[] chars ) {
        int length = chars.length;

        for( int index = 0; index < length; ++index ) {
            char original = chars[ index ];
            char key;
            switch( index % 5 ) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 81;
            }

            chars[ index ] = (char)( original ^ key );
        }

        String result = new String( chars );
        return result.intern();
    }
}
