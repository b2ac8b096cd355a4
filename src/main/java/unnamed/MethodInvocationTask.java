package unnamed;

import java.awt.Component;

class MethodInvocationTask
    implements BooleanAction
{
    final DebugController controller;
    final MethodInfo methodData;
    final String[] genericParams;
    final String[] argStrings;
    final Object target;
    final boolean nonVirtual;
    final boolean dontShowResult;
    final String workbenchName;
    final String targetName;
    final Callback2 resultHandler;
    final Component locationRef;

    private static String[] strings = { decodeString(decodeChars("")),
                                        decodeString(decodeChars(""))};

    MethodInvocationTask(final DebugController dc, final MethodInfo myd,
	final String[] myt, final String[] myv, final Object myo,
	final boolean myn, final boolean mya,
        final String won, final String ton, final Callback2 cb,
        final Component c)
    {
	controller = dc;
	methodData = myd;
	genericParams = myt;
	argStrings = myv;
	target = myo;
	nonVirtual = myn;
        dontShowResult = mya;
	workbenchName = won;
	targetName = ton;
	resultHandler = cb;
        locationRef = c;
    }

    public boolean run() {
	final String result = controller.invokeSelectedMethod(methodData,
	    genericParams, argStrings, target, nonVirtual, dontShowResult,
	    workbenchName, targetName, resultHandler, locationRef);

	if ( !strings[1].equals(result) ) {
	    DebugController.runCallbackLater(resultHandler, result);
	}
	return true;
    }

    @Override public String toString() {
	return strings[0];
    }

    private static char[]  decodeChars(String s)
    {
        char[] charArray = s.toCharArray();
        if (charArray.length == 1)
            charArray[0] ^= '\u000E';
        return charArray;
    }
 
    private static String  decodeString(char[] ca)
    {
        char[] da = new char[ca.length];
        for (int i = 0, n = da.length; i<n; i++)
        {
            da[i] = (char)(ca[i] ^
                (i % 5 == 0 ? '`'  :
                 i % 5 == 1 ? 'L'  :
                 i % 5 == 2 ? '\u0015'  :
                 i % 5 == 3 ? 'W'  : '\u000E'));
        }
        return new String(da).intern();
    }
}
