/*
 * Six constants with no fields or methods; what each one does is decided by the code that switches
 * on them.
 */
package unnamed;

/**
 * How a document is printed: through the Java print system, through the Windows helper program,
 * to a PostScript file, straight to a PostScript printer, to an RTF file, or the platform's own
 * way (the helper on Windows, the Java print system elsewhere).
 */
public enum PrintFormat {
    PRINT_JAVA, PRINT_WIN, PRINT_PS_FILE, PRINT_POSTSCRIPT, PRINT_RTF, PRINT_NATIVE
}
