package solsavo.viewer.presentation;

import java.awt.Dimension;

class SizeCache
{
    private SizeCache() {}
    
    private Dimension[] sizes;
    private int[] positions;
}
