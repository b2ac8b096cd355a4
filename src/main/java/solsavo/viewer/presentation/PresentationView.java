/*
 * Provides the shared frame for presentation views, whose subclass supplies the drawing panel
 * through createGui(). getComponent() builds the GUI lazily as a card panel with three cards: the
 * main view, an error card and a size-limit card. The main view holds the toolbar, an optional
 * animation bar and the scrolled drawing panel, split off from up to two sub-viewers. Each
 * subclass key owns one static Settings object that is filled once from the overridable defaults,
 * and each instance works on its own copy of it. build() must run before the first getComponent()
 * when there are sub-viewers, and updateGui(), setValuesAreObjects() and setSizeLabelText() need
 * the GUI already built.
 */
package solsavo.viewer.presentation;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import solsavo.Viewer;
import solsavo.tool.SolsaVoDialog;
import solsavo.viewer.Util;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.BoxToolBar;
import unnamed.MessageDialog;
import unnamed.NumberLabel;
import unnamed.SwingUtil;
import unnamed.UndoTextArea;
import unnamed.UndoableTextField;

/**
 * Base class for presentation views; handles issues common to all views.
 */
public abstract class PresentationView implements Viewer {
    // The view-specific settings for this viewer.
    private Settings settings;

    /**
     * When false, the embedded toggle is hidden and showEmbedded() reports true whatever the
     * setting.
     */
    private boolean valueObjects = true;

    // The top-level component owned by this container.
    private JPanel cardPanel;
    /**
     * Switches cardPanel between the main, error and size-limit cards; updateGui() picks which one
     * shows.
     */
    private CardLayout cardLayout;

    // The panel built by createGui().
    private JPanel guiPanel;

    /**
     * Between 0 and 2, enforced by the constructor; the array has that many slots, which stay null
     * until build() fills them.
     */
    private int subViewerCount;
    private SubViewer[] subViewers;

    /**
     * Created only when there is at least one sub-viewer and stays null otherwise, which is why
     * adjustDivider() checks for null and records a pending request.
     */
    JSplitPane mainSplit;
    /**
     * Exists only with two sub-viewers, placing them side by side in the lower half of mainSplit.
     */
    private JSplitPane subSplit;

    // View-specific error message area.
    private JTextArea errorArea;

    // View-specific size-limit message area.
    private JTextArea sizeLimitArea;

    // Configuration flags.
    private int flags;

    // Set when the divider was to be adjusted before the split pane existed.
    boolean dividerPending;

    // Animation is supported in this view.
    public static final int ANIMATE = 0x00000001;

    // Round containers are supported in this view.
    public static final int ROUND = 0x00000002;

    // Containers can be stacked vertically.
    public static final int VERTICAL = 0x00000004;

    // Other toolbar buttons.
    private List extraButtons;

    // The size-limit message has already been shown.
    private boolean sizeLimitShown;

    // Set once updateGui() has run.
    boolean guiUpdated;

    boolean ready = true;

    // The "vertical rows" toggle button.
    JToggleButton verticalToggle;

    // The "embedded" toggle button.
    JToggleButton embeddedToggle;

    // The "simple" toggle button.
    JToggleButton simpleToggle;

    // The "round" toggle button.
    JToggleButton roundToggle;

    // The "animate" toggle button.
    JToggleButton animateToggle;

    // The size label.
    private JLabel sizeLabel;

    // Toolbar holding the animation delay slider.
    JToolBar animateBar;

    // Settings shared by all instances of this view.
    private static Map globalSettings = new HashMap();

    // Most recent error text update.
    private String errorText;

    // Most recent size-limit-exceeded message.
    private String sizeLimitText;

    // Divider ratio saved by releaseDivider(); 1.0 or more means none saved.
    private double dividerRatio = 2.0;
    /**
     * Set by adjustDivider() only when it moved the divider off its maximum, so releaseDivider()
     * restores only positions it changed itself.
     */
    private boolean dividerMaximized;

    /**
     * Texts read by index throughout the class as card names, layout constraints, toggle labels
     * and messages; each entry passes through prepare() and then decode() once, when the class
     * loads.
     */
    private static String[] TEXTS = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    /**
     * The flags are a bitwise OR of ANIMATE, ROUND and VERTICAL; for example ANIMATE | ROUND gives
     * 3 and adds the animate and round toggles and the animation bar.
     */
    public PresentationView(int flags, int subViewerCount) {
        this.flags = flags;
        this.subViewerCount = subViewerCount;
        // buildGui() only knows layouts for one sub-viewer (the bottom pane) or two (a horizontal
        // split), so any larger count is refused at once.
        if (PresentationView.this.subViewerCount > 2)
            throw new Error(TEXTS[32]);
        subViewers = new SubViewer[PresentationView.this.subViewerCount];
    }

    /**
     * Creates each sub-viewer with this view as its owner; the components they return are placed
     * by buildGui(), so this must precede the first getComponent().
     */
    public void build(ViewerInitData vid) {
        for (int i = 0; i < subViewerCount; i++) {
            subViewers[i] = SubViewer.createSubViewer(this, vid);
        }
    }

    /**
     * The toolbar is created here, after the subclass has had the chance to register extra
     * buttons, because createToolBar() reads extraButtons only once.
     */
    private void buildGui() {
        guiPanel = createGui();
        guiPanel.setDoubleBuffered(true);
        cardPanel = new PresentationPanel(this);
        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        JPanel gui = new JPanel(false);
        gui.setLayout(new BorderLayout());
        Box box = new Box(BoxLayout.Y_AXIS);
        gui.add(box, TEXTS[4]);
        box.add(createToolBar());
        if ((flags & ANIMATE) != 0)
            box.add(createAnimateBar());
        if (subViewerCount > 0) {
            mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            // Proportional location 1.0 puts the divider at the far end, so the sub-viewer area
            // starts hidden until adjustDivider() opens it; resize weight 0.5 shares extra space
            // evenly.
            mainSplit.setDividerLocation(1.0);
            mainSplit.setResizeWeight(0.5);
            mainSplit.setOneTouchExpandable(true);
            mainSplit.setTopComponent(new JScrollPane(guiPanel));
            if (subViewerCount == 1) {
                mainSplit
                        .setBottomComponent(subViewers[0].getComponent());
            } else {
                subSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
                subSplit.setDividerLocation(1.0);
                subSplit.setResizeWeight(0.5);
                subSplit.setOneTouchExpandable(true);
                subSplit
                        .setLeftComponent(subViewers[0].getComponent());
                subSplit.setRightComponent(subViewers[1].getComponent());
                mainSplit.setBottomComponent(subSplit);
            }
            gui.add(mainSplit, TEXTS[6]);
        } else {
            gui.add(new JScrollPane(guiPanel));
        }
        // The main card is registered under TEXTS[1], the same name updateGui() shows when there
        // is no message to display.
        cardPanel.add(gui, TEXTS[1]);
        GBLPanel errorPanel = new GBLPanel();
        errorArea = new UndoTextArea();
        errorArea.setEditable(false);
        errorArea.setLineWrap(true);
        errorArea.setWrapStyleWord(true);
        errorPanel
                .add(new JScrollPane(errorArea), 31);
        errorPanel.addButtonPanel(TEXTS[5], null, 515,
                new ClearErrorListener(this));
        errorPanel.finish();
        // Registered under TEXTS[2], the card updateGui() shows whenever errorText is non-null.
        cardPanel.add(errorPanel, TEXTS[2]);
        GBLPanel sizeLimitPanel = new GBLPanel();
        sizeLimitArea = new UndoTextArea();
        sizeLimitArea.setEditable(false);
        sizeLimitArea.setLineWrap(true);
        sizeLimitArea.setWrapStyleWord(true);
        sizeLimitPanel.add(new JScrollPane(sizeLimitArea), 31);
        sizeLimitPanel.addButtonPanel(TEXTS[3], null, 515,
                new SizeLimitListener(this));
        sizeLimitPanel.finish();
        // Registered under TEXTS[0], the card updateGui() shows for a size-limit message when no
        // error is pending.
        cardPanel.add(sizeLimitPanel, TEXTS[0]);
        cardLayout.show(cardPanel, TEXTS[1]);
    }

    public abstract JPanel createGui();

    /**
     * Each button is inserted at index 0, so the last one registered appears first on the toolbar;
     * calls made after the GUI is built have no effect.
     */
    protected void addToolbarButton(AbstractButton button) {
        if (extraButtons == null)
            extraButtons = new ArrayList();
        extraButtons.add(0, button);
    }

    /**
     * Initial toggle states come from this instance's settings copy. The vertical, round and
     * animate toggles exist only when their flag is set, while the embedded and simple toggles
     * always exist.
     */
    private JToolBar createToolBar() {
        JToolBar toolbar = new BoxToolBar();
        toolbar.setMargin(new Insets(0, 0, 0, 0));
        toolbar.setFloatable(false);
        if ((flags & VERTICAL) != 0) {
            verticalToggle = new SmallToggle(TEXTS[27],
                    TEXTS[28], TEXTS[16], TEXTS[22]);
            verticalToggle.setSelected(getSettings().showVertical);
            verticalToggle.addActionListener(new VerticalToggleListener(this));
            toolbar.add(verticalToggle);
        }
        embeddedToggle = new SmallToggle(TEXTS[9], TEXTS[10],
                TEXTS[25], TEXTS[15]);
        embeddedToggle.setVisible(valueObjects);
        embeddedToggle.setSelected(getSettings().showEmbedded);
        embeddedToggle.addActionListener(new EmbeddedToggleListener(this));
        toolbar.add(embeddedToggle);
        simpleToggle = new SmallToggle(TEXTS[26], TEXTS[14],
                TEXTS[20], TEXTS[11]);
        // The simple toggle follows valueObjects only for subclasses that return true from
        // noSimpleForPrimitives(); otherwise it stays visible.
        if (noSimpleForPrimitives())
            simpleToggle.setVisible(valueObjects);
        simpleToggle.setSelected(getSettings().showSimple);
        simpleToggle.addActionListener(new SimpleToggleListener(this));
        toolbar.add(simpleToggle);
        if ((flags & ROUND) != 0) {
            roundToggle = new SmallToggle(TEXTS[12], TEXTS[18],
                    TEXTS[21], TEXTS[30]);
            roundToggle.setSelected(getSettings().showRound);
            roundToggle.addActionListener(new RoundToggleListener(this));
            toolbar.add(roundToggle);
        }
        // Round mode forces embedded and simple on (see showEmbedded() and showSimple()), so their
        // toggles are disabled while it is active. This must follow the creation of roundToggle,
        // because isRoundActive() is false while roundToggle is null.
        embeddedToggle.setEnabled(!isRoundActive());
        simpleToggle.setEnabled(!isRoundActive());
        if ((flags & ANIMATE) != 0) {
            animateToggle = new SmallToggle(TEXTS[24],
                    TEXTS[17], TEXTS[31], TEXTS[23]);
            animateToggle.setSelected(getSettings().animate);
            animateToggle.addActionListener(new PresentationAnimateListener(
                    this));
            toolbar.add(animateToggle);
        }
        if (extraButtons != null)
            for (Object button : extraButtons)
                toolbar.add((AbstractButton) button);
        toolbar.addSeparator();
        JPanel columnsPanel = new JPanel(false);
        columnsPanel.setLayout(new BorderLayout());
        columnsPanel.setBorder(BorderFactory.createEtchedBorder());
        // The range 10 to 250 matches the clamp in applySettings(); the label shows elementChars /
        // 10, so the default 40 reads 4.0.
        JSlider columnsSlider = new JSlider(10, 250, getSettings().elementChars);
        columnsSlider.setMajorTickSpacing(30);
        columnsSlider.setPaintTicks(false);
        columnsPanel.add(new JLabel(TEXTS[29]), TEXTS[19]);
        columnsPanel.add(columnsSlider, TEXTS[6]);
        NumberLabel chlabel = new NumberLabel();
        chlabel.setValue(getSettings().elementChars / 10.0);
        columnsPanel.add(chlabel, TEXTS[8]);
        toolbar.add(columnsPanel);
        columnsSlider.addChangeListener(new ColumnsSliderListener(this,
                columnsSlider, chlabel));
        toolbar.addSeparator();
        JPanel fontPanel = new JPanel(false);
        fontPanel.setLayout(new BorderLayout());
        fontPanel.setBorder(BorderFactory.createEtchedBorder());
        // The label shows the same factor scaleFont() applies, 2^((fscale - 40) / 20): 40 gives
        // 1.0, 60 gives 2.0, 80 gives 4.0 and -20 gives 0.125.
        JSlider fontSlider = new JSlider(-20, 80, getSettings().fscale);
        fontSlider.setMajorTickSpacing(10);
        fontSlider.setPaintTicks(false);
        fontPanel.add(new JLabel(TEXTS[13]), TEXTS[19]);
        fontPanel.add(fontSlider, TEXTS[6]);
        NumberLabel fontRatioLabel = new NumberLabel();
        fontPanel.add(fontRatioLabel, TEXTS[8]);
        toolbar.add(fontPanel);
        fontRatioLabel.setValue(Math.pow(2.0, (getSettings().fscale - 40) / 20.0));
        fontSlider.addChangeListener(new ScaleSliderListener2(this, fontSlider,
                fontRatioLabel));
        toolbar.addSeparator();
        sizeLabel = new JLabel();
        toolbar.add(sizeLabel);
        return toolbar;
    }

    /**
     * Hidden unless animation is on in the settings. The label uses integer division before
     * dividing by 10.0, so a delay of 1250 gives 12 and then 1.2. The slider position is delay /
     * 50, so 1000 maps to 20 and the top position 80 stands for 4000.
     */
    private JToolBar createAnimateBar() {
        animateBar = new BoxToolBar();
        animateBar.setVisible(getSettings().animate);
        animateBar.setMargin(new Insets(0, 0, 0, 0));
        animateBar.setFloatable(false);
        animateBar.add(new JLabel(TEXTS[35]));
        MeasuredLabel label = new MeasuredLabel(this,
                String.valueOf(getSettings().animateDelay / 100 / 10.0)
                        + TEXTS[34]);
        JSlider slider = new JSlider(0, 80, getSettings().animateDelay / 50);
        slider.setMajorTickSpacing(20);
        slider.setPaintTicks(false);
        slider.setToolTipText(TEXTS[33]);
        slider.addChangeListener(new AnimateSliderListener(this, slider, label));
        animateBar.add(slider);
        animateBar.add(label);
        return animateBar;
    }
    
    /**
     * Builds the GUI on the first call only; later calls return the same panel.
     */
    public JComponent getComponent() {
        if (cardPanel == null)
            buildGui();
        return cardPanel;
    }

    /**
     * Gets the global preferences that are shared by all instances of this
     * class.
     */
    protected Settings getGlobalSettings() {
        // Stored in a static map under getGlobalSettingsKey(), so by default all instances of one
        // concrete class share the object, which is created and filled with defaults only the
        // first time its key is missed.
        String key = getGlobalSettingsKey();
        Settings settings = (Settings) globalSettings.get(key);
        if (settings == null) {
            settings = createSettings();
            applySettings(settings);
            globalSettings.put(key, settings);
        }
        return settings;
    }

    /**
     * Returns this instance's copy of the settings.
     */
    protected Settings getSettings() {
        // Copied from the global object on first use; because every Settings field is primitive,
        // later changes here and there do not affect each other.
        if (settings == null)
            settings = getGlobalSettings().getCopy();
        return settings;
    }

    /**
     * Subclasses may return a Settings subclass here; applySettings() only sets the base fields.
     */
    protected Settings createSettings() {
        return new Settings();
    }

    /**
     * Fills the specified settings with this view's defaults.
     * 
     * @param settings
     *            A Settings instance that is compatible with this class.
     */
    private void applySettings(Settings settings) {
        // Only these five fields come from the view's hooks; fscale, animate and animateDelay keep
        // the Settings defaults. elementChars is clamped to the slider range, so a width of 5
        // becomes 10 and 300 becomes 250.
        settings.showVertical = isVertical();
        settings.showEmbedded = isEmbedded();
        settings.showSimple = isSimple();
        settings.showRound = isRound();
        settings.elementChars = getElementWidth();
        if (settings.elementChars < 10)
            settings.elementChars = 10;
        if (settings.elementChars > 250)
            settings.elementChars = 250;
    }

    /**
     * Gets the key to use when storing global settings for this class.
     * Subclasses may override this to provide a modified key.
     */
    public String getGlobalSettingsKey() {
        return getClass().getName();
    }

    /**
     * Default hooks read only when the global settings for this key are first created; subclasses
     * override them to change their starting values.
     */
    public boolean isVertical() {
        return false;
    }

    public boolean isEmbedded() {
        return false;
    }

    public boolean isSimple() {
        return false;
    }

    public boolean isRound() {
        return false;
    }

    public int getElementWidth() {
        return 40;
    }

    public abstract void configure();

    /**
     * Only stores the text; nothing is shown until updateGui() runs.
     */
    public void setError(String msg) {
        this.errorText = msg;
    }

    public void sizeLimitExceeded(String msg) {
        sizeLimitText = msg;
    }

    /**
     * Updates the gui according to the current state of errorText and
     * sizeLimitText, which are basically flags indicating whether a view-local
     * error message and/or a size-limit-exceeded message need to be displayed.
     * This method also sets guiUpdated to true.
     */
    public void updateGui() {
        // Needs the GUI built, since it writes to errorArea and sizeLimitArea. An error takes
        // precedence over a size-limit message. The size-limit message is shown at most once per
        // instance: after its first display sizeLimitShown stays true, so later calls treat
        // sizeLimitText as absent and return to the main card.
        guiUpdated = true;
        errorArea.setText(errorText == null ? "" : errorText);
        String smsg = sizeLimitShown ? null : sizeLimitText;
        if (smsg != null)
            sizeLimitShown = true;
        sizeLimitArea.setText(smsg == null ? "" : smsg);
        cardLayout
                .show(cardPanel, errorText == null ? (smsg == null ? TEXTS[1]
                        : TEXTS[0])
                        : TEXTS[2]);
    }

    /**
     * Moves the divider off its maximum position, using the saved ratio if
     * there is one.
     */
    final void adjustDivider() {
        // Acts only when the divider sits at or past its maximum location. The first time,
        // dividerRatio still holds its initial 2.0, so the divider goes to 0.6; later it goes back
        // to the ratio releaseDivider() saved.
        if (mainSplit == null) {
            dividerPending = true;
            return;
        }
        int maxLocation = mainSplit.getMaximumDividerLocation();
        if (mainSplit.getDividerLocation() >= maxLocation) {
            dividerMaximized = true;
            if (dividerRatio < 1.0)
                mainSplit.setDividerLocation(dividerRatio);
            else
                mainSplit.setDividerLocation(0.6);
        }
    }

    /**
     * Runs only after adjustDivider() moved the divider, which also guarantees mainSplit is
     * non-null. The ratio is location over usable extent; for example location 300, height 510 and
     * divider size 10 give 300 / 500 = 0.6. It is clamped to 0..1, and a saved 1.0 makes
     * adjustDivider() fall back to 0.6.
     */
    final void releaseDivider() {
        if (!dividerMaximized)
            return;
        dividerMaximized = false;
        boolean vertical = mainSplit.getOrientation() == JSplitPane.VERTICAL_SPLIT;
        double ratio = mainSplit.getDividerLocation()
                / (double) ((vertical ? mainSplit.getHeight() : mainSplit
                        .getWidth()) - mainSplit.getDividerSize());
        dividerRatio = ratio;
        if (dividerRatio < 0.0)
            dividerRatio = 0.0;
        else if (dividerRatio > 1.0)
            dividerRatio = 1.0;
        Util.splitPaneToMax(mainSplit);
    }

    public boolean valuesAreObjects() {
        return valueObjects;
    }

    public boolean showVertical() {
        return getSettings().showVertical;
    }

    /**
     * True when the user chose embedded, when round mode is active, or when values are not
     * objects.
     */
    public boolean showEmbedded() {
        return getSettings().showEmbedded || isRoundActive() || !valueObjects;
    }

    public boolean showSimple() {
        return getSettings().showSimple || isRoundActive();
    }

    public boolean showRound() {
        return isRoundActive();
    }

    /**
     * Requires the round toggle to exist, so it is false without the ROUND flag and before the
     * toolbar is built, even if the setting is true.
     */
    private boolean isRoundActive() {
        return getSettings().showRound && roundToggle != null;
    }

    /**
     * Returns whether anything changed; the toggles must already exist, so the toolbar has to be
     * built first.
     */
    public boolean setValuesAreObjects(boolean b) {
        if (valueObjects == b)
            return false;
        valueObjects = b;
        embeddedToggle.setVisible(valueObjects);
        if (noSimpleForPrimitives())
            simpleToggle.setVisible(valueObjects);
        return true;
    }

    public boolean animate() {
        return getSettings().animate;
    }

    public int getAnimateDelay() {
        return getSettings().animateDelay;
    }

    public int getElementChars() {
        return getSettings().elementChars;
    }

    public boolean noSimpleForPrimitives() {
        return false;
    }

    public void setSizeLabelText(String s) {
        sizeLabel.setText(s);
    }

    /**
     * index must be below subViewerCount. The sub-viewer is updated immediately, and a
     * ValueUpdateTask for the same value is queued to run later on the Swing event thread.
     */
    public void setSelectionViewValue(int index, Value value,
            DebugContext context, String containerType, String itemType,
            boolean selectionStarted) {
        subViewers[index].setValue(value, context, containerType, itemType,
                selectionStarted);
        SwingUtilities.invokeLater(new ValueUpdateTask(this, value));
    }

    /**
     * Always returns a bold font, scaled by the same factor the font label shows; for example a
     * 12-point font at fscale 60 becomes 24 points.
     */
    protected Font scaleFont(Font font) {
        return font
                .deriveFont(Font.BOLD, (float) font.getSize() * (float) Math.pow(2.0,
                        (getSettings().fscale - 40) / 20.0));
    }

    public void changeSizeLimit() {
        throw new RuntimeException(TEXTS[7]);
    }

    /**
     * The dialog is parented to whichever window contains guiPanel, treated as a JFrame if it is
     * one and as a JDialog otherwise. result is read as soon as setVisible returns, and it stays
     * -1 unless an entry was accepted.
     */
    public int getNewSizeLimit(String typeName, int oldLimit, int numCurrent) {
        Window owningWindow =
                SwingUtil.getOwningWindow(guiPanel);
        SizeLimitDialog dialog;
        if (owningWindow instanceof JFrame) {
            dialog =
                    new SizeLimitDialog((JFrame) owningWindow, typeName, oldLimit,
                            numCurrent);
        } else {
            dialog =
                    new SizeLimitDialog((JDialog) owningWindow, typeName,
                            oldLimit, numCurrent);
        }
        dialog.setLocationRelativeTo(guiPanel);
        dialog.setVisible(true);
        return dialog.result;
    }

    // First step of decoding the masked string table.
    private static char[] prepare(String s) {
        // Only a one-character string is changed here, by XOR with a fixed constant; longer or
        // empty strings pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    // Second step of decoding the masked string table.
    private static String decode(char[] chars) {
        // Character i is XORed with one of five keys chosen by i % 5, and interning makes equal
        // results share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Every field is primitive, so the field-by-field copy made by clone() shares no state with
     * the original.
     */
    protected static class Settings implements Cloneable {
        public boolean showVertical;
        public boolean showEmbedded;
        public boolean showSimple;
        public boolean showRound;
        public int elementChars = 40;
        public int fscale = 40;
        public boolean animate = true;
        public int animateDelay = 1000;

        /**
         * The catch cannot be reached, because the class implements Cloneable.
         */
        public Settings getCopy() {
            try {
                return (Settings) clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }
    }

    /**
     * Asks the user for a new limit; result starts at -1 and changes only when an entry is
     * accepted.
     */
    public static class SizeLimitDialog extends SolsaVoDialog {
        private JTextField input;
        private int result = -1;
        private int minimum;
        private int maximum;

        private static String[] DIALOG_TEXTS = {decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")),
                decode(prepare(""))};

        private SizeLimitDialog(JDialog owner, String typename,
                int currentLimit, int numCurrent) {
            super(owner, true);
            initLayout(typename, currentLimit, numCurrent);
        }

        public SizeLimitDialog(JFrame owner, String typename, int currentLimit,
                int numCurrent) {
            super(owner, true);
            initLayout(typename, currentLimit, numCurrent);
        }

        private void initLayout(String typename, int currentLimit,
                int numCurrent) {
            // The current limit acts only as a soft ceiling that can be passed after confirmation,
            // while the number of items currently present is a hard floor.
            maximum = currentLimit;
            minimum = numCurrent;
            setTitle(DIALOG_TEXTS[0]);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            GBLPanel gbl = new GBLPanel();
            getContentPane().add(gbl);
            gbl.addLabel(typename, 34305);
            gbl.addLabel(DIALOG_TEXTS[2], 34305);
            input = new UndoableTextField();
            gbl.add(input, 3);
            gbl.addButtonPanel(DIALOG_TEXTS[1], DIALOG_TEXTS[3], 515,
                    new SizeLimitActionListener(this));
            gbl.finish();
            pack();
        }

        static void handleAction(SizeLimitDialog dialog, ActionEvent ae) {
            dialog.handleAction(ae);
        }

        /**
         * With minimum 5 and maximum 100: "abc" fails to parse and shows an error, 3 is below the
         * floor and is rejected, 200 asks for confirmation and keeps the dialog open if declined,
         * and 50 sets result and closes. In each rejected case the dialog stays open for another
         * try, and the other command closes with -1.
         */
        private void handleAction(ActionEvent ae) {
            String cmd = ae.getActionCommand();
            if (cmd.equals(DIALOG_TEXTS[3])) {
                String s = input.getText();
                int limit;
                try {
                    limit = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    MessageDialog.showError(this,
                            DIALOG_TEXTS[9] + s
                                    + DIALOG_TEXTS[7]);
                    return;
                }
                if (limit < minimum) {
                    MessageDialog.showError(this,
                            DIALOG_TEXTS[5] + minimum + "");
                    return;
                }
                if (limit > maximum) {
                    if (MessageDialog.declinesAction(this,
                            DIALOG_TEXTS[4], DIALOG_TEXTS[8]))
                        return;
                }
                result = limit;
                dispose();
            } else if (cmd.equals(DIALOG_TEXTS[6])) {
                result = (-1);
                dispose();
            }
        }

        // First step of decoding the masked string table.
        private static char[] prepare(String s) {
            char[] chars = s.toCharArray();
            if (chars.length == 1) {
                chars[0] ^= 0x6f;
            }
            return chars;
        }

        // Second step of decoding the masked string table.
        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 29;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 45;
                        break;
                    case 3:
                        key = 21;
                        break;
                    default:
                        key = 111;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

}
