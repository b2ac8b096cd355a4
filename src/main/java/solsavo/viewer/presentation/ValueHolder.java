package solsavo.viewer.presentation;

class ValueHolder {
	
	public LinkedNode target;
	
	
	public ValueHolder(LinkedNode target) {
		this.target = target;
	}
	
}
