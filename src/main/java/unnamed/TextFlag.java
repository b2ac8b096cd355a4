/*
 * Nine option constants that a copy or an export of editor text can be asked for.
 */
package unnamed;

/** Options of copying and exporting editor text (see EditorPanel.exportText). */
public enum TextFlag {
    BOXES,
    CODES,
    COLUMNS,
    CONVERT_TABS,
    FOLDED,
    GET_HIDDEN,
    LINE_NUMS,
    STRIP_CSD,
    STRIP_FIXED
}
