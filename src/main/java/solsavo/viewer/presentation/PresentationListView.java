package solsavo.viewer.presentation;

import javax.swing.SwingUtilities;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * A list viewer that builds its display from the elements and containers
 * supplied by subclasses through getElement(), getContainer(), getLength()
 * and isObjectList(). It also adds indexing information to the selection
 * view.
 */
public abstract class PresentationListView
  extends BasicPresentationListView {

  private static final int FLAG_CHANGED = 1;
  private static final int FLAG_UNUSED = 2;

  private String label;
  private boolean linked;			// true iff option bits 1 and 4 are both set.
  private int previousOffset;    // the offset used for the last update.
  private int previousLength;    // the list length from the last update.
  private Value[] previousElements;    // the visible elements from the last update, when the full list was not cached.
  private Value[] containers;		// the containers from the last fully cached update.
  private Value[] cachedElements;			// the elements from the last fully cached update.
  private byte[] elementFlags;   // the flags (changed, unused) for each element.
  private String[] elementStrings; // the Strings from the last fully cached update.

  private int lastSelectedIndex = -1;			// the selected index from the last selection update.
  private int lastSelectionType = -1;           // the selection type from the last selection update.

  private static String[] constants = new String[] {
  		xorDecode(toXorChars("")),
  		xorDecode(toXorChars("")),
  		xorDecode(toXorChars("")),
  		xorDecode(toXorChars(""))
  };

  /**
   * Creates a new PresentationListView object with the specified options.
   * @param options The options for this list view.
   */
  public PresentationListView(int options) {
  	super(options);
  	linked = ((options & 1) != 0) && ((options & 4) != 0);
  }
  

  /**
   * A numeric priority for using this viewer.
   * @return The number indicating the priority of this viewer.
   */
  public int getPriority() {
    return 20;
  } // getPriority()


  /**
   * Initializes this viewer.
   * @param data The information passed to this viewer for its creation and
   *  initialization.
   */
  public void build(ViewerInitData data)
  {
    super.build(data);
    label = data.getExpression();
    if (label == null) {
      label = data.getName();
    } // if
    if (label == null) {
      label = "";
    } // if
  } // build(ViewerInitData)


  /**
   * Gets the name of this viewer.
   * @return The name.
   */
  public String getViewName() {
  	return constants[0];
  } // getViewName()


  /**
   * Update uses the methods defined by subclasses <br>
   * getElement(), getContainer(), getLength(), isObjectList() <br>
   * to build the list of elements for this display.
   * @param valueData Actual Value to be viewed and associated expression.
   * @param data Update data (not used here).
   * @param pInfo The debug context.
   * @exception ViewerException If getting data from the list fails.
   */
  public void update(ViewerValueData valueData,
                     ViewerUpdateData data, DebugContext pInfo)
    throws ViewerException
  {
    Value v = valueData.getValue();
  	int listSize = getLength(v, pInfo);
    final int inListSize = (showLinked() && linked? listSize + 1: listSize);
    
  	boolean isObjectList = isObjectList(v, pInfo);
  	Object elemContext = getElementContext(v, pInfo);
  	int newSelectedIndex = getSelectedIndex();
  	final int selectType = getSelectionType();

  	Value selected = null;
    Value[] newContainers = (inListSize < getFullLimit()? new Value[inListSize]: null);
  	Value[] newElements = (inListSize < getFullLimit()? new Value[inListSize]: null);
    byte[] newElemFlags = (inListSize < getFullLimit()? new byte[inListSize]: null);
    String[] newElemStrings = (inListSize < getFullLimit()? new String[inListSize]: null);
    boolean[] newElemUsed = (inListSize < getFullLimit()? new boolean[inListSize]: null);
    if (newElements != null) {
  		int newSelIndex = -1; // index of the first changed element.
  		for (int i=0; i<inListSize; i++) {
        boolean changed = false;
        Value elem = getElement(v, i, pInfo, elemContext);
  			if (isObjectList && elem.isNull()) {
  				newElemStrings[i] = null;
  			} else {
          String strRep = elem.toString(pInfo);
          if (strRep.length() > 50) {
            strRep = strRep.substring(0, 50) + constants[2];
          } // if
          newElemStrings[i] = strRep;
  			} // if ... else
        if (cachedElements != null) {
          changed = (!((i < cachedElements.length) && elem.isSame(cachedElements[i])));
          if ((!changed) || (newSelIndex >= 0)) {
            ;
          } else {
            // select the first changed element:
            newSelIndex = i;
            newSelectedIndex = newSelIndex;
          } // if ... else
        } // if
        final Value cont = getContainer(v, i, pInfo, elemContext);
        newContainers[i] = cont;
        boolean isUsed = elementUsed(v, cont, elem, i, pInfo, elemContext);
        newElements[i] = elem;
        newElemFlags[i] |= (changed? FLAG_CHANGED: 0);
        newElemFlags[i] |= (isUsed? 0: FLAG_UNUSED);
        // remember what the newly selected element is/will be:
        if (i != newSelectedIndex) {
          ;
        } else if (selectType == 0) {
          selected = elem;
        } else {
          selected = getContainer(v, i, pInfo, elemContext);
        } // if ... else
  		} // for
    } //if
    
    
    final int newOffset = getOffset();
    final int rowCount = getVisibleItemCount(); // the number of rows we're actually displaying.
    final ElementData[] datas = new ElementData[rowCount];
    Value[] visibleElements = null;

    // if we weren't able to store the elements from the full list...
    if (newElements == null) {

      visibleElements = new Value[rowCount];

      // update only the elements we'll be displaying:
      for (int i=0; i<rowCount; i++) {
        if (i + newOffset < inListSize) {
          final Value cont = getContainer(v, i + newOffset, pInfo, elemContext);
          final Value elem = getElement(v, i + newOffset, pInfo, elemContext);
          elementUsed(v, cont, elem, i, pInfo, elemContext);
          // remember what the newly selected element is:
          if (i + newOffset != newSelectedIndex) {
            ;
          } else if (selectType == 0) {
            selected = elem;
          } else {
            selected = cont;
          } // if ... else
          boolean changed = false;
          if (cachedElements != null) {
            changed = ((i + newOffset >= cachedElements.length) || (!(elem.isSame(cachedElements[i + newOffset]))));
          } else {
            if (previousElements == null) {
              ;
            } else if ((i + newOffset >= previousLength)) {
              changed = true;
            } else if ((i + newOffset >= previousOffset) && (i + newOffset < previousOffset + previousElements.length)) {
              changed = (!(elem.isSame(previousElements[i + newOffset - previousOffset])));
            } // if ... else
          } // if ... else
          String str = null;
          if ((!isObjectList) || (!elem.isNull())) {
            str = elem.toString(pInfo);
            if (str.length() > 50) {
              str = str.substring(0, 50) + constants[2];
            } // if
          } // if
          datas[i] = new ElementData(str, changed, true, cont, elem);
          visibleElements[i] = elem; // keep only the visible elements from this update.
        } else {
          datas[i] = null;
        } // if ... else
      } // for
    } // if
    
    previousOffset = newOffset;
    previousLength = inListSize;
    previousElements = visibleElements;
    containers = newContainers;
    cachedElements = newElements;
    elementFlags = newElemFlags;
    elementStrings = newElemStrings;

    // if we've cached all the elements/containers, build the rows from the cache:
    if (newElements != null) {
      applyCachedElements(newOffset, rowCount, datas);
    } // if

    if (newSelectedIndex >= 0 && newSelectedIndex < inListSize) {

      // if we didn't already get a copy of the value from the list...
      if (selected == null) {
        
        if (selectType == 0) {
          selected = getElement(v, newSelectedIndex, pInfo, elemContext);
        } else {
          selected = getContainer(v, newSelectedIndex, pInfo, elemContext);
        } // if..else
      } // if

      String str;
      if (showLinked()) {
        if (newSelectedIndex == 0 && linked) {
          str = constants[3];
        } else {
          str = "" + (linked? newSelectedIndex - 1: newSelectedIndex);
        } // if ... else
      } else {
        str = "" + newSelectedIndex;
      } // if..else
      setSelectionViewValue(0, selected, pInfo,
                            (selectType == 1? constants[1]: "") +
                            getLeftIndexMarker() + str + getRightIndexMarker(),
                            label + " " +
                            getLeftIndexMarker() + str + getRightIndexMarker(),
                            newSelectedIndex != lastSelectedIndex || selectType != lastSelectionType);

      lastSelectedIndex = newSelectedIndex;
      lastSelectionType = selectType;
    } else {
      setSelectionViewValue(0, null, pInfo, "", " ", true);
    } // if ... else

    // hand the row data to the GUI on the event thread:
    final GuiUpdater guiUpdate = new GuiUpdater(this, newOffset, datas, inListSize, isObjectList);
    SwingUtilities.invokeLater(guiUpdate);

  } // update(ViewerValueData, ViewerUpdateData, DebugContext)


  private boolean applyCachedElements(int newOffset, int rowCount, ElementData[] datas) {

    if (cachedElements == null) {
      return (false);
    } // if

    final int oldLength = cachedElements.length;

    // create a ElementData for each row of display.
    for (int i=0; i<rowCount; i++) {
      if (i + newOffset < oldLength) {
        datas[i] = new ElementData(elementStrings[i + newOffset],
                                   (elementFlags[i + newOffset] & FLAG_CHANGED) != 0,
                                   (elementFlags[i + newOffset] & FLAG_UNUSED) == 0,
                                   containers[i + newOffset],
                                   cachedElements[i + newOffset]);
      } else {
        datas[i] = null;
      } // if ... else
    } // for

    previousOffset = newOffset;

    return (true);

  } // applyCachedElements(int, int, ElementData[])


  /**
   * Returns an object needed to reduce the overhead when we're getting
   * elements and containers from a presentation list. Anything returned by
   * this function is passed to the calls to getElement() and getContainer()
   * when getting multiple elements.
   * @return Some internal data needed for getting elements from this list.
   */
  public Object getElementContext(Value v, DebugContext pInfo)
  	throws ViewerException {
  	return(null);
  } // getElementContext()

  /**
   * Returns the element at the given index.
   * @param obj Actual Value to be viewed.
   * @param i The index for which to get the element.
   * @param pInfo The debug context.
   * @param info Some data for getting multiple containers or elements more
   * efficiently.
   * @return The element value.
   */
  public abstract Value getElement(Value obj, int i, DebugContext pInfo,
                                   Object info)
  	throws ViewerException;

  /**
   * Returns the container for the element at the given index.
   * @param obj Actual Value to be viewed.
   * @param index The index for which to get the container.
   * @param pInfo The debug context.
   * @param info Some data for getting multiple containers or elements more
   * efficiently.
   * @return The container value.
   */
  public abstract Value getContainer(Value obj, int index, DebugContext pInfo,
                                     Object info)
  	throws ViewerException;

  /**
   * Returns true if the i'th element is used.  A dummy null value might have
   * elementUsed() == false.
   * @param v The actual list Value to be viewed.
   * @param c A possible container, if each element is a node in a list.
   * @param e The element for which to see if it is used.
   * @param index The index for which to see if the element is used.
   * @param pInfo The debug context.
   * @param info Some data for getting multiple containers or elements more
   * efficiently.
   * @return True iff the i'th element is used.
   */
  public boolean elementUsed(Value v, Value c, Value e, int index,
                             DebugContext pInfo, Object info) {
  	return(true);
  } // elementUsed()

  /**
   * Returns the number of elements/containers in this list.
   * @param obj Actual Value to be viewed.
   * @param pInfo The debug context.
   * @return The number of elements.
   */
  public abstract int getLength(Value obj, DebugContext pInfo)
    throws ViewerException;

  /**
   * Returns true if the elements of this list are objects (null elements
   * are then shown without a string).
   * @param obj Actual Value to be viewed.
   * @param pInfo The debug context.
   * @return True iff the elements of this list are objects.
   */
  public abstract boolean isObjectList(Value obj, DebugContext pInfo)
    throws ViewerException;

  public abstract int getFullLimit();
  public abstract String getLeftIndexMarker();
  public abstract String getRightIndexMarker();

  private static char[] toXorChars(String s) {
    char[] a = s.toCharArray();
    if (a.length == 1) {
      a[0] ^= 31;
    } // if
    return(a);
  } // toXorChars(String)

  private static String xorDecode(char[] a) {
    for (int i=0; i<a.length; i++) {
      switch (i % 5) {
        case 0: a[i] ^= 80; break;
        case 1: a[i] ^= 52; break;
        case 2: a[i] ^= 88; break;
        case 3: a[i] ^= 86; break;
        default: a[i] ^= 31; break;
      } // switch
    } // for
    return(new String(a).intern());
  } // xorDecode(char[])

} // PresentationListView
