/*
 * Holds a mutable, public ViewConfig reference.
 */
package solsavo.viewer.presentation;

class ValueHolder {
	
	public ViewConfig target;
	
	
	public ValueHolder(ViewConfig target) {
		this.target = target;
	}
	
}
