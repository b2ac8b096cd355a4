/*
 * Calls RegistryReader's static read methods, by path and by hive with child index 0, where the
 * native library is absent. Each call must end in NativeException, including the call whose path
 * starts with no hive name.
 */
package nativ;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The registry is read through the Windows native library, which is not loaded on Linux: a read
 * of a well-formed path fails with NativeException, as does a path naming no registry hive.
 */
class RegistryReaderTest {
	@Test
	void readsFailWithNativeExceptionWhereTheLibraryIsNotLoaded() {
		assertThrows(NativeException.class,
				() -> RegistryReader.readRegistry("HKEY_LOCAL_MACHINE/Software/Key/Value"));
		assertThrows(NativeException.class,
				() -> RegistryReader.readChildValue(RegistryHive.HKEY_CURRENT_USER, "Software", 0));
		assertThrows(NativeException.class,
				() -> RegistryReader.readRegistry("NO_SUCH_HIVE/Software/Key/Value"));
	}
}
