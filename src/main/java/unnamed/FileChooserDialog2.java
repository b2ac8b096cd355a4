/*
 * Builds a file chooser panel that can hold a group of radio-button options and a language filter
 * combo. It can also register one file filter per source kind. Callers read the chosen option and
 * filter index back through the accessors. The radio-button accessors depend on a non-null options
 * array having been passed at construction.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Insets;
import java.util.EnumSet;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class FileChooserDialog2 extends ExtendedFileChooser {
    private ButtonGroup optionGroup;
    private JComboBox filterCombo;

    /**
     * Index 0 is the chooser text passed to the superclass, 1 is the filter label, and 2 is the
     * combo's leading entry.
     */
    private static String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    public FileChooserDialog2(FileChooserMode selection, Component component, String[] options,
                              String defaultOption, String sectionLabel, boolean showFilters) {
        this(selection, component, options, defaultOption, sectionLabel, showFilters,
                true, EnumSet.noneOf(FileChooserOption.class));
    }

    public FileChooserDialog2(FileChooserMode selection, Component component, String[] options,
                              String defaultOption, String sectionLabel, boolean showFilters,
                              boolean includeAllFilters, EnumSet selectionFlags) {
        super(selection, component, strings[0], selectionFlags);
        GBLPanel panel = getPanel();

        // optionGroup is created only in this branch, so getSelectedOption, setSelectedOption and
        // setOptionsEnabled need options to be non-null.
        if (options != null) {
            panel.addLabel(sectionLabel, 33817);

            optionGroup = new ButtonGroup();
            for (int i = 0; i < options.length; i++) {
                JRadioButton button = new JRadioButton(
                        options[i], options[i].equals(defaultOption));
                button.setMargin(new Insets(0, 0, 0, 0));
                // The action command is the option text itself, which is what getSelectedOption
                // returns later.
                button.setActionCommand(options[i]);
                optionGroup.add(button);
                // Only the last button takes a different layout value, and only when the filter
                // section follows it.
                panel.add(button, (i + 1 >= options.length && showFilters) ?
                        32793 : 33817);
            }
        }

        if (showFilters == true) {
            panel.addLabel(strings[1], 33817);
            filterCombo = new ChoiceBox();
            panel.add(filterCombo, 33817);

            // This leading entry shifts every language down one slot, so combo index k+1 stands
            // for language type k.
            filterCombo.addItem(strings[2]);
            int typeCount = LanguageRegistry.getTypeCount();
            for (int i = 0; i < typeCount; i++)
                filterCombo.addItem(LanguageRegistry.getName(i));
        }

        if (includeAllFilters) {
            // Kind -2 is added first, then each language kind except 6.
            addChoosableFilter(SourceFileFilter.forKind(-2));
            int typeCount = LanguageRegistry.getTypeCount();
            for (int i = 0; i < typeCount; i++) {
                // Kind 6 is skipped here, matching setFilterByIndex, which treats 6 like a
                // negative index.
                if (i != 6)
                    addChoosableFilter(SourceFileFilter.forKind(i));
            }
        }
        // Accept-all is selected initially whatever filters were added.
        setFileFilter(getAcceptAllFileFilter());
    }

    public void setFilterByIndex(int filterIndex) {
        // For example, 3 selects forKind(3), while -1 or 6 falls back to accept-all.
        if (filterIndex >= 0 && filterIndex != 6) {
            setFileFilter(SourceFileFilter.forKind(filterIndex));
        } else {
            setFileFilter(getAcceptAllFileFilter());
        }
    }

    public int getFilterIndex() {
        if (filterCombo == null)
            return -1;

        // Undoes the offset of the leading entry. Selected index 2 gives 1, the leading entry
        // gives -1, and no selection (-1) gives -2.
        return filterCombo.getSelectedIndex() - 1;
    }

    public String getSelectedOption() {
        return optionGroup.getSelection().getActionCommand();
    }

    public void setSelectedOption(String option) {
        SwingUtil.selectButtonByText(optionGroup, option);
    }

    public void setOptionsEnabled(boolean enabled) {
        SwingUtil.setGroupEnabled(optionGroup, enabled);
    }

    /**
     * A one-character input gets an extra XOR before decode.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x4C);
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by i % 5, then interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            chars[i] ^= (char) switch (i % 5) {
                case 0:
                    yield 64;
                case 1:
                    yield 41;
                case 2:
                    yield 107;
                case 3:
                    yield 53;
                default:
                    yield 76;
            };
        }
        return new String(chars).intern();
    }
}
