/*
 * Context provider whose createContext adds the key to the names of the owner's import scope, or
 * removes it when remove is set, and then returns null; a null key changes nothing.
 */
package unnamed;

public class TrackedSetUpdate extends AbstractContextProvider {
	private String key;
	private boolean remove;
	final ExpressionEvaluator2 owner;

	public TrackedSetUpdate(ExpressionEvaluator2 evaluator,
			String key, boolean remove) {
		super(evaluator);
		this.owner = evaluator;
		this.key = key;
		this.remove = remove;
	}

	@Override
	public OuterBound createContext() throws EvaluationException {
		if (this.key != null) {
			if (this.remove)
				SessionHandle.namesOf(this.owner.importScope).remove(
						this.key);
			else {
				SessionHandle.namesOf(this.owner.importScope).add(
						this.key);
			}
		}
		return null;
	}
}
