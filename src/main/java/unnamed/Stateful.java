/*
 * Exposes a setter for a boolean selected state and a separate apply step.
 */
package unnamed;

public interface Stateful
{
	void setState(boolean selected);
	void apply();
}
