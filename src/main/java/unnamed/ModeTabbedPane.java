/*
 * Builds the tabs for one index of an ArrayTypeOptionsPanel. It always adds a newly created item
 * list panel and a field panel. It adds one extra tab when LanguageRegistry.isDefaultTheme(i) is
 * true, and another when the owner's settings are user or project.
 */
package unnamed;

import javax.swing.JTabbedPane;

public class ModeTabbedPane extends JTabbedPane {
  private static String[] tabStrings = new String[] {
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), 
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
  final ArrayTypeOptionsPanel owner;

  public ModeTabbedPane(ArrayTypeOptionsPanel owner, int i) {
    super();
    this.owner = owner;
    // Stores the new panel into the owner's array as a side effect, so owner.elementPanels must
    // have room for index i.
    owner.elementPanels[i] = new ItemListPanel(owner, i);
    addTab(tabStrings[3], owner.elementPanels[i]);
    addTab(tabStrings[2], owner.createFieldPanel(i));
    if (LanguageRegistry.isDefaultTheme(i)) addTab(tabStrings[0], owner.createPanel48(i));
    if (owner.settings.isUserOrProject()) addTab(tabStrings[1], owner.createPanel49(i));
  }
  
  private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] = (char)(cs[0] ^ 88);
    }
    return cs;
  }
  
  private static String fromXorChars(char[] cs) {
    for (int i = 0, l = cs.length; i < l; ++i) {
      cs[i] = (char)(cs[i] ^ (i % 5 == 0 ? 118 : (i % 5 == 1 ? 53 : (i % 5 == 2 ? 37 : (i % 5 == 3 ? 14 : 88)))));
    }
    return new String(cs).intern();
  }
}
