package unnamed;

/** 
 * Holds a name and its character data.
 */
class ContextHolder {
	String name;
	char[] data;
	
	ContextHolder() {
		
	}
		
}
