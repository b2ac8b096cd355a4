/*
 * Guesses how a value in the debugged program is laid out by scanning the names and types of its
 * type's fields and methods, then shows it with a PresentationView built from the best guess.
 * collectOptions runs several heuristics (self-referencing link members, array and table fields,
 * index fields), each returning ViewConfig candidates wrapped in StructureTypeOption with an
 * integer confidence, and sorts them best first. adjustPriority reuses that search to rate the
 * viewer for a type. update picks a cached, pending or top candidate, creates the view and hands
 * the panel changes to the Swing event thread. The nested config classes keep the expression text
 * of their layout and build and read their own settings panels, while the static name tables and
 * type-name caches are shared by every instance.
 */
package solsavo.viewer.presentation;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.Member;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NotArrayTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

import unnamed.InfoLabel;
import unnamed.UndoComboBox;
import unnamed.TextUtils;

public class GenericLinkedView
   implements Viewer {
   /**
    * Maps a type name to a ValueHolder wrapping the ViewConfig last shown for that name. update
    * reads it before guessing and writes it whenever it creates a view, so a choice made for one
    * value is reused for any later value whose type has the same name, in every instance.
    */
   private static Map typeCache = new HashMap();
   /**
    * When set, the next update with update type 0 does not render. It clears this flag, recomputes
    * the options and the field list, and hands them to a StructUpdateTask instead.
    */
   boolean localTypes;
   /**
    * The StructureTypeOption list that structureOfClass and initStructureData search.
    * structureOfClass needs it to be non-null; initStructureData treats null as empty.
    */
   List options;
   /**
    * Created on first use by showStructurePanel and reused afterwards.
    */
   private StructureSettingsPanel stackFrames;
   /**
    * Lower-case field names. When no extra fields are passed in, buildFieldOptions adds every
    * field of type name encodedStrings[22] whose lower-cased name is in this set to each option's
    * extra fields.
    */
   private static Set kinds;
   /**
    * Bits for the mask argument of the option builders. KIND_FIELDS enables the
    * LabeledLinkedConfig options of buildFieldOptions; KIND_STATIC_FIELDS enables its
    * BinaryTreeStructureType options and the three-link branch.
    */
   private static final int KIND_FIELDS = 0x01;
   private static final int KIND_STATIC_FIELDS = 0x02;
   private static final int KIND_ALL = KIND_FIELDS | KIND_STATIC_FIELDS;
   /**
    * Name prefixes that collectHashTableOptions tries in this order through findPrefixMatch. The
    * first entry a lower-cased field name starts with becomes that field's key in the nonStandard
    * map.
    */
   private static String[] identifierPrefixes;
   /**
    * Suffixes tried only when no entry of identifierPrefixes matched; the matched suffix is then
    * used as the nonStandard key.
    */
   private static String[] cacheA;
   /**
    * Exact names for matchesName in collectHashTableOptions; a hit rates an array candidate 50.
    */
   private static Set cacheB;
   /**
    * Base names for matchesName: a name ending with one of suffixes counts when the part before
    * that suffix is in this set.
    */
   private static Set secondaryNames;
   /**
    * Suffixes checked in order by matchesName; only the first one the name ends with is stripped
    * and tested.
    */
   private static String[] suffixes;
   /**
    * A type with more than this many fields gets -1000 added to every option confidence built from
    * it.
    */
   private static final int MAX_FIELDS = 50;
   /**
    * Maps a type name to the Integer priority that adjustPriority computed for it, so the option
    * search runs once per type name. Results of -100 are cached too.
    */
   private static Map priorityCache = new HashMap();

   /**
    * String table referenced by position throughout the class; each entry comes from xorDecode at
    * class initialization. Static initializers run in textual order, so this declaration must stay
    * above the static blocks that index it.
    */
   private static String [] encodedStrings = new String[] {
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
   };

   static {
      // Fills the name tables from encodedStrings. Several tables share entries, so one entry can
      // be an exact name in one table and a base or lookup key in another.
      kinds = new HashSet();
      kinds.add(encodedStrings[56]);
      kinds.add(encodedStrings[71]);
      kinds.add(xorDecode(toXorChars("")));
      kinds.add(xorDecode(toXorChars("")));
      kinds.add(encodedStrings[64]);
      kinds.add(encodedStrings[70]);
      kinds.add(xorDecode(toXorChars("")));
      // Order matters here, because findPrefixMatch returns the first prefix that fits.
      identifierPrefixes = new String[] {encodedStrings[91], encodedStrings[66], encodedStrings[58], encodedStrings[8], encodedStrings[25], encodedStrings[12], encodedStrings[4], encodedStrings[87], encodedStrings[20], encodedStrings[27] };
      cacheA = new String[] {encodedStrings[56], encodedStrings[71], encodedStrings[70], encodedStrings[64], encodedStrings[88], encodedStrings[37] };
      cacheB = new HashSet();
      cacheB.add(xorDecode(toXorChars("")));
      cacheB.add(xorDecode(toXorChars("")));
      cacheB.add(encodedStrings[86]);
      cacheB.add(encodedStrings[79]);
      cacheB.add(encodedStrings[99]);
      cacheB.add(encodedStrings[59]);
      cacheB.add(xorDecode(toXorChars("")));
      cacheB.add(xorDecode(toXorChars("")));
      cacheB.add(xorDecode(toXorChars("")));
      cacheB.add(encodedStrings[37]);
      cacheB.add(encodedStrings[88]);
      secondaryNames = new HashSet();
      secondaryNames.add(encodedStrings[31]);
      secondaryNames.add(encodedStrings[37]);
      secondaryNames.add(encodedStrings[86]);
      secondaryNames.add(encodedStrings[79]);
      secondaryNames.add(encodedStrings[99]);
      secondaryNames.add(encodedStrings[59]);
      secondaryNames.add(xorDecode(toXorChars("")));
      secondaryNames.add(encodedStrings[103]);
      secondaryNames.add(xorDecode(toXorChars("")));
      secondaryNames.add(xorDecode(toXorChars("")));
      secondaryNames.add(encodedStrings[85]);
      secondaryNames.add(encodedStrings[88]);
      suffixes = new String[] {encodedStrings[68], xorDecode(toXorChars("")), encodedStrings[88], encodedStrings[37] };
   }
   /**
    * Handlers for the structure kinds, each built once per view with this view as owner. The
    * config classes hand them out through getHandler: treeHandler for BinaryTreeStructureType,
    * methodHandler for HashTableStructureType.
    */
   LinkedViewHolder linkHandler = new ListStructureChoice(this, null);
   LinkedViewHolder treeHandler = new BinaryTreeStructureChoice(this, null);
   LinkedViewHolder methodHandler = new HashTableStructureChoice(this, null);
   LinkedViewHolder fieldHandler = new ArrayStructureChoice(this, null);
   /**
    * The view currently shown, null until update creates one. setFrozen and destroy check for
    * null, but update's nonzero-type branch and showView expect it to be set.
    */
   PresentationView presentation;
   /**
    * Kept from build so that every presentation update creates later is built with the same init
    * data.
    */
   ViewerInitData initData;
   JPanel panel;
   private JButton button;
   /**
    * Starts at -100, the value adjustPriority also uses when the view does not fit; 200 marks a
    * type with at least one option of positive confidence.
    */
   private int priority = -100;
   /**
    * Set once update has created the first presentation. After that, update only creates a new one
    * when pendingStructure is set.
    */
   private boolean initialized;
   private GBLPanel infoPanel;
   private InfoLabel infoLabel;
   /**
    * A config queued for the next update, which uses it and clears it, so it is applied only once.
    */
   ViewConfig pendingStructure;
   /**
    * The config behind the current presentation. Its extraNames mark fields in the settings
    * dialog, and initStructureData compares the options against it.
    */
   private ViewConfig currentStructure;
   /** The (1-based) lines of the current structure among the options, marked when they are listed. */
   List structureData;

   /**
    * Tests a lower-cased name in three steps: exact membership in names, then membership after
    * stripPrefix, then the suffix test on the stripped name. For a name p+x+S, where p is a marker
    * stripPrefix removes and S the first listed suffix it ends with, the result is whether x is in
    * bases. A name ending with no listed suffix and matching neither set gives false.
    */
   private static boolean matchesName(Set names, Set bases, String name) {
      if (names.contains(name)) return true;
      String name2 = stripPrefix(name);
      if (names.contains(name2)) return true;
      // Only the first matching suffix decides.
      for (int i = 0; i < suffixes.length; i++) {
         if (name2.endsWith(suffixes[i])) {
            String base = name2.substring(0,
               name2.length()-suffixes[i].length());
            return bases.contains(base);
         }
      }
      return false;
   }

   /**
    * Removes at most one leading marker: 2 characters when the name starts with
    * encodedStrings[49], otherwise 3 when it starts with encodedStrings[50]. Any other name comes
    * back unchanged. Callers lower-case first when they want a case-insensitive match.
    */
   static String stripPrefix(String name) {
      if (name.startsWith(encodedStrings[49] )) {
         name = name.substring(2);
      } else if (name.startsWith(encodedStrings[50] )) {
         name = name.substring(3);
      }
      return name;
   }

   /**
    * Searches a node type's members, other than the link members named in fields, for the one that
    * best holds the node's content, and returns an expression for it or null. An interface
    * contributes its no-argument methods, with the accessor suffix encodedStrings[0] appended; a
    * class object contributes its fields; any other type gives null. Members are ranked with
    * confidenceScore. A separate best match by scoreLinkName can be placed in front of the chosen
    * member, joined by encodedStrings[29].
    */
   private static String findAccessorExpression(Type type, Set fields,
      DebugContext debugContext)
      {
      String bestCandidate = null;
      double bestConfidence = 0;
      String bestSuffix = "";
      Object[] vars;
      boolean accessor = false;
      // Methods that take arguments, or whose argument list cannot be read (null), are set to null
      // in the array, so every later loop skips them.
      if (type.isInterface()) {
         Method [] methods = type.getMethods(1);
         // Only methods without arguments can be used.
         for (int i = 0; i < methods.length; i++) {
            List argTypes = methods[i].getArgumentTypes(debugContext);
            if (argTypes == null || argTypes.size() > 0) {
               methods[i] = null;
            }
         }
         vars = methods;
         accessor = true;
         bestSuffix = encodedStrings[0] ;
      } else if (type.isClassObject()) {
         vars = type.getFields(1);
      } else {
         return null;
      }
      // The common declaring type of the excluded members, if there is one.
      Type fieldType = null;
      // If the excluded members are declared in different types, fieldType is reset to null and
      // the loop stops, which turns off the declaring-type fallback lists below.
      for (int i = 0; i < vars.length; i++) {
         if (vars[i] != null && fields.contains(((Member)vars[i]).getName())) {
            Type t = ((Member)vars[i]).getDeclaringType(debugContext);
            if (fieldType != null && !fieldType.equals(t)) {
               fieldType = null;
               break;
            }
            fieldType = t;
         }
      }
      String bestLink = null;
      double bestLinkConfidence = 0;
      List objNames = new ArrayList();
      List nonObjNames = new ArrayList();
      List objNames2 = null;
      List nonObjNames2 = null;
      if (fieldType != null) {
         objNames2 = new ArrayList();
         nonObjNames2 = new ArrayList();
      }
      // Each remaining member is scored twice: scoreLinkName for a link-like name and
      // confidenceScore for content. A member that does not raise bestConfidence is filed by
      // whether its type is an object, and filed again if it is declared in fieldType. Those lists
      // matter only when no member scores above zero.
      for (int i = 0; i < vars.length; i++) {
         if (vars[i] == null) continue;
         String name = ((Member)vars[i]).getName();
         if (fields.contains(name)) continue;
         String lowerName = name.toLowerCase();
         // For accessors the lower-cased name loses its first 3 characters when it starts with
         // encodedStrings[7], so that prefix does not sway the score. The unchanged name is what
         // goes into the returned expression.
         if (accessor && lowerName.startsWith(encodedStrings[7] )) {
            lowerName = lowerName.substring(3);
         }
         double linkConf = scoreLinkName(lowerName);
         if (linkConf > bestLinkConfidence) {
            bestLink = name;
            bestLinkConfidence = linkConf;
         }
         double confidence = confidenceScore(lowerName);
         // Only a strictly higher score replaces the candidate, so among equal scores the earliest
         // member wins, and a member scoring 0 never becomes the candidate.
         if (confidence > bestConfidence) {
            bestCandidate = name;
            bestConfidence = confidence;
         } else {
            Type type2;
            if (vars[i] instanceof Field) {
               type2 = ((Field)vars[i]).getType(debugContext);
            } else {
               type2 = ((Method)vars[i]).getReturnType(debugContext);
            }
            if (type2.isObject()) objNames.add(name);
               else nonObjNames.add(name);
            if (fieldType != null
               && fieldType.equals(((Member)vars[i]).getDeclaringType
               (debugContext))) {
               if (type2.isObject()) objNames2.add(name);
                  else nonObjNames2.add(name);
            }
         }
      }
      // With no scored candidate, a member is still picked when the choice is unambiguous: the
      // only object-typed member, else the only member when none is object-typed, then the same
      // two tests on members declared in fieldType. Example: one object member a and non-object
      // members b and c give a; two object members give null unless the fieldType lists decide.
      if (bestCandidate == null) {
         if (objNames.size() == 1) {
            return encodedStrings[19] + (String)objNames.get(0) + bestSuffix;
         } else if (objNames.size() == 0 && nonObjNames.size() == 1) {
            return encodedStrings[19] + (String)nonObjNames.get(0) + bestSuffix;
         } else if (objNames2 != null && objNames2.size() == 1) {
            return encodedStrings[19] + (String)objNames2.get(0) + bestSuffix;
         } else if (objNames2 != null && objNames2.size() == 0
            && nonObjNames2.size() == 1) {
            return encodedStrings[19] + (String)nonObjNames2.get(0) + bestSuffix;
         }
         return null;
      }
      // The chosen name is normalized the same way as during scoring before its prefix is tested.
      String bestCandidate2 = bestCandidate.toLowerCase();
      if (accessor && bestCandidate2.startsWith(encodedStrings[7] )) {
         bestCandidate2 = bestCandidate2.substring(3);
      }
      // The link member goes in front only when a link match exists and the candidate starts with
      // encodedStrings[30] or encodedStrings[31]; otherwise the candidate stands alone.
      if (!(bestCandidate2.startsWith(encodedStrings[30] )
         || bestCandidate2.startsWith(encodedStrings[31] ))
         || bestLink == null) {
         return encodedStrings[19] + bestCandidate + bestSuffix;
      }
      return encodedStrings[19] + bestLink + bestSuffix
         + encodedStrings[29] + bestCandidate + bestSuffix;
   }

   /**
    * Scores a lower-cased name against the link word encodedStrings[104]. The scores are 1 for an
    * exact match, 0.6 when the name begins with the word, 0.3 when the word appears later, and 0
    * otherwise.
    */
   private static double scoreLinkName(String name)
   {
      String lower = name.toLowerCase();
      if (lower.equals(encodedStrings[104] )) return 1;
      if (lower.startsWith(encodedStrings[104] )) return 0.6;
      if (lower.indexOf(encodedStrings[104] ) > 0) return 0.3;
      return 0;
   }

   /**
    * Fixed content scores for exact lower-case names. confidenceScore looks here first, so a
    * listed name keeps its table value where a prefix or contains rule would give another.
    * Example: a name listed at 0.15 still gets 0.15 if it also starts with encodedStrings[103],
    * which would otherwise give 0.6.
    */
   private static final Map confidenceByName = new HashMap();
   static {
      confidenceByName.put(encodedStrings[103], new Double(1.0));
      confidenceByName.put( encodedStrings[31], new Double(0.99));
      confidenceByName.put(xorDecode(toXorChars("")), new Double(0.9));
      confidenceByName.put(encodedStrings[30], new Double(0.7));
      confidenceByName.put( encodedStrings[104], new Double(0.5));
      confidenceByName.put(xorDecode(toXorChars("")), new Double(0.4));
      confidenceByName.put(xorDecode(toXorChars("")), new Double(0.4));
      confidenceByName.put(xorDecode(toXorChars("")), new Double(0.37));
      confidenceByName.put(xorDecode(toXorChars("")), new Double(0.35));
      confidenceByName.put( encodedStrings[85], new Double(0.15));
   }
   /**
    * Method names that collectCandidateNames never offers as links.
    */
   private static final Set excludedMethods = new HashSet();
   static {
      excludedMethods.add(xorDecode(toXorChars("")));
      excludedMethods.add(xorDecode(toXorChars("")));
      excludedMethods.add(xorDecode(toXorChars("")));
      excludedMethods.add(xorDecode(toXorChars("")));
   }

   /**
    * Scores how likely a member name is to hold a node's content. The exact-name table is checked
    * first. Next come 0.6 or 0.55 for starting with or containing encodedStrings[103], then 0.5 or
    * 0.25 for encodedStrings[31], else 0. Example: an unlisted name that contains
    * encodedStrings[103] only after its first character scores 0.55.
    */
   private static double confidenceScore(String name) {
      String lower = name.toLowerCase();
      Double d = (Double)confidenceByName.get(lower);
      if (d != null) return d.doubleValue();
      if (lower.startsWith(encodedStrings[103] )) return 0.6;
      if (lower.indexOf(encodedStrings[103] ) > 0) return 0.55;
      if (lower.startsWith(encodedStrings[31] )) return 0.5;
      if (lower.indexOf(encodedStrings[31] ) > 0) return 0.25;
      return 0;
   }

   /**
    * Ranks an array field name, after lower-casing and stripPrefix, on three words. Starting with
    * encodedStrings[34], [35] or [37] gives 1, 0.99 or 0.98; containing them later gives 0.9, 0.89
    * or 0.88. The first rule that matches wins, so a name starting with [37] and containing [34]
    * scores 0.98.
    */
   private static double scoreValueName(String name) {
      String lower = stripPrefix(name.toLowerCase());
      if (lower.startsWith(encodedStrings[34] )) return 1;
      if (lower.startsWith(encodedStrings[35] )) return 0.99;
      if (lower.startsWith(encodedStrings[37] )) return 0.98;
      if (lower.indexOf(encodedStrings[34] ) > 0) return 0.9;
      if (lower.indexOf(encodedStrings[35] ) > 0) return 0.89;
      if (lower.indexOf(encodedStrings[37] ) > 0) return 0.88;
      return 0;
   }

   /**
    * Returns encodedStrings[118] followed by the name of a field of anchor, the node type, that
    * serves as a count, or null. It only runs when the lower-cased name of type2 contains
    * encodedStrings[121]. The first field named exactly [119] is kept unless a field equal to
    * [120], or containing both [120] and [122], turns up; the last of those wins.
    */
   private static String findCountExpression(Type type2, Type anchor,
      DebugContext debugContext) {
      String className = type2.getName(debugContext);
      String lower = className.toLowerCase();
      if (lower.indexOf(encodedStrings[121] ) < 0) return null;
      String candidate = null;
      Field [] fields = anchor.getFields(1);
      for (int i = 0; i < fields.length; i++) {
         fields[i].getType(debugContext);
         String name = fields[i].getName();
         String lower2 = name.toLowerCase();
         if (lower2.equals(encodedStrings[119] )
            && candidate == null) {
            candidate = name;
         } else if (lower2.equals(encodedStrings[120] )
            || (lower2.indexOf(encodedStrings[120] ) >= 0
            && lower2.indexOf(encodedStrings[122] ) >= 0)) {
            candidate = name;
         }
      }
      if (candidate == null) return null;
      return encodedStrings[118] + candidate;
   }

   /**
    * Finds a field of type2 whose type equals the node type anchor and whose lower-cased name
    * contains encodedStrings[124] or [123]; when several match, the last one wins. A static field
    * is addressed through the declaring type's name, an instance field through encodedStrings[23].
    * Returns null when nothing matches.
    */
   private static String findHeadField(Type type2, Type anchor,
      DebugContext debugContext) {
      Field head = null;
      Field [] fields = type2.getFields(3);
      for (int i = 0; i < fields.length; i++) {
         Type t = fields[i].getType(debugContext);
         if (!t.equals(anchor)) continue;
         String lower = fields[i].getName().toLowerCase();
         if (lower.indexOf(encodedStrings[124] ) >= 0
            || lower.indexOf(encodedStrings[123] ) >= 0) {
            head = fields[i];
         }
      }
      if (head != null) {
         if (head.isStatic()) {
            return type2.getName(debugContext) + "" + head.getName();
         }
         return encodedStrings[23] + head.getName();
      }
      return null;
   }


   /**
    * Derives a layout expression from two specially named fields of type2, matched by name without
    * regard to case, and one matching field of the node type anchor. Values are read from the
    * debugged program, so a failed read throws ViewerException. Both callers catch it and carry on
    * with no layout.
    */
   private static String findLayoutExpression(Type type2, Type anchor,
      DebugContext debugContext) throws ViewerException
      {
      Field [] fields = type2.getFields(2);
      boolean isLinear = false, noWrap = false;
      boolean sizeOne = false;
      boolean hasCap = false;
      int capValue = 0;
      boolean linearValue = false;
      String kind = null;
      for (int i = 0; i < fields.length; i++) {
         Type t = fields[i].getType(debugContext);
         String name = fields[i].getName();
         boolean match1 = name.equalsIgnoreCase(encodedStrings[113]);
         boolean match2 = name.equalsIgnoreCase(encodedStrings[105]);
         if (!match1 && !match2) continue;
         String tname = t.getName(debugContext);
         // A field of type encodedStrings[114] under the first name has its current value read as
         // a boolean; under the second name only its presence is recorded.
         if (tname.equals(encodedStrings[114] )) {
            if (match1) {
               isLinear = true;
               linearValue = type2.getFieldValue(debugContext, fields[i]).toBoolean(debugContext);
            } else if (match2) {
               noWrap = true;
            }
         } else if (tname.equals(encodedStrings[106] )
            || tname.equals(encodedStrings[111] )
            || tname.equals(encodedStrings[22] )) {
            if (match1) {
               if (kind == null || kind.equals(tname)) {
                  kind = tname;
                  hasCap = true;
                  capValue = type2.getFieldValue(debugContext, fields[i]).toInt
                     (debugContext);
               }
            } else if (match2) {
               if (kind == null || kind.equals(tname)) {
                  kind = tname;
                  sizeOne = true;
                  type2.getFieldValue(debugContext, fields[i]).toInt
                     (debugContext);
               }
            }
         }
      }
      // Three outcomes, checked in this order: both fields of type [114] found, then a cap and
      // size pair, then neither. Each scans anchor's fields for the wanted type and name and
      // returns on the first hit.
      if (isLinear && noWrap) {
         Field [] fields2 = anchor.getFields(1);
         for (int i = 0; i < fields2.length; i++) {
            Type t2 = fields2[i].getType(debugContext);
            String tname = t2.getName(debugContext);
            if (!tname.equals(encodedStrings[114] )) continue;
            String name2 = fields2[i].getName();
            String lower2 = name2.toLowerCase();
            if (lower2.endsWith(encodedStrings[109] )) {
               // linearValue picks between the suffixes encodedStrings[108] and [116].
               if (linearValue) {
                  return encodedStrings[19] + name2 + encodedStrings[108]
                     ;
               }
               return encodedStrings[19] + name2 + encodedStrings[116]
                  ;
            }
         }
      } else if (hasCap && sizeOne) {
         Field [] fields2 = anchor.getFields(1);
         for (int i = 0; i < fields2.length; i++) {
            Type t2 = fields2[i].getType(debugContext);
            String tname = t2.getName(debugContext);
            if (!tname.equals(kind)) continue;
            String name2 = fields2[i].getName();
            String lower2 = name2.toLowerCase();
            if (lower2.endsWith(encodedStrings[109] )) {
               // capValue is written into the expression as a decimal number; for example, a value
               // of 16 goes between encodedStrings[115] and [110].
               return encodedStrings[117] + name2 + encodedStrings[115] + capValue + encodedStrings[110] ;
            }
         }
      } else {
         Field [] fields2 = anchor.getFields(1);
         for (int i = 0; i < fields2.length; i++) {
            Type t2 = fields2[i].getType(debugContext);
            String tname = t2.getName(debugContext);
            if (!tname.equals(encodedStrings[114] )) continue;
            String name2 = fields2[i].getName();
            String lower2 = name2.toLowerCase();
            if (lower2.equals(encodedStrings[112] )) {
               return encodedStrings[19] + name2 + encodedStrings[108] ;
            } else if (lower2.equals(encodedStrings[107] )) {
               return encodedStrings[19] + name2 + encodedStrings[116] ;
            }
         }
      }
      return null;
   }

   /**
    * Returns the names of members through which a node of type2 reaches another node, in the order
    * the type reports them. For interfaces, or when preferMethods is set, these are no-argument
    * methods whose return type is type2 or their own declaring type, skipping methods declared in
    * the type named encodedStrings[28] and names in excludedMethods. For class objects they are
    * fields whose type is type2 or their declaring type. Any other type gives an empty list, and
    * buildFieldOptions branches on the count.
    */
   private static List collectCandidateNames(Type type2, DebugContext debugContext, boolean preferMethods) {
      debugContext.validateType(type2);
      List names = new ArrayList();
      if (type2.isInterface() || preferMethods) {
         Method [] methods = type2.getMethods(5);
         for (int i = 0; i < methods.length; i++) {
            List argTypes = methods[i].getArgumentTypes(debugContext);
            // A null argument list means the arguments could not be read, and such methods are
            // skipped.
            if (argTypes != null && argTypes.size() <= 0) {
               Type t = methods[i].getDeclaringType(debugContext);
               if (!t.getName(debugContext).equals(encodedStrings[28] )
                  && !excludedMethods.contains(methods[i].getName())) {
                  Type t2 = methods[i].getReturnType(debugContext);
                  if (type2.equals(t2)
                     || (t2 != null && t2.equals(t))) {
                     names.add(methods[i].getName());
                  }
               }
            }
         }
      } else if (type2.isClassObject()) {
         Field [] fields = type2.getFields(1);
         for (int i = 0; i < fields.length; i++) {
            Type t = fields[i].getType(debugContext);
            Type t2 = fields[i].getDeclaringType(debugContext);
            if (type2.equals(t)
               || (t != null && t.equals(t2))) {
               names.add(fields[i].getName());
            }
         }
      }
      return names;
   }

   /**
    * Adds a label to a GBLPanel and returns an editable UndoComboBox placed after it, so users can
    * type an expression rather than only pick one. extendToRight adds 512 to the label's layout
    * flags, and text2, when given, adds a second label before the combo.
    */
   public static JComboBox createLabelAndCombo(GBLPanel panel,
      String text, String text2, boolean extendToRight) {
      panel.addLabel(text, 0x8401 | (extendToRight ? 512 : 0));
      if (text2 != null) {
         panel.addLabel(text2, 33793);
      }
      JComboBox combo = new UndoComboBox();
      combo.setEditable(true);
      panel.add(combo, 3);
      return combo;
   }

   /**
    * Null-aware string equality: two nulls are equal, and null never equals a string.
    */
   public static boolean isSame_(String s1, String s2) {
      if (s1 == null) {
         return s2 == null;
      } else {
         return s1.equals(s2);
      }
   }

   /**
    * Returns the first entry of prefixes that name starts with, so earlier entries win when
    * several fit; null when none does.
    */
   private static String findPrefixMatch(String name, String[] prefixes) {
      for (int i = 0; i < prefixes.length; i++) {
         if (name.startsWith(prefixes[i])) return prefixes[i];
      }
      return null;
   }

   /**
    * Returns the first entry of suffixes that name ends with; order decides ties, and null means
    * no match.
    */
   private static String findSuffixMatch(String name, String[] suffixes) {
      for (int i = 0; i < suffixes.length; i++) {
         if (name.endsWith(suffixes[i])) return suffixes[i];
      }
      return null;
   }

   /**
    * True for null, empty or whitespace-only text.
    */
   static boolean isBlank(String text) {
      return text == null || text.trim().length() == 0;
   }

   /**
    * Splits a value-expression list with TextUtils.tokenize. It never returns an empty array: null
    * input and input without tokens both give a one-element array, so callers can always read
    * element 0.
    */
   static String[] splitValueList(String s) {
      if (s == null) return new String[] {""};
      String[] tokens = TextUtils.tokenize(s, "");
      if (tokens.length == 0) return new String[] {""};
      return tokens;
   }

   /**
    * Only stores the init data; getComponent makes the panel on demand and update makes the
    * presentation.
    */
   public void build(ViewerInitData init) {
      initData = init;
   }

   /**
    * Creates the content panel and the toolbar button wired to UpdateActionListener. The button is
    * not placed here; showView adds it to each new presentation's toolbar.
    */
   final void buildPanel() {
      panel = new JPanel();
      panel.setLayout(new BorderLayout());
      button = new SmallButton(encodedStrings[127] ,
         encodedStrings[128] );
      button.addActionListener(new UpdateActionListener(this));
   }

   /**
    * Passes the call on when a presentation exists and does nothing before the first one is
    * created.
    */
   public void setFrozen() {
      if (presentation != null) {
         presentation.setFrozen();
      }
   }

   /**
    * Rebuilds the list on every call. An option matches when its config is equal to
    * currentStructure under the config's equals. Example: matches at indices 0 and 3 store 1 and
    * 4.
    */
   final void initStructureData() {
      structureData = new ArrayList();
      for (int i = 0; options != null && i < options.size(); i++) {
         if (((StructureTypeOption)options.get(i)).structureType_.equals(currentStructure))
            structureData.add(Integer.valueOf(i + 1));
      }
   }

   /**
    * Static forwarders that let code holding a view reference reach these private instance
    * methods.
    */
   static ViewConfig structureOfClass(GenericLinkedView view, Class cl) {
      return view.structureOfClass(cl);
   }

   static void showStructurePanel(GenericLinkedView view, List options, SortKey[] fields) {
      view.showStructurePanel(options, fields);
   }

   static void showView(GenericLinkedView view, PresentationView newView) {
      view.showView(newView);
   }

   /**
    * Returns the first option whose config has exactly class cl, or null; a subclass of cl does
    * not match.
    */
   private ViewConfig structureOfClass(Class cl) {
      for (int i = 0; i < options.size(); i++) {
         StructureTypeOption option = (StructureTypeOption)options.get(i);
         if (option.structureType_.getClass().equals(cl)) {
            return option.structureType_;
         }
      }
      return null;
   }

   /**
    * Entry point for each new or changed value. It either forwards a partial update, collects data
    * for the settings dialog, or makes sure a presentation exists and feeds it the value. Every
    * panel change is posted to the Swing event thread with invokeLater rather than done on the
    * calling thread.
    */
   public void update(ViewerValueData value2, ViewerUpdateData update,
      DebugContext debugContext)
      throws ViewerException {
      // A nonzero update type keeps the current presentation: the data goes straight to it and a
      // GuiUpdateTask is posted. This path expects a presentation to exist already.
      if (update.getUpdateType() != 0) {
         presentation.update(value2, update, debugContext);
         SwingUtilities.invokeLater(new GuiUpdateTask(this));
         return;
      }
      Value value = value2.getValue();
      Type type = value.getType(debugContext);
      // Settings request. The flag is cleared first, so only one update is diverted. Field names
      // listed in currentStructure's extraNames are marked in their SortKey, and the keys are
      // sorted with Arrays.sort before the task receives them.
      if (localTypes) {
         localTypes = false;
         Set tempFields = new HashSet();
         String tempExprs[] = currentStructure == null ? null 
            : currentStructure.extraNames;
         if (tempExprs != null) {
            for (int i = 0; i < tempExprs.length; i++) {
               tempFields.add(tempExprs[i]);
            }
         }
         // The options and entries are final locals handed to a task on the event thread; the
         // current presentation is left as it is.
         final List options = collectOptions(value, debugContext, null);
         Field [] fields = type.getFields(1);
         final SortKey [] entries = new SortKey[fields.length];
         for (int i = 0; i < fields.length; i++) {
            String name = fields[i].getName();
            entries[i] = new SortKey(name, tempFields.contains(name));
         }
         Arrays.sort(entries);
         SwingUtilities.invokeLater(new StructUpdateTask(this, options, entries));
         return;
      }
      // First display. A choice cached for this type name wins; otherwise the best option is
      // taken, which is index 0 because collectOptions sorts by descending confidence. With no
      // options at all a RefreshTask is posted and nothing is built, so initialized stays false
      // and the next update tries again.
      if (!initialized) {
         if (type != null) {
            ValueHolder cachedStruct = (ValueHolder)
               typeCache.get(type.getName(debugContext));
            if (cachedStruct != null) {
               pendingStructure = cachedStruct.target;
            }
         }
         if (pendingStructure == null) {
            List options = collectOptions(value, debugContext, null);
            if (options.size() == 0) {
               SwingUtilities.invokeLater(new RefreshTask(this));
               return;
            }
            pendingStructure = ((StructureTypeOption)options.get(0))
               .structureType_;
         }
      }
      final PresentationView newView;
      // A pending config replaces the presentation. It is cached under the type name, turned into
      // a view for the value's type, built with initData and linked to sub-viewers, and then
      // becomes currentStructure. newView stays null when the old presentation is kept.
      if (pendingStructure != null) {
         if (type != null) {
            typeCache.put(type.getName(debugContext), new ValueHolder
               (pendingStructure));
         }
         presentation = pendingStructure.createViewer(value.getType
            (debugContext), debugContext);
         currentStructure = pendingStructure;
         pendingStructure = null;
         initialized = true;
         presentation.build(initData);
         newView = presentation;
         SubViewer.linkSubViewers(this, presentation);
      } else {
         newView = null;
      }
      // Both a new and a kept presentation receive the value here; the posted ListMouseHandler
      // gets newView, which is null when nothing was replaced.
      presentation.setError(null);
      presentation.update(value2, update, debugContext);
      SwingUtilities.invokeLater(new ListMouseHandler(this, newView));
   }

   /**
    * Creates the dialog panel on first use and reuses it, giving it the options, the current
    * config and the field keys each time before showing it relative to panel.
    */
   private void showStructurePanel(List options, SortKey[] fields) {
      if (stackFrames == null) {
         stackFrames = new StructureSettingsPanel(this);
      }
      stackFrames.setStructureTypes(options, currentStructure, fields);
      stackFrames.showDialog(panel);
   }

   /**
    * Does nothing if an info panel is already present; otherwise it adds a label and a button
    * wired to RefreshActionListener to panel. showView removes it again.
    */
   final void buildInfoPanel() {
      if (infoPanel != null) return;
      infoPanel = new GBLPanel();
      infoLabel = new InfoLabel(encodedStrings[52] );
      infoPanel.add(infoLabel, 31);
      infoPanel.addButtonPanel(encodedStrings[51] ,
         null, 515, new RefreshActionListener(this));
      infoPanel.finish();
      panel.add(infoPanel);
   }

   /**
    * Removes the info panel first. With a new view, all panel contents are replaced by that view's
    * component under the BorderLayout constraint encodedStrings[125], after the shared button is
    * added to its toolbar; revalidate then lays the panel out again. updateGui runs in both cases,
    * so a presentation must exist.
    */
   private void showView(PresentationView newView) {
      if (infoPanel != null) {
         panel.remove(infoPanel);
         infoPanel = null;
      }
      if (newView != null) {
         panel.removeAll();
         newView.addToolbarButton(button);
         panel.add(newView.getComponent(), encodedStrings[125]
            );
         panel.revalidate();
      }
      presentation.updateGui();
   }

   /**
    * Prepares a string for xorDecode: a one-character string has that character XORed with 15
    * first, and other lengths pass through unchanged. The array is a new one from toCharArray, so
    * xorDecode can change it in place.
    */
   private static char[] toXorChars(String str) {
      char[] arr = str.toCharArray();
      if (arr.length == 1) {
         arr[0] ^= 15;
      }
      return arr;
   }

   /**
    * XORs each character with a key that repeats every five positions, changing the array in
    * place. The result is interned, so equal entries share one String instance.
    */
   private static String xorDecode(char[] arr) {
      for (int i = 0, n = arr.length; i < n; i++) {
         arr[i] ^= (i % 5 == 0) ? 0x6d : (i % 5 == 1) ? 0x12 :
            (i % 5 == 2) ? 0x21 : (i % 5 == 3) ? 0x59 : 0x0f;
      }
      return new String(arr).intern();
   }

   /**
    * Config for a layout described by a size expression, an element expression, optional first and
    * next expressions, and value and text expression lists. The String fields hold the raw text
    * the user edits, and the array fields are split from it. Wherever the text changes, the arrays
    * must be recomputed, as the full constructor and createFromSettings both do.
    */
   public class HashTableStructureType extends ViewConfig {
      /**
       * True when firstExpression is non-blank; recomputed wherever firstExpression is set.
       */
      public boolean wrappers;
      public String sizeExpression;
      public String elementExpression;
      /**
       * Set by setNodeArrayField from elementExpression; it stays null unless that expression has
       * the exact shape setNodeArrayField checks.
       */
      public String nodeArrayField;
      public String firstExpression;
      public String nextExpression;
      public String valueExpressions = "";
      public String [] valueExpression;
      public String textExpressions;
      public String [] textExpression;
      private JPanel settingsPanel;
      private JComboBox sizeCombo;
      private JComboBox elementCombo;
      private JComboBox firstCombo;
      private JComboBox nextCombo;
      private JComboBox valueCombo;
      private JComboBox textCombo;
      private JComboBox typeOverrideCombo;
      /**
       * Labels and fixed fragments indexed by position. They are built with this class's own
       * toXorChars and xorDecode, which shadow the outer class's helpers.
       */
      private static String [] labels = {xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         };

      /**
       * Leaves every field at its default; createFromSettings fills them afterwards.
       */
      public HashTableStructureType() {
      }

      /**
       * Passes a null description to the superclass, then derives nodeArrayField, wrappers,
       * valueExpression and textExpression from the given text. A null textExpressions gives an
       * empty array, whereas valueExpression always gets at least one entry from splitValueList.
       */
      public HashTableStructureType(String description, 
         String sizeExpression, String elementExpression,
         String firstExpression, String nextExpression, 
         String valueExpressions, String textExpressions,
         String typeOverride, String [] extraFields) {
         super(null, false, extraFields);
         this.sizeExpression = sizeExpression;
         this.elementExpression = elementExpression;
         setNodeArrayField();
         this.firstExpression = firstExpression;
         this.wrappers = this.firstExpression != null
            && this.firstExpression.trim().length() > 0;
         this.nextExpression = nextExpression;
         this.valueExpressions = valueExpressions;
         this.valueExpression = splitValueList(this.valueExpressions);
         this.textExpressions = textExpressions;
         if (textExpressions != null) {
            this.textExpression = TextUtils.tokenize(this.textExpressions, ""
               );
         } else {
            this.textExpression = new String[] {};
         }
         this.typeOverride = typeOverride;
      }

      /**
       * Takes a field name from elementExpression when that expression is the name from getThis,
       * one more character, a Java identifier, and then a remainder whose trimmed inner text,
       * without its first and last characters, equals labels[6]. Any other shape leaves
       * nodeArrayField null. The identifier must be followed by at least one character, because a
       * bare name returns early.
       */
      public void setNodeArrayField() {
         nodeArrayField = null;
         String expr = elementExpression;
         if (expr == null) return;
         String thisName = getThis();
         if (!expr.startsWith(thisName + "")) return;
         String expr2 = expr.substring(thisName.length() + 1);
         if (expr2.length() == 0) return;
         if (!Character.isJavaIdentifierStart(expr2.charAt(0))) return;
         int i = 1;
         // Advances i past the identifier, stopping at the first non-identifier character or at
         // the end.
         for (i = 1; (i < expr2.length() && Character.isJavaIdentifierPart
            (expr2.charAt(i))); i++) {}
         if (i >= expr2.length()) return;
         String fieldName = expr2.substring(0, i);
         String expr3 = expr2.substring(i).trim();
         if (!(expr3.startsWith("") || expr3.endsWith(""))) return;
         expr3 = expr3.substring(1, expr3.length()-1).trim();
         if (!expr3.equals(labels[6])) return;
         nodeArrayField = fieldName;
      }

      /**
       * Compares the superclass state and the six raw expression strings. wrappers, nodeArrayField
       * and the split arrays are not compared; they are derived from those strings.
       */
      public boolean equals(Object obj) {
         if (!(obj instanceof HashTableStructureType)) return false;
         if (!super.equals(obj)) return false;
         HashTableStructureType other = (HashTableStructureType)obj;
         return isSame_(sizeExpression, other.sizeExpression)
            && isSame_(elementExpression, other.elementExpression)
            && isSame_(firstExpression, other.firstExpression)
            && isSame_(nextExpression, other.nextExpression)
            && isSame_(valueExpressions, other.valueExpressions)
            && isSame_(textExpressions, other.textExpressions);
      }

      /**
       * Combines the same six strings and the superclass hash with fixed multipliers, so configs
       * that are equal under equals also hash alike as long as the superclass keeps the same rule.
       * A null string adds 0.
       */
      public int hashCode() {
         return (sizeExpression == null ? 0 : sizeExpression.hashCode())
            + (elementExpression == null ? 0 : elementExpression.hashCode()) * 457
            + (firstExpression == null ? 0 : firstExpression.hashCode()) * 16353
            + (nextExpression == null ? 0 : nextExpression.hashCode()) * 323
            + (valueExpressions == null ? 0 : valueExpressions.hashCode()) * 19
            + (textExpressions == null ? 0 : textExpressions.hashCode()) * 3121
            + super.hashCode() * 79931;
      }

      /**
       * Joins the size, element, first and next expressions between fixed labels. A null
       * expression appears as the text null through string concatenation.
       */
      public String getFullDescription() {
         return labels[1] + sizeExpression
            + labels[2] + elementExpression
            + labels[4] + firstExpression
            + labels[3] + nextExpression + labels[5]
            ;
      }

      /**
       * Builds a HashTableView for this config. It passes the type's name, the type that
       * resolveType returns, and the extra field names.
       */
      public PresentationView createViewer(Type type, DebugContext
         debugContext) {
         return new HashTableView(this, type.getName(debugContext), 
            resolveType(type, debugContext), extraNames);
      }

      /**
       * Builds the panel once and refreshes the combos from this config's fields on every call, so
       * reopening shows the saved values.
       */
      public JPanel getSettingsPanel() {
         if (settingsPanel == null) settingsPanel = buildSettingsPanel_();
         syncSelections();
         return settingsPanel;
      }

      /**
       * The order of the calls sets the grid: a header row of four labels, then one label and
       * combo per setting. Only the type-override combo gets a preset entry, labels[11].
       */
      public JPanel buildSettingsPanel_() {
         GBLPanel panel = new GBLPanel();
         panel.addLabel(labels[20], 34305);       
         panel.addLabel(labels[12]
            , 33793);
         panel.addLabel(labels[15]
            , 33793);
         panel.addLabel(labels[19]
            , 32769);
         sizeCombo = GenericLinkedView.createLabelAndCombo
            (panel, labels[13]
            , null, false);
         elementCombo = GenericLinkedView.createLabelAndCombo
            (panel, labels[14]
            , labels[17] , false);
         firstCombo = GenericLinkedView.createLabelAndCombo
            (panel, labels[7] , null, false);
         nextCombo = GenericLinkedView.createLabelAndCombo
            (panel, labels[16]
            , labels[8] , false);
         valueCombo = GenericLinkedView.createLabelAndCombo
            (panel, labels[18] , null, false);
         textCombo = GenericLinkedView.createLabelAndCombo
            (panel, labels[10]
            , null, false);
         typeOverrideCombo = GenericLinkedView.createLabelAndCombo
            (panel, labels[9] , null, false);
         typeOverrideCombo.addItem(labels[11] );
         panel.addSpacer(97);
         return panel;
      }

      /**
       * Needs buildSettingsPanel_ to have run, since the combos are created there.
       */
      private void syncSelections() {
         sizeCombo.setSelectedItem(sizeExpression);
         typeOverrideCombo.setSelectedItem(typeOverride);
         elementCombo.setSelectedItem(elementExpression);
         firstCombo.setSelectedItem(firstExpression);
         nextCombo.setSelectedItem(nextExpression);
         valueCombo.setSelectedItem(valueExpressions);
         textCombo.setSelectedItem(textExpressions);
      }

      /**
       * Returns a new config built from the combo contents and leaves this one unchanged. The
       * no-argument constructor sets nothing, so nodeArrayField, wrappers, valueExpression and
       * textExpression are recomputed here the same way the full constructor computes them.
       */
      public ViewConfig createFromSettings() {
         HashTableStructureType newStruct = new HashTableStructureType();
         newStruct.typeOverride = (String)typeOverrideCombo
            .getSelectedItem();
         newStruct.sizeExpression = (String)sizeCombo.getSelectedItem();
         newStruct.elementExpression = (String)elementCombo.getSelectedItem();
         newStruct.setNodeArrayField();
         newStruct.firstExpression = (String)firstCombo.getSelectedItem();
         newStruct.wrappers = newStruct.firstExpression != null
            && newStruct.firstExpression.trim().length() > 0;
         newStruct.nextExpression = (String)nextCombo.getSelectedItem();
         newStruct.valueExpressions = (String)valueCombo.getSelectedItem();
         newStruct.valueExpression = splitValueList
            (newStruct.valueExpressions);
         newStruct.textExpressions = (String)textCombo.getSelectedItem();
         newStruct.textExpression = newStruct.textExpressions == null 
            ? new String[] {} : TextUtils.tokenize(newStruct.textExpressions,
            "");
         return newStruct;
      }

      public String getThis() {
         return labels[0] ;
      }

      /**
       * This config supplies no editor text.
       */
      protected String getEditorText() {
         return null;
      }

      /**
       * This config supplies no alternate text.
       */
      protected String getAlternateText() {
         return null;
      }

      /**
       * Returns the outer view's methodHandler, so every hash-table config of one view shares that
       * handler.
       */
      public LinkedViewHolder getHandler() {
         return methodHandler;
      }

      /**
       * Same scheme as the outer helper but with this class's constant; the labels above depend on
       * it.
       */
      private static char[] toXorChars(String str) {
         char[] arr = str.toCharArray();
         if (arr.length == 1) {
            arr[0] ^= 0x61;
         }
         return arr;
      }

      /**
       * Same five-position XOR as the outer helper with this class's own key values, interning the
       * result.
       */
      private static String xorDecode(char[] arr) {
         for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] ^= (i % 5 == 0) ? 0x40 : (i % 5 == 1) ? 0x2b :
               (i % 5 == 2) ? 0x11 : (i % 5 == 3) ? 0x28 : 0x61;
         }
         return new String(arr).intern();
      }

   }

   /**
    * Config for a layout with two link expressions per node, plus value and text lists, a
    * dummy-node expression, a color expression, and the display strings suffix, qualifier and
    * label inherited from the superclass. The first constructor argument and the first combo both
    * carry the superclass description.
    */
   public class BinaryTreeStructureType extends ViewConfig {
      public String leftLinkExpression;
      public String rightLinkExpression;
      public String valueExpressions = "";
      public String [] valueExpression;
      public String textExpressions;
      public String [] textExpression;
      public String dummyNodeExpression;
      public String colorExpression;
      private JPanel settingsPanel;
      private JComboBox countCombo;
      private JComboBox leftCombo;
      private JComboBox rightCombo;
      private JComboBox valueCombo;
      private JComboBox textCombo;
      private JComboBox dummyCombo;
      private JComboBox colorCombo;
      private JComboBox typeOverrideCombo;
      private JComboBox suffixCombo;
      private JComboBox qualifierCombo;
      private JComboBox labelCombo;
      private static String [] labels = {
         xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         ,
         xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars(""))
         , xorDecode(toXorChars("")), xorDecode(toXorChars("")),
         xorDecode(toXorChars("")), xorDecode(toXorChars("")),
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")), xorDecode(toXorChars("")),
         xorDecode(toXorChars("")), xorDecode(toXorChars("")),
         xorDecode(toXorChars("")),
         };

      /**
       * Argument order matters. The first argument becomes the superclass description, and
       * buildFieldOptions relies on the order when it passes the content expression, count
       * expression, head field and layout expression into the value, text, dummy-node and color
       * positions.
       */
      public BinaryTreeStructureType(String countExpression, 
         String leftLinkExpression, String rightLinkExpression, 
         String valueExpressions, String textExpressions,
         String dummyNodeExpression, String colorExpression,
         String typeOverride, String suffix, 
         String qualifier, String label, String [] extraFields) {
         super(countExpression, false, extraFields);
         this.leftLinkExpression = leftLinkExpression;
         this.rightLinkExpression = rightLinkExpression;
         this.valueExpressions = valueExpressions;
         this.valueExpression = splitValueList(this.valueExpressions);
         this.textExpressions = textExpressions;
         if (textExpressions != null) {
            this.textExpression = TextUtils.tokenize(this.textExpressions, ""
               );
         } else {
            this.textExpression = new String[] {};
         }
         this.dummyNodeExpression = dummyNodeExpression;
         this.colorExpression = colorExpression;
         this.typeOverride = typeOverride;
         this.suffix = suffix;
         this.qualifier = qualifier;
         this.label = label;
      }

      public BinaryTreeStructureType() {
      }

      /**
       * Of the fields declared in this class, equals checks only the six expression strings;
       * everything else is left to super.equals.
       */
      public boolean equals(Object obj) {
         if (!(obj instanceof BinaryTreeStructureType)) return false;
         if (!super.equals(obj)) return false;
         BinaryTreeStructureType other = (BinaryTreeStructureType)obj;
         return isSame_(leftLinkExpression, other.leftLinkExpression)
            && isSame_(rightLinkExpression, other.rightLinkExpression)
            && isSame_(valueExpressions, other.valueExpressions)
            && isSame_(textExpressions, other.textExpressions)
            && isSame_(dummyNodeExpression, other.dummyNodeExpression)
            && isSame_(colorExpression, other.colorExpression);
      }

      /**
       * Combines the six strings and the superclass hash with fixed multipliers; a null string
       * adds 0.
       */
      public int hashCode() {
         return (leftLinkExpression == null ? 0 : leftLinkExpression.hashCode())
            + (rightLinkExpression == null ? 0 : rightLinkExpression.hashCode())
            * 457
            + (valueExpressions == null ? 0 : valueExpressions.hashCode()) * 323
            + (textExpressions == null ? 0 : textExpressions.hashCode()) * 1549
            + (dummyNodeExpression == null ? 0 : dummyNodeExpression.hashCode())
            * 19
            + (colorExpression == null ? 0 : colorExpression.hashCode()) * 3121
            + super.hashCode() * 79931
            ;
      }

      /**
       * Without a description, both labels[5] and the description part are left out. Example:
       * description d gives labels[5], labels[4], d, labels[2], the left expression, labels[1],
       * the right expression and labels[3], in that order.
       */
      public String getFullDescription() {
         return (description == null ? "" : labels[5] )
            + labels[4] + (description
            == null ? "" : description + labels[2] )
            + leftLinkExpression + labels[1]
            + rightLinkExpression + labels[3] ;
      }

      public PresentationView createViewer(Type type, DebugContext
            debugContext) {
         return new BinaryTreeView(this, type.getName(debugContext), 
            resolveType(type, debugContext), extraNames);
      }

      /**
       * Built once; the combos are synced with this config's fields on every call.
       */
      public JPanel getSettingsPanel() {
         if (settingsPanel == null) settingsPanel = buildSettingsPanel_();
         syncSelections();
         return settingsPanel;
      }

      /**
       * The count combo is the only one created with extendToRight. A second block, headed by
       * labels[10], holds the suffix, qualifier and label combos.
       */
      public JPanel buildSettingsPanel_() {
         GBLPanel panel = new GBLPanel();
         panel.addLabel(labels[12] ,
            34305);
         panel.addLabel(labels[17]
            , 33793);
         panel.addLabel(labels[16]
            , 33793);

         countCombo = GenericLinkedView.createLabelAndCombo
            (panel, labels[13]
            , labels[7] , true);
         leftCombo = GenericLinkedView.createLabelAndCombo(panel, labels[9]
            , null, false);
         rightCombo = GenericLinkedView.createLabelAndCombo(panel, labels[22]
            , null, false);
         valueCombo = GenericLinkedView.createLabelAndCombo(panel, labels[20]
            , null, false);
         textCombo = GenericLinkedView.createLabelAndCombo(panel, labels[6]
            , null, false);
         dummyCombo = GenericLinkedView.createLabelAndCombo(panel, labels[19]
            , null, false);
         colorCombo = GenericLinkedView.createLabelAndCombo(panel, labels[15]
            , null, false);
         typeOverrideCombo = GenericLinkedView.createLabelAndCombo
            (panel, labels[11] , null, false);
         typeOverrideCombo.addItem(labels[21] );
         panel.addLabel(labels[10] ,
            33281);
         suffixCombo = GenericLinkedView.createLabelAndCombo
            (panel, labels[18] , null, false);
         qualifierCombo = GenericLinkedView.createLabelAndCombo
            (panel, labels[14] , null, false);
         labelCombo = GenericLinkedView.createLabelAndCombo
            (panel, labels[8]
            , null, false);
         panel.addSpacer(97);
         return panel;
      }

      /**
       * The count combo shows the superclass description; createFromSettings writes it back
       * through setDescription.
       */
      private void syncSelections() {
         countCombo.setSelectedItem(description);
         typeOverrideCombo.setSelectedItem(typeOverride);
         leftCombo.setSelectedItem(leftLinkExpression);
         rightCombo.setSelectedItem(rightLinkExpression);
         valueCombo.setSelectedItem(valueExpressions);
         textCombo.setSelectedItem(textExpressions);
         dummyCombo.setSelectedItem(dummyNodeExpression);
         colorCombo.setSelectedItem(colorExpression);
         suffixCombo.setSelectedItem(suffix);
         qualifierCombo.setSelectedItem(qualifier);
         labelCombo.setSelectedItem(label);
      }

      /**
       * Builds a new config from the combos, leaving this one unchanged. The value and text arrays
       * are split again from the edited text, and a null text list gives an empty array.
       */
      public ViewConfig createFromSettings() {
         BinaryTreeStructureType newStruct = new BinaryTreeStructureType();
         newStruct.setDescription((String)countCombo.getSelectedItem());
         newStruct.typeOverride = (String)typeOverrideCombo
            .getSelectedItem();
         newStruct.leftLinkExpression = (String)leftCombo.getSelectedItem();
         newStruct.rightLinkExpression = (String)rightCombo.getSelectedItem();
         newStruct.valueExpressions = (String)valueCombo.getSelectedItem();
         newStruct.valueExpression = splitValueList
            (newStruct.valueExpressions);
         newStruct.textExpressions = (String)textCombo.getSelectedItem();
         newStruct.textExpression = newStruct.textExpressions == null 
            ? new String[] {} : TextUtils.tokenize(newStruct.textExpressions,
            "");
         newStruct.dummyNodeExpression = (String)dummyCombo.getSelectedItem();
         newStruct.colorExpression = (String)colorCombo.getSelectedItem();
         newStruct.suffix = (String)suffixCombo.getSelectedItem();
         newStruct.qualifier = (String)qualifierCombo.getSelectedItem();
         newStruct.label = (String)labelCombo.getSelectedItem();
         return newStruct;
      }

      public String getThis() {
         return labels[0] ;
      }

      /**
       * Returns the count combo's current editor text, which may be typed but not yet committed;
       * null before the panel exists.
       */
      protected String getEditorText() {
         if (countCombo == null) return null;
         return (String)countCombo.getEditor().getItem();
      }

      /**
       * Empty label text counts as absent. The label combo must already exist, since this method
       * does not check for it the way getEditorText checks the count combo.
       */
      protected String getAlternateText() {
         String s = (String)labelCombo.getEditor().getItem();
         if (s.length() == 0) return null;
         return s;
      }

      /**
       * Returns the outer view's treeHandler, shared by every tree config of one view.
       */
      public LinkedViewHolder getHandler() {
         return treeHandler;
      }

      /**
       * Same scheme as the outer helper; this class's labels depend on it.
       */
      private static char[] toXorChars(String str) {
         char[] arr = str.toCharArray();
         if (arr.length == 1) {
            arr[0] ^= 15;
         }
         return arr;
      }

      /**
       * Five-position XOR with this class's own key values, interning the result.
       */
      private static String xorDecode(char[] arr) {
         for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] ^= (i % 5 == 0) ? 0x08 : (i % 5 == 1) ? 0x7a :
               (i % 5 == 2) ? 0x3a : (i % 5 == 3) ? 0x43 : 0x0f;
         }
         return new String(arr).intern();
      }

   }


   /**
    * Pairs a candidate config with an integer confidence, where larger is better. Negative values
    * occur, for example after the -1000 field-count penalty.
    */
   public static class StructureTypeOption
      implements Comparable {
      public ViewConfig structureType_;
      public int confidence;

      public StructureTypeOption(ViewConfig structureType_, int confidence) {
         this.structureType_ = structureType_;
         this.confidence = confidence;
      }

      // Sorts by descending confidence.
      public int compareTo(StructureTypeOption other) {
         // Equal confidences compare as 0, and Collections.sort is stable, so such options keep
         // the order in which they were added.
         if (this.confidence == other.confidence) return 0;
         return this.confidence > other.confidence ? -1 : 1;
      }

      /**
       * Raw Comparable entry point; comparing with anything that is not a StructureTypeOption
       * throws ClassCastException.
       */
      public int compareTo(Object other) {
         return compareTo((StructureTypeOption)other);
      }
   }

   /**
    * Runs every option source on the value's type and returns one list sorted best first. The
    * sources run in this order: FieldSearch, the type itself as node type, each of its fields as a
    * node type, then the hash-table and array heuristics. When requestMarker is given, element 0
    * is set if the value is an instance of encodedStrings[126]; it is never cleared here.
    */
   private List collectOptions(Value value, DebugContext debugContext, boolean[] requestMarker) throws ViewerException {
      List options = new ArrayList();
      if (requestMarker != null && value.isInstanceOf
         (debugContext, encodedStrings[126] ))
         requestMarker[0] = true;
      Type type  = value.getType(debugContext);
      String typeName = type.getName(debugContext);
      options.addAll(FieldSearch.buildStructureOptions(this, value, type,
         typeName, type.getFields(1), debugContext));
      options.addAll(addOptionsForField(type, type, null , null
         , null , debugContext, KIND_FIELDS
         | KIND_STATIC_FIELDS));
      options.addAll(collectOptionsForFields(type, null , null
         , null , debugContext, KIND_FIELDS
         | KIND_STATIC_FIELDS));
      options.addAll(collectHashTableOptions(type, value, typeName, debugContext));
      options.addAll(collectArrayOptions(type, value, typeName, debugContext));
      options.addAll(collectArrayOptions(type, value, typeName, debugContext));
      // This sort is what lets update take index 0 as the default choice.
      Collections.sort(options);
      return options;
   }

   /**
    * Treats each field whose type is known as a possible root, with its type as the node type, and
    * collects the options for it. A non-null prefix is extended with each field's name; a null
    * prefix stays null, so the builders use their own root expressions.
    */
   private List collectOptionsForFields(Type type, String fieldName, String
      prefix, String [] extraFields, DebugContext debugContext, int 
      mask) {
      Field [] fields = (type.getFields(1)
         );
      List options = new ArrayList();
      for (int i = 0; i < fields.length; i++) {
         Type elemType = fields[i].getType(debugContext);
         if (elemType != null) {
            String prefix2 = null;
            if (prefix != null) {
               prefix2 = prefix + "" + fields[i].getName();
            }
            options.addAll(addOptionsForField(type, elemType, fields[i].getName
               (), prefix2, extraFields, debugContext, mask));
         }
      }
      return options;
   }


   /**
    * Always builds the plain variant. For object node types it also builds one that reads links
    * through accessor methods, so one class can yield field-based and method-based options side by
    * side.
    */
   private List addOptionsForField(Type type, Type elemType, String fieldName,
      String prefix, String [] extraFields, DebugContext debugContext, int
      mask) {
      List options = buildFieldOptions(type, elemType, fieldName, prefix
         , extraFields, debugContext, mask, false);
      if (elemType.isObject()) {
         options.addAll(buildFieldOptions(type, elemType, fieldName, prefix
         , extraFields, debugContext, mask, true));
      }
      return options;
   }

   /**
    * Turns the links of elemType found by collectCandidateNames into scored configs. One link
    * gives a single LabeledLinkedConfig; two links give list and tree variants in both orders;
    * three links can give one tree. Scores come from the root field name, the link names, the
    * element type name and the field-count penalty.
    */
   private List buildFieldOptions(Type type, Type elemType, String
      fieldName, String prefix, String [] extraFields, DebugContext
      debugContext, int mask, boolean forceAccessors) {
      // afterName is the root field name after stripPrefix; it is null when the root is the value
      // itself.
      String afterName = fieldName;
      if (afterName != null) afterName = stripPrefix(afterName);
      List options = new ArrayList();
      String beforeExpression;
      // beforeExpression addresses the root for list configs and prefix2 for tree configs. A
      // prefix has its '#' characters replaced by the matching root entry; no field name gives the
      // bare root entry; otherwise the field name is appended to a field-access entry.
      if (prefix != null) {
         beforeExpression = TextUtils.replaceChar(prefix, '#', encodedStrings[3]
            );
      } else if (fieldName == null) {
         beforeExpression = encodedStrings[3] ;
      } else {
         beforeExpression = encodedStrings[13] + fieldName;
      }
      String prefix2;
      if (prefix != null) {
         prefix2 = TextUtils.replaceChar(prefix, '#', encodedStrings[10]
            );
      } else if (fieldName == null) {
         prefix2 = encodedStrings[10] ;
      } else {
         prefix2 = encodedStrings[23] + fieldName;
      }
      Field [] allFields = type.getFields();
      // Types with very many fields get a large penalty.
      int penalty = 0;
      if (allFields != null && allFields.length > MAX_FIELDS) {
         penalty = -1000;
      }
      boolean collectFields = (mask & KIND_FIELDS) != 0;
      boolean collectStaticFields = (mask & KIND_STATIC_FIELDS) != 0;
      List candNames = collectCandidateNames(elemType, debugContext, forceAccessors);
      // The accessor suffix is appended to every link name when links are read through methods,
      // either because accessors are forced or because the node type is an interface.
      boolean demandAccessors = (forceAccessors || elemType.isInterface());
      String accessor = demandAccessors ? encodedStrings[0] : "";
      // With no extra fields from the caller, they are collected from type's own fields of type
      // name encodedStrings[22] whose lower-cased names are in kinds.
      String [] explicitExtras = extraFields;
      if (explicitExtras == null) {
         List extraList = new ArrayList();
         if (allFields != null) {
            for (int i = 0; i < allFields.length; i++) {
               Type fieldType = allFields[i].getType(debugContext);
               if (fieldType != null) {
                  String fieldTypeName = fieldType.getName(debugContext);
                  String name = allFields[i].getName();
                  String nameLower = name.toLowerCase();
                  if (fieldTypeName.equals(encodedStrings[22])
                     && kinds.contains(nameLower)) {
                     extraList.add(name);
                  }
               }
            }
         }
         explicitExtras = new String[extraList.size()];
         for (int i = 0; i < extraList.size(); i++) {
            explicitExtras[i] = (String)extraList.get(i);
         }
      }
      String elemTypeName = elemType.getName(debugContext);
      String elemTypeNameLower = elemTypeName.toLowerCase();
      // No links means no options from this node type.
      if (candNames.size() == 0) {
      } else if (candNames.size() == 1 && collectFields) {
         int confidence = 1;
         if (afterName == null) {
            confidence += 5;
         } else if (afterName.startsWith(encodedStrings[20] )
            || afterName.startsWith(encodedStrings[25] )) {
            confidence += 5;
         } else if (afterName.startsWith(encodedStrings[15] )
            || afterName.startsWith(encodedStrings[4] )) {
            confidence += 4;
         }
         String name = (String)candNames.get(0);
         String nameLower = name.toLowerCase();
         // The accessor prefix encodedStrings[7] is dropped (3 characters) before the name is
         // tested, as in findAccessorExpression.
         if (demandAccessors && nameLower.startsWith(encodedStrings[7]
            )) nameLower = nameLower.substring(3);
         if (nameLower.startsWith(encodedStrings[26] )
            || nameLower.startsWith(encodedStrings[5] )
            || nameLower.startsWith(encodedStrings[24] )
            || nameLower.startsWith(encodedStrings[18] )
            || nameLower.startsWith(encodedStrings[21] )
            || nameLower.startsWith(encodedStrings[1] )
            || (elemTypeNameLower.indexOf
               (encodedStrings[9] ) >= 0
            && nameLower.startsWith(encodedStrings[27] ))) {
            confidence += 10;
         }
         Set allNames = new HashSet(); allNames.add(name); 
         // The content expression is chosen from the node's members other than the link.
         String check = findAccessorExpression(elemType, allNames, debugContext);
         ViewConfig struct = new LabeledLinkedConfig(this, beforeExpression
            , encodedStrings[19] + name + accessor, null, check, elemTypeName
            , false, explicitExtras);
         options.add(new StructureTypeOption(struct, confidence + penalty));
      } else if (candNames.size() == 2) {
         int confidenceA = -5, confidenceB = 0, confidenceT = 0;
         if (afterName == null) {
            confidenceA += 5; confidenceB += 5; confidenceT += 5;
         } else if (afterName.startsWith(encodedStrings[20] )
            || afterName.startsWith(encodedStrings[25] )) {
            confidenceA += 10; confidenceB += 10;
         } else if (afterName.startsWith(encodedStrings[15] )
            || afterName.startsWith(encodedStrings[4] )) {
            confidenceA += 8; confidenceB += 8;
         } else if (afterName.startsWith(encodedStrings[14]
            )) {
            confidenceT += 5;
         }
         String s1 = (String)candNames.get(0);
         String s1Lower = s1.toLowerCase();
         if (demandAccessors && s1Lower.startsWith(encodedStrings[7]
            )) s1Lower = s1Lower.substring(3);
         String s2 = (String)candNames.get(1);
         String s2Lower = s2.toLowerCase();
         if (demandAccessors && s2Lower.startsWith(encodedStrings[7]
            )) s2Lower = s2Lower.substring(3);
         // widthA favours the tree whose first link matches encodedStrings[17] or whose second
         // link matches [6]. Each such hint adds 50 toward the s1-first order, each opposite hint
         // subtracts 50, and every hint adds 5 to confidenceT. Example: s1 matching [17] and s2
         // matching [6] give widthA 100.
         int widthA = 0;
         if (s1Lower.startsWith(encodedStrings[17] )
            || s1Lower.equals("")) {
            confidenceT += 5; widthA += 50; 
         } else if (s1Lower.startsWith
            (encodedStrings[6] )) {
            confidenceT += 5; widthA -= 50;
         }
         if (s2Lower.startsWith(encodedStrings[17] )
            || s2Lower.equals("")) {
            confidenceT += 5; widthA -= 50;
         } else if (s2Lower.startsWith
            (encodedStrings[6] )) {
            confidenceT += 5; widthA += 50;
         }
         // A link name in the first group, or the [27] case for matching type names, costs
         // confidenceT 100; the [16], [12], [8], [2] group also favours the two-link list and
         // costs the one-link list 40. A recognised s1 adds 50 to widthB for the first group and
         // subtracts 50 for the second group; s2 works the opposite way.
         int widthB = 0;
         if (elemTypeNameLower.indexOf
            (encodedStrings[9] ) >= 0
            && s1Lower.startsWith(encodedStrings[27] )) {
            confidenceA += 50; confidenceB -= 50;
            confidenceT -= 100;
            widthB += 50;
         } else if (s1Lower.startsWith
            (encodedStrings[26] )
            || s1Lower.startsWith(encodedStrings[5] )
            || s1Lower.startsWith(encodedStrings[24] )
            || s1Lower.startsWith(encodedStrings[18] )
            || s1Lower.startsWith(encodedStrings[21] )) {
            confidenceA += 5; confidenceB += 5;
            confidenceT -= 100;
            widthB += 50;
         } else if (s1Lower.startsWith
            (encodedStrings[16] )
            || s1Lower.startsWith(encodedStrings[12] )
            || s1Lower.startsWith(encodedStrings[8]
               )
            || s1Lower.startsWith(encodedStrings[2] )) {
            confidenceB += 5; confidenceA -= 40;
            confidenceT -= 100;
            widthB -= 50;
         }
         if (elemTypeNameLower.indexOf
            (encodedStrings[9] ) >= 0
            && s2Lower.startsWith(encodedStrings[27] )) {
            confidenceA += 50; confidenceB -= 50;
            confidenceT -= 100;
            widthB -= 50;
         } else if (s2Lower.startsWith
            (encodedStrings[26] )
            || s2Lower.startsWith(encodedStrings[5] )
            || s2Lower.startsWith(encodedStrings[24] )
            || s2Lower.startsWith(encodedStrings[18] )) {
            confidenceA += 5; confidenceB += 5;
            confidenceT -= 100;
            widthB -= 50;
         } else if (s2Lower.startsWith
            (encodedStrings[16] )
            || s2Lower.startsWith(encodedStrings[12] )
            || s2Lower.startsWith(encodedStrings[8]
               )
            || s2Lower.startsWith(encodedStrings[2] )) {
            confidenceB += 5; confidenceA -= 40;
            confidenceT -= 100;
            widthB += 50;
         }
         Set allNames = new HashSet(); allNames.add(s1); allNames.add(s2); 
         String check = findAccessorExpression(elemType, allNames, debugContext);
         // Two-link lists in both orders, scored confidenceB plus or minus widthB.
         if (collectFields) {
            options.add(new StructureTypeOption(new LabeledLinkedConfig
               (this, beforeExpression, encodedStrings[19] + s1 + accessor
               , encodedStrings[19] + s2 + accessor, check, elemTypeName
               , false, explicitExtras), confidenceB + widthB + penalty));
            options.add(new StructureTypeOption(new LabeledLinkedConfig
               (this, beforeExpression, encodedStrings[19] + s2 + accessor
               , encodedStrings[19] + s1 + accessor, check, elemTypeName
               , false, explicitExtras), confidenceB - widthB + penalty));
         }
         // A layout expression that cannot be evaluated is treated as absent.
         String layoutExpression = null;
         try
            {
            layoutExpression = findLayoutExpression(type, elemType
               , debugContext);
            } catch (ViewerException ex) {
            }
         if (collectStaticFields) {
            String c = findCountExpression(type, elemType, debugContext);
            String headField = findHeadField(type, elemType, debugContext);
            // By position, the content expression fills the value list, the count expression the
            // text list, the head field the dummy-node slot and the layout expression the color
            // slot; suffix, qualifier and label stay null. Example: no root name, s1 matching [17]
            // and s2 matching [6] give confidenceT 15, so this order scores 115 and its mirror
            // -85.
            BinaryTreeStructureType struct = new BinaryTreeStructureType
               (prefix2, encodedStrings[19] + s1 + accessor
               , encodedStrings[19] + s2 + accessor, check, c
               , headField, layoutExpression, elemTypeName, null , null
               , null , explicitExtras);
            options.add(new StructureTypeOption(struct, confidenceT
               + widthA + penalty));
            struct = new BinaryTreeStructureType(prefix2, encodedStrings[19] + s2 + accessor
               , encodedStrings[19] + s1 + accessor, check, c
               , headField, layoutExpression, elemTypeName, null , null
               , null , explicitExtras);
            options.add(new StructureTypeOption(struct, confidenceT
               - widthA + penalty));
         }
         // One-link lists for each link, scored confidenceA plus or minus widthB.
         if (collectFields) {
            options.add(new StructureTypeOption(new LabeledLinkedConfig
               (this, beforeExpression, encodedStrings[19] + s1 + accessor
               , null, check, elemTypeName, false, explicitExtras), confidenceA + widthB + penalty));
            options.add(new StructureTypeOption(new LabeledLinkedConfig
               (this, beforeExpression, encodedStrings[19] + s2 + accessor
               , null, check, elemTypeName, false, explicitExtras), confidenceA - widthB + penalty));
         }
      } else if (candNames.size() == 3 && collectStaticFields) {
         String s1 = null, s2 = null, s3 = null;
         for (int i = 0; i < 3; i++) {
            String s = (String)candNames.get(i);
            String sLower = s.toLowerCase();
            if (demandAccessors && sLower.startsWith(encodedStrings[7]
               )) sLower = sLower.substring(3);
            if (sLower.startsWith(encodedStrings[17] )
               || sLower.equals("")) {
               s1 = s; 
            } else if (sLower.startsWith
               (encodedStrings[6] )
               || sLower.equals("")) {
               s2 = s; 
            } else if (sLower.startsWith
               (encodedStrings[11] )) {
               s3 = s; 
            }
         }
         if (s1 != null && s2!= null) {
            Set allNames = new HashSet(); allNames.add(s1);
            allNames.add(s2); if (s3!=null) allNames.add(s3); 
            String check = findAccessorExpression(elemType, allNames, debugContext);
            String c = findCountExpression(type, elemType, debugContext);
            String headField = findHeadField(type, elemType, debugContext);
            String layoutExpression = null;
            try
               {
               layoutExpression = findLayoutExpression(type, elemType
                  , debugContext);
               } catch (ViewerException ex) {
               }
            BinaryTreeStructureType struct = new BinaryTreeStructureType(prefix2
               , encodedStrings[19] + s1 + accessor
               , encodedStrings[19] + s2 + accessor, check, c
               , headField, layoutExpression, elemTypeName, null , null
               , null , explicitExtras);
            int confidence = 0;
            if (afterName != null && afterName.startsWith
               (encodedStrings[14] )) confidence += 5;
            options.add(new StructureTypeOption(struct, 100 + confidence + penalty));
         }
      }
      return options;
   }


   /**
    * Looks for a table held in an array field of type and builds ArrayStructureType options for
    * it. It proceeds only when the lower-cased type name contains one of the listed words, which
    * set type1, type2 or type3. Fields of type name [22] with a recognised prefix or suffix become
    * extra fields and are indexed by the matched entry in nonStandard. The array field is sought
    * in up to three passes of decreasing strictness, and the element expression then depends on
    * which index fields were found.
    */
   private List collectHashTableOptions(Type type, Value value,
      String typeName, DebugContext debugContext) {
      Field [] fields = (type.getFields(1)
         );
      List options = new ArrayList();
      if (fields == null) return options;
      int penalty = 0;
      if (fields.length > MAX_FIELDS) penalty = -1000;
      boolean type1 = false;
      String typeNameLower = typeName.toLowerCase();
      if (typeNameLower.indexOf(encodedStrings[77]
         ) >= 0
         || typeNameLower.indexOf(encodedStrings[86] ) >= 0
         || typeNameLower.indexOf(encodedStrings[79] ) >= 0
         || typeNameLower.indexOf(encodedStrings[78]
            ) >= 0) type1 = true;
      boolean type2 = false;
      if (typeNameLower.indexOf(encodedStrings[99]
         ) >= 0
         || typeNameLower.indexOf(encodedStrings[67]
         ) >= 0)
         type2 = true;
      boolean type3 = false;
      if (typeNameLower.indexOf(encodedStrings[59]
         ) >= 0) type3 = true;
      if (!(type1 || type2 || type3)) return options;
      List extraList = new ArrayList();
      Map nonStandard = new HashMap();
      // nonStandard maps the matched table entry to the real field name; if two fields match the
      // same entry, the later one wins.
      for (int i = 0; i < fields.length; i++) {
         String t = fields[i].getType(debugContext).getName(debugContext);
         String name = fields[i].getName();
         String nameLower = name.toLowerCase();
         if (t.equals(encodedStrings[22] )) {
            String standard = findPrefixMatch(nameLower, identifierPrefixes);
            if (standard == null) standard = findSuffixMatch(nameLower, cacheA
               );
            if (standard != null) {
               extraList.add(name);
               nonStandard.put(standard, name);
            }
         }
      }
      String [] extraFields = new String[extraList.size()]; 
      for (int i = 0; i < extraList.size(); i++) {
         extraFields[i] = (String)extraList.get(i);
      }
      String arrayName = null;
      int rating = 0;
      // Array pass one covers fields whose type name equals [60]. matchesName rates a field 50,
      // and a name containing one of the listed words rates 25. Only a strictly higher rating
      // replaces the choice, so the first field with the top rating wins.
      for (int i = 0; i < fields.length; i++) {
         String t = fields[i].getType(debugContext).getName(debugContext);
         String name = fields[i].getName();
         if (!t.equals(encodedStrings[60] )) continue;
         int rating2 = 0;
         String nameLower = name.toLowerCase();
         if (matchesName(cacheB, secondaryNames, nameLower)) {
            rating2 = 50;
         } else if (nameLower.indexOf(encodedStrings[31] ) >= 0
            || nameLower.indexOf(encodedStrings[85] ) >= 0
            || nameLower.indexOf(encodedStrings[86] ) >= 0
            || nameLower.indexOf(encodedStrings[79] ) >= 0
            || nameLower.indexOf(encodedStrings[99]
               ) >= 0
            || nameLower.indexOf(encodedStrings[59] ) >= 0
            || nameLower.indexOf(encodedStrings[68]
               ) >= 0) {
            rating2 = 25;
         }
         if (rating2 > rating) {
            arrayName = name;
            rating = rating2;
         }
      }
      // Pass two runs only if pass one found nothing. It considers type names ending with [92] but
      // not with [74], rated the same way.
      if (arrayName == null) {
         for (int i = 0; i < fields.length; i++) {
            String t = fields[i].getType(debugContext).getName(debugContext);
            String name = fields[i].getName();
            if (!(t.endsWith(encodedStrings[92] ))) continue;
            if (t.endsWith(encodedStrings[74] )) continue;
            int rating2 = 0;
            String nameLower = name.toLowerCase();
            if (matchesName(cacheB, secondaryNames, nameLower)) {
               rating2 = 50;
            } else if (nameLower.indexOf(encodedStrings[31]
               ) >= 0
               || nameLower.indexOf(encodedStrings[85] )
               >= 0 || nameLower.indexOf(encodedStrings[86] )
               >= 0 || nameLower.indexOf(encodedStrings[79]
                  ) >= 0 || nameLower.indexOf
               (encodedStrings[99] ) >= 0
               || nameLower.indexOf(encodedStrings[59] )
               >= 0 || nameLower.indexOf
               (encodedStrings[68] ) >= 0) {
               rating2 = 25;
            }
            if (rating2 > rating) {
               arrayName = name;
               rating = rating2;
            }
         }
      }
      // Still nothing: each field's declared type is searched for linked options, rooted at [57]
      // plus the field name. If that type yields none and a value is available, the field's
      // runtime value is read and its runtime type searched instead, rooted at an expression
      // naming that type. A failed read skips the field, and any options found end the method
      // here.
      if (arrayName == null) {
         for (int i = 0; i < fields.length; i++) {
            String name = fields[i].getName();
            List subs = collectOptionsForFields
               (fields[i].getType(debugContext), null, encodedStrings[57]
               + name, extraFields, debugContext, KIND_FIELDS);
            if (subs.size() > 0) options.addAll(subs);
            if (subs.size() == 0 && value != null) {
               try {
                  Value elemValue = value.getFieldValue(debugContext, fields[i]);
                  if (!elemValue.isNull()) {
                     Type subType = elemValue.getType(debugContext);
                     List subs2 = collectOptionsForFields
                        (subType, null, encodedStrings[55] +
                        subType.getName(debugContext) + encodedStrings[81]
                        + name + "",
                        extraFields, debugContext, KIND_FIELDS);
                     if (subs2.size() > 0) options.addAll(subs2);
                  }
               } catch (ViewerException ex) {
               }
            }
         }
         if (options.size() > 0) return options;
      }
      // Default size and value suffixes. Pass three switches both to other entries and sets mode
      // to 1.
      int mode = 0;
      String sizeName = encodedStrings[33] ;
      String valueName = encodedStrings[36] ;
      // Pass three covers fields of type name [96], with names compared after stripPrefix.
      if (arrayName == null) {
         for (int i = 0; i < fields.length; i++) {
            String t = fields[i].getType(debugContext).getName(debugContext);
            String name = fields[i].getName();
            if (!t.equals(encodedStrings[96] )) continue;
            int rating2 = 0;
            String nameLower = name.toLowerCase();
            nameLower = stripPrefix(nameLower);
            if (matchesName(cacheB, secondaryNames, nameLower)) {
               rating2 = 50;
            } else if (nameLower.indexOf(encodedStrings[31] ) >= 0
               || nameLower.indexOf(encodedStrings[85] ) >= 0
               || nameLower.indexOf(encodedStrings[86] ) >= 0
               || nameLower.indexOf(encodedStrings[79] ) >= 0
               || nameLower.indexOf(encodedStrings[99]
                  ) >= 0
               || nameLower.indexOf(encodedStrings[59] ) >= 0
               || nameLower.indexOf(encodedStrings[68]
                  ) >= 0) {
               rating2 = 25;
            }
            if (rating2 > rating) {
               arrayName = name;
               rating = rating2;
            }
         }
         if (arrayName != null) {
            mode = 1;
            sizeName = encodedStrings[63] ;
            valueName = encodedStrings[61] ;
         }
      }
      // With no array field after all passes, the options gathered so far are returned, and that
      // list is empty at this point.
      if (arrayName == null) return options;
      // For type2 or type3 names, pairs of index fields are tried in a fixed order of nonStandard
      // keys. Without any pair, raw field names starting with [17] and [6] are used instead, and
      // the last matching field wins for each.
      if (type2 || type3) {
         String s1, s2, s3 = null;
         s1 = null; s2 = null;
         boolean mode2 = true;
         boolean pre = false;
         // pre inserts [100] into the generated expressions when the type name starts with [83].
         if (typeName.startsWith(encodedStrings[83] )) {
            pre = true;
         }
         if (nonStandard.containsKey(encodedStrings[58] )
            && nonStandard.containsKey(encodedStrings[66]
            )) {
            s1 = (String)nonStandard.get(encodedStrings[58] );
            s2 = (String)nonStandard.get(encodedStrings[66]
            );
         } else if (nonStandard.containsKey(encodedStrings[58] )
            && nonStandard.containsKey(encodedStrings[8] )) {
            s1 = (String)nonStandard.get(encodedStrings[58] );
            s2 = (String)nonStandard.get(encodedStrings[8] );
         } else if (nonStandard.containsKey(encodedStrings[25]
            ) && nonStandard.containsKey
            (encodedStrings[12] )) {
            s1 = (String)nonStandard.get(encodedStrings[25]
            );
            s2 = (String)nonStandard.get(encodedStrings[12] );
         } else if (nonStandard.containsKey(encodedStrings[4] )
            && nonStandard.containsKey(encodedStrings[87]
            )) {
            s1 = (String)nonStandard.get(encodedStrings[4] );
            s2 = (String)nonStandard.get(encodedStrings[87]
            );
         } else if (nonStandard.containsKey
            (encodedStrings[20] )
            && nonStandard.containsKey(encodedStrings[27] )) {
            s1 = (String)nonStandard.get(encodedStrings[20] );
            s2 = (String)nonStandard.get(encodedStrings[27] );
         } else {
            for (int i = 0; i < fields.length; i++) {
               String name = fields[i].getName();
               if (name.startsWith(encodedStrings[17]
                  )) {
                  s1 = name;
               } else if (name.startsWith(encodedStrings[6]
                  )) {
                  s2 = name;
               }
            }
         }
         // s1 and s3 are reassigned when one of the keys [56], [71], [70] or [64] is present
         // together with [58], [25] or [4], or together with [20] while s1 or s2 is still null. s1
         // takes the first present of [20], [58], [25], [4], and s3 takes the first present of
         // [56], [71], [70], [64].
         if (((s1 == null || s2 == null)
            && nonStandard.containsKey(encodedStrings[20] )
            || nonStandard.containsKey(encodedStrings[58] )
            || nonStandard.containsKey(encodedStrings[25] )
            || nonStandard.containsKey(encodedStrings[4] ))
            && (nonStandard.containsKey(encodedStrings[56] )
            || nonStandard.containsKey(encodedStrings[71] )
            || nonStandard.containsKey(encodedStrings[70] )
            || nonStandard.containsKey(encodedStrings[64] ))) {
            if (nonStandard.containsKey(encodedStrings[20]
               )) {
               s1 = (String)nonStandard.get(encodedStrings[20]
               );
            } else if (nonStandard.containsKey
               (encodedStrings[58] )) {
               s1 = (String)nonStandard.get(encodedStrings[58] );
            } else if (nonStandard.containsKey
               (encodedStrings[25] )) {
               s1 = (String)nonStandard.get
                  (encodedStrings[25] );
            } else if (nonStandard.containsKey
               (encodedStrings[4] )) {
               s1 = (String)nonStandard.get
                  (encodedStrings[4] );
            }
            if (nonStandard.containsKey(encodedStrings[56] )) {
               s3 = (String)nonStandard.get(encodedStrings[56] );
            } else if (nonStandard.containsKey
               (encodedStrings[71] )) {
               s3 = (String)nonStandard.get(encodedStrings[71] );
            } else if (nonStandard.containsKey
               (encodedStrings[70] )) {
               s3 = (String)nonStandard.get
                  (encodedStrings[70] );
            } else if (nonStandard.containsKey
               (encodedStrings[64] )) {
               s3 = (String)nonStandard.get
                  (encodedStrings[64] );
            }
         }
         // A pair is tried first. The rating gets 25 here and 25 more in the option. Example: an
         // array rated 50 gives 50+25+25 = 100, before the penalty.
         if (s1 != null && s2 != null) {
            rating += 25;
            String mark = mode2 ? encodedStrings[65] : "";
            String prefix = pre ? encodedStrings[100] : "";
            String infix = mode2 && pre ? encodedStrings[100] : "";
            ViewConfig struct = new ArrayStructureType(this
            , encodedStrings[73] + arrayName
             + sizeName
            , encodedStrings[76] + s1
               + encodedStrings[53] + s2
               + encodedStrings[62] + encodedStrings[76]
               + s1 + " " + infix + encodedStrings[98]
               + s2 + encodedStrings[94]
               + mark  + encodedStrings[98] + s1
               + encodedStrings[94]
               + prefix + encodedStrings[98]
               + s2 
               + encodedStrings[97]
               + encodedStrings[73]
               + s1 + encodedStrings[90]
               + s2 + encodedStrings[89]
               + mark + encodedStrings[98]
               + s1 + encodedStrings[75]
               + prefix
               + encodedStrings[98]
               + s2 + encodedStrings[80]
            , encodedStrings[73] + arrayName
            + valueName, extraFields);
            options.add(new StructureTypeOption(struct, rating + 25 
               + penalty));
            return options;
         }
         // Without a pair, a prefix field and a suffix field give the other expression form,
         // scored the same way.
         if (s1 != null && s3 != null) {
            rating += 25;
            String mark = mode2 ? encodedStrings[65] : "";
            String prefix = pre ? encodedStrings[100] : "";
            String infix = mode2 && pre ? encodedStrings[100] : "";
            ViewConfig struct = new ArrayStructureType(this
               , encodedStrings[73] + arrayName
                + sizeName
               , encodedStrings[73] + s1
               + encodedStrings[53] + s3
               + encodedStrings[95]
               + encodedStrings[84]
               + mark + encodedStrings[98]
               + s1 + encodedStrings[94]
               + prefix + encodedStrings[98]
               + s1 + encodedStrings[72] + s3
               + encodedStrings[82]
               + s1 + encodedStrings[72]
               + s3 + encodedStrings[69]
               + arrayName + sizeName + encodedStrings[93]
            , encodedStrings[73] + arrayName + valueName
               , extraFields);
            options.add(new StructureTypeOption(struct, rating + 25 
               + penalty));
            return options;
         }
      }
      // Fallback to a single key field, taken from the first of these nonStandard keys that is
      // present. Only [91] sets simple, which adds [100] before the key. In mode 1 with no key,
      // the array name plus its size suffix serves as the key. Example: an array rated 25 with a
      // key scores 25+25 = 50.
      String key = null;
      boolean simple = false;
      if (nonStandard.containsKey(encodedStrings[91]
         )) {
         key = (String)nonStandard.get
            (encodedStrings[91] );
         simple = true;
      } else if (nonStandard.containsKey
         (encodedStrings[64] )) {
         key = (String)nonStandard.get
            (encodedStrings[64] );
      } else if (nonStandard.containsKey
         (encodedStrings[70] )) {
         key = (String)nonStandard.get
            (encodedStrings[70] );
      } else if (nonStandard.containsKey
         (encodedStrings[56] )) {
         key = (String)nonStandard.get
            (encodedStrings[56] );
      } else if (nonStandard.containsKey
         (encodedStrings[71] )) {
         key = (String)nonStandard.get
            (encodedStrings[71] );
      } else if (nonStandard.containsKey
         (encodedStrings[37] )) {
         key = (String)nonStandard.get
            (encodedStrings[37] );
      } else if (nonStandard.containsKey
         (encodedStrings[88] )) {
         key = (String)nonStandard.get
            (encodedStrings[88] );
      } else if (nonStandard.containsKey
         (encodedStrings[66] )) {
         key = (String)nonStandard.get
            (encodedStrings[66] );
      }
      if (key == null && mode != 0) {
         key = arrayName + sizeName;
      }
      if (key == null) return options;
      String suffix = simple ? encodedStrings[100] : "";
      ViewConfig struct = new ArrayStructureType(this
         , encodedStrings[73] + arrayName
         + sizeName
         , encodedStrings[54] + suffix + encodedStrings[98]
          + key, encodedStrings[73] + arrayName
         + valueName, extraFields);
      options.add(new StructureTypeOption(struct, rating + 25 
         + penalty));
      return options;
   }

   /**
    * Builds HashTableStructureType options for array fields whose elements are class objects,
    * starting from a typePriority of 1.0 or 0.5 chosen by the type name. The first loop turns
    * every linked option found on an element type into a table config. The second loop picks one
    * best array field by its element member names and builds a single config from its key and
    * value members.
    */
   private List collectArrayOptions(Type type, Value value,
      String typeName, DebugContext debugContext) {
      Field [] fields = (type.getFields(1)
         );
      List options = new ArrayList();
      if (fields == null) return options;
      int penalty = 0;
      if (fields.length > MAX_FIELDS) penalty = -1000;
      double typePriority = 0;
      String typeNameLower = typeName.toLowerCase();
      if (typeNameLower.indexOf(encodedStrings[46] ) >= 0
         || typeNameLower.indexOf(encodedStrings[43] ) >= 0
         || typeNameLower.indexOf(encodedStrings[32]
         ) >= 0) typePriority += 1.0;
      else if (typeNameLower.indexOf(encodedStrings[42]
         ) >= 0) typePriority += 0.5;
      for (int i = 0; i < fields.length; i++) {
         Type fieldType = fields[i].getType(debugContext);
         String fieldName = fields[i].getName();
         if (!fieldType.isArray()) continue;
         Type elementType = null;
         try
            {
            elementType = fieldType.getArrayElementType(debugContext);
            } catch (NotArrayTypeException ex) {
            continue;
            }
         if (elementType == null || !elementType.isClassObject()) continue;
         // Options rooted at the element itself come first and end at splitIndex. Options reached
         // through the element's fields follow, and only those pass their description on as the
         // first expression.
         List subOptions = addOptionsForField(elementType, elementType
            , null, encodedStrings[41]
            , null , debugContext, KIND_FIELDS);
         int splitIndex = subOptions.size();
         subOptions.addAll(collectOptionsForFields(elementType, 
            null, encodedStrings[47] , null ,
            debugContext, KIND_FIELDS));
         for (int j = 0; j < subOptions.size(); j++) {
            StructureTypeOption subOption = (StructureTypeOption)subOptions.get(j);
            LabeledLinkedConfig subStruct = (LabeledLinkedConfig)
               subOption.structureType_;
            // Options that already carry keyText are skipped.
            if (subStruct.keyText != null) continue;
            // The field name is scored on the same ladder as scoreValueName.
            double confidence = 0;
            String fieldNameL = fieldName.toLowerCase();
            fieldNameL = stripPrefix(fieldNameL);
            if (fieldNameL.startsWith(encodedStrings[34]
               )) confidence = 1;
            else if (fieldNameL.startsWith
               (encodedStrings[35] )) confidence = 0.99;
            else if (fieldNameL.startsWith
               (encodedStrings[37] )) confidence = 0.98;
            else if (fieldNameL.indexOf
               (encodedStrings[34] ) > 0) confidence = 0.9;
            else if (fieldNameL.indexOf
               (encodedStrings[35] ) > 0) confidence = 0.89;
            else if (fieldNameL.indexOf
               (encodedStrings[37] ) > 0) confidence = 0.88;
            String name = encodedStrings[40]
               + fieldName + encodedStrings[44]
               + encodedStrings[39] + fieldName
               + encodedStrings[33];
            HashTableStructureType struct = new HashTableStructureType(
               null, name, encodedStrings[39] + fieldName
               + encodedStrings[36] ,
               j < splitIndex ? null : subStruct.description, 
               subStruct.nameText, subStruct
               .valueText, null
               , subStruct.typeOverride, null
               );
            // Example: typePriority 1.0, a sub-option of confidence 16 and a field score of 1 give
            // 1.0+4.8+0.2 = 6.0, stored as 600. The int cast drops any part below 0.01.
            double rank = typePriority + subOption.confidence
               *0.3 + confidence*0.2;
            options.add(new StructureTypeOption(struct, (int)(rank*100) + penalty));
         }
      }
      String bestElem = null, bestElemType = null, extraKey = null, valueName = null;
      double bestHit = 0.0;
      // Second loop: for each array field with class-object elements, the element field with the
      // best scoreLinkName becomes the key and the one with the best confidenceScore becomes the
      // value.
      for (int i = 0; i < fields.length; i++) {
         Type fieldType = fields[i].getType(debugContext);
         String fieldName = fields[i].getName();
         double fieldPriority = scoreValueName(fieldName);
         if (!fieldType.isArray()) continue;
         Type elementType = null;
         try
            {
            elementType = fieldType.getArrayElementType(debugContext);
            } catch (NotArrayTypeException ex) {
            continue;
            }
         if (elementType == null || !elementType.isClassObject()) continue;
         String key = null, valueField = null;
         double bestKeyConfidence = 0, bestValueConfidence = 0;
         Field [] elementFields = elementType.getFields(1);
         for (int j = 0; j < elementFields.length; j++) {
            String elemFieldName = elementFields[j].getName();
            String elemFieldNameL = elemFieldName.toLowerCase();
            double candKeyConfidence = scoreLinkName(elemFieldNameL);
            if (candKeyConfidence > bestKeyConfidence) {
               key = elemFieldName;
               bestKeyConfidence = candKeyConfidence;
            }
            double candValueConfidence = confidenceScore(elemFieldNameL);
            if (candValueConfidence > bestValueConfidence) {
               valueField = elemFieldName;
               bestValueConfidence = candValueConfidence;
            }
         }
         String fieldTypeName = fieldType.getName(debugContext);
         if (fieldTypeName.toLowerCase().indexOf
            (encodedStrings[42] ) >= 0) {
            fieldPriority += 1.0;
         }
         // hit = (key score + value score) * 0.15 + field score * 0.25, where a field type name
         // containing [42] adds 1.0 to the field score. Example: a key score of 1, a value score
         // of 1.0 and a field score of 1.0+1.0 give 0.3+0.5 = 0.8. bestHit then stores
         // typePriority plus that.
         double hit = bestKeyConfidence + bestValueConfidence;
         hit = hit * 0.15 + fieldPriority * 0.25;
         if (hit <= bestHit) continue;
         bestElem = fieldName;
         bestHit = typePriority + hit;
         bestElemType = fieldTypeName;
         extraKey = key;
         valueName = valueField;
      }
      // An option is built only when a value member was found. The key, when present, goes in
      // front of the value expression joined by [45]. Confidence is bestHit times 100, truncated,
      // plus the penalty; for example, 1.8 becomes 180.
      if (valueName != null) {
         String expr = encodedStrings[38]
            + valueName;
         if (extraKey != null) {
            expr = encodedStrings[19] + extraKey
               + encodedStrings[45] + expr;
         }
         HashTableStructureType struct = new HashTableStructureType(null
            , encodedStrings[39] + bestElem
            + encodedStrings[33] , encodedStrings[39]
            + bestElem + encodedStrings[36]
            , null , null
            , expr, null , bestElemType
            , null );
         options.add(new StructureTypeOption(struct, (int)(bestHit*100) + penalty));
      }
      return options;
   }

   public int getPriority() {
      return priority;
   }

   /**
    * Builds the panel on the first request and returns the same panel afterwards.
    */
   public JComponent getComponent() {
      if (panel == null) {
         buildPanel();
      }
      return panel;
   }

   /**
    * Releases the presentation if one was created.
    */
   public void destroy() {
      if (presentation != null) {
         presentation.destroy();
      }
   }

   public String getViewName() {
      return encodedStrings[48];
   }

   public void getInfo(ViewerInfo info) {
      info.setShortDescription(encodedStrings[101]);
      info.setLongDescription(encodedStrings[102]);
   }

   /**
    * Sets priority to -100 for a null value, for excluded type names, and when the marker from
    * collectOptions is set or no option has positive confidence; otherwise it sets 200. The result
    * is cached by type name, so each type name is searched once. A ViewerException leaves both
    * priority and the cache as they were.
    */
   public void adjustPriority(Value value, DebugContext debugContext) {
      try {
         if (value == null) {
            priority = -100;
            return;
         }
         String typeName = value.getType(debugContext).getName(debugContext);
         // && binds tighter than ||: a name is excluded when it starts with [129] but not with
         // [130], or when it starts with [131].
         if (typeName.startsWith(encodedStrings[129])
            && !typeName.startsWith(encodedStrings[130])
            || typeName.startsWith(encodedStrings[131])) {
            priority = -100;
            return;
         }
         // The cached Integer is unboxed into priority.
         Integer cached = (Integer)priorityCache.get(typeName);
         if (cached != null) {
            priority = cached;
            return;
         }
         boolean[] requestMarker = new boolean[1];
         List options = collectOptions(value, debugContext, requestMarker);
         if (!requestMarker[0] && options != null && options.size() > 0) {
            // Only a positive confidence gives this view a high priority.
            boolean noneConfident = true;
            for (StructureTypeOption option : (List<StructureTypeOption>)options) {
               if (option.confidence > 0) {
                  noneConfident = false;
                  break;
               }
            }
            if (noneConfident) {
               priority = -100;
            } else {
               priority = 200;
            }
         } else {
            priority = -100;
         }
         priorityCache.put(typeName, priority);
      } catch (ViewerException ex) {
      }
   }

}
