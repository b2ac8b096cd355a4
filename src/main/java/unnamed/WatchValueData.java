/*
 * Holds the data for one watch expression shown in a viewer. The expression, name, scope, active
 * flag and listener context are fixed at construction, while autoUpdate can change and starts
 * false. update forwards to the callback only when both the viewer and the callback are set, and
 * showValue writes the value to standard error.
 */
package unnamed;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;

public class WatchValueData  implements ViewerInitData {
	private Scope scope;
	private Viewer viewer;
	private ViewerCallback updater;
	private String expression;
	private String name;
	private boolean active;
	/**
	 * Not set by the constructor, so it starts false until setAutoUpdate is called.
	 */
	private boolean autoUpdate;
	private DebugViewListener context;

	public WatchValueData(String expression, String name, ViewerCallback updater, Viewer viewer, Scope scope,
			boolean active, DebugViewListener context) {
		this.expression = expression;
		this.name = name;
		this.updater = updater;
		this.viewer = viewer;
		this.scope = scope;
		this.active = active;
		this.context = context;
	}

	public String getExpression() {
		return expression;
	}

	public String getName() {
		return name;
	}

	public Scope getScope() {
		return scope;
	}

	public void update() {
		// Both references are copied to locals, so the null check and the call use the same
		// objects.
		Viewer localViewer = viewer;
		ViewerCallback localUpdater = updater;
		if(localViewer == null || localUpdater == null)
			return;
		localUpdater.handle(localViewer, 0);
	}

	public boolean isActive() {
		return active;
	}

	public DebugViewListener getContext() {
		return context;
	}

	public boolean getAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public void showValue(Value value, String s, Scope scope) {
		// The scope argument is not used; output goes to System.err.
		System.err.println(strings[0] + s + strings[1] + value);
	}

    private static char[] decodeToChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] = (char)(chars[0] ^ 0x42);
        return chars;
    }

    private static String decodeToString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char c = chars[i];
            // XORs each character with one of five keys chosen by index mod 5, then interns the
            // result.
            chars[i] = (char)(c ^ (i % 0x5 == 0 ? 0x6f : i % 0x5 == 1 ? 0x7e : i % 0x5 == 2 ? 0x62 : i % 0x5 == 3 ? 0x67 : 0x42));
        }
        return new String(chars).intern();
    }

	/**
	 * Two message parts placed around the expression text in showValue.
	 */
	private static String[] strings = new String[]{decodeToString(decodeToChars("")),decodeToString(decodeToChars(""))};
}
