/*
 * Copies the selected state of each selection event onto the owner's update-check menu item.
 */
package unnamed;

/**
 * Keeps the main window's update-check menu item in step with {@link UpdateChecker#isEnabled()}.
 */
class CheckboxSyncListener implements SelectionListener9 {
	final ActionManager owner;

	CheckboxSyncListener(ActionManager owner) {
		this.owner = owner;
	}

	public void onSelected(SelectionEvent2 event) {
		owner.updateCheckItem.setSelected(event.getSelected());
	}
}
