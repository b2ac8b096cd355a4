package unnamed;

/**
 * List with a model of its own, kept in step with a partner model.
 */
@SuppressWarnings("serial")
public class SelectableList extends TruncatedTooltipList {
	
	/**
	 * Model.
	 */
	private ItemListModel model = new ItemListModel( null );

	/**
	 * Event handler for selection, may be <code>null</code>.
	 */
	private  DebugViewListener selectionHandler;

	/**
	 * Set to <code>true</code> while applying changes from
	 * model; inhibits firing of selection change events.
	 */
	private boolean updating;

	/**
	 * Listener for changes to the partner model.
	 */
	@SuppressWarnings("serial")
	private transient ValueListener modelListener = new ModelChangeListener( this );

	/**
	 * Constructs the list.
	 */
	public SelectableList() {
		setModel( model );
		addListSelectionListener( new SelectionListener2( this ) );
	}

	/**
	 * Applies state from the partner model to this view.
	 */
	private void applyState(ModelEntry value) {
		updating = true;
		if( value.hasNewItems() ) {
			model.setItems( value.getItems() );
		}
        setEnabled(value.isEnabled());
		int index = value.getSelectedIndex();
		if( getSelectedIndex() != index ) {
			if( index < 0 ) {
				clearSelection();
			}
			else {
				setSelectedIndex( index );
			}
		}
		updating = false;
	}
	
	/**
	 * Sets handler for value setting and changing events. The model
	 * listener is added to the new handler; with no handler the list is cleared.
	 * @param handler new event handler, may be <code>null</code>.
	 */
	public void setSelectionHandler( DebugViewListener handler ) {
		selectionHandler = handler;
		if( handler != null ) {
			handler.addValueListener( modelListener );
		}
		else {
			model.setItems( null );
		}
	}

	/**
	 * Passes the current items and selection to the handler,
	 * unless state is being applied from the model.
	 */
	final void fireSelectionChanged() {
		if( !updating && selectionHandler != null ) {
			selectionHandler.setRows( model.getItems(), getSelectedIndex() );
		}
	}

	static void applyState( SelectableList list, ModelEntry value ) {
		list.applyState( value );
	}

}
