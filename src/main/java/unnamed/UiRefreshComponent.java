package unnamed;

class UiRefreshComponent extends HistoryComboBox {

  final ConfigDialogPanel outer;


  UiRefreshComponent(ConfigDialogPanel outer, boolean editable) {
    super(editable);
    this.outer = outer;
    outer.addEnterKeyListener(this);
  }


  public void updateUI() {
    super.updateUI();
    // The combo box calls this from its own constructor, before outer is set.
    if (outer != null)
      outer.addEnterKeyListener(this);
  }
}
