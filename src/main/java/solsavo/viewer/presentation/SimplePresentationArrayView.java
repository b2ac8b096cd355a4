package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * View base class based on PresentationView that displays sequences of values.
 *
 */
public abstract class SimplePresentationArrayView extends PresentationView {
	
	private static int sizeLimit = 500;
	
	private static final int ELEMENT_KIND = 0;
	private static final int FIELD_KIND = 1;
	private static final int ALT_KIND = 2;
	
	private static Color selectedFill;
	private static Color selectionBorderColor;
	private static Color selectedFieldFill;
	private static Color normalFill;
	private static Color normalFieldFill;
	
	private ViewerInitData initData;
	private String expression;
	private String displayName;
	JPanel panel;
	private ArrayViewState viewState;
	private Selection selection = new Selection(null);
	private boolean forceRefresh;
	private PresentationElement layout;
	private int lastSelectionKind;
	private Object lastNativeValue;

	private static String[] labels5 = {decodeString(xorChars("")), 
			decodeString(xorChars("")), 
			decodeString(xorChars("")), 
			decodeString(xorChars("")), 
			decodeString(xorChars("")), 
			decodeString(xorChars("")), 
			decodeString(xorChars("")), 
			decodeString(xorChars("")), 
			decodeString(xorChars("")), 
			decodeString(xorChars("")), 
			decodeString(xorChars("")), 
			decodeString(xorChars(""))};
	
	/**
	 * Constructs an uninitialized instance.
	 */
	public SimplePresentationArrayView() {
		super(4, 1);
	}

	private static void initColors() {
		if (selectedFill != null) {
			return;
		}
		selectedFill = new Color(0xff, 0xff, 0x99);
		selectionBorderColor = new Color(0xc8, 0, 0);
		selectedFieldFill = new Color(0xbc, 0xdd, 0xff);
		normalFill = new Color(0xff, 0xff, 0xcb);
		normalFieldFill = new Color(0xd8, 0xeb, 0xff);
	}
	
	/**
	 * Initializes this view.
	 * 
	 * @param viewerInitData viewer component
	 */
	public void build(ViewerInitData viewerInitData) {
		super.build(viewerInitData);
		initData = viewerInitData;
		expression = viewerInitData.getExpression();
		displayName = viewerInitData.getExpression();
		if (displayName == null) {
			displayName = viewerInitData.getName();
		}
		if (displayName == null) {
			displayName = "";
		}
	}

	/**
	 * Creates the GUI for the view.
	 * 
	 * @return GUI for the view
	 */
	public JPanel createGui() {
		panel = new MainViewPanel(SimplePresentationArrayView.this, false);
		panel.addMouseListener(new SimpleArrayMouseListener(SimplePresentationArrayView.this));
		return panel;
	}
	
	private void handleMouse(MouseEvent ev) {
		if (viewState == null) {
			return;
		}
		ArrayData state = viewState.viewState;
		Selection sel = new Selection(null);
		int y = ev.getY();
		int x = ev.getX();
		// 1) Find selected element
		int i;
		if (showVertical()) {
			i = (y - layout.getMargin() * 2 - layout.getFieldsAreaHeight() - layout.getEdge() / 2) / layout.getElementHeight();
		} else {
			i = (x - layout.getMargin() - layout.getEdge() / 2) / layout.getElementWidth();
		}
		if (i >= 0 && i < state.count) {
			Rectangle r = elementRectangle(i);
			int type = layout.getItemContainingPoint(r, state.elements[i].value.isNull(), x, y);
			if (type != -2) {
				sel.position = i;
				sel.depth = ELEMENT_KIND;
			}
		}
		if (sel.position == -1) {
			// 2) Find selected field
			int field = layout.getFieldContainingPoint(x, y);
			if (field >= 0) {
				sel.depth = FIELD_KIND;
				sel.position = field;
			}
		}
		// 3) Update data if selection changed
		if (!sel.equals(selection)) {
			selection = sel;
			initData.update();
		}
	}

	/**
	 * Returns the locale-specific name of the view.
	 * 
	 * @return locale-specific name of the view
	 */
	public String getViewName() {
		return labels5[11];
	}

	/**
	 * Returns the priority of this view.
	 * 
	 * @return priority of this view
	 */
	public int getPriority() {
		return 26;
	}

	/**
	 * Disposes of any resources that belong to the view.
	 * 
	 */
	public void destroy() {
		// Override this method to free up resources in an inherited view
	}
	
	/**
	 * Configures the view for the current settings.
	 * <p> 
	 * <font color=red>Call updateGui() to apply changes.</font>
	 * 
	 * @see #updateGui
	 */
	public void configure() {
		relayout(true);
	}
	
	private void relayout(boolean fit) {
		Graphics g = panel.getGraphics();
		if (g == null) {
			return;
		}
		g.setFont(scaleFont(panel.getFont()));
		layout = new PresentationElement();
		ArrayData state = viewState.viewState;
		int arrayFieldsWidth;
		if (showVertical()) {
			int count = 9;
			if (state.count > count) {
				count = state.count - 1;
			}
			// number of decimal digits in the largest index
			int digits = (int) (Math.log(count) / 2.30258509299) + 1;
			String aLabel = labels5[3].substring(0, Math.min(digits, 12));
			arrayFieldsWidth = g.getFontMetrics().stringWidth(aLabel);
		} else {
			arrayFieldsWidth = g.getFontMetrics().getHeight(); 
		}
		// last flags: vertical, object values, simple style and embedded style
		layout.configure(g, 
				null, 
				0, 1, state.entries, null, arrayFieldsWidth, 1 | (showVertical() ? 
				2 : 0) | (valuesAreObjects() ? 8 : 0) | (showSimple() ? 
				16 : 0) | (showEmbedded() ? 32 : 0), getElementChars());
		g.dispose();
		if (fit) {
			Rectangle r = elementRectangle(state.count);
			Dimension d = new Dimension(r.x + (showVertical() ? r.width : 0),
					r.y + (showVertical() ? 0 : r.height));
			int fieldWidth = layout.getFieldsWidth();
			if (fieldWidth > d.width) {
				d.width = fieldWidth;
			}
			if (!d.equals(panel.getPreferredSize())) {
				SwingUtilities.invokeLater(new ResizeTask(this, d));
			}
			panel.repaint();
		}
	}
	
	/**
	 * Called when the view is frozen.
	 * 
	 */
	public void setFrozen() {
		// Override this method to dispose of any resources that should not be retained in a frozen view
	}

	/**
	 * Updates the view to reflect the specified target data.
	 * 
	 * @param valueData target value and type
	 * @param updateData target update information
	 * @param context current debug context
	 * @throws ViewerException if an error occurs in the viewer
	 */
	public void update(ViewerValueData valueData, ViewerUpdateData updateData, DebugContext context) throws ViewerException {
		ArrayData oldState = viewState == null ? null : viewState.viewState; 
		ArrayData arrayData = update(valueData.getValue(), valueData.getDeclaredType(), updateData, context, expression, oldState);
		ArrayViewState s = new ArrayViewState(null);
		s.viewState = arrayData;
		viewState = s;
		if (arrayData.sizeExceeded) {
			sizeLimitExceeded(labels5[5] + sizeLimit + labels5[8] + labels5[6] + labels5[4] + labels5[7]);
		} else {
			sizeLimitExceeded(null);
		}
		forceRefresh = true;
	}
	
	/**
	 * Displays a dialog for changing the view's size limit.
	 * <p>
	 * <font color=red>Call updateGui() to apply changes.</font>
	 * 
	 * @see #updateGui
	 */
	public void changeSizeLimit() {
		int newLimit = getNewSizeLimit(labels5[0] + sizeLimit + "", sizeLimit * 4, 10);
		if (newLimit > 0) {
			sizeLimit = newLimit;
			initData.update();
		}
	}
	
	/**
	 * Updates the view data to reflect the specified target data.
	 * 
	 * @param variableData target value and type
	 * @param declaredType declared type of the target
	 * @param updateData target update information
	 * @param context current debug context
	 * @param expression expression that designates the target
	 * @param state current view state
	 * @return new array view state
	 * @throws ViewerException if an error occurs in the viewer
	 */
	public ArrayData update(Value variableData,
			solsavo.viewer.jgrdi.Type declaredType, 
			ViewerUpdateData updateData, 
			DebugContext context, 
			String expression, 
			ArrayData state) 
		throws ViewerException {
		ArrayData arrayData = new ArrayData(null);
		boolean reset = updateData.isReset();
		// Determine the array size
		int size = getSize(variableData, context);
		if (size > sizeLimit) {
			arrayData.sizeExceeded = true;
		}
		arrayData.count = Math.min(size, sizeLimit);
		// If no previous state, then suppose nothing has changed
		ElementData[] prevElementData = state == null ? null : state.elements;
		arrayData.elements = new ElementData[arrayData.count];
		// Construct state for each array element
		int objectCount = 0;
		int primitiveCount = 0;
		for (int i = 0; i < arrayData.count; i++) {
			Value elementValue = getValue(variableData, i, context);
			if (elementValue.isPrimitive()) {
				++primitiveCount;
			} else {
				++objectCount;
			}
			boolean changed = false;
			if (!reset && prevElementData != null) {
				if (i >= prevElementData.length || !prevElementData[i].value.isSame(elementValue)) {
					changed = true;
				}
			}
			String text;
			if (elementValue.isNull()) {
				text = null;
			} else {
				text = getElementText(variableData, elementValue, i, context);
			}
			boolean used = elementUsed(variableData, elementValue, i, context);
			ElementData ed = new ElementData(this, text, elementValue, used, changed);
			arrayData.elements[i] = ed;
		}
		String[] displayFields = getDisplayFields();
		arrayData.entries = null;
		if (displayFields != null && displayFields.length > 0) {
			arrayData.entries = new ArrayList(displayFields.length);
			for (int i = 0; i < displayFields.length; i++) {
				String name = displayFields[i];
				try {
					Value value = variableData.getFieldValue(context, name);
					solsavo.viewer.jgrdi.Type definingClass = variableData.getType(context).getField(name).getDeclaringType(context);
					String definingClassName = null;
					if (!definingClass.equals(declaredType)) {
						definingClassName = definingClass.getName(context);
					}
					arrayData.entries.add(new BasicFieldData(name, value.toString(context), value.isObject() ? 1 : 2, value, definingClassName));
				} catch (Throwable ex) {
					BasicFieldData fd = new BasicFieldData(name, labels5[10], 3, null, null);
					arrayData.entries.add(fd);
				}
			}
		}
		if (primitiveCount > 0 || objectCount > 0) {
			arrayData.objectValues = objectCount > 0;
		}
		if (primitiveCount > 0 && objectCount > 0) {
			throw new ViewerException(labels5[9], null);
		}
		updateSelectionView(arrayData, context, reset);
		return arrayData;
	}
	
	private void updateSelectionView(ArrayData arrayData, DebugContext context, boolean reset) {
		Value sval = null;
		Selection selection2 = selection;
		if (selection2.depth == FIELD_KIND && selection2.position >= 0 && selection2.position < arrayData.entries.size()) {
			sval = ((BasicFieldData) arrayData.entries.get(selection2.position)).getValue();
		} else if (selection2.depth == ELEMENT_KIND && selection2.position >= 0 && selection2.position < arrayData.elements.length) {
			sval = arrayData.elements[selection2.position].value;
		}
		if (sval != null) {
			String name;
			if (selection2.depth == FIELD_KIND) {
				name = ((BasicFieldData) arrayData.entries.get(selection2.position)).getName();
			} else {
				name = displayName;
			}
			boolean changed = reset || sval.getNativeValue() != lastNativeValue || 
				selection2.depth != lastSelectionKind;
			
			setSelectionViewValue(0, sval, context, labels5[1] + selection2.position + "", name + labels5[2] + selection2.position + "", changed);
			
			lastNativeValue = sval.getNativeValue();
			lastSelectionKind = selection2.depth;
		} else {
			setSelectionViewValue(0, null, context, "", " ", true);
			lastNativeValue = null;
		}
	}
	
	/**
	 * Returns the current size of the target array.
	 * <p>
	 * Override this method and getValue() in order to override the default array behavior.
	 * 
	 * @param variableData target value data
	 * @param context current debug context
	 * @return current size of the target array
	 * @throws ViewerException if an error occurs in the viewer
	 * 
	 * @see #getValue
	 */
	public abstract int getSize(Value variableData, DebugContext context) throws ViewerException;

	/**
	 * Returns true if the specified element should be displayed.
	 * Override in order to mark certain elements not used.
	 * 
	 * @param arrayData value data representing the array
	 * @param value value of the element to be displayed.
	 * @param position position of the element to be displayed
	 * @param context current debug context
	 * @return true if the specified element should be displayed.
	 * @throws ViewerException if an error occurs in the viewer
	 */
	public boolean elementUsed(Value arrayData, Value value, int position, DebugContext context) throws ViewerException {
		return true;
	}
	
	/**
	 * Returns a value representing the target array element with the specified position.
	 * <p>
	 * Override this method and getSize() in order to override the default array behavior.
	 * 
	 * @param variableData target value data.
	 * @param position zero-based position of element
	 * @param context current debug context
	 * @return value for target array element with the specified position
	 * @throws ViewerException if an error occurs in the viewer
	 */
	public abstract Value getValue(Value variableData, int position, DebugContext context) throws ViewerException;
	
	/**
	 * Returns the text that should be displayed for the specified element. 
	 * Overriding this method allows the format of the element text to be changed.
	 * 
	 * @param arrayData value data representing the array
	 * @param value value of the element to be displayed.
	 * @param position position of the element to be displayed
	 * @param context current debug context
	 * @return text that should be displayed for the specified element. 
	 * @throws ViewerException if an error occurs in the viewer
	 */
	public String getElementText(Value arrayData, Value value, int position, DebugContext context) throws ViewerException {
		return value.toString(context);
	}
	
	/**
	 * Updates the viewer GUI to reflect the current data.
	 * 
	 * @see #update
	 */
	public void updateGui() {
		super.updateGui();
		setValuesAreObjects(viewState.viewState.objectValues);
		relayout(forceRefresh);
		panel.repaint();
	}

	/**
	 * Paints the main view for this array view. 
	 * <p>
	 * Default implementation paints a horizontal or vertical array of boxes.
	 * 
	 * @param g graphics context
	 */
	public void paintMainView(Graphics g) {
		if (layout == null) {
			return;
		}
		initColors();
		Graphics2D g2 = (Graphics2D) g;
		PaintUtil.prepareGraphics(g2);
		int panelWidth = panel.getWidth();
		int panelHeight = panel.getHeight();
		g2.setColor(Color.white);
		g2.fillRect(0, 0, panelWidth, panelHeight);
		if (viewState == null) {
			return;
		}
		ArrayData arrayData = viewState.viewState;
		g2.setFont(scaleFont(panel.getFont()));
		if (arrayData.entries != null) {
			int fieldIndex = -1;
			if (selection.depth == FIELD_KIND) {
				fieldIndex = selection.position;
			}
			layout.paintFields(g2, arrayData.entries, selectedFieldFill, 
					selectedFill, fieldIndex, selectionBorderColor);
		}
		for (int i = 0; i < arrayData.count; i++) {
			boolean selected = i == selection.position && selection.depth == ELEMENT_KIND;
			ElementData elementData = arrayData.elements[i];
			Color valueColor = elementData.expanded ? Color.red : Color.black;
			Rectangle r = elementRectangle(i);
			Color fillColor = elementData.selected ? selectedFill : (normalFill);
			Color fieldColor = elementData.selected ? selectedFieldFill : (normalFieldFill);
			layout.paintElement(g2, r, fillColor, fieldColor, selectionBorderColor, false, selected, 
					elementData.value.isNull(), elementData.name, valueColor, String.valueOf(i));
		}
		if (!valuesAreObjects() && selection.position >= 0 && selection.position < arrayData.count) {
			layout.paintSelectedNodeBorder(g2, elementRectangle(selection.position), selectionBorderColor);
		}
	}

	private Rectangle elementRectangle(int i) {
		int margin = layout.getMargin();
		int width = layout.getElementWidth();
		int height = layout.getElementHeight();
		int x;
		if (showVertical()) {
			x = margin;
		} else {
			x = margin + i * width;
		}
		int fieldWidth = layout.getFieldsAreaHeight();
		int y;
		if (showVertical()) {
			y = fieldWidth + margin * 2 + i * height;
		} else {
			y = fieldWidth + margin;
		}
		return new Rectangle(x, y, width, height);
	}
	
	/**
	 * Returns the names of the fields to be displayed, if any. Override to display fields.
	 * 
	 * @return one or more field names, or null if no fields are displayed.
	 */
	public String[] getDisplayFields()
	{
		return null;
	}
	
	/**
	 * Returns the name of the array field, if any.
	 * 
	 * @return the name of the array field, or null.
	 */
	public String getArrayField()
	{
		return null;
	}
	
	/**
	 * Returns true if array should never show simple view for primitive types. 
	 * 
	 * @return true if array should never show simple view for primitive types.
	 */
	public boolean noSimpleForPrimitives() {
		return true;
	}
	
	private static char[] xorChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x36;
		}
		return cs;
	}
	
	// Removes the repeating five-value XOR mask from an encoded string.
	private static String decodeString(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 54;
					break;
			}
			cs[i] ^= key;
		}
		return new String(cs).intern();
	}


	static void handleMouse(SimplePresentationArrayView view, MouseEvent ev) {
		view.handleMouse(ev);
	}

	/** The state shown by the view: the elements and the displayed fields. */
	static class ArrayData {
		int count;
		ElementData[] elements;
		List entries;
		boolean objectValues;
		boolean sizeExceeded;

		ArrayData(AccessMarker marker) {
		}
	}

	/** Holds the state last computed by update, for the GUI thread. */
	static class ArrayViewState {
		ArrayData viewState;

		ArrayViewState(AccessMarker marker) {
		}
	}

	/** One element of the array: its text and value, used and changed flags. */
	static class ElementData {
		String name;
		Value value;
		/** True if the value changed since the last update. */
		boolean expanded;
		/** True if the element is in use (drawn shaded). */
		boolean selected;

		ElementData(SimplePresentationArrayView view, String text, Value value, boolean used, boolean changed) {
			this.name = text;
			this.value = value;
			this.selected = used;
			this.expanded = changed;
		}
	}
}
