/*
 * Builds a dialog that lays out the strings of a list two per row in a scrolling grid, below which
 * sits a button panel whose listener is a DialogDisposeListener. After packing, the width is
 * capped at half the screen width and the dialog is centered on its parent.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import solsavo.tool.SolsaVoDialog;

/**
 * Dialog class used to display a list of values/labels.
 */
public class LabelListDialog extends SolsaVoDialog {
    /**
     * One shared label, passed as both text arguments of the button panel.
     */
    private static String buttonLabel = decodeXor(toXorChars(""));
    
    /** Creates a new instance of LabelListDialog */
    public LabelListDialog(JFrame parent, List items, String title) {
        super(parent);
        
        this.addWindowListener(new WindowCloseListener5(this));
        
        this.setTitle(title);
        
        GBLPanel labelsPanel = new GBLPanel();
        
        // Add the labels in pairs, one pair per row.
        boolean first = true;
        // Each pass reads two items, so the list must hold an even number of strings; an odd count
        // makes the second next() throw NoSuchElementException.
        for (Iterator iter = items.iterator(); iter.hasNext();) {
        	// Every label gets 0x8000; only the first row adds 512, and the second label of each
        	// pair also adds 1 and 0x80.
        	labelsPanel.addLabel((String) iter.next(), (first ? 512 : 0) | 0x8000);
        	labelsPanel.addLabel((String) iter.next(), (first ? 512 : 0) | 1 | 0x8000 | 0x80);
        	first = false;
        }
        
        GBLPanel panel = new GBLPanel();
        panel.add(new JScrollPane(labelsPanel), 543);
        getContentPane().add(panel);

        DialogDisposeListener cancelListener = new DialogDisposeListener(this);
        panel.addButtonPanel(buttonLabel, buttonLabel, 515, cancelListener);
        
        // Called after both labels and panels are in place, before pack measures the dialog.
        labelsPanel.finish();
        
        pack();
        Dimension dimension = getSize();
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        // Only an oversize dialog is resized: on a 1920-pixel screen a packed width of 1200
        // becomes 960 and the height stays as packed.
        if (dimension.width > screenDimension.width / 2){
            dimension.width = screenDimension.width / 2;
            this.setSize(dimension);
        }
        
        // Center Dialog on parent.
        this.setLocationRelativeTo(parent);
    }

	private static char[] toXorChars(String s){char []result=s.toCharArray();if(result.length== 1){result[0] ^= 0x78;}return result;}
	private static String decodeXor(char []s){for(int i=0,len=s.length;i<len;++i){
		int k;
		switch(i%5){case 0:k=0x35;break;case 1:k=0x74;break;case 2:k=0x24;break;case 3:k=0xc;break;default:k=0x78;break;}
		s[i]^=k;}return new String(s).intern();
	}	}
