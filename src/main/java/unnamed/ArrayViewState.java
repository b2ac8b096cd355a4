/*
 * Six marks that can be combined on one file icon.
 */
package unnamed;

/** The marks FileIcon2 adds to an icon: blended (hidden file), masked, inaccessible, watched, red border. */
enum ArrayViewState {
    BLENDED, MASKED, INACCESSIBLE, MODIFICATION_WATCHED, ACCESS_WATCHED, RED_BORDER
}
