package unnamed;

/**
 * Menu entry that carries a handler and an {@code enabled} status.
 */
class HandlerEntry extends AcceleratedMenuItem {

	/** reference to the handler */
	public ProjectFile handler;

	/** enabled status */
	public boolean enabled;

	/**
	 * Constructor for entries that start not enabled.
	 *
	 * @param  commandName  which appears as menu command name
	 * @param  _handler     the handler object
	 */
	public HandlerEntry( String commandName, String acceleratorkeys , ProjectFile _handler ) {
		this( commandName, acceleratorkeys , _handler, false );
	}

	/**
	 * Constructor for entries with specified {@code enabled} status.
	 *
	 * @param  commandName  appears as menu command name
	 * @param  _handler     the handler object
	 * @param  _enabled     initial {@code enabled} status
	 */
	public HandlerEntry( String commandName,  String acceleratorkeys, ProjectFile _handler, boolean _enabled ) {
		super( commandName, acceleratorkeys );
		handler = _handler;
		enabled = _enabled;
	}
}
