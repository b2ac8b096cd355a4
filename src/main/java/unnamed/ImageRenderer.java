package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * Utility class for rendering pattern tiles into images.
 */

public final class ImageRenderer {
    private ImageRenderer() {
    }
    
    /**
     * Renders the 256 pattern tiles of each color pair into an image.
     * Each tile row holds 32 tiles, and each color pair
     * takes 8 tile rows.
     * @param out The image to render into.
     * @param fgColors The foreground color of each pair.
     * @param bgColors The background color of each pair.
     */
    
    public static void renderColorMap(final Image out, final int width,
            final int height, final double contrast, final int scale,
            final Color[] fgColors, final Color[] bgColors) {
        GeometryContext gd=new GeometryContext(width,height,contrast,scale);
        final Graphics2D g=(Graphics2D)out.getGraphics();
        for(int n=0;n<fgColors.length;n++) {
            paintLevel(g,fgColors[n],bgColors[n],n,gd);
        }
        g.dispose();
    }
    
    private static void paintLevel(final Graphics2D g, final Color fgColor,
            final Color bgColor, final int level, final GeometryContext gd) {
        /* Create a list of colors to render geometries with. */
        final int colorScales=gd.getScale()>1?256:1;
        final Color[] colors=new Color[colorScales+1];
        for(int x=0;x<=colorScales;x++) {
            final int r=bgColor.getRed()+(fgColor.getRed()-bgColor.getRed())*x/colorScales;
            final int gg=bgColor.getGreen()+(fgColor.getGreen()-bgColor.getGreen())*x/colorScales;
            final int b=bgColor.getBlue()+(fgColor.getBlue()-bgColor.getBlue())*x/colorScales;
            final int a=bgColor.getAlpha()+(fgColor.getAlpha()-bgColor.getAlpha())*x/colorScales;
            colors[x]=new Color(r,gg,b,a);
        }
        /* Render each geometry. */
        for(int n=0;n<256;n++) {
            final GridRenderer[] renderers=PatternLookup.patternFor(n,gd);
            if(renderers!=null) {
                final int tileWidth=gd.getTileWidth();
                final int tileHeight=gd.getTileHeight();
                final int xOffset=(n&31)*tileWidth;
                final int yOffset=((n>>5)*tileHeight)+(level*8*tileHeight);
                g.translate(xOffset,yOffset);
                g.setColor(bgColor);
                g.fillRect(0,0,tileWidth,tileHeight);
                g.setColor(fgColor);
                paintPixels(g,gd,renderers,colors);
                g.translate(-xOffset,-yOffset);
            }
        }
    }
    
    private static void paintPixels(final Graphics2D g, final GeometryContext gd,
            final GridRenderer[] renderers, final Color[] colors) {
        /* Render all of the geometries into a temp array. */
        final boolean[][] data=new boolean[gd.getGridWidth()][gd.getGridHeight()];
        for(GridRenderer renderer: renderers) {
            renderer.render(data,gd);
        }
        /* Check if we're in low-res mode. */
        final int w=gd.getTileWidth();
        final int h=gd.getTileHeight();
        if(gd.getScale()==1) {
            for(int x=0;x<w;x++) {
                for(int y=0;y<h;y++) {
                    if(data[x][y]) {
                        g.fillRect(x,y,1,1);
                    }
                }
            }
        } else {
            /* Apply the weighted filter to the scaled samples. */
            final int offset=(gd.getFilterSize()-gd.getScale())/2;
            for(int x=0;x<w;x++) {
                for(int y=0;y<h;y++) {
                    double highPass=0;
                    for(int dx=0;dx<gd.getFilterSize();dx++) {
                        for(int dy=0;dy<gd.getFilterSize();dy++) {
                            final int sx=x*gd.getScale()+dx-offset;
                            final int sy=y*gd.getScale()+dy-offset;
                            /* Skip samples outside of the array. */
                            if(sx>=0&&sx<data.length&&sy>=0&&sy<data[sx].length
                                    &&data[sx][sy]) {
                                highPass+=gd.weight(dx,dy);
                            }
                        }
                    }
                    /* Get the appropriate color. */
                    highPass*=colors.length;
                    if(highPass>=colors.length) {
                        highPass=colors.length-1;
                    }
                    if(highPass<0) {
                        highPass=0;
                    }
                    g.setColor(colors[(int)highPass]);
                    g.fillRect(x,y,1,1);
                }
            }
        }
    }
}
