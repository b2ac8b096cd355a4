/*
 * Three constants with no fields or methods of their own.
 */
package unnamed;

/** The operating system family that {@link Platform} detects. */
enum OsType
{
	WIN, MAC, NOT_WIN_OR_MAC
}
