package solsavo.viewer.presentation;

/**
 * Names the binary tree structure option and resolves it to a view config. An explicit target
 * wins, then a binary tree config the view already has, and otherwise a new one made as an inner
 * object of the view.
 */
class BinaryTreeStructureChoice extends LinkedViewHolder{

	final GenericLinkedView view;
	  private static String text = xorDecode(toXorChars(""));

	private BinaryTreeStructureChoice(GenericLinkedView genericlinkedview) {

		super(genericlinkedview, null);
		view = genericlinkedview;
	}

	public String toString() {
		return text;
	}

	public ViewConfig getTarget() {
		if (targetType != null) {
			return targetType;
		}
		ViewConfig viewconfig = GenericLinkedView.structureOfClass(view,
				solsavo.viewer.presentation.GenericLinkedView.BinaryTreeStructureType.class);
		if (viewconfig != null) {
			return viewconfig;
		} else {
			return view.new BinaryTreeStructureType();
		}
	}

	BinaryTreeStructureChoice(GenericLinkedView genericlinkedview, AccessMarker linkedstructureoptionlistener) {
		this(genericlinkedview);
	}
	
	/**
	 * Only a one-character input is XORed here, with a fixed constant.
	 */
	private static char[] toXorChars(String s) {
	    char[] ac = s.toCharArray();
	    if (ac.length == 1) {
	      ac[0] = (char)(ac[0] ^ 87);
	    }
	    return ac;
	  }
	  
	  /**
	   * The key for each character is chosen by its index mod 5, so index 4 takes the fifth key.
	   * The result is interned and built once per class load.
	   */
	  private static String xorDecode(char[] ac) {
	    int i = ac.length;
	    for (int m = 0; i>m; m++) {
	      ac[m] = (char) (ac[m] ^ (
	      m % 5 == 0 ? 101 :
	      (m % 5 == 1 ? 25 :
	      (m % 5 == 2 ? 109 :
	      (m % 5 == 3 ? 98 :
	      87
	      )))));
	    }
	    return new String(ac).intern();
	  }
}
