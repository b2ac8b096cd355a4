/*
 * Configures a file chooser for project files. In every mode it adds a filter named after the
 * application and makes it the active filter; SAVE and NEW also set the filter name. In NEW mode,
 * unless forceSimple is set, it adds two check boxes to the chooser's panel, and the two accessors
 * report their states.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.JCheckBox;

/**
 * File chooser for project files; in NEW mode, unless simple, it adds two
 * check boxes.
 */
public class ProjectFileChooser extends ExtendedFileChooser
{
  private JCheckBox includeBox;
  private JCheckBox secondBox;

  /**
   * Labels, tooltips and filter text, built once at class load by the helpers at the bottom.
   */
  private static String[] strings = {
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
  };

  public ProjectFileChooser(FileChooserMode mode, Component dialog) {
    this(mode, dialog, false);
  }

  public ProjectFileChooser(FileChooserMode mode, Component dialog,
                            boolean forceSimple)
  {
    super(mode, dialog, strings[2],
          EnumSet.noneOf(FileChooserOption.class));

    // The check boxes exist only in this case; otherwise both fields stay null.
    if (mode == FileChooserMode.NEW && !forceSimple) {
      GBLPanel panel = getPanel();

      includeBox =
          new JCheckBox(strings[5]);
      includeBox.setToolTipText(strings[0]);
      // Starts selected, while the second box starts cleared.
      includeBox.setSelected(true);
      panel.add(includeBox, 32793);

      secondBox =
        new JCheckBox(strings[3]);
      secondBox.setToolTipText(strings[1]);
      panel.add(secondBox, 32793);
    }

    String appName = ProjectFile.getAppName();

    if (mode == FileChooserMode.SAVE || mode == FileChooserMode.NEW)
      setFilterName("" + appName);

    ExtensionFilter filter =
      new ExtensionFilter(appName,
        strings[4] + appName + "");

    addChoosableFileFilter(filter);
    setFileFilter(filter);
  }


  /**
   * Valid only when the constructor built the boxes, that is, in NEW mode without forceSimple.
   */
  public boolean isIncludeSelected() {
    return includeBox.isSelected();
  }


  public boolean isSecondSelected() {
    return secondBox.isSelected();
  }


  //---------------------- Utility methods -----------------------------------

  /*
   * Xor and decode simple strings.
   */

  private static char[] toCharArrayXor(String s) {
    char[] a = s.toCharArray();
    if (a.length == 1)
      a[0] ^= 0x79;
    return a;
  }

  private static String decodeToString(char[] a) {
    final short mask[] = { 0x6D, 0x2A, 0x70, 0x3D,  0x79 };
    for (int i = 0, len = a.length; i < len; i++)
      a[i] ^= mask[i % mask.length];
    return new String(a).intern();
  }


} // class ProjectFileChooser
