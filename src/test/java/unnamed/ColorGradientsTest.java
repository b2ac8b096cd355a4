package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** With neither offered colour distinct, the blend takes the hue opposite the ends' hue. */
class ColorGradientsTest {
	@Test
	void aBlendOfCloseHuesTakesTheOppositeHue() {
		Color dullGreen = new Color(60, 100, 60);
		Color blend = ColorGradients.blendColors(dullGreen, dullGreen, dullGreen, dullGreen);
		// hue 1/3 turns to 5/6; saturation and brightness 0.4 turn to 1
		assertEquals(Color.getHSBColor(1 / 3f + 0.5f, 1f, 1f), blend);
	}
}
