package unnamed;

/** 
 * Holds a name and its character data.
 */
class ContextHolder {
	private String name;
	private  char[] data;
	
	private ContextHolder() {
		
	}
		
}
