/*
 * Builds the shared Swing frame for views that draw a sequence of hash buckets, each holding
 * key/value entries, along one scroll axis. The constructor loads per-class options from a static
 * cache, and build() then assembles a card layout: a toolbar with sliders, a scrollable
 * HashCanvas, an optional split accessory pane, and an error text card. updateLayout() turns the
 * scaled font metrics into every cell, block and step size and into how many buckets fit, then
 * resizes the items array and the scrollbar. Subclasses fill items through setItemEntryCount and
 * setItemData, and the bounds methods map bucket and entry indexes to pixel rectangles for drawing
 * and hit tests.
 */
package solsavo.viewer.presentation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.gui.ViewIcons;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.NumberLabel;
import unnamed.UndoTextArea;
import unnamed.BoxToolBar;

/**
 * Callers must invoke build() before setError, setItemCount, updateLayout or updateView, because
 * those use components that build() creates.
 */
public abstract class BasicPresentationHashView extends JPanel implements Viewer {
	
	
	ViewerInitData initData;
	
	int itemCount;
	
	/**
	 * -1 means no bucket is selected. setItemCount resets it to -1 when the bucket count shrinks
	 * below it.
	 */
	int selectedIndex = -1;
	
	int selectedEntryIndex = -1;
	
	
	/**
	 * KEY, VALUE and CONTAINER are the values stored in selectionType by setSelection.
	 */
	public static final int KEY = 0;
	
	public static final int VALUE = 1;
	
	public static final int CONTAINER = 2;
	
	/**
	 * Holds one of KEY, VALUE or CONTAINER as given to setSelection.
	 */
	int selectionType;
	
	/**
	 * Starts at 1 to match the single row that items is created with. updateLayout keeps it
	 * between 1 and itemCount, or at 0 when itemCount is 0.
	 */
	int visibleItemCount = 1;
	
	/**
	 * Index of the first bucket shown. getItemBounds subtracts it, so bounds are relative to the
	 * scrolled window.
	 */
	int offset;
	
	/**
	 * Cell width in tenths of a character-width unit. The width slider allows 10 to 250, and the
	 * label shows this value divided by 10.
	 */
	int elementWidth;
	
	/**
	 * Holds one row per visible bucket slot, and each row has one HashCell per entry. Rows stay
	 * null until setItemEntryCount fills them.
	 */
	HashCell[][] items = new HashCell[1][];
	
	private JPanel itemPanel;
	
	JPanel scrollPanel;
	
	JScrollBar scrollBar;
	
	private JTextArea errorArea;
	
	JSplitPane splitPane;
	
	private JComponent accessoryPane;
	
	/**
	 * The toggle buttons, splitPane and accessoryPane are created only when withExtras is true and
	 * stay null otherwise.
	 */
	JToggleButton embeddedButton;
	
	JToggleButton simpleButton;
	
	boolean embedded;
	
	boolean simple;
	
	boolean autoFit = true;
	
	static Border defaultBorder = BorderFactory.createCompoundBorder(BorderFactory
		.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2));
	
	private JLabel itemCountLabel;
	
	/**
	 * Shared by all instances and keyed by getGlobalSettingsKey(), so every view of the same
	 * concrete class starts from the same options object.
	 */
	private static Map settingsCache = new HashMap();
	
	/**
	 * When true, buckets run top to bottom with entries spreading to the right. When false,
	 * buckets run left to right with entries stacked upward.
	 */
	boolean vertical;
	
	private boolean withExtras;
	
	
	// Layout constants (computed each time the layout changes)
	
	int padding;
	
	int margin;
	
	int smallPadding;
	
	int spacing;
	
	int tabHeight;
	
	int cellWidth;
	
	int cellHeight;
	
	private int blockWidth;
	
	private int blockHeight;
	
	int stepWidth;
	
	int stepHeight;
	
	int lineHeight;
	
	private int labelHeight;
	
	int originX;
	
	int originY;
	
	private int indexWidth;
	
	
	// Colors
	
	static Color highlightColor = new Color(255, 255, 153);
	
	static Color errorColor = new Color(200, 0, 0);
	
	static Color keyColor = new Color(188, 221, 255);
	
	static Color valueColor = new Color(204, 255, 153);
	
	
	// Sizing
	
	int zoomLevel;
	
    /**
     * Filled once at class load by passing each literal through stringToChars and then
     * decodeChars. Code below reads entries by fixed index for layout constraints, card names,
     * tooltips, icon names and label text, so reordering the array changes all of those.
     */
    private static String[] stringTable = {decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars(""))};

	public BasicPresentationHashView() {
		this(false);
	}
	
	
	/**
	 * Takes the initial orientation, embedding, simple mode, width and zoom from the cached
	 * options. The listener is added here so it is active before build() runs.
	 */
	public BasicPresentationHashView(boolean withExtras) {
		ViewOptions settings = getSettings();
		vertical = settings.enabled;
		embedded = settings.visible;
		simple = settings.fixed;
		elementWidth = settings.minWidth;
		zoomLevel = settings.minHeight;
		this.withExtras = withExtras;
		addComponentListener(new DividerResetListener(this));
	}
	
	
	/**
	 * On the first request for a key, builds a ViewOptions object, fills it from the overridable
	 * isVertical/isEmbedded/isSimple/getElementWidth defaults and caches it. Later calls for the
	 * same key return that same mutable object.
	 */
	final ViewOptions getSettings() {
		String globalSettingsKey = getGlobalSettingsKey();
		ViewOptions settings = (ViewOptions) settingsCache.get(globalSettingsKey);
		if (settings == null) {
			settings = new ViewOptions(null);
			storeSettings(settings);
			settingsCache.put(globalSettingsKey, settings);
		}
		return settings;
	}
	
	
	/**
	 * Defaults to the runtime class name, so each subclass gets its own cache entry unless it
	 * overrides this method.
	 */
	public String getGlobalSettingsKey() {
		return getClass().getName();
	}
	
	
	public void build(ViewerInitData initData) {
		this.initData = initData;
        // The panel holds two cards: the main panel, added under stringTable[0], and the error
        // scroll pane, under stringTable[1]. setError switches between them.
        setLayout(new CardLayout());
        
        JPanel panel = new JPanel(false);
        panel.setLayout(new BorderLayout());
        JToolBar toolBar = new BoxToolBar();

        toolBar.setMargin(new Insets(0, 0, 0, 0));
        toolBar.setFloatable(false);
        panel.add(toolBar, stringTable[4]);
        // The orientation, embedded and simple toggles are added only when withExtras is true.
        // Their tooltips are picked from the current state.
        if (withExtras) {
            MarginlessToggleButton toggle = new MarginlessToggleButton();
            toggle.setToolTipText(stringTable[11]);
            toggle.addActionListener(new HashOrientationListener(this, toggle));
            toggle.setIcon(ViewIcons.getIcon(stringTable[18]));
            toggle.setSelectedIcon(ViewIcons.getIcon(stringTable[19]));
            toggle.setRolloverEnabled(false);
            toggle.setSelected(vertical);
            
            toolBar.add(toggle);
            
            embeddedButton = new MarginlessToggleButton();
            embeddedButton.setSelected(embedded);
            embeddedButton.setToolTipText(
                embedded ? stringTable[3] : stringTable[2]);
            embeddedButton.addActionListener(new HashCheckListener(this));
            embeddedButton.setIcon(ViewIcons.getIcon(stringTable[15]));
            embeddedButton.setSelectedIcon(ViewIcons.getIcon(stringTable[8]));
            embeddedButton.setRolloverEnabled(false);
            
            toolBar.add(embeddedButton);

            simpleButton = new MarginlessToggleButton();
            simpleButton.setSelected(simple);
            simpleButton.setToolTipText(
                simple ? stringTable[10] : stringTable[9]);
            simpleButton.addActionListener(new SelectionToggleListener(this));
            simpleButton.setIcon(ViewIcons.getIcon(stringTable[12]));
            simpleButton.setSelectedIcon(ViewIcons.getIcon(stringTable[13]));
            simpleButton.setRolloverEnabled(false);
            
            toolBar.add(simpleButton);

            toolBar.addSeparator();
        }
        
        // The range 10 to 250 matches the clamp in storeSettings, so a cached width always fits
        // the slider.
        final JSlider widthSlider = new JSlider(10, 250, elementWidth);
        widthSlider.setMajorTickSpacing(30);
        widthSlider.setPaintTicks(false);
        
        JPanel widthPanel = new JPanel(false);
        
        widthPanel.setLayout(new BorderLayout());
        widthPanel.setBorder(BorderFactory.createEtchedBorder());
        widthPanel.add(new JLabel(stringTable[17]), stringTable[5]);
        widthPanel.add(widthSlider, stringTable[20]);
        
        final NumberLabel numberLabel = new NumberLabel();

        // Shows the width in character units. For example, an elementWidth of 40 displays as 4.0.
        numberLabel.setValue((double) elementWidth / 10.0);
        widthPanel.add(numberLabel, stringTable[7]);
            
        toolBar.add(widthPanel);

        widthSlider.addChangeListener(
            new ColumnsSliderListener2(this, widthSlider, numberLabel));

        toolBar.addSeparator();

        JPanel scalePanel = new JPanel(false);
        
        scalePanel.setLayout(new BorderLayout());
        scalePanel.setBorder(BorderFactory.createEtchedBorder());
        
        final JSlider scaleSlider = new JSlider(0, 80, zoomLevel);

        scaleSlider.setMajorTickSpacing(10);
        scaleSlider.setPaintTicks(false);

        scalePanel.add(new JLabel(stringTable[14]), stringTable[5]);
        scalePanel.add(scaleSlider, stringTable[20]);

        final NumberLabel scaleLabel = new NumberLabel();

        scalePanel.add(scaleLabel, stringTable[7]);
        toolBar.add(scalePanel);
        // Uses the same formula as scaleFont, so the label shows the actual font multiplier.
        scaleLabel.setValue(Math.pow(2.0, (zoomLevel - 40) / 20.0));
        scaleSlider.addChangeListener(
            new ScaleSliderListener(this, scaleSlider, scaleLabel));

        toolBar.addSeparator();

        this.itemCountLabel = new JLabel(stringTable[6]);

        toolBar.add(this.itemCountLabel);
        this.scrollPanel = new JPanel(false);
        this.scrollPanel.setLayout(new BorderLayout());
        this.scrollPanel.setBorder(BorderFactory.createEtchedBorder());
        this.scrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        // The scrollbar runs along the same axis as the buckets and is placed at the side in
        // vertical mode and at the bottom otherwise.
        if (this.vertical) {
            this.scrollBar.setOrientation(JScrollBar.VERTICAL);
            this.scrollPanel.add(this.scrollBar, stringTable[7]);
        } else {
            this.scrollBar.setOrientation(JScrollBar.HORIZONTAL);
            this.scrollPanel.add(this.scrollBar, stringTable[16]);
        }
        
        this.scrollBar.addAdjustmentListener(new ScrollbarListener(this));
        
        this.itemPanel = new HashCanvas(this, false);
        
        this.scrollPanel.add(this.itemPanel, stringTable[20]);
        this.itemPanel.addMouseListener(new HashMousePressListener(this));
        this.itemPanel.addMouseWheelListener(new WheelScrollListener(this));
        
        if (withExtras) {
            // In vertical mode the buckets form a tall column, so the accessory pane goes beside
            // it. Otherwise it goes below.
            this.splitPane = new JSplitPane(vertical ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
            splitPane.setResizeWeight(0.5d);
            splitPane.setOneTouchExpandable(true);
            
            splitPane.setTopComponent(scrollPanel);
    
            accessoryPane = new JPanel(false);
            accessoryPane.setLayout(new BorderLayout());
            
            splitPane.setBottomComponent(accessoryPane);
            
            panel.add(splitPane, stringTable[20]);
        } else {
            panel.add(scrollPanel, stringTable[20]);
        }
        
        add(panel, stringTable[0]);
        errorArea = new UndoTextArea();
        errorArea.setEditable(false);
        errorArea.setLineWrap(true);
        errorArea.setWrapStyleWord(true);
        add(new JScrollPane(errorArea), stringTable[1]);
        ((CardLayout) getLayout()).show(this, stringTable[0]);
    }
    
    public void destroy() {
        
		// Do nothing
	}
    
    /**
     * A null message clears the error text and returns to the main card. Any other value,
     * including an empty string, shows the error card.
     */
    public void setError(String message) {
        errorArea.setText((message == null) ? "" : message);
        ((CardLayout) getLayout()).show(this, (message == null) ? stringTable[0] : stringTable[1]);
    }
    
    /**
     * Recomputes all sizes from the panel's current size and the zoom-scaled font. The update flag
     * asks for a full data refresh when more buckets became visible. Without the refresh, the new
     * rows in items would stay null.
     */
    void updateLayout(boolean update) {
        int windowHeight = this.itemPanel.getHeight();
        int windowWidth = this.itemPanel.getWidth();
        Font textFont = this.itemPanel.getFont();
        textFont = scaleFont(textFont);
        FontMetrics metrics = this.itemPanel.getFontMetrics(textFont);
        this.lineHeight = metrics.getHeight();
        // Every spacing derives from lineHeight. For lineHeight 16, this gives labelHeight 12,
        // padding 2, margin 2, smallPadding 1, spacing 2+((2+1)/2)*2=4 and tabHeight 4.
        this.labelHeight = this.lineHeight * 3 / 4;
        this.padding = Math.max(1, this.lineHeight / 10 + 1);
        this.margin = Math.max(1, this.lineHeight / 10 + 1);
        this.smallPadding = Math.max(1, this.lineHeight / 20 + 1);
        this.spacing = this.margin + ((this.margin + 1) / 2) * 2;
        this.tabHeight = this.lineHeight / 4;
        // The (n+1)/2*2 step rounds up to an even number, and margin%2 adds one when the margin is
        // odd. With the values above, (16+4+4+1)/2*2+0 = 24.
        this.cellHeight = ((this.lineHeight + this.padding * 2 + this.margin * 2 + 1) / 2) * 2 + this.margin % 2;
        this.cellWidth = ((metrics.stringWidth("") * this.elementWidth) / 10 + (this.margin + this.padding) * 2 + 1) / 2 * 2 + this.margin % 2;
        // Embedded mode draws the key and value cells inside the block, so the block grows to hold
        // two cells. Otherwise the block is only a small tab, and the cells sit beside it, which
        // stepWidth accounts for in horizontal mode.
        if (!this.vertical || this.embedded) {
            this.blockHeight = this.cellHeight * 2 + (this.embedded ? this.padding * 3 + this.margin * 2 + (this.simple ? 0 : this.smallPadding + this.padding) : ((this.padding + 1) / 2) * 2);
            this.blockWidth = 2 * this.margin + (this.simple ? 0 : (this.tabHeight * 2) + this.spacing + this.smallPadding) + (this.embedded ? this.cellWidth + this.padding * 2 : (this.tabHeight * 2) + this.spacing);
        } else {
            this.blockHeight = this.cellHeight * 2 - this.margin * 2 + this.smallPadding * 2 + this.tabHeight * 2 + this.spacing;
            this.blockWidth = this.margin * 2 + (this.tabHeight * 2) + this.spacing;
        }
        
        // Step is the space one bucket takes along the scroll axis. Neighbouring buckets overlap
        // by one margin, which is why the fit count divides by step minus margin.
        if (this.vertical) {
            this.stepHeight = this.blockHeight + this.padding * 2 + this.margin;
            this.stepWidth = (this.tabHeight * 2) + this.spacing + 2 * this.margin;
        } else {
            this.stepHeight = (this.tabHeight * 2) + this.spacing + 2 * this.margin;
            this.stepWidth = this.blockWidth + this.padding * 4 + this.margin + (this.embedded ? 0 : this.labelHeight + this.cellWidth);
        }
        
        int newItemCount;
        
        if (this.vertical) {
            // Reserves room at both ends for labels and padding before dividing. For example, 400
            // free pixels with a step of 42 and a margin of 2 fit (400-2)/40 = 9 buckets.
            newItemCount = (windowHeight - 2 * ((metrics.getHeight() + this.padding * 2) + this.padding * 2) - this.margin) / (this.stepHeight - this.margin);
        } else {
            newItemCount = (windowWidth - 2 * (metrics.stringWidth(stringTable[22]) + this.padding * 2) - this.margin) / (this.stepWidth - this.margin);
        }
        // Forces at least one slot, then caps at itemCount. Because the cap runs last, an
        // itemCount of 0 ends with 0 visible slots.
        if (newItemCount <= 0) {
            newItemCount = 1;
        }
        if (newItemCount > this.itemCount) {
            newItemCount = this.itemCount;
        }
        
        boolean itemsAdded = newItemCount > this.visibleItemCount;
        if (newItemCount != this.visibleItemCount) {
            HashCell[][] newItems = new HashCell[newItemCount][];
            // When shrinking, the first rows are kept so their data can still be drawn. When
            // growing, a fresh array of null rows is used, and the caller is expected to refill
            // it.
            if (!itemsAdded) {
                System.arraycopy(this.items, 0, newItems, 0, Math.min(this.visibleItemCount, newItemCount));
            }
            this.items = newItems;
        }
        this.visibleItemCount = newItemCount;
        // The value is parked at 0 while the extent, block increment and maximum change, then
        // restored. This keeps the scrollbar model from clamping the old value against
        // half-updated limits.
        if (this.scrollBar.getVisibleAmount() != newItemCount || this.scrollBar.getMaximum() != this.itemCount) {
            int newScrollOffset = this.scrollBar.getValue();
            this.scrollBar.setValue(0);
            this.scrollBar.setVisibleAmount(newItemCount);
            this.scrollBar.setBlockIncrement(newItemCount - 1);
            this.scrollBar.setMaximum(this.itemCount);
            this.scrollBar.setValue(newScrollOffset);
            // When the scrollbar's visibility no longer matches whether all buckets fit,
            // HashVisibilityUpdater is queued on the event thread instead of being run during this
            // layout pass.
            if (this.scrollBar.isVisible() != this.itemCount > this.visibleItemCount) {
                SwingUtilities.invokeLater(new HashVisibilityUpdater(this));
            }
        }
        // Vertical mode reuses originX as the coordinate along the height, centering the buckets,
        // and originY as the left inset past the index labels. getItemBounds swaps them back.
        if (this.vertical) {
            // Counts the digits of the largest index, itemCount-1. For itemCount 100 this is
            // floor(log10(99))+1 = 2, and for 101 it is 3. stringTable[21] must be at least that
            // many chars long.
            int indexDigits = this.itemCount > 1 ? (int) (Math.log(this.itemCount - 1) / Math.log(10.0) + 1.0) : 1;
            this.indexWidth = metrics.stringWidth(stringTable[21].substring(0, indexDigits));
            this.originX = ((windowHeight - ((this.stepHeight - this.margin) * this.visibleItemCount + this.margin)) / 2);
            this.originY = this.padding * 5 + this.indexWidth + this.padding;
        } else {
            this.originX = ((windowWidth - ((this.stepWidth - this.margin) * this.visibleItemCount + this.margin)) / 2);
            // In horizontal mode originY is the baseline just above the bottom index labels.
            // Bucket containers and entries grow upward from there.
            this.originY = windowHeight - this.padding * 5 - metrics.getAscent() - this.padding;
        }
        if (itemsAdded && update) {
            this.initData.update();
        } else {
            this.itemPanel.repaint();
        }
    }
    
    public JComponent getComponent() {
        return this;
    }
    
    public abstract String getViewName();
    
    public abstract int getPriority();
    
    public void setFrozen() {
        
		// Do nothing
	}
    
    
    /**
     * The layout is recomputed only when the count really changes, and always without a data
     * refresh. The label text is rewritten on every call.
     */
    public void setItemCount(int itemCount, int depthOfEmpties) {
        if (this.itemCount != itemCount) {
            this.itemCount = itemCount;
            if (this.selectedIndex >= this.itemCount) {
                this.selectedIndex = -1;
            }
            updateLayout(false);
        }
        this.itemCountLabel.setText(stringTable[23] + depthOfEmpties);
    }
    
    
    public int getOffset() {
        return this.offset;
    }
    
    
    public int getVisibleItemCount() {
        return this.visibleItemCount;
    }
    
    
    public int getSelectedIndex() {
        return selectedIndex;
    }


    public int getSelectedEntryIndex() {
        return selectedEntryIndex;
    }
    
    
    public int getSelectionType() {
        return selectionType;
    }
    
    
    /**
     * Must run before setItemData for the same row. itemIndex must be below visibleItemCount,
     * since items has one row per visible slot.
     */
    public void setItemEntryCount(int itemIndex, int entryCount) {
        this.items[itemIndex] = new HashCell[entryCount];
    }
    
    
    /**
     * Each call replaces the cell at that position with a new HashCell. The row must already have
     * been sized by setItemEntryCount.
     */
    public void setItemData(int itemIndex, int entryIndex, String key,
        String value, boolean expandable, boolean changed, boolean truncated,
        boolean isException)
    {
        HashCell cell = new HashCell(key, value, expandable, changed,
            truncated, isException);
        items[itemIndex][entryIndex] = cell;
    }
    
    
    public abstract void update(Value value, ViewerUpdateData data,
        DebugContext context) throws ViewerException;

    
    public JComponent getAccessoryPane() {
        return accessoryPane;
    }
    
    
    /**
     * Always returns a bold font, scaled by the same power-of-two zoom factor shown on the scale
     * label.
     */
    Font scaleFont(Font textFont) {
        return textFont.deriveFont(Font.BOLD, (float) textFont.getSize() * (float) Math.pow(2.0, (this.zoomLevel - 40) / 20.0));
    }
    
    
    /**
     * A negative entryIndex returns the bucket's container cell. Otherwise it returns entry block
     * entryIndex of that bucket. In horizontal mode, entry 0 starts at originY - stepHeight -
     * (lineHeight + blockHeight), and each later entry moves one more lineHeight + blockHeight
     * upward.
     */
    final Rectangle getItemBounds(int itemIndex, int entryIndex) {
        int relIndex = itemIndex - this.offset;
        if (entryIndex < 0) {
            if (this.vertical) {
                int x = this.originX + relIndex * (this.stepHeight - this.margin);
                // The x and y roles are swapped here because originX holds the offset along the
                // height in vertical mode.
                return new Rectangle(this.originY, x, this.stepWidth, this.stepHeight);
            }
            int x = this.originX + relIndex * (this.stepWidth - this.margin);
            return new Rectangle(x, this.originY - this.stepHeight, this.stepWidth, this.stepHeight);
        }
        if (this.vertical) {
            int y = this.originX + relIndex * (this.stepHeight - this.margin) + (this.stepHeight - this.blockHeight) / 2;
            int w = this.blockWidth;
            if (!this.embedded) {
                w += this.labelHeight + this.cellWidth;
            }
            // In vertical mode the entries move rightward from just past the container. When not
            // embedded, the width of each step includes the cell beside the block.
            return new Rectangle(this.originY + this.stepWidth + this.lineHeight + (w + this.lineHeight) * entryIndex, y, this.blockWidth, this.blockHeight);
        }
        int contW = this.blockWidth;
        if (!this.embedded) {
            contW += this.labelHeight + this.cellWidth;
        }
        // Centers the block, plus its side cells when not embedded, within the bucket's step
        // width.
        int x = this.originX + relIndex * (this.stepWidth - this.margin) + (this.stepWidth - contW) / 2;
        return new Rectangle(x, this.originY - this.stepHeight - (this.lineHeight + this.blockHeight) * (entryIndex + 1), this.blockWidth, this.blockHeight);
    }
    
    
    /**
     * The key cell sits at the top of its entry block, inset by margin and padding when embedded.
     * In non-embedded mode it is placed to the right of the tab block, past the label gap.
     */
    final Rectangle getKeyBounds(int itemIndex, int entryIndex) {
        Rectangle bounds = getItemBounds(itemIndex, entryIndex);
        if (!this.embedded) {
            bounds.x += this.blockWidth + this.labelHeight;
        } else if (this.simple || this.vertical) {
            bounds.x += this.margin + this.padding;
        } else {
            // In the embedded, horizontal, non-simple layout, the cells are aligned to the right
            // edge of the block, leaving room on the left for the tab.
            bounds.x += this.blockWidth - this.margin - this.padding - this.cellWidth;
        }
        if (this.embedded) {
            bounds.y += this.margin + this.padding;
        }
        bounds.width = this.cellWidth;
        bounds.height = this.cellHeight;
        return bounds;
    }
    
    /**
     * Uses the same horizontal placement as getKeyBounds, but aligns to the bottom of the block,
     * so the key and value cells stack vertically.
     */
    final Rectangle getValueBounds(int itemIndex, int entryIndex) {
        Rectangle bounds = getItemBounds(itemIndex, entryIndex);
        if (!this.embedded) {
            bounds.x += this.blockWidth + this.labelHeight;
        } else if (this.simple || this.vertical) {
            bounds.x += this.margin + this.padding;
        } else {
            bounds.x += this.blockWidth - this.margin - this.padding - this.cellWidth;
        }
        bounds.y += this.blockHeight - this.cellHeight;
        if (this.embedded) {
            bounds.y -= this.margin + this.padding;
        }
        bounds.width = this.cellWidth;
        bounds.height = this.cellHeight;
        return bounds;
    }
    
    
    public void updateView() {
        this.itemPanel.repaint();
    }
    
    
    /**
     * Scrolls by the least amount needed, so itemIndex becomes either the first or the last
     * visible bucket. The offset and scrollbar value are set together.
     */
    public void ensureVisible(int itemIndex, int entryIndex) {
        if (itemIndex < this.offset || itemIndex >= this.offset + this.visibleItemCount) {
            if (itemIndex < this.offset) {
                this.offset = itemIndex;
            } else {
                this.offset = itemIndex - this.visibleItemCount + 1;
            }
            this.scrollBar.setValue(this.offset);
        }
    }
    
    
    public void setSelection(int itemIndex, int entryIndex, int selectionType) {
        this.selectedIndex = itemIndex;
        this.selectedEntryIndex = entryIndex;
        this.selectionType = selectionType;
    }
    
    
    /**
     * Takes its defaults from the overridable getters and clamps the width to the slider's 10 to
     * 250 range. For example, a subclass that returns 300 is stored as 250.
     */
    private void storeSettings(ViewOptions settings) {
        settings.enabled = isVertical();
        settings.visible = isEmbedded();
        settings.fixed = isSimple();
        settings.minWidth = getElementWidth();
        if (settings.minWidth < 10) {
            settings.minWidth = 10;
        }
        if (settings.minWidth > 250) {
            settings.minWidth = 250;
        }
    }
    
    
    /**
     * The defaults are horizontal layout, not embedded, not simple, and a width of 40, unless a
     * subclass overrides these getters.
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
    
    
    public int getElementWidth() {
        return 40;
    }
    
    
    // Decoding of the obfuscated string table
    private static char[] stringToChars(String s) {
        // Only a one-character input has its character changed here, before decodeChars applies
        // its own XOR for each position.
        char[] temp = s.toCharArray();
        if (temp.length == 1) {
            temp[0] ^= 69;
        }
        
        return temp;
    }
    
    /**
     * XORs each char with a key chosen by its position modulo 5, so the key pattern repeats every
     * five chars. The result is then interned, so equal entries share one String instance.
     */
    private static String decodeChars(char[] temp) {
        int count = temp.length;
        for (int i = 0; i < count; i++) {
            temp[i] ^= (i % 5 == 0) ? 44 : (i % 5 == 1) ? 1 : (i % 5 == 2) ? 33 : (i % 5 == 3) ? 93 : 69;
        }
        return new String(temp).intern();
    }
}
