package unnamed;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides a method to get the color associated with each Applicability value.
 */
public final class ScopeColors
{
    private static Map colorMap;

    static
    {
        colorMap = new HashMap();
        colorMap.put(Applicability.SUPER, Color.orange);
        colorMap.put(Applicability.CLASS, Color.green);
        colorMap.put(Applicability.SUB, Color.yellow);
        colorMap.put(Applicability.INTERFACE, Color.cyan);
        colorMap.put(Applicability.SUB_INTERFACE, new Color(180, 255, 255));
        colorMap.put(Applicability.IMPLEMENTATION, Color.magenta);
        colorMap.put(Applicability.NONE, new Color(220, 220, 220));
        colorMap.put(Applicability.NOT_APPLICABLE, Color.blue);
        colorMap.put(Applicability.MARKER, Color.white);
    }

    private ScopeColors() {/* restrict instantiations */}

    /**
     * Returns the color associated with the
     * specified Applicability, null if not found.
     * @param context context to get the color for
     */
    public static Color colorFor(Applicability context)
    {
        return (Color) colorMap.get(context);
    }
}
