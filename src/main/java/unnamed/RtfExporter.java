/*
 * Builds an RTF document in one pass: a header with a single font and a colour table of the
 * nineteen palette colours, then the text byte by byte. Colour and style control words are written
 * only where they differ from the previous character's. The result is copied out of the builder
 * into a new char array.
 */
package unnamed;

import java.awt.Color;

/**
 * Writes a document's text as RTF: one monospaced font, and per character the colour (when
 * colours are exported) and the bold/italic style of its token kind, as the printer uses them.
 */
final class RtfExporter {
    private static final int STYLE_COUNT = 19;

    private RtfExporter() {
    }

    /**
     * @param text the document bytes
     * @param flags per byte: the token kind in the low five bits, 0x200 for a raw special byte
     * @param len the number of bytes
     * @param lineBreak whether a form feed starts a new page
     */
    static char[] toRtf(byte[] text, char[] flags, int len, String fontName, int fontSize, boolean exportColors, boolean lineBreak) {
        StringBuilder out = new StringBuilder(len * 2 + 200);
        out.append("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fmodern ").append(fontName).append(";}}\n");
        // The empty first entry makes colour 0 the reader's default, so token kind k gets colour
        // index k + 1; kind 3, for example, is written as control word cf4.
        out.append("{\\colortbl;");
        for (int i = 0; i < STYLE_COUNT; i++) {
            Color c = FontCache.getPaletteColor(i);
            out.append("\\red").append(c.getRed()).append("\\green").append(c.getGreen()).append("\\blue").append(c.getBlue()).append(';');
        }
        // RTF font sizes are in half-points, so a size of 12 is written as fs24.
        out.append("}\n\\f0\\fs").append(fontSize * 2).append(' ');
        int color = 0;
        int mode = 0;
        for (int i = 0; i < len; i++) {
            boolean special = (flags[i] & 0x200) != 0;
            int kind = flags[i] & 0x1F;
            // Special bytes and kinds of 19 or more take the default colour and no style.
            int newColor = exportColors && !special && kind < STYLE_COUNT ? kind + 1 : 0;
            int newMode = special || kind >= STYLE_COUNT ? 0 : FontCache.getIntPaletteValue(kind);
            if (newColor != color) {
                out.append("\\cf").append(newColor).append(' ');
                color = newColor;
            }
            if (newMode != mode) {
                // Style 1 is italic, 2 bold, 3 both, as in the printer's fonts.
                out.append((newMode & 1) != 0 ? "\\i " : "\\i0 ").append((newMode & 2) != 0 ? "\\b " : "\\b0 ");
                mode = newMode;
            }
            // A special byte is taken as its unsigned value; other bytes go through the document
            // encoding.
            char c = special ? (char) (text[i] & 0xFF) : EncodingUtil.byteToChar(text[i]);
            // Line feeds and form feeds become paragraph and page breaks only for non-special
            // bytes; a special one, or a form feed without lineBreak, falls through to the numeric
            // escape below.
            if (c == '\n' && !special) {
                out.append("\\par\n");
            } else if (c == '\f' && lineBreak && !special) {
                out.append("\\page\n");
            } else if (c == '\t') {
                out.append("\\tab ");
            } else if (c == '\\' || c == '{' || c == '}') {
                out.append('\\').append(c);
            } else if (c < 32 || c > 126) {
                // RTF wants a signed 16-bit number followed by a fallback character, so 233 is
                // written as 233 and 0xFFFD as -3, each followed by a question mark.
                out.append("\\u").append((int) (short) c).append('?');
            } else {
                out.append(c);
            }
        }
        out.append("}\n");
        char[] result = new char[out.length()];
        out.getChars(0, out.length(), result, 0);
        return result;
    }
}
