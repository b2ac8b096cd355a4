/*
 * Builds a tabbed settings dialog on top of SettingsDialog, laying out with GBLPanel the
 * per-language value editors (valueEditors, indexed [language][item]) and the shared option
 * editors (optionEditors, indexed by item). The constructor picks which tabs exist from the kind
 * of Settings being edited, and each create method both builds its tab and fills the editor slots
 * that later methods read. A combo box picks the current language and flips a CardLayout of
 * per-language panes, and saveValues and reloadValues move that index to and from
 * settings.currentMode. Font preview labels and color swatches follow their option editors through
 * applyFontSettings and applyColorSettings, which do nothing while values reload.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;

/**
 * Overrides the SettingsDialog hooks for editor creation, refresh, show, save, reload and dispose,
 * so the language selector and the preview widgets stay in step with the edited values.
 */
class ArrayTypeOptionsPanel extends SettingsDialog {
    public JComboBox typeCombo;
    public JTabbedPane mainTabs;
    public JTabbedPane subTabs;
    public JComponent mainPanel;
    public JComponent sliderPanel;
    public JComponent advancedPanel;
    public JComponent memoryPanel;
    public JComponent flagPanel;
    public JComponent basicPanel;
    public JComponent extraPanel;

    public EntryListPanel selectorModel;
    public CardLayout cardLayout;
    public JPanel cardPanel;

    /**
     * Both arrays have one slot per language, so index i here is the same language index used by
     * typeCombo and by the first index of valueEditors.
     */
    public ModeTabbedPane[] cardPanels;
    /**
     * Entries can stay null, so onShow checks each one before use.
     */
    public ItemListPanel[] elementPanels;
    /**
     * Four preview labels whose index bits choose the style: bit 0 gives bold and bit 1 gives
     * italic, as applied in applyFontSettings.
     */
    private AntialiasedComponent fontLabels[];

    /**
     * Set by reloadValues around the superclass reload so that applyFontSettings returns early
     * until every value is in place.
     */
    private boolean updatingFont;
    private Color colors[];
    private ColorSwatch2 colorPanels[];
    /**
     * Same role as updatingFont, but for applyColorSettings.
     */
    private boolean updatingColors;
    final Settings settings;

    /**
     * The UI texts, decoded once when the class loads; other methods refer to them by fixed index,
     * so reordering this array changes which text each widget shows.
     */
    private static String[] labels = {
        xorDecode(toCharBuffer("")),  //0
        xorDecode(toCharBuffer("")),  //1
        xorDecode(toCharBuffer("")),  //2
        xorDecode(toCharBuffer("")),  //3
        xorDecode(toCharBuffer("")),  //4
        xorDecode(toCharBuffer("")),  //5
        xorDecode(toCharBuffer("")),  //6
        xorDecode(toCharBuffer("")),  //7
        xorDecode(toCharBuffer("")),  //8
        xorDecode(toCharBuffer("")),  //9
        xorDecode(toCharBuffer("")),  //10
        xorDecode(toCharBuffer("")),  //11
        xorDecode(toCharBuffer("")),  //12
        xorDecode(toCharBuffer("")),  //13
        xorDecode(toCharBuffer("")),  //14
        xorDecode(toCharBuffer("")),  //15
        xorDecode(toCharBuffer("")),  //16
        xorDecode(toCharBuffer("")),  //17
        xorDecode(toCharBuffer("")),  //18
        xorDecode(toCharBuffer("")),  //19
        xorDecode(toCharBuffer("")),  //20
        xorDecode(toCharBuffer("")),  //21
        xorDecode(toCharBuffer("")), //22
        xorDecode(toCharBuffer("")), //23
        xorDecode(toCharBuffer("")), //24
        xorDecode(toCharBuffer("")), //25
        xorDecode(toCharBuffer("")), //26
        xorDecode(toCharBuffer("")), //27
        xorDecode(toCharBuffer("")), //28
        xorDecode(toCharBuffer("")), //29
        xorDecode(toCharBuffer("")), //30
        xorDecode(toCharBuffer("")), //31
        xorDecode(toCharBuffer("")), //32
        xorDecode(toCharBuffer("")),  //33
        xorDecode(toCharBuffer("")),  //34
        xorDecode(toCharBuffer("")),  //35
    };

    // Sample texts of the four font styles
    private static String[] kinds = {
        xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")), xorDecode(toCharBuffer(""))
    };

    public ArrayTypeOptionsPanel(Settings settings, JFrame owner) {
        super(settings, owner);
        // The per-language arrays are sized before any create method runs, because createCardPanel
        // fills cardPanels while the tabs are built.
        cardPanels = new ModeTabbedPane[Settings.languageCount];
        elementPanels = new ItemListPanel[Settings.languageCount];
        fontLabels = new AntialiasedComponent[4];
        // colorPanels is sized from this array, and createMemoryPanel makes one swatch for each
        // color in this order.
        colors = new Color[]{Color.orange, Color.green, Color.yellow, Color.blue, Color.magenta, Color.white};
        colorPanels = new ColorSwatch2[colors.length];

        // The field is assigned after super(...) and before the tabs are built, because the
        // isUserOrProject and isTemporary checks and the create methods read it.
        this.settings = settings;
        setDoublePack(true);
        GBLPanel gblpanel = new GBLPanel();
        gblpanel.add(new NullableCheckBox(true), 0x8300);
        gblpanel.addLabel(labels[26], 0x8200);
        gblpanel.add(new NullableCheckBox(false), 0x8300);
        gblpanel.addLabel(labels[22], 0x800b);
        mainTabs = new JTabbedPane();
        // The main and slider tabs are always built; the tabs below depend on the settings kind,
        // and fields for tabs that are not built remain null.
        mainTabs.addTab(labels[28], mainPanel = createMainPanel());
        mainTabs.addTab(labels[23], sliderPanel = createSliderPanel());
        if(settings.isUserOrProject())
            mainTabs.addTab(labels[27], memoryPanel = createMemoryPanel());
        // User or project settings get the advanced tab, which holds the font editors and
        // previews; every other kind gets the smaller basic tab instead.
        if(settings.isUserOrProject())
            mainTabs.addTab(labels[25], advancedPanel = createAdvancedPanel());
        else
            mainTabs.addTab(labels[29], basicPanel = createBasicPanel());
        if(settings.isUserOrProject() || settings.isTemporary()) {
            mainTabs.addTab(labels[24], createSubTabsPanel());
            // createFlagTabs gets isTemporary(), so temporary settings get two sub-tabs and user
            // or project settings get three.
            mainTabs.addTab(labels[30], flagPanel = createFlagTabs(settings.isTemporary()));
        }
        gblpanel.add(mainTabs, 0x8467);
        getContentPane().add(gblpanel, labels[33]);
        gblpanel.addButtonPanel(labels[32], labels[31], 0x203, this);
        // finish() is called last, after the tab pane and the button panel have been added.
        gblpanel.finish();
    }

    public void showLanguageTab() {
        mainTabs.setSelectedComponent(mainPanel);
    }

    public void showCsdTab() {
        mainTabs.setSelectedComponent(sliderPanel);
    }

    public void showFontTab() {
        mainTabs.setSelectedComponent(advancedPanel);
    }

    public void showColorsTab() {
        mainTabs.setSelectedComponent(memoryPanel);
    }

    public void showPathTab() {
        mainTabs.setSelectedComponent(flagPanel);
    }

    /**
     * Selects the outer tab first and then the inner one; extraPanel is only set when
     * createFlagTabs ran with a false flag.
     */
    public void showPluginPathTab() {
        mainTabs.setSelectedComponent(flagPanel);
        subTabs.setSelectedComponent(extraPanel);
    }

    @Override
    public void addGridEditorSized(int i, int j, int k) {
        // Items whose kind is 3 get an IndexedTextField wrapped in a NullableCheckBox; the editor
        // is stored at valueEditors[j][i], so j is the language and i the item, which is the
        // reverse of the parameter order.
        Object obj = null;
        if(Settings.textItems[i].kind == 3) {
            IndexedTextField indexedtextfield = new IndexedTextField(this, k, false, j);
            valueEditors[j][i] = new NullableCheckBox(indexedtextfield);
        } else {
            // Every other kind uses the superclass editor with the requested width k.
            super.addGridEditorSized(i, j, k);
        }
    }

    @Override
    public void refreshEditors() {
        super.refreshEditors();
        // The font preview is refreshed after the superclass refresh, so it reads the editors' new
        // values.
        applyFontSettings();
    }

    public JPanel createMainPanel() {
        GBLPanel gblpanel = new GBLPanel();
        gblpanel.addLabel(labels[35], 0x8210);
        typeCombo = new LayoutSafeComboBox();
        // Items are added in language index order, so the selected combo index equals the language
        // index used by saveValues and reloadValues.
        for(int i = 0; i < Settings.languageCount; i++)
            typeCombo.addItem(LanguageRegistry.getName(i));

        gblpanel.add(typeCombo, 0x8299);
        gblpanel.add(createCardPanel(typeCombo), 0x85e7);
        gblpanel.finish();
        return gblpanel;
    }

    public void applyText(String s, int i) {
        // Loads the text s into the value editors of language i only.
        Settings.loadIntoEditors(settings, s, valueEditors[i]);
    }

    public JPanel createCardPanel(JComboBox combobox) {
        cardPanel = new JPanel(false);
        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        // The listener gets the same card panel and layout that are filled below, so choosing a
        // combo item can show the card of that language.
        combobox.addItemListener(new CardSwitchListener(this, cardPanel, cardLayout));
        for(int i = 0; i < Settings.languageCount; i++) {
            cardPanels[i] = new ModeTabbedPane(this, i);
            // Each card is named by LanguageRegistry.getName(i), the same key reloadValues passes
            // to cardLayout.show, so the two calls must keep using the same names.
            cardPanel.add(cardPanels[i], LanguageRegistry.getName(i));
        }

        return cardPanel;
    }

    public JPanel createPanel49(int i) {
        GBLPanel gblpanel = new GBLPanel();
        gblpanel.addLabel(labels[18], 0x20b);
        // addGridEditor must run before the next line, because it creates the valueEditors[i][49]
        // entry that is read there.
        addGridEditor(49, i);
        gblpanel.add(valueEditors[i][49].getComponent(), 0x810a);
        gblpanel.add(valueEditors[i][49], 0x8081);
        gblpanel.add(new JPanel(false), 0x599);
        gblpanel.finish();
        return gblpanel;
    }

    public JPanel createPanel48(int i) {
        GBLPanel gblpanel = new GBLPanel();
        gblpanel.addLabel(labels[14], 0x20b);
        gblpanel.addLabel(Settings.textItems[48].label, 0x8500);
        addGridEditor(48, i);
        gblpanel.add(valueEditors[i][48], 0x8489);
        // The item's component is placed inside a JScrollPane, while the editor wrapper sits
        // beside the label.
        gblpanel.add(new JScrollPane(valueEditors[i][48].getComponent()), 0x801f);
        gblpanel.finish();
        return gblpanel;
    }

    public JPanel createSubTabsPanel() {
        GBLPanel gblpanel = new GBLPanel();
        gblpanel.add(new InfoLabel(labels[4]), 0x20b);
        gblpanel.add(new InfoLabel(labels[3]), 11);
        gblpanel.addLabel(Settings.defaultOptions[87].label, 0x8500);
        // This call creates optionEditors[87], which the next two lines read.
        setEditorCellWithFlag(87);
        gblpanel.add(optionEditors[87], 0x8489);
        gblpanel.add(new BackgroundScrollPane(null, optionEditors[87].getComponent()), 0x801f);
        gblpanel.finish();
        return gblpanel;
    }

    /**
     * The flag is isTemporary() from the constructor; it chooses the info texts and whether a
     * third sub-tab is added.
     */
    public JComponent createFlagTabs(boolean flag) {
        JPanel jpanel = new JPanel(new BorderLayout());
        subTabs = new JTabbedPane();
        jpanel.add(subTabs);
        GBLPanel gblpanel = new GBLPanel();
        String s;
        if(flag)
            s = labels[7];
        else
            s = labels[10];
        gblpanel.add(new InfoLabel(s), 0x20b);
        setEditorCellWithFlag(88);
        gblpanel.add(optionEditors[88].getComponent(), 0x801f);
        gblpanel.finish();
        subTabs.addTab(labels[8], gblpanel);
        GBLPanel gblpanel1 = new GBLPanel();
        String s1;
        if(flag)
            s1 = labels[9];
        else
            s1 = labels[6];
        gblpanel1.add(new InfoLabel(s1), 0x20b);
        setEditorCellWithFlag(89);
        // Keeps the component of item 89 as an EntryListPanel, so the cast fails if that editor
        // ever produces another component type.
        selectorModel = (EntryListPanel)optionEditors[89].getComponent();
        gblpanel1.add(optionEditors[89].getComponent(), 0x801f);
        gblpanel1.finish();
        subTabs.addTab(labels[5], gblpanel1);
        // The third sub-tab holds item 90 and is only built for non-temporary settings, which is
        // the only case where showPluginPathTab has a panel to select.
        if(!flag) {
            GBLPanel gblpanel2 = new GBLPanel();
            String s2 = labels[12];
            gblpanel2.add(new InfoLabel(s2), 0x20b);
            setEditorCellWithFlag(90);
            gblpanel2.add(optionEditors[90].getComponent(), 0x801f);
            gblpanel2.finish();
            subTabs.addTab(labels[11], gblpanel2);
            extraPanel = gblpanel2;
        }
        return jpanel;
    }

    @Override
    public void onShow() {
        if(elementPanels == null)
            return;
        // Each existing element panel is asked to select its current value each time the dialog is
        // shown.
        for(int i = 0; i < elementPanels.length; i++)
            if(elementPanels[i] != null)
                elementPanels[i].selectCurrentValue();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Unregisters the element panel of each language from Settings after the superclass
        // dispose has run.
        for(int i = 0; i < Settings.languageCount; i++)
            Settings.removeIndexListener(elementPanels[i]);

    }

    public JComponent createFieldPanel(int i) {
        GBLPanel gblpanel = new GBLPanel();
        gblpanel.addLabel(Settings.textItems[55].label, 0x4300);
        addGridEditorSized(55, i, 10);
        // Item 55 goes first on its own row, above the pair rows built in the loop.
        gblpanel.add(valueEditors[i][55].getComponent(), 0x838a, 3);
        gblpanel.add(valueEditors[i][55], 0x4281);
        gblpanel.addLabel("", 0x4500);
        gblpanel.addLabel(labels[20], 0x480, 2);
        gblpanel.addLabel(labels[21], 0x481);
        for(int j = 0; j < Settings.pairIndexes.length; j++) {
            // The pairs at indexes 28 and 38 are shown only when language i is the default theme;
            // every other pair is always shown.
            if(LanguageRegistry.isDefaultTheme(i) || Settings.pairIndexes[j] != 28 && Settings.pairIndexes[j] != 38) {
                // Only the last pair gets 0 and the others get 1024; for example, with five pairs,
                // j = 4 gives 4 >= 4 and k = 0, while j = 0 to 3 give 1024.
                int k = j >= -1 + Settings.pairIndexes.length ? 0 : 1024;
                gblpanel.addLabel(Settings.pairLabels[j], 0x4100 | k);
                int l = Settings.pairIndexes[j];
                // Each pair base l owns two items, l + 3 and l + 4; for example, l = 10 edits
                // items 13 and 14, and each editor is created before its component is read.
                addGridEditorSized(3 + l, i, 10);
                gblpanel.add(valueEditors[i][l + 3].getComponent(), 0x818a | k);
                gblpanel.add(valueEditors[i][l + 3], 0x4080 | k);
                addGridEditorSized(4 + l, i, 10);
                gblpanel.add(valueEditors[i][l + 4].getComponent(), 0x818a | k);
                gblpanel.add(valueEditors[i][l + 4], 0x4081 | k);
            }
        }

        gblpanel.add(new JPanel(false), 0x59f);
        gblpanel.finish();
        return gblpanel;
    }

    public JPanel createSliderPanel() {
        GBLPanel gblpanel = new GBLPanel();
        // Adds the rows for items 0 to 9 as addRowRange handles that range, and the slider row for
        // item 37 follows below them.
        addRowRange(gblpanel, 0, 9, true, null);
        GBLPanel gblpanel1 = new GBLPanel();
        gblpanel1.addLabel(Settings.defaultOptions[37].label, 0x8500);
        setEditorCell(37);
        gblpanel1.add(optionEditors[37].getComponent(), 0x850a);
        // The value label starts from the default item's x field and is then kept current by
        // LabelUpdater2 as the slider moves.
        JLabel jlabel = new JLabel(String.valueOf(((PositionedItem)Settings.defaultOptions[37]).x));
        gblpanel1.add(jlabel, 0x8481);
        ((JSlider)optionEditors[37].getComponent()).addChangeListener(new LabelUpdater2(jlabel));
        gblpanel1.finish();
        gblpanel.add(gblpanel1, 0x4182, 6);
        gblpanel.add(optionEditors[37], 0x8081);
        gblpanel.add(new JPanel(false), 0x59f);
        gblpanel.finish();
        return gblpanel;
    }

    public void applyFontSettings() {
        if(updatingFont || optionEditors[85] == null)
            return;
        // Item 85 gives the font family name and item 18 gives the antialias flag, as the BitFlag
        // value.
        String s = (String)((ValueEditor)optionEditors[85].getComponent()).getValue3();
        boolean flag = ((BitFlag)((CheckBoxValueEditor)optionEditors[18].getComponent()).getValue3()).value;
        for(int i = 0; i < 4; i++) {
            fontLabels[i].antialias = flag;
            // The style is built from the index bits: i = 0 is plain, 1 is bold (1), 2 is italic
            // (2) and 3 is bold plus italic (3); the size is kept from each label's current font.
            fontLabels[i].setFont(new Font(s, ((i & 1) != 0 ? 1 : 0) | ((i & 2) != 0 ? 2 : 0), fontLabels[i].getFont().getSize()));
            fontLabels[i].repaint();
        }

        // Revalidates the container three levels above the first preview label, so a new font's
        // size can change the layout around the previews.
        fontLabels[0].getParent().getParent().getParent().validate();
    }

    public void applyColorSettings() {
        // Editor 61 is only created by createMemoryPanel, so the null check skips the update when
        // that tab was not built, as it does during a reload.
        if(updatingColors || optionEditors[61] == null)
            return;
        // The slider value of item 61 becomes the fill mode of every swatch.
        Integer integer = (Integer)((ValueEditor)optionEditors[61].getComponent()).getValue3();
        for(int i = 0; i < colorPanels.length; i++) {
            colorPanels[i].setFillMode(integer);
            colorPanels[i].repaint();
        }

    }

    public JPanel createMemoryPanel() {
        GBLPanel gblpanel = new GBLPanel();
        gblpanel.addLabel(labels[17], 0x8609);
        // The rows are added in this order: items 39 to 52, then 59 to 61, then a second heading
        // followed by 52 to 59, so the on-screen order differs from item order.
        addRowRange(gblpanel, 39, 52, false, null);
        addRowRange(gblpanel, 59, 61, false, null);
        gblpanel.addLabel(labels[16], 0x8609);
        addRowRange(gblpanel, 52, 59, false, null);
        GBLPanel gblpanel1 = new GBLPanel();
        gblpanel1.addLabel(Settings.defaultOptions[61].label, 0x8500);
        setEditorCell(61);
        gblpanel1.add(optionEditors[61].getComponent(), 0x850a);
        JLabel jlabel = new JLabel(String.valueOf(((PositionedItem)Settings.defaultOptions[61]).x));
        gblpanel1.add(jlabel, 0x8481);
        ((JSlider)optionEditors[61].getComponent()).addChangeListener(new LabelUpdater2(jlabel, false));
        ((JSlider)optionEditors[61].getComponent()).addChangeListener(new OwnerChangeListener(this));
        gblpanel.add(gblpanel1, 0x78a, 5, 0);
        gblpanel.add(optionEditors[61], 0x8681);
        gblpanel1.finish();
        GBLPanel gblpanel2 = new GBLPanel();
        gblpanel2.addLabel(labels[15], 0x600);
        for(int i = 0; i < colors.length; i++)
            colorPanels[i] = (ColorSwatch2)gblpanel2.add(new ColorSwatch2(colors[i]), 0x4008 | (i != colors.length - 1 ? 0 : 1) | 2 | 0x80 | 0x400 | 0x200);

        gblpanel2.finish();
        gblpanel.add(gblpanel2, 0x8589);
        gblpanel.add(new JPanel(false), 0x599);
        gblpanel.finish();
        return gblpanel;
    }

    public JPanel createAdvancedPanel() {
        GBLPanel gblpanel = new GBLPanel();
        GBLPanel gblpanel1 = new GBLPanel();
        // The slider row for item 80 sits above the two range groups.
        addSliderRow(80, gblpanel1, true, true);
        gblpanel1.finish();
        gblpanel.add(gblpanel1, 0x4183);
        gblpanel.addLabel(labels[1], 0x8609);
        addRowRange(gblpanel, 62, 73, false, null);
        gblpanel.addLabel(labels[0], 0x8409);
        addRowRange(gblpanel, 73, 80, false, null);
        GBLPanel gblpanel2 = new GBLPanel();
        gblpanel2.addLabel(Settings.defaultOptions[85].label, 0x4610);
        setEditorCellWithFlag(85);
        // Creates optionEditors[85] before its component is read on this line; item 18 is set up
        // the same way just below.
        gblpanel2.add(optionEditors[85].getComponent(), 0x47e2);
        gblpanel2.add(optionEditors[85], 0x4690);
        setLabelCell(18);
        gblpanel2.add(optionEditors[18].getComponent(), 0x4598);
        gblpanel2.add(optionEditors[18], 0x4491);
        GBLPanel gblpanel3 = new GBLPanel();
        gblpanel3.addLabel(labels[2], 0x600);
        for(int i = 0; i < 4; i++)
            fontLabels[i] = (AntialiasedComponent)gblpanel3.add(new AntialiasedComponent(this, kinds[i]), 0x4008 | (i != 3 ? 0 : 1) | 2 | 0x80 | 0x400 | 0x200);

        gblpanel3.finish();
        gblpanel2.add(gblpanel3, 395);
        gblpanel2.addLabel(Settings.defaultOptions[86].label, 0x4610);
        setEditorCellWithFlag(86);
        gblpanel2.add(optionEditors[86].getComponent(), 0x479a, 3);
        gblpanel2.add(optionEditors[86], 0x4691);
        // One listener instance watches both the font combo and the antialias checkbox.
        CheckBoxListener itemlistenerhandler = new CheckBoxListener(this);
        ((ItemComboField)optionEditors[85].getComponent()).addItemListener(itemlistenerhandler);
        ((CheckBoxValueEditor)optionEditors[18].getComponent()).addItemListener(itemlistenerhandler);
        gblpanel2.finish();
        gblpanel.add(gblpanel2, 0x4183);
        GBLPanel gblpanel4 = new GBLPanel();
        // Items 35 and 36 get slider rows whose LabelUpdater2 flag is false.
        addSliderRow(35, gblpanel4, false, true);
        addSliderRow(36, gblpanel4, false, true);
        gblpanel4.finish();
        gblpanel.add(gblpanel4, 0x4183);
        gblpanel.add(new JPanel(false), 0x599);
        gblpanel.finish();
        return gblpanel;
    }

    public JPanel createBasicPanel() {
        GBLPanel gblpanel = new GBLPanel();
        gblpanel.add(new InfoLabel(labels[19]), 0x20b);
        // The basic tab shows only the slider for item 35, under an info text.
        addSliderRow(35, gblpanel, false, true);
        gblpanel.add(new JPanel(false), 0x1f);
        gblpanel.finish();
        return gblpanel;
    }

    public void addSliderRow(int i, GBLPanel gblpanel, boolean flag, boolean flag1) {
        GBLPanel gblpanel1 = new GBLPanel();
        gblpanel1.addLabel(Settings.defaultOptions[i].label, 0x8500);
        setEditorCell(i);
        gblpanel1.add(optionEditors[i].getComponent(), 0x850a);
        // Same pattern as item 37: the label starts from the default item's x and LabelUpdater2
        // follows the slider, with flag passed through to it.
        JLabel jlabel = new JLabel(String.valueOf(((PositionedItem)Settings.defaultOptions[i]).x));
        gblpanel1.add(jlabel, 0x8481);
        ((JSlider)optionEditors[i].getComponent()).addChangeListener(new LabelUpdater2(jlabel, flag));
        gblpanel.add(gblpanel1, 0x78a);
        // flag1 sets bit 1 in the constraint of the editor placed after the slider.
        gblpanel.add(optionEditors[i], 0x8000 | (flag1 ? 1 : 0) | 0x80 | 0x400 | 0x200);
        gblpanel1.finish();
    }

    @Override
    public void saveValues() {
        // The language index is stored before the superclass save runs.
        settings.currentMode = typeCombo.getSelectedIndex();
        super.saveValues();
    }

    @Override
    public boolean isModified() {
        if(super.isModified())
            return true;
        // For user, project or temporary settings, a changed language choice alone does not count
        // as a modification; otherwise it counts whenever the combo index differs from
        // currentMode.
        if(settings.isUserOrProject() || settings.isTemporary())
            return false;
        else
            return typeCombo.getSelectedIndex() != settings.currentMode;
    }

    @Override
    public void reloadValues(boolean flag) {
        // typeCombo is null if the main panel was not built yet, so the combo and card are only
        // synced when both the flag and the combo are present.
        if(flag && typeCombo != null) {
            typeCombo.setSelectedIndex(settings.currentMode);
            cardLayout.show(cardPanel, LanguageRegistry.getName(settings.currentMode));
        }
        // Both flags stay true for the whole superclass reload, so any preview update triggered
        // while editors change returns at once; one update of each kind then runs at the end.
        updatingFont = updatingColors = true;
        super.reloadValues(flag);
        updatingFont = updatingColors = false;
        applyFontSettings();
        applyColorSettings();
    }

    @Override
    public void afterSave() {
        // After a save, the settings recompute their values with argument 1.
        settings.recomputeValues(1);
    }

    @Override
    public void apply() {
        ActionManager.getInstance();
        // Shows the help entry labels[13], passing this dialog.
        ActionManager.showHelp(labels[13], this);
    }

    private boolean hasSelectedText() {
        // Only temporary settings can return true.
        if(!settings.isTemporary())
            return false;
        int i = typeCombo.getSelectedIndex();
        // Reads the text of item 52 for the language selected in typeCombo; a null text gives
        // false, and otherwise the result is whether labels[34] appears in it.
        String s = (String)((ValueEditor)valueEditors[i][52].getComponent()).getValue3();
        if(s == null || s.indexOf(labels[34]) < 0)
            return false;
        else
            return true;
    }

    /**
     * Static entry point that gives other classes in the package the result of the private check.
     */
    static boolean accessHasSelectedText(ArrayTypeOptionsPanel panel) {
        return panel.hasSelectedText();
    }

    // String decoding helpers
    private static char[] toCharBuffer(String s) {
        // A one-character input is XORed with 0x52 before the positional key is applied; longer
        // inputs pass through unchanged.
        char[] ac = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x52;
        return ac;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, so positions 0, 5, 10 use
     * the first key, positions 1, 6, 11 the second, and so on; it decodes in place and returns the
     * interned string.
     */
    private static String xorDecode(char[] ac) {
        int len = ac.length;
        for(int i1 = 0; i1 < len; i1++) {
            int key;
            switch(i1 % 5) {
            case 0:
                key = 'm';
                break;

            case 1:
                key = '`';
                break;

            case 2:
                key = 'T';
                break;

            case 3:
                key = '|';
                break;

            default:
                key = 'R';
                break;
            }
            ac[i1] = (char)(ac[i1] ^ key);
        }

        return new String(ac).intern();
    }
}
