/*
 * Reaches non-public toolbar UI members by reflection to compute a width and a height. The static
 * initializer loads three classes by name, then an icon field and an orientation method on the UI
 * class, then two static measuring methods on the owner class, making each one accessible. Each
 * compute method reads the icon from the UI, asks the orientation method for a value for the
 * toolbar and passes both to its static method. Lookup and call failures are swallowed, and in
 * that case callers get null.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.plaf.ToolBarUI;

public final class ToolBarReflection {
	private static Class ownerClass;
	private static Class uiClass;
	private static Class objectClass;
	private static Field iconField;
	private static Method orientationMethod;
	private static Method computeWidthMethod;
	private static Method computeHeightMethod;

	static {
		// Lookups run in order and stop at the first failure, so every later field stays null; a
		// missing icon field, for example, leaves all three methods null.
		try {
			ownerClass = Class.forName(decode(toChars("")));
			uiClass = Class.forName(decode(toChars("")));
			objectClass = Class.forName(decode(toChars("")));

			iconField = uiClass.getDeclaredField(decode(toChars("")));
			iconField.setAccessible(true);

			orientationMethod = uiClass.getMethod(
					decode(toChars("")), new Class[] { JComponent.class });
			orientationMethod.setAccessible(true);

			computeWidthMethod = ownerClass.getMethod(
					decode(toChars("")), new Class[] { Icon.class, objectClass });

			computeWidthMethod.setAccessible(true);
			computeHeightMethod = ownerClass.getMethod(
					decode(toChars("")), new Class[] { Icon.class, objectClass });

			computeHeightMethod.setAccessible(true);
		} catch (ClassNotFoundException e) {
		} catch (NoSuchFieldException e) {
		} catch (NoSuchMethodException e) {
		}
	}

	private ToolBarReflection() {
	}

	public static Integer computeWidth(ToolBarUI ui, JToolBar toolBar) {
		// Checks the height method because it is assigned last and so is non-null only when every
		// lookup succeeded.
		if (computeHeightMethod == null) {
			return null;
		}
		try {
			Icon icon = (Icon) iconField.get(ui);

			Object obj = orientationMethod.invoke(ui,
					new Object[] { toolBar });

			// The null receiver means the measuring method is invoked as a static method.
			return (Integer) computeWidthMethod.invoke(null, new Object[] {
					icon, obj });
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		// Reached after an access or invocation failure.
		return null;
	}

	public static Integer computeHeight(ToolBarUI ui, JToolBar toolBar) {
		if (computeHeightMethod == null) {
			return null;
		}
		try {
			Icon icon = (Icon) iconField.get(ui);

			Object obj = orientationMethod.invoke(ui,
					new Object[] { toolBar });

			return (Integer) computeHeightMethod.invoke(null, new Object[] {
					icon, obj });
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		return null;
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = ((char) (chars[0] ^ 0x35));
		}
		return chars;
	}

	// Removes the XOR mask from an encoded string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 53;
				break;
			}
			chars[i] = ((char) (chars[i] ^ key));
		}

		return new String(chars).intern();
	}
}
