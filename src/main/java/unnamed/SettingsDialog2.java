/*
 * Settings dialog that lays out option editors in a tabbed pane, below a row of two check boxes
 * and a details panel. A menu tab is always present, and a font tab is titled by the kind of
 * settings. A third tab is added only for user, project or temporary settings. The font tab holds
 * four preview labels, which are restyled whenever the font editor (option 84) changes, after
 * refreshes and after reloads.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Font;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class SettingsDialog2 extends SettingsDialog
{
    /**
     * One details panel is shared by the rows added in several tabs.
     */
    private DetailsPanel detailsPanel;
    private JTabbedPane tabbedPane;
    JPanel firstPanel;
    JPanel secondPanel;
    /**
     * Four font previews; the bits of each index select its style in applyFont.
     */
    private ScaledLabel[] fontPanels = new ScaledLabel[4];
    /**
     * Registered on option 84's combo field in createFontPanel, so a font choice triggers the
     * preview update.
     */
    private transient ItemListener fontListener = new CheckBoxStateListener(this);
    /**
     * Set while reloadValues runs, so that applyFont ignores the intermediate editor changes.
     */
    private boolean updating;
    final Settings settings;
    /**
     * Labels, tab titles, menu texts and one layout constraint, all decoded once at class load and
     * used by index.
     */
    private final static String[] strings =
    {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    // Sample texts of the four font styles
    private final static String[] sampleTexts =
    {
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    public SettingsDialog2(Settings owner, JFrame jframe)
    {
        super(owner, jframe);
        settings = owner;
        GBLPanel gblpanel = new GBLPanel();
        JPanel jpanel = new JPanel(false);
        jpanel.add(new NullableCheckBox(true));
        jpanel.add(new JLabel(strings[3]));
        jpanel.add(new NullableCheckBox(false));
        jpanel.add(new JLabel(strings[4]));
        gblpanel.add(jpanel, 33433);
        gblpanel.addLabel(strings[8], 32784);
        detailsPanel = new DetailsPanel(Settings.lengthUnits);
        gblpanel.add(detailsPanel, 32921);
        tabbedPane = new JTabbedPane();
        tabbedPane.addTab(strings[6], createMenuPanel());
        // Tab title depends on the settings kind: user/project or temporary first, then an edited
        // title, else the default. firstPanel is assigned in every branch.
        if (owner.isUserOrProject() || owner.isTemporary())
            tabbedPane.addTab(strings[10], firstPanel = createFontPanel());
        else if (owner.titleEdited)
            tabbedPane.addTab(strings[9], firstPanel = createFontPanel());
        else
            tabbedPane.addTab(strings[5], firstPanel = createFontPanel());
        // secondPanel is only created here, so showUmlTab can only select a tab for user, project
        // or temporary settings.
        if (owner.isUserOrProject() || owner.isTemporary())
            tabbedPane.addTab(strings[12], secondPanel = createExtraPanel());
        gblpanel.add(tabbedPane, 1127);
        getContentPane().add(gblpanel, strings[7]);
        // This dialog is passed as the listener for the button panel.
        gblpanel.addButtonPanel(strings[11], strings[2], 515, this);
        gblpanel.finish();
        validate();
    }

    /**
     * Selects the extra tab, which exists only when the constructor created secondPanel.
     */
    public void showUmlTab()
    {
        tabbedPane.setSelectedComponent(secondPanel);
    }

    public void showCsdTab()
    {
        tabbedPane.setSelectedComponent(firstPanel);
    }

    /**
     * Reads the chosen font name from option 84 and rebuilds every preview with its size
     * unchanged. Bit 0 of the index adds Font.BOLD (1) and bit 1 adds Font.ITALIC (2), so index 3
     * gets both.
     */
    public void applyFont()
    {
        // Skipped during a reload and until option 84's editor exists.
        if (!updating && optionEditors[84] != null)
        {
            String s = (String) ((ValueEditor) optionEditors[84].getComponent()).getValue3();
            for (int i = 0; i < 4; i++)
            {
                fontPanels[i].setFont(new Font(s, ((i & 1) != 0 ? 1 : 0) | ((i & 2) != 0 ? 2 : 0), fontPanels[i].getFont().getSize()));
                fontPanels[i].repaint();
            }
            // The ancestor three levels up is the font tab panel (label, sample panel, editor
            // panel, tab), so size changes are laid out again.
            fontPanels[0].getParent().getParent().getParent().validate();
        }
    }

    @Override
    public void refreshEditors()
    {
        // The base refresh runs first so the preview reads the refreshed font value.
        super.refreshEditors();
        applyFont();
    }

    /**
     * Builds the tab with a one-menu bar holding two accelerated items handled by
     * PaperSizeActionListener, then the option rows from 20 to 24 and an empty trailing panel.
     */
    public JPanel createMenuPanel()
    {
        GBLPanel gblpanel = new GBLPanel();
        JMenuBar jmenubar = new JMenuBar();
        jmenubar.setBorder(BorderFactory.createLineBorder(getBackground().darker()));
        jmenubar.add(new ShortcutMenu(65535, strings[13], 'S', null, false, new JMenuItem[]
                     {
                         new AcceleratedMenuItem(65535, strings[15], 'L', null, 0, 0, null), new AcceleratedMenuItem(65535, strings[14], 'A', null, 0, 0, null)
                     }, new PaperSizeActionListener(this)));
        // Fixing the minimum size to the preferred size keeps the layout from squeezing the menu
        // bar.
        jmenubar.setMinimumSize(jmenubar.getPreferredSize());
        gblpanel.add(jmenubar, 33289);
        addRowRange(gblpanel, 20, 24, false, detailsPanel);
        gblpanel.add(new JPanel(false), 1055);
        gblpanel.finish();
        return gblpanel;
    }

    /**
     * Builds the font tab: option row ranges, a sub-panel with labelled editors for options 83 and
     * 84, and the four preview labels.
     */
    public JPanel createFontPanel()
    {
        GBLPanel gblpanel = new GBLPanel();
        addRowRange(gblpanel, 9, 16, true, null);
        addRowRange(gblpanel, 24, 29, false, detailsPanel);
        addRowsAt(gblpanel, new int[] {29, 38}, false, detailsPanel);
        addRowsAt(gblpanel, new int[] {30}, false, detailsPanel);
        GBLPanel editorPanel = new GBLPanel();
        for (int i = 83; i < 85; i++)
        {
            // Option 84, the font name, gets the extra 1024 flag on its label and its two editor
            // cells.
            int flag = i == 84 ? 1024 : 0;
            editorPanel.addLabel((Settings.defaultOptions[i]).label, flag | 0x4000);
            // Called before optionEditors[i] is read in the next lines.
            setEditorCellWithFlag(i);
            editorPanel.add(optionEditors[i].getComponent(), flag | 0x418a);
            editorPanel.add(optionEditors[i], flag | 0x81);
        }
        GBLPanel samplePanel = new GBLPanel();
        samplePanel.addLabel(strings[17], 1536);
        // The previews keep their sample texts; applyFont later sets their font and style. The
        // last preview gets the extra 1 flag.
        for (int index = 0; index < 4; index++)
            fontPanels[index] = (ScaledLabel) samplePanel.add(new ScaledLabel(sampleTexts[index]), (index == 3 ? 1 : 0) | 8 | 2 | 1024 | 128 | 512);
        samplePanel.finish();
        editorPanel.add(samplePanel, 387);
        ((ItemComboField) optionEditors[84].getComponent()).addItemListener(fontListener);
        editorPanel.finish();
        gblpanel.add(editorPanel, 1923);
        gblpanel.add(new JPanel(false), 1439);
        gblpanel.finish();
        return gblpanel;
    }

    /**
     * Builds the extra tab from options 31, 32 and 19, then two headed groups with rows 33 to 35
     * and 81 to 83.
     */
    public JPanel createExtraPanel()
    {
        GBLPanel gblpanel = new GBLPanel();
        addRowsAt(gblpanel, new int[] {31, 32, 19}, true, detailsPanel);
        gblpanel.addLabel(strings[1], 33801);
        addRowRange(gblpanel, 33, 35, false, detailsPanel);
        gblpanel.addLabel(strings[0], 33801);
        addRowRange(gblpanel, 81, 83, false, detailsPanel);
        gblpanel.add(new JPanel(false), 1439);
        gblpanel.finish();
        return gblpanel;
    }

    @Override
    public void reloadValues(boolean bool)
    {
        // Holding updating true makes any applyFont triggered by the reload return early; one
        // applyFont then runs after the reload.
        updating = true;
        super.reloadValues(bool);
        updating = false;
        applyFont();
    }

    @Override
    public void afterSave()
    {
        // After a save the settings recompute their values with mode 2.
        settings.recomputeValues(2);
    }

    @Override
    public void apply()
    {
        // apply is overridden to show help for strings[16] with this dialog as parent.
        ActionManager.getInstance();
        ActionManager.showHelp(strings[16], this);
    }

    /**
     * A fresh array is returned. Only a one-character input has that character XORed with 0x17
     * before decodeString runs.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) ((char) chars[0] ^ 0x17);
        return chars;
    }

    // XORs every character with a repeating five-value key
    private static String decodeString(char[] chars)
    {
        // Each character is XORed in place with the key for index modulo 5, and the result is
        // interned.
        int length = chars.length;
        char[] buffer = chars;
        int index = 0;
        while ((length = length) > index)
        {
            char[] target = buffer;
            int position = index;
            char c = target[position];
            int key;
            switch (index % 5)
            {
            case 0:
                key = 20;
                break;
            case 1:
                key = 93;
                break;
            case 2:
                key = 102;
                break;
            case 3:
                key = 70;
                break;
            default:
                key = 23;
            }
            target[position] = (char) (c ^ key);
            index++;
        }
        return new String(buffer).intern();
    }
}
