/*
 * Orders zip entries for the extract dialog by the dialog's current sort mode, ascending by time,
 * by size or by base file name. Ties, and any other mode, fall back to comparing the full entry
 * paths as Files, so distinct paths never compare equal.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.zip.ZipEntry;

class ZipEntryComparator implements Comparator {
	final ZipExtractDialog dialog;

	private ZipEntryComparator(ZipExtractDialog dialog) {
		this.dialog = dialog;
	}

	public int compareEntries(ZipEntry a, ZipEntry b) {
		if (dialog.sortMode == SortMode.SORT_TIME) {
			// ZipEntry reports -1 for an unknown time or size, so such entries sort first.
			long a1 = a.getTime();
			long b1 = b.getTime();
			if (a1 < b1) {
				return -1;
			}
			if (a1 > b1) {
				return 1;
			}
		} else if (dialog.sortMode == SortMode.SORT_SIZE) {
			long a2 = a.getSize();
			long b2 = b.getSize();
			if (a2 < b2) {
				return -1;
			}
			if (a2 > b2) {
				return 1;
			}
		} else if (dialog.sortMode == SortMode.SORT_NAME) {
			// Only the last path segment is compared, so dir/b sorts after other/a.
			int cmp = new File(a.getName()).getName()
					.compareTo(new File(b.getName()).getName());
			if (cmp != 0) {
				return cmp;
			}
		}
		// For example, two entries both named a.txt in different folders tie on name and are then
		// ordered by their full paths.
		return new File(a.getName()).compareTo(new File(b.getName()));
	}

	public int compare(Object a, Object b) {
		// The casts throw for anything that is not a ZipEntry.
		return compareEntries((ZipEntry) a, (ZipEntry) b);
	}

	ZipEntryComparator(ZipExtractDialog dialog, ZipSortMarker marker) {
		this(dialog);
	}
}
