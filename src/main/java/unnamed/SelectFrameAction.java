package unnamed;

import java.util.List;

/**
 * Action that has the controller select a frame from a list.
 */
class SelectFrameAction implements BooleanAction {

	/** Controller. */
	final DebugController controller;

	/** Frames to select from. */
	final List frames;

	/** Frame for selection */
	final int selectedFrame;

	SelectFrameAction( DebugController _controller, List _frames,
											int index ) {
		controller = _controller;
		frames = _frames;
		selectedFrame = index;
	}

	/**
	 * Has the controller select the frame.
	 *
	 * @return  always {@code true}
	 */
	public boolean run() {
		controller.selectFrame( frames, selectedFrame );
		return true;
	}

	@Override
	public String toString() {
		return decodedText;
	}

	private static String decode( char[] chars ) {
        int n = chars.length;
        for( int ii = 0; ii < n; ii++ ) {
             chars[ii] ^= switch( ii % 5 ) {
                case 0 -> '\u000C';
                case 1 -> '2';
                case 2 -> 'F';
                case 3 -> '_';
                default -> '2';
             };
        }
        return new String( chars ).intern();
    }

    private static char[] xorChars( String value ) {
        char[] chars = value.toCharArray();
        if( chars.length == 1) {
            chars[0] ^= '2';
        }
        return chars;
    }

	private static String decodedText = decode(
	xorChars( "" ) );
}
