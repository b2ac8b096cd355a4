package unnamed;

import java.awt.Dimension;

public interface Metrics {
	double getWidth();

	double getHeight();

	Dimension getSize2();
}
