package unnamed;

import java.awt.Component;

/**
 * Deferred action that calls a static method through the debug controller with the stored context
 * name, arguments and display options. It then passes the returned message to the result handler
 * through runCallbackLater, unless the message equals a fixed stored string.
 */
class EvaluateAction implements BooleanAction {
    final String contextName;
    final String[] args;
    final boolean dontShowResult;
    final Callback2 resultHandler;
    final Component locationRef;
    final DebugController controller;
    private static String[] strings = { decodeXor(toXorChars("")),
            decodeXor(toXorChars("")) };
    
    EvaluateAction(DebugController controller, String contextName, String[] args, boolean dontShowResult, Callback2 resultHandler, Component locationRef) {
        this.controller = controller;
        this.contextName = contextName;
        this.args = args;
        this.dontShowResult = dontShowResult;
        this.resultHandler = resultHandler;
        this.locationRef = locationRef;
    }
    public boolean run() {
        String message = this.controller.callStaticMethod(this.contextName, this.args, this.dontShowResult, this.resultHandler, this.locationRef);
        // String.equals returns false for null, so a null message is still handed to the callback;
        // only an exact match with the second stored string skips it.
        if (!strings[1].equals(message)) {
            DebugController.runCallbackLater(this.resultHandler, message);
        }
        // Returns true whatever message the call produced.
        return true;
    }
    public String toString() {
        // The first stored string supplies the action's display text.
        return strings[0];
    }
	private static char[] toXorChars(String s){char []result=s.toCharArray();if(result.length== 1){result[0] ^= 0x18;}return result;}
	private static String decodeXor(char []s){for(int i=0,len=s.length;i<len;++i){
		int k;
		switch(i%5){case 0:k=0x6b;break;case 1:k=0x22;break;case 2:k=0x37;break;case 3:k=0x3b;break;default:k=0x18;break;}
		s[i]^=k;}return new String(s).intern();
	}	}
