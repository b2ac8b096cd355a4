/*
 * An uninstantiable type, so null is its only possible value.
 */
package unnamed;

/** Marker type of the constructor through which ZipExtractDialog builds its ZipEntryComparator. */
final class ZipSortMarker {
    private ZipSortMarker() {
    }
}
