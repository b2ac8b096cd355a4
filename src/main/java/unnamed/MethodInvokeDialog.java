/*
 * Builds a Swing dialog that lists the constructors or methods in a supplied member list, lets the
 * user filter, order and pick one, collects its argument text, and hands the call to the Lookup.
 * The constructor stores its arguments, then buildDialog lays out the controls and fills the list
 * through refreshMethodList before the dialog is packed and shown. Option changes go through
 * optionChanged to updateCheckStates and refreshMethodList. showDetails rebuilds the argument
 * fields for one member, and invoke reads those fields and passes them to Lookup.addItem. The
 * running flag ties the buttons to an invocation until onInvokeComplete resets it. The static
 * lastOrderIndex and lastSelectedFlag carry choices from one dialog instance to the next.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

public class MethodInvokeDialog
{
   private static Comparator nameComparator;
   private static Comparator memberComparator;
   private static Comparator nodeComparator;
   /**
    * Read by buildDialog as the order box's starting index; a negative value, as set by the static
    * block, selects defaultOrder instead.
    */
   static int lastOrderIndex;
   private static NamedComparator defaultOrder;
   private static NamedComparator[] orderOptions;
   /**
    * Static, so the reuse box's state outlives this dialog: optionChanged writes it and
    * showDetails restores it whenever the reuse box is shown.
    */
   static boolean lastSelectedFlag;
   static Callback2 defaultCallback;
   JDialog dialog;
   JComboBox providerCombo;
   private JCheckBox hideOverridesCheck;
   private JCheckBox hideFilteredCheck;
   private JCheckBox hideSpecialCheck;
   private JComboBox targetCombo;
   JComboBox orderCombo;
   private JComboBox displayCombo;
   JList methodList;
   private List methods;
   private JButton docButton;
   private JButton invokeButton;
   private GBLPanel detailPanel;
   private JTextField targetField;
   private JCheckBox optionalCheck;
   private JCheckBox asyncCheck;
   private JCheckBox reuseCheck;
   /**
    * Rebuilt by showDetails for the member on show, one per parameter and possibly zero-length;
    * invoke treats null as "no member shown" and returns early.
    */
   private ChoiceComboBox[] choiceFields;
   /**
    * One editable field per value counted by getExceptionCount of the shown member, or null when
    * that count is zero.
    */
   private ComboBoxTextReader[] textFields;
   private JToggleButton toggleButton;
   private Lookup lookup;
   private Object target;
   private String sourceName;
   private String methodName;
   private InvokeKind kind;
   /**
    * Holds the documentation URL that docUrlFor produced for the shown member; the doc button is
    * enabled only while it is non-null.
    */
   String commandLine;
   /**
    * Set to true by showDetails only while it resizes and validates the dialog, so code reading
    * the flag can tell that layout change came from here.
    */
   boolean updating;
   /**
    * True from the moment invoke hands a call to the Lookup until onInvokeComplete runs; while
    * true the invoke button stays disabled.
    */
   private boolean running;
   private Callback2 resultCallback = new ResultCallback(this);
   private ActionListener actionListener = new OptionsActionListener(this);
   // encoded UI text, decoded when the class loads
   private static String[] strings = {
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars(""))
   };


   /**
    * Fills the shared comparators and the four order choices once per class load. The third choice
    * carries a null comparator, which makes refreshMethodList keep the natural order that
    * buildDialog sorted the list into.
    */
   static
   {
      nameComparator = new NameComparator();
      memberComparator = new RankedEntryComparator();
      nodeComparator = new NodeComparator();
      lastOrderIndex = -1;
      defaultOrder = new NamedComparator(decodeString(toXorChars("")), nodeComparator);
      orderOptions = new NamedComparator[]{
         defaultOrder,
         new NamedComparator(decodeString(toXorChars("")), memberComparator),
         new NamedComparator(decodeString(toXorChars("")), null),
         new NamedComparator(decodeString(toXorChars("")), nameComparator)
      };
      defaultCallback = new MessageForwarder();
   }

   /**
    * The dialog is built before pack so that pack sizes it to the finished content; placement and
    * setVisible come last, after the layout is complete.
    */
   public MethodInvokeDialog(Component parent,
                             List method_list, InvokeKind invokeKind,
                             Lookup lookup_table,
                             Object target_obj, String source_name,
                             String selected_method,
                             Label2[] lists, int targetList, Label2[] providers,
                             int provider, DebugPanel panel)
   {
      this.kind = invokeKind;
      this.methods = method_list;
      this.lookup = lookup_table;
      this.target = target_obj;
      this.sourceName = source_name;
      this.methodName = selected_method;
      this.dialog = SolsaVoDialog.createDialog(parent, false);
      this.buildDialog(lists, targetList, providers, provider, panel);
      this.dialog.pack();
      this.dialog.setLocationRelativeTo(parent);
      this.dialog.setVisible(true);
   }

   /**
    * Casts to JdiMethodMember, so every member given here must be of that type. Returns null when
    * that member has no doc part or its name is empty. Names with either of two prefixes get a URL
    * built from the API doc base, with dots turned into slashes, so "a.b.C" becomes "a/b/C",
    * followed by strings[33] and the doc part. Other names are resolved through the current
    * project.
    */
   private static String docUrlFor(MethodInfo c)
   {
      String cls = ((JdiMethodMember) c).getDocUrl();
      if (cls == null)
         return null;
      String m = c.getName();
      if (m.equals(""))
         return null;
      if ((m.startsWith(strings[35])
         || (m.startsWith(strings[34]))))
         return ActionManager.getInstance().getApiDocBase() + "" + m.replace('.', '/')
         + strings[33] + cls;
      else
      {
         ProjectFile pf = ActionManager.getInstance().getCurrentProject();
         // With no project open, the interactions configuration is used to resolve the resource
         // instead.
         if (pf == null)
            pf = RunController.getInteractionsConfig();
         return ActionManager.findResourceUrl(pf, true, m, cls);
      }
   }

   /**
    * Components are created only for the kinds that use them: for constructors the target, order
    * and display boxes, the async, reuse and optional boxes, and the override and filter boxes all
    * stay null, and the rest of the class checks for null before touching them.
    */
   private void buildDialog(Label2[] targetTypes, int defaultTarget, Label2[] providers,
                            int defaultProvider, DebugPanel debugPanel)
   {
      // The same close listener goes to the debug panel and to the window-closed listener, so the
      // latter holds it when the dialog closes.
      WindowCloseListener3 closeListener = new WindowCloseListener3(this);
      debugPanel.addListener(closeListener);
      this.dialog.addWindowListener(new WindowClosedListener(this, debugPanel, closeListener));
      // Sorts the caller's list in place by natural order, so its elements must be Comparable.
      // This order is also what the list shows when the chosen ordering has no comparator.
      Collections.sort(this.methods);
      boolean specials = false;
      // specials becomes true at the first synthetic member; the scan stops there because one is
      // enough to decide the layout.
      for (int i = 0; i < methods.size(); ++i)
      {
         if (((MethodInfo) methods.get(i)).isSynthetic())
         {
            specials = true;
            break;
         }
      }
      GBLPanel gbl;
      this.dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      if (this.kind == InvokeKind.CONSTRUCTOR)
         this.dialog.setTitle(strings[31] + this.methodName);
      else
         this.dialog.setTitle(strings[18] + this.methodName);
      Container pane = this.dialog.getContentPane();
      GBLPanel filter = new GBLPanel();
      gbl = new GBLPanel();
      // Starts unselected; onInvokeComplete keeps the dialog open after a successful call only
      // while this button is selected.
      toggleButton = new JToggleButton(WindowUtils.configFile(strings[26]), false);
      toggleButton.setToolTipText(strings[14]);
      toggleButton.setMargin(new Insets(0, 0, 0, 0));
      gbl.add(toggleButton, 33280);
      JTextField label = new InfoTextField();
      label.setEditable(false);
      label.setText(this.methodName);
      gbl.add(label, 523);
      filter.add(gbl, 1411);
      gbl.finish();
      this.providerCombo = new ProviderCombo();
      this.providerCombo.setMaximumRowCount(15);
      this.providerCombo.setEditable(false);
      this.providerCombo.addActionListener(new ConfirmActionListener(this));
      for (int i = 0; i < providers.length; ++i)
         this.providerCombo.addItem(providers[i]);
      // defaultProvider must be a valid index into providers; refreshMethodList reads the selected
      // provider's value unconditionally.
      this.providerCombo.setSelectedIndex(defaultProvider);
      if (kind != InvokeKind.CONSTRUCTOR)
      {
         gbl = new GBLPanel();
         gbl.add(new MinSizeLabel(strings[17]), 33024);
         gbl.add(providerCombo, 11);
         filter.add(gbl, 1411);
      }
      if (kind != InvokeKind.CONSTRUCTOR)
      {
         // The async box starts off, the reuse box records its state in lastSelectedFlag through
         // optionChanged, and the optional box has no listener because invoke reads it directly.
         asyncCheck = new JCheckBox(strings[19]);
         asyncCheck.setSelected(false);
         reuseCheck = new JCheckBox(strings[24]);
         reuseCheck.addActionListener(actionListener);
         optionalCheck = new JCheckBox(strings[30]);
      }
      if (kind != InvokeKind.CONSTRUCTOR)
      {
         gbl = new GBLPanel();
         gbl.addLabel(strings[32], 0);
         targetCombo = new ZeroWidthPanel();
         targetCombo.setMaximumRowCount(15);
         for (int i = 0; i < targetTypes.length; ++i)
            targetCombo.addItem(targetTypes[i]);
         // defaultTarget must be a valid index into targetTypes; isNotApplicable falls back to the
         // first item when nothing is selected.
         targetCombo.setSelectedIndex(defaultTarget);
         targetCombo.addItemListener(new TargetSelectionListener(this));
         gbl.add(targetCombo, 154);
         gbl.finish();
         filter.add(gbl, 1411);
      }
      GBLPanel showBy = null;
      boolean showbyPanel = true;
      // The "show by" row is left out only for constructors with no synthetic members. Every other
      // kind always gets it, which is why the display box below can be added without a null check.
      if (!specials && kind == InvokeKind.CONSTRUCTOR)
         showbyPanel = false;
      if (showbyPanel)
      {
         showBy = new GBLPanel();
         showBy.addLabel(strings[22], 0);
      }
      if (kind != InvokeKind.CONSTRUCTOR)
      {
         displayCombo = new UndoComboBox();
         displayCombo.setMaximumRowCount(15);
         showBy.add(displayCombo, 11);
      }
      else if (specials)
      {
         // The hide-special box exists only for constructor lists that contain synthetic members;
         // in every other case it stays null and refreshMethodList treats it as unselected.
         hideSpecialCheck = new JCheckBox(strings[29]);
         hideSpecialCheck.addActionListener(actionListener);
         showBy.add(hideSpecialCheck, 32777);
      }
      if (showbyPanel)
      {
         showBy.finish();
         filter.add(showBy, 1411);
      }
      if (kind != InvokeKind.CONSTRUCTOR)
      {
         gbl = new GBLPanel();
         hideOverridesCheck = new JCheckBox(strings[15]);
         hideOverridesCheck.addActionListener(actionListener);
         gbl.add(hideOverridesCheck, 256);
         hideFilteredCheck = new JCheckBox(strings[27]);
         // The filter box starts selected; refreshMethodList counts and skips inapplicable members
         // only while it is unselected.
         hideFilteredCheck.setSelected(true);
         hideFilteredCheck.addActionListener(actionListener);
         gbl.add(hideFilteredCheck, 0);
         gbl.addLabel(strings[16], 0);
         orderCombo = new UndoComboBox();
         for (int i = 0; i < orderOptions.length; ++i)
            orderCombo.addItem(orderOptions[i]);
         // Restores the ordering index shared by all dialogs when one was stored; otherwise the
         // default ordering, the first option, is selected.
         if (lastOrderIndex >= 0)
            orderCombo.setSelectedIndex(lastOrderIndex);
         else
            orderCombo.setSelectedItem(defaultOrder);
         orderCombo.addItemListener(new ComboSelectionListener(this));
         gbl.add(orderCombo, 154);
         gbl.finish();
         filter.add(gbl, 1411);
      }
      if (kind == InvokeKind.CONSTRUCTOR)
      {
         filter.addLabel(strings[28], 1027);
         // Constructors get an editable target name field, prefilled by asking the Lookup to
         // resolve sourceName with no current text.
         targetField = new UndoableTextField();
         targetField.setText(this.lookup.resolveName(this.sourceName, null));
         filter.add(targetField, 3);
      }
      // refreshMethodList casts the list model to DefaultListModel, so the list must keep this
      // model type.
      methodList = new TruncatedTooltipList(new DefaultListModel());
      methodList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      methodList.addListSelectionListener(new SelectionHandler(this));
      methodList.setCellRenderer(new MethodCellRenderer(this, null));
      filter.add(new NoSizeScrollPane(this, methodList), 1055);
      detailPanel = new GBLPanel();
      filter.add(detailPanel, 387);
      pane.add(filter);
      String invokeLabel = kind == InvokeKind.CONSTRUCTOR ? strings[20]
         : strings[21];
      GBLPanel.ButtonPanel buttons = filter.addButtonPanel(invokeLabel + strings[23],
         invokeLabel, 515,
         this.actionListener);
      // Both buttons are looked up by label from the panel just built; updateButtons dereferences
      // both, so each lookup must find a button.
      this.docButton = buttons.getButton(strings[25]);
      this.invokeButton = buttons.getButton(invokeLabel);
      if (this.kind != InvokeKind.CONSTRUCTOR)
      {
         // Keeps only the first member for each name, in the sorted list order, then sorts those
         // by nodeComparator. For example, members named a, b, a give the options default, all,
         // visible, a, b. The three fixed modes come first, so SHOW_DEFAULT is the initial
         // selection.
         Set name_set = new HashSet();
         List node_list = new ArrayList();
         for (int i = 0; i < this.methods.size(); ++i)
         {
            MethodInfo method = (MethodInfo) this.methods.get(i);
            String origin_name = method.getName();
            if (!name_set.contains(origin_name))
            {
               name_set.add(origin_name);
               node_list.add(method);
            }
         }
         Collections.sort(node_list, nodeComparator);
         this.displayCombo.addItem(new DisplayOption(null, DisplayMode.SHOW_DEFAULT));
         this.displayCombo.addItem(new DisplayOption(null, DisplayMode.SHOW_ALL));
         this.displayCombo.addItem(new DisplayOption(null, DisplayMode.SHOW_VISIBLE));
         for (int i = 0; i < node_list.size(); ++i)
         {
            String member_origin = ((MethodInfo) node_list.get(i)).getName();
            this.displayCombo.addItem(new DisplayOption(member_origin,
               DisplayMode.SHOW_DECLARED_IN));
         }
         // The listener is added after the items so that filling the box does not run
         // optionChanged.
         this.displayCombo.addActionListener(this.actionListener);
      }
      // Sets the boxes' enabled states and fills the list once at start. A constructor dialog with
      // exactly one entry then preselects it.
      this.updateCheckStates();
      this.refreshMethodList();
      if (this.kind == InvokeKind.CONSTRUCTOR
         && this.methodList.getModel().getSize() == 1)
         this.methodList.setSelectedIndex(0);
   }

   /**
    * Always false when there is no target box, which is the constructor case, so nothing is
    * filtered as inapplicable there.
    */
   final boolean isNotApplicable(MethodInfo m)
   {
      if (targetCombo == null)
         return false;
      Label2 t = (Label2) targetCombo.getSelectedItem();
      if (t == null)
         t = (Label2) targetCombo.getItemAt(0);
      // A member of a subtype, or of an unrelated type, can not be called on the provider's type.
      Applicability relation = m.getType(t.getValue());
      return relation == Applicability.SUB || relation == Applicability.SUB_INTERFACE
         || relation == Applicability.NONE;
   }

   /**
    * An option box or the display choice changes what the list shows; the invoke button invokes
    * the selected member; the other button, enabled while the selection has a documentation
    * link, opens that link.
    */
   final void optionChanged(Object source)
   {
      if (source == this.invokeButton)
         this.invoke();
      else if (source == this.docButton)
         HelpWindow.openUrlString(this.commandLine, true, this.dialog);
      else if (source == this.reuseCheck)
         lastSelectedFlag = this.reuseCheck.isSelected();
      else
      {
         // Only a display change can alter which hide boxes apply, so the enabled states are
         // recomputed before the list is rebuilt.
         if (source == this.displayCombo)
            this.updateCheckStates();
         this.refreshMethodList();
      }
   }

   /**
    * Does nothing for constructors, which have no display box.
    */
   final void updateCheckStates()
   {
      if (displayCombo == null)
         return;
      DisplayOption item = (DisplayOption) displayCombo.getSelectedItem();
      if (item == null)
         return;
      // refreshMethodList ignores every hide box in SHOW_ALL mode, so all of them are disabled
      // there. An option reported as self disables only the overrides box, matching the way the
      // list skips the override test for such a view.
      if (DisplayOption.getMode(item) == DisplayMode.SHOW_ALL)
      {
         hideOverridesCheck.setEnabled(false);
         hideFilteredCheck.setEnabled(false);
         if (hideSpecialCheck != null)
            hideSpecialCheck.setEnabled(false);
      }
      else
      {
         if (DisplayOption.isSelf(item))
            hideOverridesCheck.setEnabled(false);
         else
            hideOverridesCheck.setEnabled(true);
         hideFilteredCheck.setEnabled(true);
         if (hideSpecialCheck != null)
            hideSpecialCheck.setEnabled(true);
      }
   }

   /**
    * Does nothing without a selection or before showDetails has built choice fields.
    */
   final void invoke()
   {
      MethodInfo selected = (MethodInfo) methodList.getSelectedValue();
      if (selected == null || this.choiceFields == null)
         return;
      String target_name = null;
      if (this.targetField != null)
         target_name = this.targetField.getText();
      String[] typed_text = null;
      if (this.textFields != null)
      {
         int i;
         typed_text = new String[this.textFields.length];
         boolean all_null = true;
         for (i = 0; i < this.textFields.length; ++i)
         {
            // A missing value becomes "", so each slot holds a string. For example, two fields
            // holding "" and "x" give ["", "x"], while two empty fields give null.
            String typed = this.textFields[i].init();
            if (typed == null)
               typed = "";
            if (!typed.equals(""))
               all_null = false;
            typed_text[i] = typed;
         }
         // no text typed at all is passed on as no text
         if (all_null)
            typed_text = null;
      }
      // Unlike the typed text, the choice values are always passed as an array, with "" for any
      // box that has no value.
      String[] selected_values = new String[this.choiceFields.length];
      for (int i = 0; i < this.choiceFields.length; ++i)
      {
         String selection = this.choiceFields[i].init();
         if (selection == null)
            selection = "";
         selected_values[i] = selection;
      }
      boolean bypass = false;
      if (this.optionalCheck != null
         && this.optionalCheck.isSelected())
         bypass = true;
      boolean async = false;
      if (this.kind != InvokeKind.CONSTRUCTOR)
         async = this.asyncCheck.isSelected();
      // An entry point, when the Lookup is ready, reuse is off, a session exists and the
      // application mode is not NONE, triggers a question before running. The wording depends on
      // whether the mode is WORKBENCH.
      if (selected.isEntryPoint()
         && this.lookup.isReady() && !this.reuseCheck.isSelected()
         && ActionManager.getInstance().getSession() != null
         && (ActionManager.getInstance().getApplicationMode() != ActionCategory.NONE))
      {
         boolean workbench = ActionManager.getInstance().getApplicationMode()
            == ActionCategory.WORKBENCH;
         int answer = MessageDialog.askQuestion(this.dialog,
            strings[0] + (workbench ? strings[7] : strings[3]) + strings[12],
            workbench ? strings[10] : strings[9],
            (workbench ? strings[6] : strings[8]) + strings[5],
            workbench ? strings[13] : strings[1]).getChoice();
         // Answers 2 and 65535 return without invoking. Answer 0 restarts through a deferred load.
         // Any other answer falls through and invokes directly.
         if (answer == 2 || answer == 65535)
            return;
         if (answer == 0)
         {
            ViewContext recentRun = DocumentFrame.getRecentRun();
            // The running process is stopped first; if the session still reports active
            // afterwards, an error is shown and nothing is scheduled.
            RunController.getInteractions().stopProcess();
            if (RunController.getInteractions().isSessionActive())
            {
               MessageDialog.showError(this.dialog,
                  strings[2] + (workbench ? strings[11] : strings[4]));
               return;
            }
            // The deferred load carries the member name, the choice values and the async flag, and
            // is registered as a callback before the recent run is replayed from its record.
            DeferredLoad load = new DeferredLoad(selected.getName(),
               selected_values, async, this.dialog);
            ActionManager.getInstance().addCallback(load);
            DocumentFrame.runFromRecord(this.dialog, recentRun, false);
            return;
         }
      }
      // running disables the invoke button until onInvokeComplete; the Lookup receives
      // resultCallback so the outcome can come back to this dialog.
      this.running = true;
      this.updateButtons();
      this.lookup.addItem(selected, typed_text, selected_values,
         this.target, bypass, async, target_name, this.methodName,
         this.resultCallback, this.dialog);
   }

   /**
    * Clears running whatever the outcome. On success the dialog either refreshes the target name,
    * when the toggle is selected, or is disposed. On failure it stays open and shows the message.
    */
   void onInvokeComplete(String error_message)
   {
      this.running = false;
      this.updateButtons();
      if (error_message == null)
      {
         if (this.toggleButton.isSelected())
         {
            if (this.targetField != null)
               this.targetField.setText(this.lookup.resolveName(this.sourceName,
                  this.targetField.getText()));
         }
         else
            this.dialog.dispose();
      }
      else
         MessageDialog.showError(this.dialog, error_message);
   }

   /**
    * Each member is tested against the hide rules in a fixed order and counted under the first
    * rule that matches: inapplicable, then synthetic, then override. SHOW_ALL bypasses every rule.
    * A member matching no rule is listed only if it passes the visible-mode test and, in a
    * declared-in view, matches the option's label by name.
    */
   final void refreshMethodList()
   {
      if (this.methodList == null)
         return;
      String methodText = null;
      DisplayMode mode = DisplayMode.SHOW_DEFAULT;
      boolean selfview = false;
      if (this.displayCombo != null)
      {
         DisplayOption item = (DisplayOption) this.displayCombo.getSelectedItem();
         if (item != null)
         {
            mode = DisplayOption.getMode(item);
            if (mode == DisplayMode.SHOW_DECLARED_IN)
               selfview = DisplayOption.isSelf(item);
            methodText = DisplayOption.getLabel(item);
         }
      }
      // The selected provider's value decides visibility through isHidden in both SHOW_VISIBLE
      // mode and the SHOW_DEFAULT merge.
      int providerValue = ((Label2) this.providerCombo.getSelectedItem()).getValue();
      DefaultListModel model = (DefaultListModel) this.methodList.getModel();
      model.removeAllElements();
      List list = new ArrayList();
      int filtered = 0;
      int special = 0;
      int overridesHidden = 0;
      // only used for mode == SHOW_DEFAULT, keeps one member per key
      Map simpleNames = mode == DisplayMode.SHOW_DEFAULT ? new HashMap() : null;
      for (int i = 0; i < this.methods.size(); ++i)
      {
         MethodInfo m = (MethodInfo) this.methods.get(i);
         if (mode != DisplayMode.SHOW_ALL && this.hideFilteredCheck != null
            && !this.hideFilteredCheck.isSelected() && this.isNotApplicable(m))
            filtered++;
         else if (mode != DisplayMode.SHOW_ALL
            && (this.hideSpecialCheck == null || !this.hideSpecialCheck.isSelected())
            && m.isSynthetic())
            special++;
         else if (mode != DisplayMode.SHOW_ALL && !selfview
            && this.hideOverridesCheck != null
            && !this.hideOverridesCheck.isSelected()
            && m.getName().equals(strings[15]))
            overridesHidden++;
         else if ((mode != DisplayMode.SHOW_VISIBLE || m.isHidden(providerValue))
            && (mode != DisplayMode.SHOW_DECLARED_IN || methodText == null
            || m.getName().equals(methodText)))
         {
            if (mode == DisplayMode.SHOW_DEFAULT)
            {
               // In SHOW_DEFAULT, members are keyed by return type, and a later member replaces
               // the kept one only when its isHidden result is true and the kept one's is false.
               // For example, A (false) then B (true) with the same key leaves B; a third, C
               // (true), is skipped.
               String key = m.getReturnType();
               MethodInfo conflicting = (MethodInfo) simpleNames.get(key);
               if (conflicting != null)
               {
                  // a visible member replaces an invisible one with the same key
                  if (!m.isHidden(providerValue) || conflicting.isHidden(providerValue))
                     continue;
                  list.remove(conflicting);
               }
               simpleNames.put(key, m);
            }
            list.add(m);
         }
      }
      // A null comparator leaves the list in the natural order from buildDialog, with the order
      // box absent for constructors.
      if (this.orderCombo != null)
      {
         NamedComparator order = (NamedComparator) this.orderCombo.getSelectedItem();
         if (NamedComparator.getComparator(order) != null)
            Collections.sort(list, NamedComparator.getComparator(order));
      }
      model.setSize(list.size());
      for (int i = 0; i < list.size(); ++i)
      {
         model.set(i, list.get(i));
      }
      // Any earlier selection is gone after the model is refilled, so the detail panel is cleared
      // to match.
      this.showDetails(null);
      // An empty list under a labeled display option shows a single text entry built from one
      // piece per hide rule that skipped members, one for the visible mode, one for the kind and,
      // in a declared-in view, the label.
      if (model.isEmpty() && methodText != null)
      {
         String msg = strings[48];
         if (filtered > 0)
            msg += strings[42];
         if (special > 0)
            msg += strings[46];
         if (overridesHidden > 0)
            msg += strings[44];
         if (mode == DisplayMode.SHOW_VISIBLE)
            msg += strings[40];
         if (this.kind == InvokeKind.CONSTRUCTOR)
            msg += strings[47];
         else if (this.kind == InvokeKind.STATIC_METHOD)
            msg += strings[45];
         else
            msg += strings[41];
         if (mode == DisplayMode.SHOW_DECLARED_IN)
            msg += strings[49] + methodText;
         model.addElement(msg + strings[43]);
      }
   }

   /**
    * Returns after only updating the buttons when there is no member and the panel is already
    * empty, so repeated clears do not resize the dialog.
    */
   final void showDetails(MethodInfo m)
   {
      if (m == null && this.detailPanel.getComponentCount() == 0)
      {
         this.updateButtons();
         return;
      }
      int oldHeight = this.detailPanel.getHeight();
      this.detailPanel.removeAll();
      if (m != null)
      {
         this.detailPanel.addLabel(m.getSignature() + strings[38] + m.getName(),
            1027);
         // Members with a non-zero getExceptionCount get a heading and one editable text field per
         // value; otherwise textFields is cleared so invoke sends no text.
         int arg_count = m.getExceptionCount();
         boolean indented = false;
         if (arg_count > 0)
         {
            this.detailPanel.addLabel(strings[36], 515);
            indented = true;
            this.textFields = new ComboBoxTextReader[arg_count];
            for (int i = 0; i < arg_count; ++i)
            {
               this.detailPanel.addLabel(m.getException(i).getDisplayName(),
                  3075);
               this.textFields[i] = new ComboBoxTextReader();
               this.textFields[i].setEditable(true);
               this.detailPanel.add(this.textFields[i],
                  2051);
            }
         }
         else
            this.textFields = null;
         // The labels after the text fields use flag 3 alone when fields were added, and 3 | 512
         // when none were added.
         if (this.kind != InvokeKind.CONSTRUCTOR)
            this.detailPanel.addLabel(strings[39] + m.getReturnType(),
               3 | (indented ? 0
                  : 512));
         int cb_count = m.getParameterCount();
         if (cb_count > 0)
            this.detailPanel.addLabel(strings[37],
               3 | (indented ? 0
                  : 512));
         // The array is created even for zero parameters, so invoke still runs for a member with
         // none and sends an empty array.
         this.choiceFields = new ChoiceComboBox[cb_count];
         for (int i = 0; i < cb_count; ++i)
         {
            this.detailPanel.addLabel(m.getParameter(i).getDisplayName(),
               3075);
            this.choiceFields[i] = new ChoiceComboBox();
            this.choiceFields[i].setEditable(true);
            this.detailPanel.add(this.choiceFields[i],
               2051);
         }
         // Suggestions are filled only after every box exists, because refreshChoices indexes both
         // arrays by position.
         this.refreshChoices(m);
         this.commandLine = docUrlFor(m);
      }
      else
      {
         this.commandLine = null;
         this.choiceFields = null;
      }
      if (m != null && this.kind != InvokeKind.CONSTRUCTOR)
         this.detailPanel.add(this.asyncCheck,
            1025);
      // The optional box is cleared on every call, and shown only for members that can be invoked
      // nonvirtually, so a hidden box can never make invoke bypass.
      if (this.optionalCheck != null)
      {
         this.optionalCheck.setSelected(false);
         if (m != null && m.canInvokeNonvirtual())
            this.detailPanel.add(this.optionalCheck,
               1025);
      }
      // The reuse box appears only for entry points outside the NONE mode, restored to the state
      // shared across dialogs.
      if (m != null && m.isEntryPoint()
         && (ActionManager.getInstance().getApplicationMode() != ActionCategory.NONE))
      {
         this.detailPanel.add(this.reuseCheck,
            1025);
         this.reuseCheck.setSelected(lastSelectedFlag);
      }
      this.updateButtons();
      this.updating = true;
      int newHeight = this.detailPanel.getPreferredSize().height;
      // grow or shrink the dialog by the change in the detail panel's height
      if (oldHeight != newHeight)
      {
         this.dialog.setSize(this.dialog.getWidth(), this.dialog.getHeight()
         + newHeight - oldHeight);
         this.dialog.validate();
      }
      else
         this.detailPanel.validate();
      this.updating = false;
   }

   /**
    * Refills the suggestions for the current selection, relying on the fields showDetails built
    * for that same member.
    */
   final void refreshSelectedChoices()
   {
      MethodInfo selection = (MethodInfo) this.methodList.getSelectedValue();
      if (selection != null)
         this.refreshChoices(selection);
   }

   /**
    * The current value of each box is saved before its items are replaced and then set back as the
    * selected item, so refreshing keeps what the user entered. Parameter suggestions come from the
    * member itself and text suggestions from its name.
    */
   private void refreshChoices(MethodInfo m)
   {
      int cb_count = m.getParameterCount();
      for (int i = 0; i < cb_count; ++i)
      {
         List list = this.lookup.getItems(m, i);
         String selection = this.choiceFields[i].init();
         this.choiceFields[i].removeAllItems();
         for (int j = 0; j < list.size(); ++j)
            this.choiceFields[i].addItem(list.get(j));
         this.choiceFields[i].setSelectedItem(selection);
      }
      int arg_count = m.getExceptionCount();
      if (arg_count > 0)
      {
         String method_name = m.getName();
         for (int i = 0; i < arg_count; ++i)
         {
            List list = this.lookup.findItems(method_name, i);
            String selection = this.textFields[i].init();
            this.textFields[i].removeAllItems();
            for (int j = 0; j < list.size(); ++j)
               this.textFields[i].addItem(list.get(j));
            this.textFields[i].setSelectedItem(selection);
         }
      }
   }

   /**
    * Invoke needs a selection and no call in progress; the doc button needs a URL from docUrlFor.
    */
   private void updateButtons()
   {
      Object selection = this.methodList.getSelectedValue();
      this.invokeButton.setEnabled(!this.running && selection != null);
      this.docButton.setEnabled(this.commandLine != null);
   }

   // first decoding step: a single character gets its own key
   private static char[] toXorChars(String string)
   {
      // Only a one-character input gets this extra xor, so such a string passes through two xors
      // in all.
      char[] array = string.toCharArray();
      if (array.length == 1)
      {
         array[0] ^= 0x75;
      }
      return array;
   }

   // second decoding step: xor with a key repeating every five characters
   private static String decodeString(char[] inChars)
   {
      // The chars are changed in place. The key depends only on the position modulo five, so index
      // 7 uses the key for position 2, which is 27. The result is interned, so equal decoded
      // strings share one instance.
      int len = inChars.length;
      for (int i = 0; len > i; i++)
      {
         char c = inChars[i];
         int key;
         switch (i % 5)
         {
            case 0:
               key = 6;
               break;

            case 1:
               key = 108;
               break;

            case 2:
               key = 27;
               break;

            case 3:
               key = 60;
               break;

            default:
               key = 117;
               break;
         }
         inChars[i] = (char) (c ^ key);
      }
      return new String(inChars).intern();
   }
}
