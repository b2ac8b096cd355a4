/*
 * Names the list structure option and resolves it to a labeled linked config. An explicit target
 * wins, then a config of that class the view already holds, and otherwise a new one built for the
 * view.
 */
package solsavo.viewer.presentation;

class ListStructureChoice extends LinkedViewHolder {
	final GenericLinkedView view;
	  private static String text = xorDecode(toXorChars(""));

	private ListStructureChoice(GenericLinkedView genericlinkedview) {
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
				solsavo.viewer.presentation.LabeledLinkedConfig.class);
		if (viewconfig != null) {
			return viewconfig;
		} else {
			return new LabeledLinkedConfig(view);
		}
	}

	ListStructureChoice(GenericLinkedView genericlinkedview, AccessMarker linkedstructureoptionlistener) {
		this(genericlinkedview);
	}

	/**
	 * A one-character input is XORed with a fixed constant; every other length passes through as
	 * is.
	 */
	private static char[] toXorChars(String s) {
	    char[] ac = s.toCharArray();
	    if (ac.length == 1) {
	      ac[0] = (char)(ac[0] ^ 64);
	    }
	    return ac;
	  }
	  
	  /**
	   * Each character is XORed with the key at its index mod 5, so index 6 takes the second key.
	   * The decoded label is interned and built once per class load.
	   */
	  private static String xorDecode(char[] ac) {
	    int i = ac.length;
	    for (int m = 0; i>m; m++) {
	      ac[m] = (char) (ac[m] ^ (
	      m % 5 == 0 ? 13 :
	      (m % 5 == 1 ? 1 :
	      (m % 5 == 2 ? 119 :
	      (m % 5 == 3 ? 18 :
	      64
	      )))));
	    }
	    return new String(ac).intern();
	  }
}
