/*
 * Declares what a debugger variable view offers the rest of the program: refreshing and clearing,
 * row lists, popups, dialogs and menus on AWT components, and ValueNode entries that tie solsavo
 * jgrdi Value and Type objects to names. Listener registration comes in add and remove pairs for
 * each listener type, except addListener and addNotifier, which have no remove counterpart here.
 * Callers depend only on these signatures, so any behaviour beyond them belongs to the
 * implementing class.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.util.List;

import solsavo.Viewer;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueAndType;

public abstract interface DebugViewListener
{
  /**
   * The constants form three separate groups that each count from 0, so MODE_NONE, SORT_NONE and
   * LAYOUT_TOP are all 0 and an int alone cannot tell which group it came from.
   */
  public static final int MODE_NONE = 0, MODE_SINGLE = 1, MODE_MULTI = 2;
  public static final int SORT_NONE = 0, SORT_ASC = 1, SORT_DESC = 2;
  public static final int LAYOUT_TOP = 0, LAYOUT_SIDE = 1;


  public void refresh();


  public void clearView();


  public void showPopup(String message, Object arg, Component comp,
    int x, int y, int mode);


  public void setBusy(boolean busy);


  public void addEntry(String reason, ClassInfo info, Object object, List list);


  public void selectItem(String key);


  public void setItemFlag(String reason, int background, boolean foreground);


  public void addListener(DataObject gmh);


  public void setRows(List rows, int count);


  public List getRows();


  public String labelFor(Object object);


  public String getTitle();


  public int getCount();


  public void reset();


  public ViewerContext[] evaluateArray(Object target, String name, String expression,
    boolean flag, ViewerCallback callback, Scope scope);


  public boolean valuesDiffer(Object one, Object two);


  public List buildChildren(Value value, Type type);


  public void setMode(boolean isAssignableFrom, boolean advanced, int isExternal);


  public void setLevel(int level);


  public void setColumn(String columnName, int ended);


  public boolean isLoaded();


  public boolean reportError(Throwable th);


  public boolean isActive();


  public void setStepSize(int index);


  public boolean containsValue(Object debugValue);


  public void updateValue(Viewer jgDI, Value value, DebugContext scopeType,
    ViewerUpdateData owner);


  public List compareTypes(Type first, Type second);


  public void openEditor(String symbol, boolean p, boolean callback, EventHandler evaluator);


  public void showDialog(String title, Component owner);


  public void handleEvent(DebugContextListener command);


  /**
   * valueOf and typeOf split a ValueNode back into the Value and Type that createNode takes as
   * inputs.
   */
  public Value valueOf(ValueNode o);


  public Type typeOf(ValueNode o);


  public ValueNode createNode(Value value, Type target, VariableDescriptor window,
    String name);


  public void assignValue(ValueNode source, Value destination, Type target,
    VariableDescriptor adapter);


  public void addNotifier(Notifier handler);


  /**
   * Each add method from here on has a remove method taking the same listener type, so a
   * registration is undone by passing the same handler object.
   */
  public void addItemChangeListener(ItemChangeListener handler);


  public void removeItemChangeListener(ItemChangeListener handler);


  public void addValueListener3(ValueListener3 handler);


  public void removeValueListener3(ValueListener3 handler);


  public void addValueListener2(ValueListener2 handler);


  public void removeValueListener2(ValueListener2 handler);


  public void addValueListener(ValueListener handler);


  public void removeValueListener(ValueListener handler);


  public void addViewListener(TreeEntryListener handler);


  public void removeViewListener(TreeEntryListener handler);


  public void addUpdateListener(UpdateListener handler);


  public void removeUpdateListener(UpdateListener handler);


  public void addItemChangeListener2(ItemChangeListener2 handler);


  public void removeItemChangeListener2(ItemChangeListener2 handler);


  public ValueNode getSelectedNode();


  public void setOption(String key, ResultNotifier value);


  public void setFlag(TreeItem key, boolean value);


  public void setOptionFlags(TreeItem view, PairConsumer property,
    boolean value, boolean view2);


  public void setNodeFlags(ValueNode node, boolean hidden,
    boolean automethodic, boolean accessFlags);


  public void renameNode(ValueNode node, String pattern, Notifier handler);


  /**
   * The four show...Menu methods share one shape, an anchoring Component, the item and a String
   * named mouseY; showValueMenu alone takes a ValueAndType instead of a ValueNode.
   */
  public void showNodeMenu(Component comp, ValueNode node, String mouseY);


  public void showValueMenu(Component comp, ValueAndType vat, String mouseY);


  public void showTypeMenu(Component comp, ValueNode node, String mouseY);


  public void showDetailMenu(Component comp, ValueNode node, String mouseY);


  public String nodeText(ValueNode node);


  public boolean isNameTaken(String _name);


  public String normalizeName(String name);


  public void bindNode(String name, ValueNode node);


  public void collapseNode(ValueNode node);


  public void clearSelection();


  public ItemFinder getTree();


  public Scope getScope();


  public void runCommand(String cmd, String[] args, boolean evaluatorCache, Callback2 cb,
    Component horiz);


  public void attach(Component comp);


  public void detach(Component comp);


  public void layoutIn(Component comp);


  /**
   * labelOf and nodeText both map a ValueNode to a String, while labelFor does so for any Object.
   */
  public String labelOf(ValueNode scroll);


  public void select(String text);


  public void moveTo(ViewerVariable region, Point parent);
}
