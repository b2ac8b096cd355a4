/*
 * Names the hash table structure option and resolves it to a view config. An explicit target wins,
 * then a hash table config the view already has, and otherwise a new one is made as an inner
 * object of the view.
 */
package solsavo.viewer.presentation;

class HashTableStructureChoice extends LinkedViewHolder {
	final GenericLinkedView view;
	  private static String text = xorDecode(toXorChars(""));

	private HashTableStructureChoice(GenericLinkedView genericlinkedview) {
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
				solsavo.viewer.presentation.GenericLinkedView.HashTableStructureType.class);
		if (viewconfig != null) {
			return viewconfig;
		} else {
			return view.new HashTableStructureType();
		}
	}

	HashTableStructureChoice(GenericLinkedView genericlinkedview, AccessMarker linkedstructureoptionlistener) {
		this(genericlinkedview);
		  }
	
	/**
	 * Only a one-character input is XORed here, with a fixed constant; longer inputs pass through.
	 */
	private static char[] toXorChars(String s) {
	    char[] ac = s.toCharArray();
	    if (ac.length == 1) {
	      ac[0] = (char)(ac[0] ^ 121);
	    }
	    return ac;
	  }
	  
	  /**
	   * The key for each character depends on its index mod 5, so index 5 reuses the first key.
	   * The result is interned, so equal labels share one String.
	   */
	  private static String xorDecode(char[] ac) {
	    int i = ac.length;
	    for (int m = 0; i>m; m++) {
	      ac[m] = (char) (ac[m] ^ (
	      m % 5 == 0 ? 37 :
	      (m % 5 == 1 ? 91 :
	      (m % 5 == 2 ? 53 :
	      (m % 5 == 3 ? 68 :
	      121
	      )))));
	    }
	    return new String(ac).intern();
	  }
}
