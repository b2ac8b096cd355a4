/*
 * Builds a form with two history combo boxes, an option checkbox, three choice combos and a row of
 * buttons. It is hosted in its own dialog when a frame is given, or inline under a title label
 * when not. All buttons share one DialogActionListener3. setContext binds a ProgressListener whose
 * cancelled state disables the language combo. defaultButton stays enabled only while that combo
 * is disabled or set to plain text.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public class ConfigDialogPanel extends GBLPanel {
  private HistoryComboBox firstInput;
  private HistoryComboBox secondInput;
  private JComboBox languageCombo;
  private JCheckBox optionCheckBox;
  private JComboBox actionCombo;
  private JComboBox scopeCombo;
  /**
   * Set only when a frame is passed, so showDialog and hideDialog need that form; in the inline
   * form, titleLabel shows the title instead.
   */
  JDialog dialog;
  private JLabel titleLabel;
  private JButton defaultButton;
  ActionListener buttonListener = new DialogActionListener3(this);
  ProgressListener context;
  private static String[] labelStrings = {
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), 
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), 
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), 
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), 
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
  /**
   * The entry equal to labelStrings[2] becomes defaultButton in the constructor loop.
   */
  private static String[] buttonLabels = {
      labelStrings[5], labelStrings[2],
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), 
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), 
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) 
    };

  public ConfigDialogPanel(Frame frame, String text, ProgressListener ctx) {
    if (frame == null) titleLabel = (JLabel) add(new MinSizeLabel(labelStrings[5]), 33283);
    addLabel(labelStrings[3], 33793);
    firstInput = new UiRefreshComponent(this, true);
    add(new NoWidthPanel(firstInput), 11);
    addLabel(labelStrings[1], 33793);
    secondInput = new HistoryComboBox(true);
    add(new NoWidthPanel(secondInput), 11);
    optionCheckBox = addCheckBox(labelStrings[7], 33793, true);
    addLabel(labelStrings[4], 33024);
    languageCombo = new LayoutSafeComboBox();
    languageCombo.addItem(ExprType.PLAIN_TEXT);
    languageCombo.addItem(ExprType.AWK_EXPR);
    languageCombo.addItem(ExprType.PERL_EXPR);
    add(languageCombo, 26);
    languageCombo.addActionListener(new UpdateDefaultButtonListener(this));
    addSpacer(33);
    addLabel(labelStrings[0], 33024);
    scopeCombo = new LayoutSafeComboBox();
    scopeCombo.addItem(TextEngine.ALL);
    scopeCombo.addItem(TextEngine.TOKENS);
    scopeCombo.addItem(TextEngine.STRINGS);
    scopeCombo.addItem(TextEngine.COMMENTS);
    add(scopeCombo, 26);
    addSpacer(33);
    addLabel(labelStrings[9], 33024);
    actionCombo = new LayoutSafeComboBox();
    actionCombo.addItem(FoldMode.UNFOLD);
    actionCombo.addItem(FoldMode.STOP);
    actionCombo.addItem(FoldMode.SKIP);
    add(actionCombo, 26);
    addSpacer(33);
    // Every button but the last adds 1024 to the 0x13 constraint; none of them can become the root
    // pane's default button.
    for (int i = 0; i < buttonLabels.length; i++) {
      JButton button = addButton(buttonLabels[i],
          0x13 | (i < buttonLabels.length - 1 ? 1024 : 0),
          buttonListener);
      button.setDefaultCapable(false);
      button.setMargin(new Insets(0, 0, 0, 0));
      if (buttonLabels[i].equals(labelStrings[2])) defaultButton = button;
    }
    {
      JButton button = addButton(labelStrings[6], 19,
          buttonListener);
      button.setDefaultCapable(false);
      button.setMargin(new Insets(0, 0, 0, 0));
    }
    if (frame != null) addButton(labelStrings[8], 17,
        buttonListener).setMargin(new Insets(0, 0, 0, 0));
    // With a frame, the panel is packed into a SolsaVoDialog; without one, a filler panel is added
    // and the panel registers with FocusTracker.
    if (frame != null) {
      dialog = new SolsaVoDialog(frame);
      dialog.getContentPane().add(this);
      dialog.pack();
    }
    else {
      add(new JPanel(false), 71);
      FocusTracker.register(this);
    }
    // Runs after all components exist; setContext then calls refresh, which sets the language
    // combo and default button states.
    finish();
    updateTitle(text);
    setContext(ctx);
  }

  final void updateDefaultButton() {
    ExprType lang = (ExprType) languageCombo.getSelectedItem();
    // An enabled combo set to AWK_EXPR disables the button; a disabled combo enables it whatever
    // is selected.
    defaultButton.setEnabled(!languageCombo.isEnabled() || lang == ExprType.PLAIN_TEXT);
  }

  public String getFirstInput() {
    return firstInput.currentText();
  }

  public String getSecondInput() {
    return secondInput.currentText();
  }

  public boolean isOptionSelected() {
    return optionCheckBox.isSelected();
  }

  public ExprType getLanguage() {
    // A combo disabled by a cancelled context reports PLAIN_TEXT regardless of its selection.
    if (!languageCombo.isEnabled()) return ExprType.PLAIN_TEXT;
    return (ExprType) languageCombo.getSelectedItem();
  }

  public FoldMode getAction() {
    return (FoldMode) actionCombo.getSelectedItem();
  }

  public TextEngine getScope() {
    return (TextEngine) scopeCombo.getSelectedItem();
  }

  /**
   * A null title keeps labelStrings[5]. Otherwise the title is labelStrings[10] plus the file
   * name, then labelStrings[11] and the parent path when FileUtils finds one. The dialog takes the
   * title when present; otherwise titleLabel does.
   */
  public void updateTitle(String newTitle) {
    String title = labelStrings[5];
    if (newTitle != null) {
      File file = new File(newTitle);
      String path = FileUtils.getParentPath(file);
      if (path != null) title = labelStrings[10] + file.getName()
          + labelStrings[11] + path;
      else title = labelStrings[10] + file.getName();
    }
    if (dialog != null) dialog.setTitle(title);
    else if (titleLabel != null) titleLabel.setText(title);
  }

  final void commitHistory() {
    firstInput.commitEntry();
    secondInput.commitEntry();
  }

  public void setContext(ProgressListener ctx) {
    context = ctx;
    refresh();
  }

  public void updateTitleFor(ProgressListener ctx, String title) {
    // An identity check, so updates from a listener that is no longer the context are dropped.
    if (ctx != context) return;
    updateTitle(title);
  }

  public void refresh() {
    // With a null context, the combo and default button keep their last state.
    if (context != null) {
      languageCombo.setEnabled(!context.isCancelled());
      updateDefaultButton();
    }
  }

  public void disposeDialog() {
    if (dialog != null) dialog.dispose();
  }

  public void showDialog(Component parent) {
    dialog.setLocationRelativeTo(parent);
    dialog.setVisible(true);
    focusInput();
  }

  public void focusInput() {
    // Preloads any text from ComponentRegistry, then focuses the editor and selects all so typing
    // replaces it; the cast requires a JTextField editor.
    String text = ComponentRegistry.getSelectedText();
    if (text != null) firstInput.setSelectedItem(text);
    firstInput.getEditor().getEditorComponent().requestFocusInWindow();
    ((JTextField) firstInput.getEditor().getEditorComponent()).selectAll();
  }

  public void hideDialog() {
    dialog.setVisible(false);
  }

  final void addEnterKeyListener(JComboBox combo) {
    combo.getEditor().getEditorComponent().addKeyListener(
        new EnterKeyListener(this));
  }
  
  /**
   * Only one-character strings change, by XOR with 82; all other strings pass through unchanged.
   */
  private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] = (char)(cs[0] ^ 82);
    }
    return cs;
  }
  
  /**
   * XORs each char with a key chosen by its index modulo 5, then interns the result.
   */
  private static String fromXorChars(char[] cs) {
    for (int i = 0, l = cs.length; i < l; ++i) {
      cs[i] = (char)(cs[i] ^ (i % 5 == 0 ? 89 : (i % 5 == 1 ? 39 : (i % 5 == 2 ? 47 : (i % 5 == 3 ? 68 : 82)))));
    }
    return new String(cs).intern();
  }
}
