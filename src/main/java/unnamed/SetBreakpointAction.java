/*
 * Deferred action that asks the debug controller to set or clear the breakpoint on one line of a
 * file, with file, line and new state fixed at construction.
 */
package unnamed;

class SetBreakpointAction implements BooleanAction {
    final String filename;
    final int line;
    final boolean newState;
    final DebugController controller;
    private static String displayName = decodeXor(toXorChars(""));
    
    SetBreakpointAction(DebugController controller, String filename, int line, boolean newState) {
        this.controller = controller;
        this.filename = filename;
        this.line = line;
        this.newState = newState;
    }
    public boolean run() {
        this.controller.applyLineBreakpoint(this.filename, this.line, this.newState);
        // Returns true whatever applyLineBreakpoint did; no result from it is checked here.
        return true;
    }
    public String toString() {
        // Display text comes from the stored string.
        return displayName;
    }
	private static char[] toXorChars(String s){char []result=s.toCharArray();if(result.length== 1){result[0] ^= 0x55;}return result;}
	private static String decodeXor(char []s){for(int i=0,len=s.length;i<len;++i){
		int k;
		switch(i%5){case 0:k=0x14;break;case 1:k=0x29;break;case 2:k=0x37;break;case 3:k=0x6e;break;default:k=0x55;break;}
		s[i]^=k;}return new String(s).intern();
	}	}
