/*
 * Contract for a labelled source that can be refreshed, committed, discarded and set read-only.
 */
package unnamed;

public interface DataSource {
	void refresh();

	void commit();

	void discard();

	LinkResolvingBase getSource();

	String getLabel();

	void setReadOnly(boolean readOnly);
}
