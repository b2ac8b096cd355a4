package unnamed;

class UiRefreshComponent extends HistoryComboBox {

  final ConfigDialogPanel outer;


  UiRefreshComponent(ConfigDialogPanel outer, boolean editable) {
    super(editable);
    this.outer = outer;
  }


  public void updateUI() {
    super.updateUI();
    ConfigDialogPanel.access$300(outer, this);
  }
}
