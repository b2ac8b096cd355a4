/*
 * Read view of a displayed value node: its kind and flag sets, formatter, applicability, start and
 * end positions, a settable level, the raw value, its display texts, and rule-based formatting
 * against another node.
 */
package unnamed;

import java.util.EnumSet;

@SuppressWarnings({ "all", "deprecated" })
public interface ValueNode {
	public EnumSet getKinds();

	public EnumSet getFlags();

	public Formatter getFormatter();

	public Applicability getApplicability();

	public int getStart();

	public void setStart(int n);

	public int getEnd();

	public int getLevel();

	public void setLevel(int n);

	public Object getValue();

	public String formatWith(String rule, ValueNode other);

	public String getLabel();

	public String getTooltip();

	public String getText();

	public String getTypeName();
}
