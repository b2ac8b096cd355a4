package unnamed;

import javax.swing.JTextField;

/** Create a panel to receive text entry from the user. */
class InputRow {
    private JTextField textField;
    //See NoAutoScrollTree for details of what the NoAutoScrollTree object does.
    private NoAutoScrollTree tree;
    private String lastText;
    private ResultNotifier callback;
    final FormPanel form;

    public InputRow(FormPanel form) {
        this.form=form;
        this.callback = new ValueEventForwarder(this);
        this.textField = new NoBorderPanel(this, form);
        // Create and setup tree
        tree = new NoAutoScrollTree(true, false);
        // Show nothing in tree to begin with
        tree.setRootNode(new RootTreeNode(null, null, true, false));
        if (form.context != null)
            tree.setDataHandler(form.context);
        tree.addTreeSelectionListener(form.selectionListener);
        // Add everything to panel
        form.add(textField);
        form.add(tree);
        // Add listeners
        textField.addActionListener (new CancelActionListener2(this, form));
        textField.addFocusListener(new FocusLostListener(this, form));

        form.revalidate();
    }

    /**
     * Updates all the memebrs based on the text in the Text Field.
     */
    private void update(boolean isFromActionCommand) {
        // Get text in text field
        String textValue = textField.getText();
        // Ignore if called from action command and not different
        if (!isFromActionCommand && textValue.equals(lastText))
            return;
        lastText = textValue;
        // Handle change to empty
        if (textValue.length() == 0) {
            if (this == form.rows.get(form.rows.size() - 1)) {
                // Final row: just erase the tree
                tree.setRootNode(new RootTreeNode(null, null, true, false));
            } else {
                // Remove row
                tree.setDataHandler((DebugViewListener) null);
                form.remove(textField);
                form.remove(tree);
                form.rows.remove(this);
                form.revalidate();
            }
            // Handle new or updated value
        } else {
            // Display
            if (form.context != null)
                form.context.setOption(textValue, callback);
            // Add new text field if this is final
            if (this == form.rows.get(form.rows.size() - 1)) {
                form.rows.add(new InputRow(form));
            }
        }
    }

    static NoAutoScrollTree treeOf(InputRow row) {
        return row.tree;
    }

    static void update(InputRow row, boolean isFromActionCommand) {
        row.update(isFromActionCommand);
    }
}
