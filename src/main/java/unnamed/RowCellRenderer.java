package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Cell renderer for file entries. An icon sized to the row height is shown
 * beside the display name of the file, and the entry matching the owner's
 * hovered file is painted with a highlight.
 */
class RowCellRenderer extends DefaultListCellRenderer {
    
    /** The owning file search field. */
    final FileBrowserPanel owner;
    
    /** The row height, derived from the current font. */
    private int rowHeight;

    /** If the entry being rendered is the owner's hovered file. */
    private boolean selected;

    /**
     * Constructs a new file list cell renderer.
     *
     * @param owner the owning file search field
     */
    public RowCellRenderer(FileBrowserPanel owner) {
        super();
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    public void setFont(Font font) {
        super.setFont(font);
        rowHeight = getFontMetrics(font).getHeight() + 2;
    }

    @Override
    public Component getListCellRendererComponent(
            JList list, Object value, int index, 
            boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(
            list, value, index, isSelected, cellHasFocus
        );
        FileItem2 item = (FileItem2)value;
        
        if (item == null) {
            return this;
        }
        selected = owner.hoveredFile != null
            && owner.hoveredFile.equals(item.getFile());
        
        // update row label
        String name = FileBrowserPanel.getDisplayName(item.getFile());
        
        if (ProjectFile.isInAnyProject(item.getFile())) {
            setText(name + suffix);
        }
        else {
            setText(name);
        }
        setIcon(FileIcon2.forFile(item.getFile(), rowHeight - 2));
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        
        if (size != null) {
            size.height = rowHeight;
        }
        return size;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        if (selected) {
            LabelPainter.paintLabelUnderlined(g, this, true);
        }
    }

    // encoded strings
    
    private static String suffix = decipher(decipher(""));

    private static char[] decipher(String in) {
        char[] out = in.toCharArray();
        
        if (out.length == 1) {
            out[0] ^= 'f';
        }
        return out;
    }
    
    private static String decipher(char[] in) {
        char[] out = in;
        
        for (int i = 0, len; i < (len = out.length); i ++) {
            out[i] ^= (i % 5 == 0) ? '0' : (i % 5 == 1)
                ? 'Q' : (i % 5 == 2) ? 0x0F : (i % 5 == 3) ? '[' : 'f';
        }
        return new String(out).intern();
    }
}
