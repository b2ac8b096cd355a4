/*
 * On each new debug context, unless the owning ExpressionWatch is on its first run or already
 * disposed, fires its update, refresh and object-changed notifications, then reapplies its stored
 * error text when an expression is set.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class DebugContextListener3 implements DebugContextListener
{
final ExpressionWatch owner;

DebugContextListener3( final ExpressionWatch owner)
{
	this.owner = owner;
}

public void handleContext( DebugContext context )
{
	if ( owner.firstRun )
	{
		return;
	}
	if ( owner.disposed )
	{
		return;
	}
	owner.fireUpdated( true );
	owner.fireRefresh( true );
	owner.fireObjectChanged();
	if ( owner.hasExpression())
	{
		owner.setError( owner.errorText );
	}
}
}
