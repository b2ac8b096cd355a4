/*
 * Keeps layered application settings: 91 typed options addressed by index and 66 text items per
 * language, each stored as an own value, an inherit flag and a computed effective value. The
 * static block builds the option and text descriptor tables, locates each language's preset files
 * in the lib, user and config directories, and reads their listings. It then creates the default,
 * global and project layers in that order, each inheriting from the one before and loading its own
 * text. recomputeValues derives the effective values from own, parent and default values, applies
 * the preset named by text item 52 and notifies registered listeners, which for child layers
 * recompute in turn. toText and parse convert a layer to and from one-line records, and the
 * options and text dialogs read and write the arrays and are refreshed after each recomputation.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

/**
 * Implements StatusListener so that a layer can follow its parent. setCurrentSettingsContext
 * registers this object with the parent, and the parent's recomputeValues then calls start2 and
 * stop2 here. Those recompute this layer and notify its own listeners, so a change ripples from
 * the defaults through the global and project layers to any further children.
 */
public class Settings implements StatusListener {
    /**
     * Number of language types reported by LanguageRegistry. It sizes every per-language array,
     * both the static file and listing tables and each instance's text rows, so it is assigned
     * first in the static block, before any Settings is constructed there.
     */
    static final int languageCount;
    /**
     * Filter built once from two table strings, for file choosers that pick settings files.
     */
    static final FileFilter settingsFileFilter;
    /**
     * Plain ordinals 0 to 4; they are not the text-item group starts 0, 5, 10, 15 and 43 that
     * getGroupName, getGroupAltName and findGroup work with.
     */
    public static final int LABEL_GROUP_FIRST = 0;
    public static final int LABEL_GROUP_SECOND = 1;
    public static final int LABEL_GROUP_THIRD = 2;
    public static final int LABEL_GROUP_FOURTH = 3;
    public static final int LABEL_GROUP_FIFTH = 4;
    /**
     * Option index layout: booleans 0-19, doubles 20-34, ints 35-82, strings 83-90. parse,
     * recomputeValues, resetValues and toText hardcode these bounds as the literals 20, 35, 83 and
     * 91. Inserting an option therefore means shifting every later constant and each literal bound
     * together, and enlarging the three instance arrays.
     */
    private static final int BOOLEAN_OPTIONS_START = 0;
    public static final int FIRST_BOOLEAN_OPTION = 0;
    public static final int OPTION_BOOL_A = 0;
    public static final int OPTION_BOOL_B = 1;
    public static final int OPTION_BOOL_C = 2;
    public static final int OPTION_BOOL_D = 3;
    public static final int OPTION_BOOL_E = 4;
    public static final int OPTION_BOOL_F = 5;
    public static final int OPTION_BOOL_H = 6;
    public static final int OPTION_BOOL_UPPER_E = 7;
    public static final int OPTION_BOOL_UPPER_H = 8;
    public static final int OPTION_BOOL_L = 9;
    /**
     * Several names share one index (9 here, and 16 and 85 below). They denote the same slot, so
     * writing through one name changes what the other reads.
     */
    private static final int OPTION_BOOL_L_MARK = 9;
    public static final int OPTION_BOOL_L_ALIAS = 9;
    public static final int OPTION_BOOL_K = 10;
    public static final int OPTION_BOOL_N = 11;
    public static final int OPTION_BOOL_UPPER_F = 12;
    public static final int OPTION_BOOL_M = 13;
    public static final int OPTION_BOOL_O = 14;
    public static final int OPTION_BOOL_P = 15;
    public static final int OPTION_BOOL_Y = 16;
    public static final int OPTION_BOOL_Y_ALIAS = 16;
    public static final int OPTION_BOOL_UPPER_C = 17;
    public static final int OPTION_BOOL_UPPER_D = 18;
    public static final int OPTION_BOOL_UPPER_G = 19;
    /**
     * End constants are exclusive, so each END equals the next range's START and, for booleans,
     * also the count.
     */
    private static final int BOOLEAN_OPTIONS_END = 20;
    private static final int BOOLEAN_OPTION_COUNT = 20;
    private static final int DOUBLE_OPTIONS_START = 20;
    public static final int OPTION_DOUBLE_A = 20;
    public static final int OPTION_DOUBLE_B = 21;
    public static final int OPTION_DOUBLE_H = 22;
    public static final int OPTION_DOUBLE_L = 23;
    /**
     * Margin options form a subrange of the doubles beginning at 24; doubles 20 to 23 come before
     * them.
     */
    private static final int MARGIN_OPTIONS_START = 24;
    private static final int MARGIN_OPTIONS_FIRST = 24;
    public static final int OPTION_DOUBLE_C = 24;
    public static final int OPTION_DOUBLE_D = 25;
    public static final int OPTION_DOUBLE_E = 26;
    public static final int OPTION_DOUBLE_F = 27;
    public static final int OPTION_DOUBLE_G = 28;
    public static final int OPTION_DOUBLE_J = 29;
    public static final int OPTION_DOUBLE_I = 30;
    private static final int OPTION_DOUBLE_M_MARK = 31;
    public static final int OPTION_DOUBLE_M = 31;
    public static final int OPTION_DOUBLE_N = 32;
    public static final int OPTION_DOUBLE_O = 33;
    public static final int OPTION_DOUBLE_P = 34;
    private static final int DOUBLE_OPTIONS_END = 35;
    private static final int INT_OPTIONS_START = 35;
    public static final int OPTION_INT_A = 35;
    public static final int OPTION_INT_Z = 36;
    public static final int OPTION_INT_L = 37;
    public static final int OPTION_INT_B = 38;
    public static final int OPTION_INT_C = 39;
    public static final int OPTION_INT_UPPER_G = 40;
    public static final int OPTION_INT_UPPER_I = 41;
    public static final int OPTION_INT_UPPER_K = 42;
    public static final int OPTION_INT_D = 43;
    public static final int OPTION_INT_E = 44;
    public static final int OPTION_INT_F = 45;
    public static final int OPTION_INT_G = 46;
    public static final int OPTION_INT_H = 47;
    public static final int OPTION_INT_I = 48;
    public static final int OPTION_INT_X = 49;
    public static final int OPTION_INT_J = 50;
    public static final int OPTION_INT_K = 51;
    public static final int OPTION_INT_U = 52;
    public static final int OPTION_INT_V = 53;
    public static final int OPTION_INT_W = 54;
    public static final int OPTION_INT_UPPER_V = 55;
    public static final int OPTION_INT_UPPER_O = 56;
    public static final int OPTION_INT_UPPER_Q = 57;
    public static final int OPTION_INT_UPPER_R = 58;
    public static final int OPTION_INT_UPPER_M = 59;
    public static final int OPTION_INT_UPPER_N = 60;
    public static final int OPTION_INT_UPPER_S = 61;
    public static final int OPTION_INT_M = 62;
    public static final int OPTION_INT_UPPER_H = 63;
    public static final int OPTION_INT_UPPER_J = 64;
    public static final int OPTION_INT_UPPER_L = 65;
    public static final int OPTION_INT_N = 66;
    public static final int OPTION_INT_O = 67;
    public static final int OPTION_INT_P = 68;
    public static final int OPTION_INT_Q = 69;
    public static final int OPTION_INT_R = 70;
    public static final int OPTION_INT_S = 71;
    public static final int OPTION_INT_Y = 72;
    public static final int OPTION_INT_UPPER_A = 73;
    public static final int OPTION_INT_UPPER_B = 74;
    public static final int OPTION_INT_UPPER_C = 75;
    public static final int OPTION_INT_UPPER_W = 76;
    public static final int OPTION_INT_UPPER_P = 77;
    public static final int OPTION_INT_UPPER_T = 78;
    public static final int OPTION_INT_UPPER_U = 79;
    public static final int OPTION_INT_UPPER_D = 80;
    public static final int OPTION_INT_UPPER_E = 81;
    public static final int OPTION_INT_UPPER_F = 82;
    private static final int INT_OPTIONS_END = 83;
    private static final int STRING_OPTIONS_START = 83;
    public static final int OPTION_STRING_A = 83;
    public static final int OPTION_STRING_B = 84;
    public static final int OPTION_STRING_C = 85;
    public static final int OPTION_STRING_C_ALIAS = 85;
    public static final int OPTION_STRING_H = 86;
    public static final int OPTION_STRING_G = 87;
    public static final int OPTION_STRING_I = 88;
    public static final int OPTION_STRING_K = 89;
    public static final int OPTION_STRING_L = 90;
    /**
     * Matches the literal 91 used to size ownValues, inheritsValue, effectiveValues and
     * defaultOptions, and to bound the loops over them.
     */
    public static final int OPTION_COUNT = 91;
    private static final int STRING_OPTIONS_END = 91;
    private static final int SECTION_FIRST = 0;
    private static final int SECTION_SECOND = 1;
    private static final int SECTION_THIRD = 2;
    private static final int SECTION_FOURTH = 3;
    private static final int SECTION_FIFTH = 4;
    private static final int SECTION_SIXTH = 5;
    private static final int SECTION_SEVENTH = 6;
    private static final int SECTION_EIGHTH = 7;
    private static final int SECTION_NINTH = 8;
    /**
     * Kind codes stored on each descriptor. getInt clamps only kind 1. parse keeps an empty string
     * value only when the kind's low bit is set, so kinds 1, 5, 9 and 11 keep empty text while
     * kinds 4 and 8 replace it with the descriptor default.
     */
    private static final int KIND_DEFAULT = 0;
    private static final int KIND_RANGED = 1;
    private static final int KIND_FIELD = 1;
    private static final int KIND_ALLOW_EMPTY = 1;
    private static final int KIND_COLOR = 2;
    private static final int KIND_FILE_CHOICE = 3;
    private static final int KIND_FONT = 4;
    private static final int KIND_CHOICE = 5;
    private static final int KIND_SPECIAL = 7;
    private static final int KIND_CUSTOM = 8;
    private static final int KIND_PATH = 9;
    private static final int KIND_PATH_ENTRIES = 11;
    /**
     * Descriptor flag bits. Bit 2 marks a merged item: resetValues and parse force it not to
     * inherit, and recomputeValues or mergeTextItems join its own text with the parent's effective
     * text. Bit 1 is checked only on text items; it makes recomputeValues reset the item to its
     * default on every run and keeps toText from writing it.
     */
    private static final int FLAG_FIXED = 1;
    private static final int FLAG_MERGED = 2;
    /**
     * Display labels for a two-way and a three-way choice.
     */
    static final String[] choiceLabels;
    static final String[] extendedChoiceLabels;
    /**
     * Installed font family names, filled once by initFontList. The static block scans it to
     * choose the default font of string options 84 and 85.
     */
    static String[] fontList;
    /**
     * One descriptor per option index, giving its default value, key character, type character,
     * kind and flags. Every slot 0..90 is filled in the static block, because resetValues,
     * recomputeValues and toText dereference all of them. Keys must stay distinct within a type
     * range, since parse takes the first descriptor whose key matches a record.
     */
    static LabelledValue[] defaultOptions;
    /**
     * Text item layout: 0-58 hold strings and 59-65 booleans. Indexes 0-19 form four groups of
     * five starting at 0, 5, 10 and 15, and 23-47 form the five groups listed in pairIndexes.
     * Index 52 is the preset name, which is handled apart from the rest.
     */
    private static final int TEXT_ITEMS_START = 0;
    private static final int TEXT_FIRST_GROUP_START = 0;
    public static final int TEXT_E = 0;
    public static final int TEXT_I = 1;
    public static final int TEXT_Z = 2;
    public static final int TEXT_A = 3;
    public static final int TEXT_UPPER_L = 4;
    private static final int TEXT_FIRST_GROUP_END = 5;
    private static final int TEXT_SECOND_GROUP_START = 5;
    public static final int TEXT_F = 5;
    public static final int TEXT_J = 6;
    public static final int TEXT_UPPER_A = 7;
    public static final int TEXT_B = 8;
    public static final int TEXT_UPPER_M = 9;
    private static final int TEXT_SECOND_GROUP_END = 10;
    private static final int TEXT_THIRD_GROUP_START = 10;
    public static final int TEXT_G = 10;
    public static final int TEXT_K = 11;
    public static final int TEXT_UPPER_B = 12;
    public static final int TEXT_C = 13;
    public static final int TEXT_UPPER_N = 14;
    private static final int TEXT_THIRD_GROUP_END = 15;
    private static final int TEXT_FOURTH_GROUP_START = 15;
    public static final int TEXT_H = 15;
    public static final int TEXT_L = 16;
    public static final int TEXT_UPPER_C = 17;
    public static final int TEXT_D = 18;
    public static final int TEXT_UPPER_O = 19;
    private static final int TEXT_FOURTH_GROUP_END = 20;
    public static final int TEXT_M = 20;
    public static final int TEXT_N = 21;
    public static final int TEXT_O = 22;
    public static final int TEXT_P = 23;
    public static final int TEXT_P_ALIAS = 23;
    public static final int TEXT_R = 24;
    public static final int TEXT_UPPER_D = 25;
    public static final int TEXT_Q = 26;
    public static final int TEXT_UPPER_P = 27;
    public static final int TEXT_S = 28;
    public static final int TEXT_S_ALIAS = 28;
    public static final int TEXT_S_SECOND_ALIAS = 28;
    public static final int TEXT_U = 29;
    public static final int TEXT_UPPER_E = 30;
    public static final int TEXT_T = 31;
    public static final int TEXT_UPPER_Q = 32;
    public static final int TEXT_W = 33;
    public static final int TEXT_W_ALIAS = 33;
    public static final int TEXT_W_SECOND_ALIAS = 33;
    public static final int TEXT_Y = 34;
    public static final int TEXT_UPPER_F = 35;
    public static final int TEXT_X = 36;
    public static final int TEXT_UPPER_R = 37;
    public static final int TEXT_UPPER_V = 38;
    public static final int TEXT_UPPER_V_ALIAS = 38;
    public static final int TEXT_UPPER_V_SECOND_ALIAS = 38;
    public static final int TEXT_UPPER_Y = 39;
    public static final int TEXT_UPPER_Z = 40;
    public static final int TEXT_UPPER_W = 41;
    public static final int TEXT_UPPER_X = 42;
    public static final int TEXT_DIGIT_ONE = 43;
    public static final int TEXT_DIGIT_ONE_ALIAS = 43;
    public static final int TEXT_DIGIT_ONE_SECOND_ALIAS = 43;
    public static final int TEXT_DIGIT_FOUR = 44;
    public static final int TEXT_DIGIT_FIVE = 45;
    public static final int TEXT_DIGIT_TWO = 46;
    public static final int TEXT_DIGIT_THREE = 47;
    public static final int TEXT_V = 48;
    public static final int TEXT_V_ALIAS = 48;
    public static final int TEXT_UPPER_H = 49;
    public static final int TEXT_UPPER_I = 50;
    public static final int TEXT_UPPER_J = 51;
    /**
     * Text item holding the preset name for each language. recomputeValues resolves it before the
     * others, because applyPreset reads the named entry from the language files and parses it into
     * this layer's texts.
     */
    public static final int PRESET_NAME = 52;
    public static final int TEXT_UPPER_S = 53;
    public static final int TEXT_UPPER_U = 54;
    public static final int TEXT_UPPER_T = 55;
    public static final int TEXT_DIGIT_SIX = 56;
    public static final int TEXT_DIGIT_SEVEN = 57;
    public static final int TEXT_DIGIT_EIGHT = 58;
    private static final int STRING_TEXT_ITEMS_END = 59;
    /**
     * formatCodes[i] pairs with formatNames[i]. translateDefinitions looks a code up only in
     * formatCodes and returns null for any code not listed there.
     */
    static int[] formatCodes;
    static String[] formatNames;
    static int[] formatDefaults;
    private static final int BOOLEAN_TEXT_ITEMS_START = 59;
    public static final int TEXT_FLAG_A = 59;
    public static final int TEXT_FLAG_E = 60;
    public static final int TEXT_FLAG_G = 61;
    public static final int TEXT_FLAG_B = 62;
    public static final int TEXT_FLAG_C = 63;
    public static final int TEXT_FLAG_D = 64;
    public static final int TEXT_FLAG_F = 65;
    public static final int TEXT_ITEM_COUNT = 66;
    private static final int BOOLEAN_TEXT_ITEMS_END = 66;
    /**
     * Descriptors for the 66 text items; they serve the per-language text arrays the way
     * defaultOptions serves the options.
     */
    static ExtendedLabelledValue[] textItems;
    /**
     * Text-item indexes that begin a named group; findGroup searches them in this order.
     */
    private static int[] groupStarts;
    /**
     * Per-language file pairs, each a data file plus an index file: under the lib dir (source 0),
     * the user dir (source 1, the fallback arrays) and the config dir (source 2, the writable
     * arrays). User and config entries are null when that directory is unavailable. readLangFile
     * reads an entry through both files of one pair.
     */
    private static File[] mainLangFiles;
    private static File[] indexLangFiles;
    static File[] fallbackLangFiles;
    static File[] fallbackIndexLangFiles;
    static File[] writableLangFiles;
    static File[] writableIndexLangFiles;
    /**
     * Sorted entry names from each language's index files: langValues for source 0,
     * secondaryLangValues for source 2 and tertiaryLangValues for source 1. A null row means the
     * listing was missing, unreadable or had no directory.
     */
    private static String[][] langValues;
    static String[][] secondaryLangValues;
    static String[][] tertiaryLangValues;
    /**
     * Bits of the recomputeValues argument: 1 sends start2 and 2 sends stop2 to each status
     * listener, and 3 sends both.
     */
    private static final int NOTIFY_OPTIONS = 1;
    private static final int NOTIFY_TEXT = 2;
    /**
     * Source codes carried by PrefixedName entries and passed to readLangFile: 0 is the lib dir, 1
     * the user dir and 2 the config dir.
     */
    private static final int SOURCE_MAIN = 0;
    private static final int SOURCE_USER = 1;
    private static final int SOURCE_SHARED = 2;
    /**
     * Three units, each given as a label, a factor (1.0, 25.4 or 72.0) and a second value of 0.0.
     */
    static LabeledRange[] lengthUnits;
    // First text item of each command group (command, target, options, then the two user fields);
    // the groups at 28 and 38 are the debug ones
    static final int[] pairIndexes = {23, 28, 33, 38, 43};
    /**
     * Labels for the five groups in pairIndexes, in the same order.
     */
    static final String[] pairLabels = {decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")), decodeString(xorEncrypt(""))};
    // Field widths of the three preset fields of a command group
    static final int[] fieldWeights = {10, 10, 10};
    /**
     * Listeners told through onIndex(language) after reloadLangValues re-reads a language's
     * listings. The list is created on the first add.
     */
    private static List indexListeners;
    /**
     * The three fixed layers, all built in this order during class initialization. defaultSettings
     * has mode 0, no parent, and is loaded from the lib dir. globalSettings has mode 1 with parent
     * defaultSettings, and projectSettings has mode 2 with parent globalSettings.
     */
    private static final Settings defaultSettings;
    static final Settings globalSettings;
    private static final Settings projectSettings;
    /**
     * Either fullNames or shortNames, chosen at the end of the static block by the encoding probe.
     */
    static String[] fontFallbackNames;
    /**
     * Four candidate plugin directories built once by initPluginDirectories. Slots may be null,
     * and a slot's position is the digit used in "\t<n>" entries of option 90.
     */
    private static File[] pluginDirectories;
    /**
     * Layer kind, fixed at construction: 0 defaults, 1 global, 2 project, 3 temporary, as tested
     * by isGlobal, isProject and isTemporary.
     */
    private int mode;
    /**
     * Holds a language index. getText and getTextFlag read that language's texts, toText writes
     * its mnemonic as the header, and parse sets it from the header.
     */
    int currentMode;
    /**
     * Path shown in dialog titles. setTitleSuffix stores it, and the show methods pass it back in
     * when a dialog opens.
     */
    private String readableFilePath;
    /**
     * Parent layer whose effective values inherited entries copy. Set it through
     * setCurrentSettingsContext so this object is also registered as the parent's status listener.
     */
    Settings currentSettings;
    /**
     * Created on the first showOptionsDialog call and kept. recomputeValues, start2 and the value
     * setters update its editors whenever it exists.
     */
    private ArrayTypeOptionsPanel arrayOptionDialog;
    private SettingsDialog2 settingsDialog2;
    ExtendedFileChooser userFileChooser;
    /**
     * Option state per index. ownValues is what this layer sets; inheritsValue true means the
     * parent's effective value is used instead; effectiveValues is the result of recomputeValues.
     * Entries hold a BitFlag, Double, Integer or String according to the index range, and the
     * getters cast to that type.
     */
    Object[] ownValues = new Object[91];
    boolean[] inheritsValue = new boolean[91];
    Object[] effectiveValues = new Object[91];
    /**
     * The same three-part state for text items, one row of 66 per language, allocated by the
     * constructor.
     */
    Object[][] ownTexts = new Object[Settings.languageCount][];
    boolean[][] inheritsText = new boolean[Settings.languageCount][];
    Object[][] effectiveTexts = new Object[Settings.languageCount][];
    /**
     * Child layers and other objects notified by recomputeValues and report. Created on the first
     * add; the same listener added twice is notified twice.
     */
    private List statusListeners;
    /**
     * Set by setEditedTitle. While true, setTitleSuffix uses the edited-title prefixes regardless
     * of mode.
     */
    public boolean titleEdited;
    private boolean differFromOriginal;
    /**
     * Shared string table addressed by position throughout the class, so reordering or inserting
     * an entry changes the meaning of every strings[n] use after it.
     */
    private static String[] strings = {decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")), decodeString(xorEncrypt(""))};

    static {
        // Must come first: the Settings objects constructed at the end of this block size their
        // text rows with languageCount.
        languageCount = LanguageRegistry.getTypeCount();
        settingsFileFilter = new ExtensionFileFilter(decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")));
        choiceLabels = new String[]{decodeString(xorEncrypt("")), decodeString(xorEncrypt(""))};
        extendedChoiceLabels = new String[]{decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt(""))};
        // Ensures fontList is filled; if the graphics environment fails, it holds two names from
        // the string table.
        initFontList();
        // Scans the installed families for two preferred fonts. Finding the alternative stops the
        // scan, while a strings[20] hit is only recorded. The alternative wins, then strings[20],
        // and otherwise a third name is used.
        boolean hasFallback = false;
        boolean hasFallbackAlt = false;
        for (String fontName : fontList) {
            if (fontName.equals(strings[20])) {
                hasFallback = true;
            } else if (fontName.equals(decodeString(xorEncrypt("")))) {
                hasFallbackAlt = true;
                break;
            }
        }
        String fallbackFont;
        if (hasFallbackAlt) {
            fallbackFont = decodeString(xorEncrypt(""));
        } else if (hasFallback) {
            fallbackFont = strings[20];
        } else {
            fallbackFont = decodeString(xorEncrypt(""));
        }
        // Platform-dependent default for boolean option 18.
        boolean propertyDefault = SwingUtil.isPropertyDefault();
        // The table is filled slot by slot. Assignment order does not matter, only the index does,
        // as the swapped assignments of options 9 and 10 show.
        defaultOptions = new LabelledValue[91];
        defaultOptions[0] = new FlagOption(decodeString(xorEncrypt("")), true, 'a', 0);
        defaultOptions[1] = new FlagOption(decodeString(xorEncrypt("")), true, 'b', 0);
        defaultOptions[2] = new FlagOption(decodeString(xorEncrypt("")), false, 'c', 0);
        defaultOptions[3] = new FlagOption(decodeString(xorEncrypt("")), false, 'd', 0);
        defaultOptions[4] = new FlagOption(decodeString(xorEncrypt("")), false, 'e', 0);
        defaultOptions[5] = new FlagOption(decodeString(xorEncrypt("")), false, 'f', 0);
        defaultOptions[6] = new FlagOption(decodeString(xorEncrypt("")), true, 'h', 0);
        defaultOptions[7] = new FlagOption(decodeString(xorEncrypt("")), false, 'E', 0);
        defaultOptions[8] = new FlagOption(decodeString(xorEncrypt("")), true, 'H', 0);
        defaultOptions[10] = new FlagOption(decodeString(xorEncrypt("")), false, 'k', 0);
        defaultOptions[9] = new FlagOption(decodeString(xorEncrypt("")), false, 'l', 0);
        defaultOptions[11] = new FlagOption(decodeString(xorEncrypt("")), false, 'n', 0);
        defaultOptions[12] = new FlagOption(decodeString(xorEncrypt("")), true, 'F', 0);
        defaultOptions[13] = new FlagOption(decodeString(xorEncrypt("")), false, 'm', 0);
        defaultOptions[14] = new FlagOption(decodeString(xorEncrypt("")), false, 'o', 0);
        defaultOptions[15] = new FlagOption(decodeString(xorEncrypt("")), false, 'p', 0);
        defaultOptions[16] = new FlagOption(decodeString(xorEncrypt("")), false, 'y', 0);
        defaultOptions[17] = new FlagOption(decodeString(xorEncrypt("")), false, 'C', 0);
        defaultOptions[18] = new FlagOption(decodeString(xorEncrypt("")), propertyDefault, 'D', 0);
        defaultOptions[19] = new FlagOption(decodeString(xorEncrypt("")), false, 'G', 0);
        // Double descriptors 20-34. A 'd' record in parse is matched to them by the key character
        // given here, so those characters must stay distinct within the range.
        defaultOptions[20] = new DoubleProperty(decodeString(xorEncrypt("")), 8.5, 'a', 1, 0);
        defaultOptions[21] = new DoubleProperty(decodeString(xorEncrypt("")), 11.0, 'b', 1, 0);
        defaultOptions[24] = new DoubleProperty(decodeString(xorEncrypt("")), 0.5, 'c', 1, 0);
        defaultOptions[25] = new DoubleProperty(decodeString(xorEncrypt("")), 0.5, 'd', 1, 0);
        defaultOptions[26] = new DoubleProperty(decodeString(xorEncrypt("")), 1.0, 'e', 1, 0);
        defaultOptions[27] = new DoubleProperty(decodeString(xorEncrypt("")), 0.5, 'f', 1, 0);
        defaultOptions[28] = new DoubleProperty(decodeString(xorEncrypt("")), 0.5, 'g', 1, 0);
        defaultOptions[29] = new DoubleProperty(decodeString(xorEncrypt("")), 1.0, 'j', 0, 0);
        defaultOptions[30] = new DoubleProperty(decodeString(xorEncrypt("")), 10.0, 'i', 0, 0);
        defaultOptions[22] = new DoubleProperty(decodeString(xorEncrypt("")), 300.0, 'h', 0, 0);
        defaultOptions[23] = new DoubleProperty(decodeString(xorEncrypt("")), 300.0, 'l', 0, 0);
        defaultOptions[31] = new DoubleProperty(decodeString(xorEncrypt("")), 0.5, 'm', 1, 0);
        defaultOptions[32] = new DoubleProperty(decodeString(xorEncrypt("")), 0.25, 'n', 1, 0);
        defaultOptions[33] = new DoubleProperty(decodeString(xorEncrypt("")), 1.0, 'o', 0, 0);
        defaultOptions[34] = new DoubleProperty(decodeString(xorEncrypt("")), 1.0, 'p', 0, 0);
        // Default size for options 35 and 36: 10 on Windows and 12 elsewhere.
        int defaultFontSize = Platform.isWindows() ? 10 : 12;
        // Integer descriptors 35-82. getInt clamps kind-1 entries to the descriptor's x..y range,
        // so these bounds limit what callers see even when a stored value lies outside them.
        defaultOptions[35] = new PositionedItem(decodeString(xorEncrypt("")), defaultFontSize, 5, 100, 'a', 1, 0);
        defaultOptions[36] = new PositionedItem(decodeString(xorEncrypt("")), defaultFontSize, 5, 100, 'z', 1, 0);
        defaultOptions[37] = new PositionedItem(decodeString(xorEncrypt("")), 3, 2, 20, 'l', 1, 0);
        defaultOptions[38] = new PositionedItem(decodeString(xorEncrypt("")), 1, 1, -1, 'b', 0, 0);
        defaultOptions[39] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 0, 'c', 2, 0);
        defaultOptions[40] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 0, 'G', 2, 0);
        defaultOptions[41] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 0, 'I', 2, 0);
        defaultOptions[42] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 0, 'K', 2, 0);
        // packRgb colors are 0xRRGGBB with a zero alpha byte; for example packRgb(0, 203, 0) is
        // 203 << 8 = 51968. Color.white.getRGB() below includes the alpha byte and equals -1, so
        // the color defaults mix both forms.
        defaultOptions[43] = new PositionedItem(decodeString(xorEncrypt("")), packRgb(0, 203, 0), 0, 0, 'd', 2, 0);
        defaultOptions[44] = new PositionedItem(decodeString(xorEncrypt("")), packRgb(148, 30, 223), 0, 0, 'e', 2, 0);
        defaultOptions[45] = new PositionedItem(decodeString(xorEncrypt("")), packRgb(250, 100, 0), 0, 0, 'f', 2, 0);
        defaultOptions[46] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 0, 'g', 2, 0);
        defaultOptions[47] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 0, 'h', 2, 0);
        defaultOptions[48] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 0, 'i', 2, 0);
        defaultOptions[49] = new PositionedItem(decodeString(xorEncrypt("")), packRgb(150, 0, 0), 0, 0, 'x', 2, 0);
        defaultOptions[50] = new PositionedItem(decodeString(xorEncrypt("")), Color.white.getRGB(), 0, 0, 'j', 2, 0);
        defaultOptions[51] = new PositionedItem(decodeString(xorEncrypt("")), Color.blue.getRGB(), 0, 0, 'k', 2, 0);
        defaultOptions[52] = new PositionedItem(decodeString(xorEncrypt("")), packRgb(0, 123, 123), 0, 0, 'u', 2, 0);
        defaultOptions[53] = new PositionedItem(decodeString(xorEncrypt("")), packRgb(0, 203, 0), 0, 0, 'v', 2, 0);
        defaultOptions[54] = new PositionedItem(decodeString(xorEncrypt("")), packRgb(250, 100, 0), 0, 0, 'w', 2, 0);
        defaultOptions[55] = new PositionedItem(decodeString(xorEncrypt("")), packRgb(0, 0, 0), 0, 0, 'V', 2, 0);
        defaultOptions[56] = new PositionedItem(decodeString(xorEncrypt("")), packRgb(0, 0, 255), 0, 0, 'O', 2, 0);
        defaultOptions[57] = new PositionedItem(decodeString(xorEncrypt("")), packRgb(0, 0, 205), 0, 0, 'Q', 2, 0);
        defaultOptions[58] = new PositionedItem(decodeString(xorEncrypt("")), packRgb(185, 0, 0), 0, 0, 'R', 2, 0);
        defaultOptions[59] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 0, 'M', 3, 0);
        defaultOptions[60] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 0, 'N', 4, 0);
        defaultOptions[61] = new PositionedItem(decodeString(xorEncrypt("")), 50, 0, 100, 'S', 1, 0);
        defaultOptions[62] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'm', 5, 0);
        defaultOptions[63] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'H', 5, 0);
        defaultOptions[64] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'J', 5, 0);
        defaultOptions[65] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'L', 5, 0);
        defaultOptions[66] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'n', 5, 0);
        defaultOptions[67] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'o', 5, 0);
        defaultOptions[68] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'p', 5, 0);
        defaultOptions[69] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'q', 5, 0);
        defaultOptions[70] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'r', 5, 0);
        defaultOptions[71] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 's', 5, 0);
        defaultOptions[72] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'y', 5, 0);
        defaultOptions[73] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'A', 5, 0);
        defaultOptions[74] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'B', 5, 0);
        defaultOptions[75] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'C', 5, 0);
        defaultOptions[76] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'W', 5, 0);
        defaultOptions[77] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'P', 5, 0);
        defaultOptions[78] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'T', 5, 0);
        defaultOptions[79] = new PositionedItem(decodeString(xorEncrypt("")), 0, 0, 2, 'U', 5, 0);
        defaultOptions[80] = new PositionedItem(decodeString(xorEncrypt("")), 10, 2, 50, 'D', 1, 0);
        defaultOptions[81] = new PositionedItem(decodeString(xorEncrypt("")), 1, 0, 0, 'E', 7, 0);
        defaultOptions[82] = new PositionedItem(decodeString(xorEncrypt("")), 1, 0, 0, 'F', 8, 0);
        // String descriptors 83-90. Options 84 and 85 default to fallbackFont. Options 88-90 carry
        // flag 2, so they are merged with the parent's text rather than inherited.
        defaultOptions[83] = new StringRecord(decodeString(xorEncrypt("")), "", 'a', 1, 0);
        defaultOptions[84] = new StringRecord(decodeString(xorEncrypt("")), fallbackFont, 'b', 4, 0);
        defaultOptions[85] = new StringRecord(decodeString(xorEncrypt("")), fallbackFont, 'c', 4, 0);
        defaultOptions[86] = new StringRecord(decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), 'h', 8, 0);
        defaultOptions[87] = new StringRecord(decodeString(xorEncrypt("")), "", 'g', 5, 0);
        defaultOptions[88] = new StringRecord(decodeString(xorEncrypt("")), "", 'i', 9, 2);
        defaultOptions[89] = new StringRecord(decodeString(xorEncrypt("")), "", 'k', 11, 2);
        defaultOptions[90] = new StringRecord(decodeString(xorEncrypt("")), "", 'l', 9, 2);

        // Format tables used only by translateDefinitions; formatNames supplies the header suffix
        // for the code at the same position.
        formatCodes = new int[] {};
        formatNames = new String[] {strings[1], strings[26], strings[2], strings[0], decodeString(xorEncrypt("")),
            decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), strings[48]};
        formatDefaults = new int[] {20, 10, 15};

        // Text descriptors. As with options, all 66 slots must be filled before any Settings is
        // built, because resetValues walks every one.
        textItems = new ExtendedLabelledValue[66];
        textItems[3] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'a', 1, 0);
        textItems[8] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'b', 1, 0);
        textItems[13] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'c', 1, 0);
        textItems[18] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'd', 1, 0);
        textItems[4] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'L', 1, 0);
        textItems[9] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'M', 1, 0);
        textItems[14] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'N', 1, 0);
        textItems[19] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'O', 1, 0);
        textItems[0] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'e', 1, 1);
        textItems[5] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'f', 1, 1);
        textItems[10] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'g', 1, 1);
        textItems[15] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'h', 1, 1);
        textItems[1] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'i', 1, 1);
        textItems[6] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'j', 1, 1);
        textItems[11] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'k', 1, 1);
        textItems[16] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'l', 1, 1);
        textItems[20] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'm', 5, 1);
        textItems[2] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'z', 1, 1);
        textItems[7] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'A', 1, 1);
        textItems[12] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'B', 1, 1);
        textItems[17] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'C', 1, 1);
        textItems[21] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'n', 5, 1);
        textItems[22] = new SpecialTextItem(decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), 'o', 2, 1);
        textItems[23] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'p', 1, 1);
        textItems[26] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'q', 1, 0);
        textItems[27] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'P', 1, 0);
        textItems[24] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'r', 1, 1);
        textItems[25] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'D', 1, 1);
        textItems[28] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 's', 1, 1);
        textItems[31] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 't', 1, 0);
        textItems[32] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'Q', 1, 0);
        textItems[29] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'u', 1, 1);
        textItems[30] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'E', 1, 1);
        textItems[33] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'w', 1, 1);
        textItems[36] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'x', 1, 0);
        textItems[37] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'R', 1, 0);
        textItems[34] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'y', 1, 1);
        textItems[35] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'F', 1, 1);
        textItems[38] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'V', 1, 1);
        textItems[41] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'W', 1, 0);
        textItems[42] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'X', 1, 0);
        textItems[39] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'Y', 1, 1);
        textItems[40] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'Z', 1, 1);
        textItems[43] = new SpecialTextItem(decodeString(xorEncrypt("")), "", '1', 1, 1);
        textItems[46] = new SpecialTextItem(decodeString(xorEncrypt("")), "", '2', 1, 0);
        textItems[47] = new SpecialTextItem(decodeString(xorEncrypt("")), "", '3', 1, 0);
        textItems[44] = new SpecialTextItem(decodeString(xorEncrypt("")), "", '4', 1, 1);
        textItems[45] = new SpecialTextItem(decodeString(xorEncrypt("")), "", '5', 1, 1);
        textItems[48] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'v', 5, 0);
        textItems[49] = new SpecialTextItem("", "", 'H', 1, 0);
        textItems[50] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'I', 1, 1);
        textItems[51] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'J', 1, 1);
        textItems[52] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'K', 3, 0);
        textItems[53] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'S', 5, 1);
        textItems[54] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'U', 5, 0);
        textItems[55] = new SpecialTextItem(decodeString(xorEncrypt("")), "", 'T', 7, 0);
        textItems[56] = new SpecialTextItem(decodeString(xorEncrypt("")), "", '6', 1,
                1);
        textItems[57] = new SpecialTextItem(decodeString(xorEncrypt("")), "", '7', 1, 1);
        textItems[58] = new SpecialTextItem(decodeString(xorEncrypt("")),
                "", '8', 1, 1);

        // Boolean text items 59-65, matched by 'B' records and read through getTextFlag.
        textItems[59] = new CharOption(decodeString(xorEncrypt("")), true, 'a', 1);
        textItems[60] = new CharOption(decodeString(xorEncrypt("")), false, 'e', 1);
        textItems[61] = new CharOption(decodeString(xorEncrypt("")), false, 'g', 1);
        textItems[62] = new CharOption(decodeString(xorEncrypt("")), false, 'b', 1);
        textItems[63] = new CharOption(decodeString(xorEncrypt("")), true, 'c', 1);
        textItems[64] = new CharOption(decodeString(xorEncrypt("")), false, 'd', 1);
        textItems[65] = new CharOption(decodeString(xorEncrypt("")), false, 'f', 1);
        // Group starts in the order findGroup searches them.
        groupStarts = new int[]{0, 5, 10, 15, 43};
        mainLangFiles = new File[languageCount];
        indexLangFiles = new File[languageCount];
        fallbackLangFiles = new File[languageCount];
        fallbackIndexLangFiles = new File[languageCount];
        writableLangFiles = new File[languageCount];
        writableIndexLangFiles = new File[languageCount];
        // For each language, builds the three file pairs, each named by a fixed prefix plus the
        // language key. User and config entries become null when DirectoryManager reports no such
        // directory; loadLangValues and readLangFile check for that before use.
        for (int language = 0; language < languageCount; language++) {
            String langKey = LanguageRegistry.getTypeKey(language);
            File settingsDir = AppPaths.getLibDir();
            mainLangFiles[language] = new File(settingsDir, decodeString(xorEncrypt("")) + langKey);
            indexLangFiles[language] = new File(settingsDir, decodeString(xorEncrypt("")) + langKey);
            File userDir = DirectoryManager.getUserDir();
            if (userDir == null) {
                fallbackIndexLangFiles[language] = null;
                fallbackLangFiles[language] = null;
            } else {
                fallbackLangFiles[language] = new File(userDir, decodeString(xorEncrypt("")) + langKey);
                fallbackIndexLangFiles[language] = new File(userDir, decodeString(xorEncrypt("")) + langKey);
            }
            File sharedDir = DirectoryManager.getConfigDir();
            if (sharedDir == null) {
                writableIndexLangFiles[language] = null;
                writableLangFiles[language] = null;
            } else {
                writableLangFiles[language] = new File(sharedDir, decodeString(xorEncrypt("")) + langKey);
                writableIndexLangFiles[language] = new File(sharedDir, decodeString(xorEncrypt("")) + langKey);
            }
        }
        // Listings are read only after every file array is built, since loadLangValues consults
        // all three pairs.
        langValues = new String[languageCount][];
        secondaryLangValues = new String[languageCount][];
        tertiaryLangValues = new String[languageCount][];
        for (int language = 0; language < languageCount; language++) {
            loadLangValues(language, null);
        }
        lengthUnits = new LabeledRange[] {new LabeledRange(decodeString(xorEncrypt("")), 1.0, 0.0), new LabeledRange(decodeString(xorEncrypt("")), 25.4, 0.0),
                new LabeledRange(decodeString(xorEncrypt("")), 72.0, 0.0)};
        // Built after all tables exist, because the constructor's resetValues and recomputeValues
        // read every descriptor. With no parent, its effective values equal the descriptor
        // defaults until the file below is loaded.
        defaultSettings = new Settings(0);
        File fallbackSettingsFile = new File(AppPaths.getLibDir(), decodeString(xorEncrypt("")));
        // Reads the lib-dir defaults file line by line, adding '\n' after each line so the final
        // record also ends in a newline, which parse needs in order to see it. A missing file
        // leaves the descriptor defaults and is reported only in debug mode. A file with a bad
        // header is reported, and the layer is reset.
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(fallbackSettingsFile));
            StringBuilder fileText = new StringBuilder();
            String lineText;
            while ((lineText = bufferedReader.readLine()) != null) {
                fileText.append(lineText);
                fileText.append('\n');
            }
            if (!defaultSettings.loadFromText(new String(fileText))) {
                MessageDialog.showInformation(null,
                        decodeString(xorEncrypt(""))
                        + fallbackSettingsFile.getAbsolutePath() + decodeString(xorEncrypt(""))
                        + decodeString(xorEncrypt("")));
            }
        } catch (IOException e) {
            if (ArgParser.isDebug()) {
                MessageDialog.showInformation(null,
                        decodeString(xorEncrypt(""))
                        + fallbackSettingsFile.getAbsolutePath() + strings[35] + e.getMessage()
                        + decodeString(xorEncrypt("")));
            }
        }
        // The parent is attached before loading, so the recomputation inside loadFromText already
        // inherits from the loaded defaults. readCachedFile returns char[] content or a String
        // error message; null leaves the layer at its reset state.
        globalSettings = new Settings(1);
        globalSettings.setCurrentSettingsContext(defaultSettings);
        Object globalSourceText = FileIndexCache.readCachedFile(strings[47]);
        if (globalSourceText != null && globalSourceText instanceof char[]) {
            globalSettings.loadFromText(new String((char[]) globalSourceText));
        } else if (globalSourceText != null) {
            MessageDialog.showInformation(null,
                    decodeString(xorEncrypt(""))
                    + (String) globalSourceText);
        }
        // The same pattern one level down. It reads the external file under strings[47], the same
        // name the global layer reads from the cache and saveUserSettings writes.
        projectSettings = new Settings(2);
        projectSettings.setCurrentSettingsContext(globalSettings);
        Object projectSourceText = FileIndexCache.readExternalFile(strings[47]);
        if (projectSourceText != null && projectSourceText instanceof char[]) {
            projectSettings.loadFromText(new String((char[]) projectSourceText));
        } else if (projectSourceText != null) {
            MessageDialog.showInformation(null, decodeString(xorEncrypt("")) + (String) projectSourceText);
        }
        // Two candidate name tables for fontFallbackNames; the full table is used only when the
        // probe below succeeds.
        String[] shortNames = {decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt(""))};
        String[] fullNames = {decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")), decodeString(xorEncrypt("")),
                decodeString(xorEncrypt("")), decodeString(xorEncrypt(""))};
        // An UnsupportedEncodingException selects the short names silently. Any other failure also
        // selects them, but shows an error first.
        try {
            // probe whether the encoding is supported
            decodeString(xorEncrypt("")).getBytes(decodeString(xorEncrypt("")));
            fontFallbackNames = fullNames;
        } catch (UnsupportedEncodingException e) {
            fontFallbackNames = shortNames;
        } catch (Exception e) {
            MessageDialog.showError(null,
                    decodeString(xorEncrypt("")));
            fontFallbackNames = shortNames;
        }
    }

    /**
     * Allocates the per-language rows, then resetValues fills the own arrays with defaults and
     * recomputeValues(3) computes the effective values. With no parent and no listeners yet,
     * effective values equal the descriptor defaults and nobody is notified; a mode-2 instance
     * also gets its default plugin entries here.
     */
    public Settings(int mode) {
        for (int language = 0; language < languageCount; language++) {
            this.ownTexts[language] = new Object[66];
            this.inheritsText[language] = new boolean[66];
            this.effectiveTexts[language] = new Object[66];
        }
        this.mode = mode;
        resetValues();
        recomputeValues(3);
    }

    /**
     * Builds a menu item for a group start. Starts 0, 5 and 10 get items with a key code and the
     * platform menu shortcut mask, and 15 gets a plain item. Any other value, including 43, yields
     * null.
     */
    public static AcceleratedMenuItem createGroupAction(int group) {
        switch (group) {
            case 0:
                return new AcceleratedMenuItem(65535, strings[1], '\0', null, 77, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null);
            case 5:
                return new AcceleratedMenuItem(65535, strings[3], '\0', null, 78, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null);
            case 10:
                return new AcceleratedMenuItem(65535, strings[2], '\0', null, 66, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null);
            case 15:
                return new AcceleratedMenuItem(strings[0]);
            default:
                return null;
        }
    }

    /**
     * Primary name for each group start, taken from the string table. Group 43 has a name here
     * although createGroupAction gives it no item.
     */
    public static String getGroupName(int group) {
        switch (group) {
            case 0:
                return strings[1];
            case 5:
                return strings[3];
            case 10:
                return strings[2];
            case 15:
                return strings[0];
            case 43:
                return strings[48];
            default:
                return null;
        }
    }

    /**
     * Alternative name accepted by findGroup; it differs from getGroupName only for starts 5 and
     * 43.
     */
    public static String getGroupAltName(int group) {
        switch (group) {
            case 0:
                return strings[1];
            case 5:
                return strings[26];
            case 10:
                return strings[2];
            case 15:
                return strings[0];
            case 43:
                return strings[27];
            default:
                return null;
        }
    }

    /**
     * Description strings for the first four groups; 43 and any other value give null.
     */
    public static String getGroupDescription(int group) {
        switch (group) {
            case 0:
                return strings[1];
            case 5:
                return strings[23];
            case 10:
                return strings[22];
            case 15:
                return strings[24];
            default:
                return null;
        }
    }

    /**
     * Returns the group start whose primary or alternative name equals name, searching groupStarts
     * in order, or -1 when none matches.
     */
    public static int findGroup(String name) {
        for (int i = 0; i < groupStarts.length; i++) {
            if (name.equals(getGroupName(groupStarts[i])) || name.equals(getGroupAltName(groupStarts[i]))) {
                return groupStarts[i];
            }
        }
        return -1;
    }

    // Converts "name=value" lines, keeping only sections whose header tokens match the format's suffix
    public static String translateDefinitions(String text, int formatCode) {
        // Maps the format code to its header suffix; an unknown code returns null before any work.
        String suffix = null;
        for (int i1 = 0; i1 < formatCodes.length; i1++) {
            if (formatCodes[i1] == formatCode) {
                suffix = formatNames[i1];
                break;
            }
        }
        if (suffix == null) {
            return null;
        }
        // Capacity is doubled because the replacements lengthen the text.
        StringBuilder builder = new StringBuilder(text.length() * 2);
        int pos = 0;
        boolean include = true;
        boolean first = true;
        // Processes one line at a time; the last line needs no trailing newline, because end falls
        // back to the text length.
        while (pos < text.length()) {
            int end = text.indexOf('\n', pos);
            if (end == -1) {
                end = text.length();
            }
            String line = text.substring(pos, end);
            pos = end + 1;
            int length = line.length();
            if (length == 0) {
                continue;
            }
            // A line with '=' after its first character is a definition, emitted only while the
            // most recent header selected it. Lines with '=' first, or with none at all, are
            // treated as headers.
            if (line.indexOf('=') > 0) {
                if (!include) {
                    continue;
                }
                // Definitions after the first are preceded by the strings[14] separator.
                if (!first) {
                    builder.append(strings[14]);
                }
                first = false;
                // Only the first operator on a line is translated; beforeOperator turns false
                // after it, so later '=' characters are copied unchanged. For "a+=b==c" the output
                // is a, strings[16], b, and then "==c" as typed.
                boolean beforeOperator = true;
                for (int i5 = 0; i5 < length; i5++) {
                    char charAt = line.charAt(i5);
                    // Quote, apostrophe, backtick and backslash are replaced wherever they appear,
                    // before and after the operator.
                    if (charAt == '"') {
                        builder.append(strings[19]);
                    } else if (charAt == '\'') {
                        builder.append(strings[10]);
                    } else if (charAt == '`') {
                        builder.append(strings[13]);
                    } else if (charAt == '\\') {
                        builder.append(strings[9]);
                    } else if (charAt == '+' && beforeOperator && i5 + 1 < length && line.charAt(i5 + 1) == '=') {
                        builder.append(strings[16]);
                        i5++;
                        beforeOperator = false;
                    } else if (charAt == '=' && beforeOperator) {
                        if (i5 + 1 < length && line.charAt(i5 + 1) == '+') {
                            builder.append(strings[12]);
                            i5++;
                        } else if (i5 + 1 < length && line.charAt(i5 + 1) == '=') {
                            builder.append(strings[18]);
                            i5++;
                        } else {
                            builder.append(strings[11]);
                        }
                        beforeOperator = false;
                    } else {
                        builder.append(charAt);
                    }
                }
                continue;
            }
            // Header line: each whitespace-separated token, with underscores turned into spaces,
            // is compared with the format suffix and the common strings[15] suffix. A match turns
            // inclusion on for the definitions that follow.
            StringTokenizer tokenizer = new StringTokenizer(line);
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken().replace('_', ' ');
                if (token.endsWith(suffix)) {
                    if (token.length() == suffix.length()) {
                        include = true;
                        continue;
                    }
                    if (token.length() == suffix.length() + 1) {
                        if (token.startsWith("")) {
                            include = true;
                            continue;
                        }
                        if (token.startsWith("")) {
                            include = true;
                            continue;
                        }
                    }
                }
                if (token.endsWith(strings[15])) {
                    if (token.length() == strings[15].length()) {
                        include = true;
                        continue;
                    }
                    if (token.length() == strings[15].length() + 1) {
                        if (token.startsWith("")) {
                            include = true;
                            continue;
                        }
                        if (token.startsWith("")) {
                            include = true;
                            continue;
                        }
                    }
                }
                if (!token.startsWith("") && !token.startsWith("")) {
                    include = false;
                }
            }
        }
        // The closing string is appended even when no definition was emitted.
        builder.append(strings[17]);
        return new String(builder);
    }

    /**
     * Packs three 0-255 components as 0xRRGGBB with zero alpha; for example (250, 100, 0) gives
     * 16384000 + 25600 + 0 = 16409600.
     */
    private static int packRgb(int red, int green, int blue) {
        return (red << 16) + (green << 8) + blue;
    }

    /**
     * Entry point for an edited language-file entry. It starts at globalSettings, whose report
     * re-parses when its preset is that entry and forwards to its listeners, so every layer below
     * it is checked too. A null text is ignored.
     */
    private static void notifyLanguageFileChanged(int language, String name, String text) {
        if (text != null) {
            globalSettings.report(language, name, text);
        }
    }

    /**
     * Refreshes the three listings of one language. The lib listing is always read; the user and
     * config listings are skipped when their directory is absent, which leaves their rows null.
     * Errors are shown over parent.
     */
    private static void loadLangValues(int language, Component parent) {
        storeLangList(FileIndexCache.readIndexFile(indexLangFiles[language]), langValues, language, parent);
        Object userListing = null;
        if (fallbackIndexLangFiles[language] != null) {
            userListing = FileIndexCache.readIndexFile(fallbackIndexLangFiles[language]);
        }
        storeLangList(userListing, tertiaryLangValues, language, parent);
        Object sharedListing = null;
        if (writableIndexLangFiles[language] != null) {
            sharedListing = FileIndexCache.readIndexFile(writableIndexLangFiles[language]);
        }
        storeLangList(sharedListing, secondaryLangValues, language, parent);
    }

    // A listing is either the sorted entry names or an error message
    private static void storeLangList(Object listing, String[][] target, int language, Component parent) {
        // Anything other than a String[] clears the row; only a non-null value is reported, and it
        // is shown as an error message.
        if (listing instanceof String[]) {
            target[language] = (String[]) listing;
        } else {
            target[language] = null;
            if (listing != null) {
                MessageDialog.showError(parent, strings[6] + (String) listing);
            }
        }
        // Sorting keeps the fillLangList order stable and makes readLangFile's default fallback,
        // element 0, the lowest lib entry in String order.
        if (target[language] != null) {
            Arrays.sort(target[language]);
        }
    }

    /**
     * Listeners accumulate; adding the same object twice makes it receive onIndex twice.
     */
    public static void addIndexListener(IndexListener listener) {
        if (indexListeners == null) {
            indexListeners = new ArrayList<>();
        }
        indexListeners.add(listener);
    }

    /**
     * Removes one occurrence; calling it before any add does nothing.
     */
    public static void removeIndexListener(IndexListener listener) {
        if (indexListeners == null) {
            return;
        }
        indexListeners.remove(listener);
    }

    /**
     * Re-reads the three listings first, then calls onIndex on every listener with the language
     * index, so listeners see the new rows.
     */
    private static void reloadLangValues(int language, Component parent) {
        loadLangValues(language, parent);
        if (indexListeners != null) {
            for (int i1 = 0; i1 < indexListeners.size(); i1++) {
                ((IndexListener) indexListeners.get(i1)).onIndex(language);
            }
        }
    }

    /**
     * Writes the global layer's text form to the cache under strings[47], the name the static
     * block reads back. Nothing happens when DirectoryManager.isReleased() is true. A non-null
     * result is a failure message and is shown to the user.
     */
    public static void saveUserSettings() {
        if (!DirectoryManager.isReleased()) {
            String error = FileIndexCache.writeCacheFile(strings[47], new String(globalSettings.toText()));
            if (error != null) {
                MessageDialog.showInformation(null, strings[46] + error);
            }
        }
    }

    /**
     * Uses the entry's kind as the source, so an entry picked from fillLangList's model is read
     * from the file pair it was listed from.
     */
    private static String readLangFile(PrefixedName entry, int language, Component parent, boolean useDefault) {
        return readLangFile(entry.getValue(), language, entry.getKind(), parent, useDefault);
    }

    /**
     * Decodes a source prefix from a stored name. A name starting with strings[7] and longer than
     * six characters loses its first six and is read from source 1; one starting with strings[8]
     * and longer than seven loses seven and uses source 2; anything else is a lib name. A name
     * equal to a bare prefix therefore stays a lib name.
     */
    private static String readLangFile(String name, int language, Component parent, boolean useDefault) {
        int source = 0;
        String entryName = name;
        if (name.startsWith(strings[7]) && name.length() > 6) {
            entryName = name.substring(6);
            source = 1;
        } else if (name.startsWith(strings[8]) && name.length() > 7) {
            entryName = name.substring(7);
            source = 2;
        }
        return readLangFile(entryName, language, source, parent, useDefault);
    }

    private static String readLangFile(String name, int language, int source, Component parent, boolean useDefault) {
        File indexFile = null;
        File dataFile = null;
        String entryName = name;
        // Each listing is searched only when it belongs to the requested source, so the same entry
        // name in another directory is never picked up here.
        if (source == 0 && langValues[language] != null) {
            for (int i2 = 0; i2 < langValues[language].length; i2++) {
                if (langValues[language][i2].equals(entryName)) {
                    indexFile = indexLangFiles[language];
                    dataFile = mainLangFiles[language];
                    break;
                }
            }
        }
        if (source == 2 && indexFile == null && secondaryLangValues[language] != null) {
            for (int i2 = 0; i2 < secondaryLangValues[language].length; i2++) {
                if (secondaryLangValues[language][i2].equals(entryName)) {
                    indexFile = writableIndexLangFiles[language];
                    dataFile = writableLangFiles[language];
                    break;
                }
            }
        }
        if (source == 1 && indexFile == null && tertiaryLangValues[language] != null) {
            for (int i2 = 0; i2 < tertiaryLangValues[language].length; i2++) {
                if (tertiaryLangValues[language][i2].equals(entryName)) {
                    indexFile = fallbackIndexLangFiles[language];
                    dataFile = fallbackLangFiles[language];
                    break;
                }
            }
        }
        // A name not found in its listing gives null unless useDefault asks for the fallback.
        if (indexFile == null && !useDefault) {
            return null;
        }
        // The fallback is the first sorted lib entry of this language; without a lib listing there
        // is nothing to read.
        if (indexFile == null && langValues[language] != null) {
            indexFile = indexLangFiles[language];
            dataFile = mainLangFiles[language];
            entryName = langValues[language][0];
        }
        // readEntry yields char[] content on success or a String error message on failure.
        Object content = null;
        if (indexFile != null) {
            content = FileIndexCache.readEntry(indexFile, dataFile, entryName);
        }
        if (indexFile == null && content == null) {
            return null;
        }
        // On a read error the message names the entry, with extra text for the user and config
        // sources. For those two sources both files of the pair are deleted with warnings; lib
        // files are always kept.
        if (content != null && content instanceof String) {
            if (source == 0) {
                MessageDialog.showError(parent, strings[32] + entryName + strings[35] + (String) content);
            } else if (source == 2) {
                MessageDialog.showError(parent, strings[32] + entryName + strings[35] + (String) content + strings[30] + strings[33]);
            } else if (source == 1) {
                MessageDialog.showError(parent, strings[32] + entryName + strings[35] + (String) content + strings[31] + strings[34]);
            }
            if (source != 0) {
                FileUtils.deleteOrWarn(indexFile, strings[29]);
                FileUtils.deleteOrWarn(dataFile, strings[28]);
            }
            return null;
        }
        if (content == null) {
            return null;
        }
        return new String((char[]) content);
    }

    /**
     * Lists lib entries, then config (source 2), then user (source 1) entries, each tagged with
     * its source so readLangFile can later find the right pair.
     */
    private static void fillLangList(int language, DefaultListModel model) {
        model.clear();
        if (langValues[language] != null) {
            for (int i1 = 0; i1 < langValues[language].length; i1++) {
                model.addElement(new PrefixedName(langValues[language][i1], 0));
            }
        }
        if (secondaryLangValues[language] != null) {
            for (int i1 = 0; i1 < secondaryLangValues[language].length; i1++) {
                model.addElement(new PrefixedName(secondaryLangValues[language][i1], 2));
            }
        }
        if (tertiaryLangValues[language] != null) {
            for (int i1 = 0; i1 < tertiaryLangValues[language].length; i1++) {
                model.addElement(new PrefixedName(tertiaryLangValues[language][i1], 1));
            }
        }
    }

    public static Settings getProjectSettings() {
        return projectSettings;
    }

    public static Settings getGlobalSettings() {
        return globalSettings;
    }

    /**
     * Built once; later calls keep the first result. Slot 0 is a subdirectory of the user dir,
     * slot 1 the config dir itself, slot 2 a directory under the base dir's parent named by
     * strings[4], and slot 3 a subdirectory of the base dir named by strings[5].
     */
    private static void initPluginDirectories() {
        if (pluginDirectories != null) {
            return;
        }
        File[] files = new File[4];
        if (DirectoryManager.getUserDir() != null) {
            files[0] = new File(DirectoryManager.getUserDir(), strings[5]);
        }
        File sharedDir = DirectoryManager.getConfigDir();
        if (sharedDir != null) {
            files[1] = sharedDir;
        }
        File parentFile = AppPaths.getBaseDir().getParentFile();
        if (parentFile != null) {
            files[2] = new File(parentFile, strings[4]);
        }
        files[3] = new File(AppPaths.getBaseDir(), strings[5]);
        pluginDirectories = files;
    }

    public static File[] getPluginDirectories() {
        initPluginDirectories();
        // Returns a copy of the array so callers cannot replace the cached slots.
        return pluginDirectories.clone();
    }

    /**
     * Filled once. The catch takes Throwable, so any failure of the graphics environment still
     * leaves a two-name list.
     */
    private static void initFontList() {
        if (fontList != null) {
            return;
        }
        try {
            fontList = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        } catch (Throwable e) {
            fontList = new String[]{strings[20], strings[21]};
        }
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Valid only for boolean indexes 0-19; other indexes hold other types, and the cast fails on
     * them.
     */
    public boolean getBoolean(int index) {
        return ((BitFlag) effectiveValues[index]).getValue();
    }

    public double getDouble(int index) {
        return (Double) effectiveValues[index];
    }

    /**
     * An empty effective string stands for the descriptor default; for example an empty option 84
     * returns fallbackFont.
     */
    public String getString(int index) {
        if (((String) effectiveValues[index]).length() == 0) {
            return (String) defaultOptions[index].defaultValue;
        }
        return (String) effectiveValues[index];
    }

    public String getPathString(int index) {
        return getPathString(index, false);
    }

    public String getPathString(int index, boolean second) {
        return getPathString(index, second, false);
    }

    /**
     * Joins the entries with File.pathSeparator, which is ':' on Unix and ';' on Windows; an empty
     * list gives "".
     */
    public String getPathString(int index, boolean second, boolean filtered) {
        List list = getPathList(index, second, filtered);
        StringBuilder builder = new StringBuilder();
        for (int i1 = 0; i1 < list.size(); i1++) {
            if (i1 > 0) {
                builder.append(File.pathSeparator);
            }
            builder.append((String) list.get(i1));
        }
        return builder.toString();
    }

    public List getPathList(int index, boolean second) {
        return getPathList(index, second, false);
    }

    public List getPathList(int index, boolean second, boolean filtered) {
        return getPathList(index, second, filtered, true);
    }

    // Splits a newline separated list; entries of option 89 hold '\0' separated fields
    public List getPathList(int index, boolean second, boolean filtered, boolean effective) {
        // With effective false the own value is read raw, without the parent's merged text and
        // without default substitution. Otherwise an empty effective value falls back to the
        // descriptor default, as in getString.
        String s;
        if (!effective) {
            s = (String) ownValues[index];
        } else if (((String) effectiveValues[index]).length() == 0) {
            s = (String) defaultOptions[index].defaultValue;
        } else {
            s = (String) effectiveValues[index];
        }
        List list = new ArrayList<>();
        if (s != null && s.length() > 0) {
            // Line scanner: an entry must be at least two characters long and must not start with
            // '-'. For "a\nbc\n-x\nde" the result is [bc, de], because "a" is too short and "-x"
            // is skipped.
            int start = 0;
            int end = 1;
            int length = s.length();
            while (end < length - 1) {
                if ((end = s.indexOf('\n', start)) < 0) {
                    end = length;
                }
                if (end > start + 1 && s.charAt(start) != '-') {
                    String line = s.substring(start, end);
                    // Option 90 lines of the form "\t<digit>" stand for plugin directory slot
                    // <digit> and expand to its absolute path. A digit outside 0-3, or an empty
                    // slot, adds nothing.
                    if (index == 90 && line.startsWith("\t")) {
                        if (line.length() > 1) {
                            int dir = line.charAt(1) - '0';
                            if (pluginDirectories != null && dir >= 0 && dir < pluginDirectories.length && pluginDirectories[dir] != null) {
                                list.add(pluginDirectories[dir].getAbsolutePath());
                            }
                        }
                    } else {
                        String entry = line.trim();
                        // Option 89 entries hold fields separated by '\0'. With second set, the
                        // second field is returned, or "" when there is no separator. Otherwise
                        // the first field is kept, unless filtered drops it.
                        if (index == 89) {
                            int separator = entry.indexOf(0);
                            if (separator < 0) {
                                if (second) {
                                    entry = "";
                                }
                            } else if (second) {
                                entry = entry.substring(separator + 1);
                                int nextSeparator = entry.indexOf(0);
                                if (nextSeparator >= 0) {
                                    entry = entry.substring(0, nextSeparator);
                                }
                            } else {
                                boolean keep = true;
                                if (filtered) {
                                    int nextSeparator = entry.indexOf(0, separator + 1);
                                    if (nextSeparator >= 0 && entry.substring(nextSeparator + 1).startsWith("")) {
                                        keep = false;
                                    }
                                }
                                entry = keep ? entry.substring(0, separator) : "";
                            }
                        }
                        // Entries left empty, such as a missing second field, are not added.
                        if (entry.length() > 0) {
                            list.add(entry);
                        }
                    }
                }
                start = end + 1;
            }
        } else if (index == 90) {
            for (int i1 = 0; i1 < pluginDirectories.length; i1++) {
                if (pluginDirectories[i1] != null) {
                    list.add(pluginDirectories[i1].getAbsolutePath());
                }
            }
        }
        return list;
    }

    /**
     * Reads the text of the current language; the overload below reads any language.
     */
    public String getText(int index) {
        return (String) effectiveTexts[currentMode][index];
    }

    public String getText(int index, int language) {
        return (String) effectiveTexts[language][index];
    }

    /**
     * Valid only for boolean text items 59-65 of the current language.
     */
    public boolean getTextFlag(int index) {
        return ((BitFlag) effectiveTexts[currentMode][index]).getValue();
    }

    /**
     * Kind-1 options are clamped to the descriptor's x..y range. For example, with x 5 and y 100,
     * a stored 150 returns 100 and a stored 2 returns 5; other kinds return the stored value
     * unchanged.
     */
    public int getInt(int index) {
        int intValue = (Integer) effectiveValues[index];
        if (defaultOptions[index].kind == 1) {
            PositionedItem item = (PositionedItem) defaultOptions[index];
            if (intValue < item.x) {
                intValue = item.x;
            } else if (intValue > item.y) {
                intValue = item.y;
            }
        }
        return intValue;
    }

    /**
     * Re-attaching the same parent does nothing. Otherwise the listener registration moves to the
     * new parent, then start2 and stop2 run, recomputing twice and refreshing both dialogs.
     * Passing null detaches the layer, and inherited entries fall back to descriptor defaults.
     */
    public void setCurrentSettingsContext(Settings currentSettings) {
        if (currentSettings == this.currentSettings) {
            return;
        }
        if (this.currentSettings != null) {
            this.currentSettings.removeStatusListener(this);
        }
        this.currentSettings = currentSettings;
        if (currentSettings != null) {
            this.currentSettings.addStatusListener(this);
        }
        start2();
        stop2();
    }

    public Settings getCurrentSettings() {
        return currentSettings;
    }

    /**
     * Detaches without recomputing, so effective values keep the old parent's results until the
     * next recomputation, which then uses defaults.
     */
    public void clearCurrentSettings() {
        if (currentSettings != null) {
            currentSettings.removeStatusListener(this);
        }
        currentSettings = null;
    }

    public void addStatusListener(StatusListener listener) {
        if (statusListeners == null) {
            statusListeners = new ArrayList<>();
        }
        statusListeners.add(listener);
    }

    public void removeStatusListener(StatusListener listener) {
        if (statusListeners == null) {
            return;
        }
        statusListeners.remove(listener);
    }

    // Recomputes the effective values from own, inherited and default values; bit 1 and 2 select the listeners to notify
    final void recomputeValues(int notify) {
        // A project layer first makes sure its own option 90 names every plugin directory slot,
        // before that option is merged with the parent.
        if (mode == 2) {
            initPluginDirectories();
            addDefaultPluginDirs();
        }
        // Merged options join own and parent text with a single newline between them. Own "a" with
        // parent "b" gives "a\nb", own "a\n" also gives "a\nb", and an empty side contributes
        // nothing. Other options take their own value, else the parent's effective value, else the
        // default when there is no parent.
        for (int i1 = 0; i1 < 91; i1++) {
            if ((defaultOptions[i1].flags & 2) != 0) {
                String s = (String) ownValues[i1];
                if (currentSettings != null) {
                    String inherited = (String) currentSettings.effectiveValues[i1];
                    if (s.length() > 0 && !s.endsWith("\n") && inherited.length() > 0) {
                        s = s + '\n';
                    }
                    s = s + inherited;
                }
                effectiveValues[i1] = s;
            } else if (!inheritsValue[i1]) {
                effectiveValues[i1] = ownValues[i1];
            } else if (currentSettings != null) {
                effectiveValues[i1] = currentSettings.effectiveValues[i1];
            } else {
                effectiveValues[i1] = defaultOptions[i1].defaultValue;
            }
        }
        // Preset names are resolved before the other texts, because applyPreset reads them.
        for (int i1 = 0; i1 < languageCount; i1++) {
            if (!inheritsText[i1][52]) {
                effectiveTexts[i1][52] = ownTexts[i1][52];
            } else if (currentSettings != null) {
                effectiveTexts[i1][52] = currentSettings.effectiveTexts[i1][52];
            } else {
                effectiveTexts[i1][52] = textItems[52].defaultValue;
            }
        }
        // Flag-1 text items return to their defaults and to inheriting on every run, so whatever
        // the preset parsed next supplies replaces values left from earlier runs.
        for (int i1 = 0; i1 < languageCount; i1++) {
            for (int i2 = 0; i2 < 66; i2++) {
                if ((textItems[i2].flags & 1) != 0) {
                    ownTexts[i1][i2] = textItems[i2].defaultValue;
                    inheritsText[i1][i2] = true;
                }
            }
        }
        // Parses each language's preset into the own texts before mergeTextItems computes the
        // effective texts from them.
        for (int i1 = 0; i1 < languageCount; i1++) {
            applyPreset(i1);
        }
        mergeTextItems();
        // For a temporary layer, updates the selector width from the dialog's selection state.
        if (isTemporary() && arrayOptionDialog != null && arrayOptionDialog.selectorModel != null) {
            arrayOptionDialog.selectorModel.setWide(ArrayTypeOptionsPanel.accessHasSelectedText(arrayOptionDialog));
        }
        // Each listener receives start2 and then stop2, as selected by the notify bits, before the
        // next listener is visited.
        if (statusListeners != null) {
            for (int i1 = 0; i1 < statusListeners.size(); i1++) {
                if ((notify & 1) != 0) {
                    ((StatusListener) statusListeners.get(i1)).start2();
                }
                if ((notify & 2) != 0) {
                    ((StatusListener) statusListeners.get(i1)).stop2();
                }
            }
        }
    }

    /**
     * Computes effective texts per language with the same rules as options, skipping the preset
     * name, which recomputeValues has already handled.
     */
    private void mergeTextItems() {
        for (int i = 0; i < languageCount; i++) {
            for (int i1 = 0; i1 < 66; i1++) {
                if (i1 != 52) {
                    if ((textItems[i1].flags & 2) != 0) {
                        String s = (String) ownTexts[i][i1];
                        if (currentSettings != null) {
                            String inherited = (String) currentSettings.effectiveTexts[i][i1];
                            if (s.length() > 0 && !s.endsWith("\n") && inherited.length() > 0) {
                                s = s + '\n';
                            }
                            s = s + inherited;
                        }
                        effectiveTexts[i][i1] = s;
                    } else if (!inheritsText[i][i1]) {
                        effectiveTexts[i][i1] = ownTexts[i][i1];
                    } else if (currentSettings != null) {
                        effectiveTexts[i][i1] = currentSettings.effectiveTexts[i][i1];
                    } else {
                        effectiveTexts[i][i1] = textItems[i1].defaultValue;
                    }
                }
            }
        }
    }

    public boolean isPresetAvailable() {
        return isPresetAvailable(currentMode);
    }

    /**
     * True only when the named preset exists in its source listing and reads without error,
     * because the default fallback is disabled here.
     */
    public boolean isPresetAvailable(int language) {
        return readLangFile((String) effectiveTexts[language][52], language, null, false) != null;
    }

    public boolean isPresetMarked() {
        return isPresetMarked(currentMode);
    }

    /**
     * Tests whether the preset name ends with strings[49].
     */
    public boolean isPresetMarked(int language) {
        return ((String) effectiveTexts[language][52]).endsWith(strings[49]);
    }

    /**
     * Uses the default fallback, so an unknown preset name still loads the first lib entry when
     * one exists. The text is parsed without a header and is also handed to the options dialog.
     */
    private void applyPreset(int language) {
        String text = readLangFile((String) effectiveTexts[language][52], language, null, true);
        if (text != null) {
            parse(text, true);
            if (arrayOptionDialog != null) {
                arrayOptionDialog.applyText(text, language);
            }
        }
    }

    /**
     * When this layer's preset for the language is the changed entry, the new text is parsed and
     * the effective texts recomputed, without start2 or stop2 notifications. The report is then
     * forwarded to every listener, so each child checks its own preset.
     */
    public void report(int language, String name, String text) {
        if (((String) effectiveTexts[language][52]).equals(name)) {
            parse(text, true);
            mergeTextItems();
        }
        if (statusListeners != null) {
            for (int i1 = 0; i1 < statusListeners.size(); i1++) {
                ((StatusListener) statusListeners.get(i1)).report(language, name, text);
            }
        }
    }

    /**
     * StatusListener callback from the parent: recomputes with start2 notifications, then
     * refreshes the options dialog.
     */
    public void start2() {
        recomputeValues(1);
        if (arrayOptionDialog != null) {
            arrayOptionDialog.refreshEditors();
        }
    }

    /**
     * Companion callback: recomputes with stop2 notifications, then refreshes the text dialog.
     */
    public void stop2() {
        recomputeValues(2);
        if (settingsDialog2 != null) {
            settingsDialog2.refreshEditors();
        }
    }

    public void showOptionsDialog(JFrame frame, int language, SettingsLevel tab) {
        // A negative language leaves the current language unchanged.
        if (language >= 0) {
            setCurrentMode(language);
        }
        showOptionsDialog(frame, tab);
    }

    public void showOptionsDialog(JFrame frame, SettingsLevel tab) {
        // Creates the dialog on first use under a wait cursor, which is hidden again only if it
        // was shown here. The title is set before the dialog becomes visible, and the tab argument
        // then picks a page; an unmatched value leaves the page as it was.
        boolean created = false;
        if (arrayOptionDialog == null) {
            WaitCursor.showWait();
            created = true;
            arrayOptionDialog = new ArrayTypeOptionsPanel(this, frame);
        }
        setTitleSuffix(readableFilePath);
        arrayOptionDialog.setVisible(true);
        if (tab == SettingsLevel.LANG) {
            arrayOptionDialog.showLanguageTab();
        } else if (tab == SettingsLevel.CSD) {
            arrayOptionDialog.showCsdTab();
        } else if (tab == SettingsLevel.FONT) {
            arrayOptionDialog.showFontTab();
        } else if (tab == SettingsLevel.COLORS) {
            arrayOptionDialog.showColorsTab();
        } else if (tab == SettingsLevel.PATH) {
            arrayOptionDialog.showPathTab();
        } else if (tab == SettingsLevel.PLUGIN_PATH) {
            arrayOptionDialog.showPluginPathTab();
        }
        if (created) {
            WaitCursor.hideWait();
        }
    }

    /**
     * Same as showOptionsDialog but for the text dialog, and without the wait cursor.
     */
    public void showTextDialog(JFrame frame, SettingsLevel tab) {
        if (settingsDialog2 == null) {
            settingsDialog2 = new SettingsDialog2(this, frame);
        }
        setTitleSuffix(readableFilePath);
        settingsDialog2.setVisible(true);
        if (tab == SettingsLevel.UML) {
            settingsDialog2.showUmlTab();
        } else if (tab == SettingsLevel.CSD) {
            settingsDialog2.showCsdTab();
        }
    }

    public void setEditedTitle(String title) {
        titleEdited = true;
        setTitleSuffix(title);
    }

    /**
     * Title priority: an edited title first, then global, project, temporary and any other layer.
     * The global title carries no path, and the project title uses the action manager's display
     * name instead of the stored path.
     */
    public void setTitleSuffix(String readableFilePath) {
        this.readableFilePath = readableFilePath;
        if (arrayOptionDialog != null) {
            if (titleEdited) {
                arrayOptionDialog.setTitle(strings[40] + this.readableFilePath);
            } else if (isGlobal()) {
                arrayOptionDialog.setTitle(strings[36]);
            } else if (isProject()) {
                arrayOptionDialog.setTitle(strings[38] + ActionManager.getInstance().getDisplayName());
            } else if (isTemporary()) {
                arrayOptionDialog.setTitle(strings[44] + this.readableFilePath);
            } else {
                arrayOptionDialog.setTitle(strings[42] + this.readableFilePath);
            }
        }
        if (settingsDialog2 != null) {
            if (titleEdited) {
                settingsDialog2.setTitle(strings[43] + this.readableFilePath);
            } else if (isGlobal()) {
                settingsDialog2.setTitle(strings[41]);
            } else if (isProject()) {
                settingsDialog2.setTitle(strings[45] + ActionManager.getInstance().getDisplayName());
            } else if (isTemporary()) {
                settingsDialog2.setTitle(strings[39] + this.readableFilePath);
            } else {
                settingsDialog2.setTitle(strings[37] + this.readableFilePath);
            }
        }
    }

    /**
     * Disposes the dialogs but keeps the references, so the show methods make the same dialog
     * objects visible again instead of creating new ones.
     */
    public void disposeDialogs() {
        if (arrayOptionDialog != null) {
            arrayOptionDialog.dispose();
        }
        if (settingsDialog2 != null) {
            settingsDialog2.dispose();
        }
        if (userFileChooser != null) {
            userFileChooser.getDialog().dispose();
        }
    }

    /**
     * These setters change only the effective values; ownValues and inheritance stay as they were.
     * The next recomputeValues overwrites the change, and toText never writes it.
     */
    public void setBoolean(int index, boolean value) {
        effectiveValues[index] = new BitFlag(value);
    }

    public void setInt(int index, int value) {
        effectiveValues[index] = value;
    }

    public void setDouble(int index, double value) {
        effectiveValues[index] = value;
    }

    public void setString(int index, String value) {
        effectiveValues[index] = value;
    }

    /**
     * The text counterpart: only the effective text changes.
     */
    public void setText(int language, int index, String value) {
        effectiveTexts[language][index] = value;
    }

    /**
     * Makes the value this layer's own, recomputes and notifies through start2, then sets the
     * option's editor to not inheriting and shows the new value.
     */
    public void setIntValue(int index, int value) {
        Integer integer = value;
        effectiveValues[index] = integer;
        ownValues[index] = integer;
        inheritsValue[index] = false;
        start2();
        if (arrayOptionDialog != null) {
            arrayOptionDialog.optionEditors[index].setSelected(inheritsValue[index]);
            arrayOptionDialog.optionEditors[index].setUnselectedValue(ownValues[index]);
        }
    }

    /**
     * Text counterpart of setIntValue, for one language.
     */
    public void setTextValue(int language, int index, String value) {
        effectiveTexts[language][index] = value;
        ownTexts[language][index] = value;
        inheritsText[language][index] = false;
        start2();
        if (arrayOptionDialog != null) {
            arrayOptionDialog.valueEditors[language][index].setSelected(inheritsText[language][index]);
            arrayOptionDialog.valueEditors[language][index].setUnselectedValue(ownTexts[language][index]);
        }
    }

    /**
     * Switches the item back to inheriting. Its own text is kept, so toText still writes it when
     * it differs from the default.
     */
    public void resetText(int language, int index) {
        inheritsText[language][index] = true;
        start2();
        if (arrayOptionDialog != null) {
            arrayOptionDialog.valueEditors[language][index].setSelected(inheritsText[language][index]);
        }
    }

    /**
     * Stores an own value without recomputing or notifying; a later recomputeValues keeps it
     * because inheritance is switched off.
     */
    public void storeBoolean(int index, boolean value) {
        effectiveValues[index] = new BitFlag(value);
        ownValues[index] = effectiveValues[index];
        inheritsValue[index] = false;
    }

    /**
     * A value set explicitly in the project layer wins; otherwise this layer's effective value is
     * returned. It reads the static projectSettings whichever layer this is.
     */
    public boolean getEffectiveBoolean(int index) {
        if (!projectSettings.inheritsValue[index]) {
            return ((BitFlag) projectSettings.effectiveValues[index]).getValue();
        }
        return ((BitFlag) effectiveValues[index]).getValue();
    }

    public void storeInt(int index, int value) {
        effectiveValues[index] = value;
        ownValues[index] = effectiveValues[index];
        inheritsValue[index] = false;
    }

    /**
     * Integer counterpart of getEffectiveBoolean; returns the stored value without getInt's
     * clamping.
     */
    public int getEffectiveInt(int index) {
        if (!projectSettings.inheritsValue[index]) {
            return (Integer) projectSettings.effectiveValues[index];
        }
        return (Integer) effectiveValues[index];
    }

    /**
     * The dialog's language combo follows only for layers that are neither global, project nor
     * temporary.
     */
    public void setCurrentMode(int language) {
        currentMode = language;
        if (arrayOptionDialog != null && !isUserOrProject() && !isTemporary()) {
            arrayOptionDialog.typeCombo.setSelectedIndex(language);
        }
    }

    /**
     * Reloads both dialogs' editors from the arrays.
     */
    public void updateDialogs() {
        if (arrayOptionDialog != null) {
            arrayOptionDialog.reloadValues(true);
        }
        if (settingsDialog2 != null) {
            settingsDialog2.reloadValues(true);
        }
    }

    // One line per changed value: type char, language char or '#', key char, inherit flag, value
    public StringBuilder toText() {
        // Header: the current language's mnemonic followed by '\n'; parse requires the newline at
        // position 1.
        StringBuilder builder = new StringBuilder();
        builder.append(LanguageRegistry.getMnemonic(currentMode));
        builder.append('\n');
        int globalMarker = 35;
        for (int i1 = 0; i1 < languageCount; i1++) {
            char languageChar = LanguageRegistry.getMnemonic(i1);
            for (int i2 = 0; i2 < 66; i2++) {
                // Records for flag-1 text items are never written. Other items are written when
                // they do not inherit, or when their own text differs from the default even while
                // inheriting, so switching back to inherit does not lose the text.
                if ((textItems[i2].flags & 1) == 0 && (!inheritsText[i1][i2] || !ownTexts[i1][i2].equals(textItems[i2].defaultValue))) {
                    builder.append(textItems[i2].typeChar);
                    builder.append(languageChar);
                    builder.append(textItems[i2].key);
                    builder.append(inheritsText[i1][i2] ? '1' : '0');
                    // Strings go through StringUtil.escape so that embedded newlines cannot end a
                    // record; booleans are written with toString.
                    if (ownTexts[i1][i2] instanceof String) {
                        builder.append(StringUtil.escape((String) ownTexts[i1][i2]));
                    } else {
                        builder.append(ownTexts[i1][i2].toString());
                    }
                    builder.append('\n');
                }
            }
        }
        // Option records use '#' (35) in the language position, because options are not per
        // language.
        for (int i1 = 0; i1 < 91; i1++) {
            if (!inheritsValue[i1] || !ownValues[i1].equals(defaultOptions[i1].defaultValue)) {
                builder.append(defaultOptions[i1].typeChar);
                builder.append((char) globalMarker);
                builder.append(defaultOptions[i1].key);
                builder.append(inheritsValue[i1] ? '1' : '0');
                if (ownValues[i1] instanceof String) {
                    builder.append(StringUtil.escape((String) ownValues[i1]));
                } else {
                    builder.append(ownValues[i1].toString());
                }
                builder.append("\n");
                // Option 89 is written a second time under key 'j' with only its first '\0' field.
                // parse reads 'j' into 89 only if no 89 record came first, so on reload the full
                // 'k' record written above wins.
                if (i1 == 89) {
                    builder.append(defaultOptions[i1].typeChar);
                    builder.append((char) globalMarker);
                    builder.append('j');
                    builder.append(inheritsValue[i1] ? '1' : '0');
                    if (ownValues[i1] instanceof String) {
                        String s = (String) ownValues[i1];
                        int separator = s.indexOf(0);
                        if (separator >= 0) {
                            s = s.substring(0, separator);
                        }
                        builder.append(StringUtil.escape(s));
                    } else {
                        builder.append(ownValues[i1].toString());
                    }
                    builder.append("\n");
                }
            }
        }
        return builder;
    }

    /**
     * Parses into a freshly reset layer. On a bad header the language is restored and all values
     * reset, so a failed load leaves defaults rather than partial data. The dialogs reload before
     * the final recomputation, and listeners receive both notifications.
     */
    public boolean loadFromText(String text) {
        boolean result = true;
        resetValues();
        int previousMode = currentMode;
        if (!parse(text, false)) {
            currentMode = previousMode;
            resetValues();
            result = false;
        }
        updateDialogs();
        recomputeValues(3);
        return result;
    }

    /**
     * Record format per line: type char, language char, key char, inherit char ('1' means
     * inherit), then the value from position 4 on. Without textItemsOnly, the first two characters
     * must be a known language mnemonic and '\n'. Only a bad header returns false; unknown or
     * malformed records are skipped.
     */
    private boolean parse(String s, boolean textItemsOnly) {
        int pos = 0;
        if (!textItemsOnly) {
            if (s.indexOf('\n') != 1) {
                return false;
            }
            int language = LanguageRegistry.getTypeForChar(s.charAt(0));
            if (language < 0) {
                return false;
            }
            currentMode = language;
            pos = 2;
        }
        if (pos == s.length()) {
            return true;
        }
        boolean pathEntriesSeen = false;
        int end;
        // Only lines ending in '\n' are read, so a final record without a newline is ignored; the
        // loop stops after the last newline.
        while ((end = s.indexOf('\n', pos)) != -1) {
            // Lines shorter than four characters are skipped. A line of exactly four, with no
            // value, is kept only for string records.
            if (end < pos + 4) {
                pos = end + 1;
                if (pos < s.length()) {
                    continue;
                }
            } else {
                char type = s.charAt(pos);
                if (end == pos + 4 && type != 's' && type != 'S') {
                    pos = end + 1;
                    if (pos < s.length()) {
                        continue;
                    }
                } else {
                    char languageChar = s.charAt(pos + 1);
                    char key = s.charAt(pos + 2);
                    boolean inherited = s.charAt(pos + 3) == '1';
                    switch (type) {
                        case 'B':
                            {
                                int i4;
                                // Finds the key among boolean text items 59-65. The language
                                // character must map to a language, or the record is dropped. A
                                // value character of '1' means true.
                                for (i4 = 59; i4 < 66 && key != textItems[i4].key; i4++) {}
                                int language = LanguageRegistry.getTypeForChar(languageChar);
                                if (i4 != 66 && language >= 0) {
                                    inheritsText[language][i4] = inherited;
                                    ownTexts[language][i4] = new BitFlag(s.charAt(pos + 4) == '1');
                                    break;
                                }
                                break;
                            }
                        case 'S':
                            {
                                int i4;
                                // An empty string value falls back to the default unless the
                                // item's kind has the low bit set. Merged items are forced not to
                                // inherit, whatever the record says.
                                for (i4 = 0; i4 < 59 && key != textItems[i4].key; i4++) {}
                                int language = LanguageRegistry.getTypeForChar(languageChar);
                                if (i4 != 59 && language >= 0) {
                                    String value = StringUtil.unescape(s, pos + 4, end);
                                    if (value.length() == 0 && (textItems[i4].kind & 1) == 0) {
                                        value = (String) textItems[i4].defaultValue;
                                    }
                                    inheritsText[language][i4] = inherited;
                                    if ((textItems[i4].flags & 2) != 0) {
                                        inheritsText[language][i4] = false;
                                    }
                                    ownTexts[language][i4] = value;
                                    break;
                                }
                                break;
                            }
                        case 'b':
                            {
                                int i4;
                                // Boolean options 0-19; the BitFlag is built from the value
                                // character itself.
                                for (i4 = 0; i4 < 20 && key != defaultOptions[i4].key; i4++) {}
                                if (i4 == 20) {
                                    break;
                                }
                                inheritsValue[i4] = inherited;
                                ownValues[i4] = new BitFlag(s.charAt(pos + 4));
                                break;
                            }
                        case 'd':
                            {
                                int i4;
                                // A value that does not parse as a double leaves the previous own
                                // value and inherit flag unchanged.
                                for (i4 = 20; i4 < 35 && key != defaultOptions[i4].key; i4++) {}
                                if (i4 == 35) {
                                    break;
                                }
                                String value = s.substring(pos + 4, end);
                                try {
                                    ownValues[i4] = Double.valueOf(value);
                                } catch (NumberFormatException e) {
                                    break;
                                }
                                inheritsValue[i4] = inherited;
                                break;
                            }
                        case 'i':
                            {
                                int i4;
                                // Same handling for integer options 35-82.
                                for (i4 = 35; i4 < 83 && key != defaultOptions[i4].key; i4++) {}
                                if (i4 == 83) {
                                    break;
                                }
                                String value = s.substring(pos + 4, end);
                                try {
                                    ownValues[i4] = Integer.valueOf(value);
                                } catch (NumberFormatException e) {
                                    break;
                                }
                                inheritsValue[i4] = inherited;
                                break;
                            }
                        case 's':
                            {
                                int i4;
                                // 'j' has no descriptor of its own. It maps to option 89 only when
                                // no 'k' record for 89 has been seen yet, so a text holding only
                                // 'j' still fills 89.
                                for (i4 = 83; i4 < 91 && key != defaultOptions[i4].key; i4++) {}
                                if (i4 == 91 && !pathEntriesSeen && key == 'j') {
                                    i4 = 89;
                                } else if (i4 == 89) {
                                    pathEntriesSeen = true;
                                }
                                if (i4 == 91) {
                                    break;
                                }
                                String value = StringUtil.unescape(s, pos + 4, end);
                                // Empty values are handled as for 'S' records, and merged options
                                // are again forced not to inherit.
                                if (value.length() == 0 && (defaultOptions[i4].kind & 1) == 0) {
                                    value = (String) defaultOptions[i4].defaultValue;
                                }
                                inheritsValue[i4] = inherited;
                                if ((defaultOptions[i4].flags & 2) != 0) {
                                    inheritsValue[i4] = false;
                                }
                                ownValues[i4] = value;
                                break;
                            }
                        default:
                            break;
                    }
                    pos = end + 1;
                    if (pos < s.length()) {
                        continue;
                    }
                }
            }
            break;
        }
        return true;
    }

    // Prepends a "\t<n>" entry for every plugin directory not yet listed in option 90
    private void addDefaultPluginDirs() {
        // Records which slot digits option 90 already names, so existing entries are not added
        // again.
        String s = (String) ownValues[90];
        boolean[] present = new boolean[pluginDirectories.length];
        if (s != null && s.length() > 0) {
            int start = 0;
            int end = 1;
            int length = s.length();
            while (end < length - 1) {
                if ((end = s.indexOf('\n', start)) < 0) {
                    end = length;
                }
                if (end > start + 1) {
                    String line = s.substring(start, end);
                    if (line.startsWith(strings[25]) || line.startsWith("\t")) {
                        boolean startsWith = line.startsWith("");
                        if (line.length() > (startsWith ? 2 : 1)) {
                            int dir = line.charAt(startsWith ? 2 : 1) - '0';
                            if (dir >= 0 && dir < present.length) {
                                present[dir] = true;
                            }
                        }
                    }
                }
                start = end + 1;
            }
        }
        // Builds "\t<n>" lines for the missing non-null slots and prepends them. For example, with
        // slots 0, 1 and 3 present and an empty own value, the result is "\t0\n\t1\n\t3". Nothing
        // changes when every slot is already named.
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (int i1 = 0; i1 < pluginDirectories.length; i1++) {
            if (!present[i1] && pluginDirectories[i1] != null) {
                if (!first) {
                    builder.append("\n");
                }
                first = false;
                builder.append("\t" + i1);
            }
        }
        if (builder.length() == 0) {
            return;
        }
        if (s != null && s.length() != 0) {
            ownValues[90] = builder.toString() + "\n" + s;
        } else {
            ownValues[90] = builder.toString();
        }
    }

    /**
     * Public reset: own values return to defaults, the dialogs are reloaded, then a full
     * recomputation runs with both notifications.
     */
    public void resetToDefaults() {
        resetValues();
        updateDialogs();
        recomputeValues(3);
    }

    /**
     * Own values and texts take their defaults and inherit, except merged items, which never
     * inherit and start from their default own text.
     */
    private void resetValues() {
        for (int i = 0; i < 91; i++) {
            ownValues[i] = defaultOptions[i].defaultValue;
            inheritsValue[i] = true;
            if ((defaultOptions[i].flags & 2) != 0) {
                inheritsValue[i] = false;
            }
        }
        for (int i = 0; i < languageCount; i++) {
            for (int i1 = 0; i1 < 66; i1++) {
                ownTexts[i][i1] = textItems[i1].defaultValue;
                inheritsText[i][i1] = true;
                if ((textItems[i1].flags & 2) != 0) {
                    inheritsText[i][i1] = false;
                }
            }
        }
    }

    /**
     * Mode predicates: 1 is global, 2 project and 3 temporary; mode 0 matches none of them.
     */
    private boolean isGlobal() {
        return mode == 1;
    }

    final boolean isProject() {
        return mode == 2;
    }

    final boolean isUserOrProject() {
        return mode == 1 || mode == 2;
    }

    final boolean isTemporary() {
        return mode == 3;
    }

    /**
     * Reads only text records, into dialog editors indexed by text item, ignoring the language
     * character and the inherit flag. Each match sets its editor to not inheriting with that
     * value. A header line is skipped because it is shorter than four characters, and the result
     * is always true.
     */
    private boolean loadIntoEditors(String s, NullableCheckBox[] editors) {
        int pos = 0;
        if (pos == s.length()) {
            return true;
        }
        int end;
        while ((end = s.indexOf('\n', pos)) != -1) {
            if (end < pos + 4) {
                pos = end + 1;
                if (pos < s.length()) {
                    continue;
                }
            } else {
                char type = s.charAt(pos);
                if (end == pos + 4 && type != 's' && type != 'S') {
                    pos = end + 1;
                    if (pos < s.length()) {
                        continue;
                    }
                } else {
                    char key = s.charAt(pos + 2);
                    switch (type) {
                        case 'B':
                            {
                                int i4;
                                for (i4 = 59; i4 < 66 && key != textItems[i4].key; i4++) {}
                                if (i4 == 66) {
                                    break;
                                }
                                if (editors[i4] != null) {
                                    editors[i4].setUnselectedValue(new BitFlag(s.charAt(pos + 4) == '1'));
                                    editors[i4].setSelected(false);
                                }
                                break;
                            }
                        case 'S':
                            {
                                int i4;
                                for (i4 = 0; i4 < 59 && key != textItems[i4].key; i4++) {}
                                if (i4 == 59) {
                                    break;
                                }
                                if (editors[i4] != null) {
                                    editors[i4].setUnselectedValue(StringUtil.unescape(s, pos + 4, end));
                                    editors[i4].setSelected(false);
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    pos = end + 1;
                    if (pos < s.length()) {
                        continue;
                    }
                }
            }
            break;
        }
        return true;
    }

    public void setDifferFromOriginal(boolean differFromOriginal) {
        this.differFromOriginal = differFromOriginal;
    }

    public boolean isDifferFromOriginal() {
        return differFromOriginal;
    }

    /**
     * Package-level bridges that let the dialog classes call the private static helpers.
     */
    static void callFillLangList(int language, DefaultListModel model) {
        fillLangList(language, model);
    }

    static void callReloadLangValues(int language, Component parent) {
        reloadLangValues(language, parent);
    }

    static String callReadLangFile(PrefixedName entry, int language, Component parent, boolean useDefault) {
        return readLangFile(entry, language, parent, useDefault);
    }

    /**
     * Static bridge to the instance method loadIntoEditors for the given layer.
     */
    static boolean loadIntoEditors(Settings settings, String text, NullableCheckBox[] editors) {
        return settings.loadIntoEditors(text, editors);
    }

    static void callNotifyLanguageFileChanged(int language, String name, String text) {
        notifyLanguageFileChanged(language, name, text);
    }

    /**
     * Converts the string to a char array. Only a string of exactly one character has that
     * character XORed with 0x16; longer or empty input comes back unchanged.
     */
    private static char[] xorEncrypt(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five values, chosen by the character's position
     * modulo 5. The result is then interned, so equal results share one instance.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int keyPart;
            switch (i % 5) {
                case 0:
                    keyPart = 43;
                    break;
                case 1:
                    keyPart = 70;
                    break;
                case 2:
                    keyPart = 107;
                    break;
                case 3:
                    keyPart = 30;
                    break;
                default:
                    keyPart = 22;
                    break;
            }
            chars[i] = (char) (c ^ keyPart);
        }
        return new String(chars).intern();
    }
}
