/*
 * Maps each registry root to the int handle the native calls expect. These literals exceed
 * Integer.MAX_VALUE, so getValue returns them as negative ints with the same bit pattern.
 */
package nativ;

/**
 * The Windows registry root keys, with the handle values of the Windows API.
 */
public enum RegistryHive {
	HKEY_CLASSES_ROOT(0x80000000),
	HKEY_CURRENT_USER(0x80000001),
	HKEY_LOCAL_MACHINE(0x80000002),
	HKEY_USERS(0x80000003),
	HKEY_CURRENT_CONFIG(0x80000005);

	private final int value;

	RegistryHive(int value) {
		this.value = value;
	}

	/** @return the handle value passed to the native calls */
	public int getValue() {
		return value;
	}
}
