/*
 * A member entry of a diagram node, built in three ways: from a serialized line, from a name with
 * flags, or from a name, descriptor and declaring class. serialize writes the seven fields that
 * the string constructor reads back. toString shows the member's text with modifier labels and a
 * signature from SignatureFormatter. findDocUrl points into the project's output folder. Items
 * sort by kind, then name, then descriptor, and equals follows that order. An item with a
 * superItem takes its kind flags and sort position from that item.
 */
package unnamed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * A member entry of the class-dependency diagram: a field, method or class reference of a node.
 */
class DocItem implements Comparable {
    /**
     * Gives access to nodeMap, for type parameters, and to project, for the output folder.
     */
    private final DependencyView owner;
    String name;
    String descriptor;
    String className;
    boolean isMethod;
    boolean isClassRef;
    boolean isPublic;
    /**
     * -1 means unknown; toString then prints no labels, and serialize writes an empty field.
     */
    int modifiers;
    /**
     * When set, toString shows this item after the superItem's text, and isMethod, isClassRef and
     * compareFlags take their answer from it.
     */
    DocItem superItem;
    String alias;

    /**
     * Fixed texts at indexes 0..6, used by the constructors, toString and findDocUrl.
     */
    private static String[] strings = {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars(""))
    };

    public DocItem(DependencyView owner, String serialized) {
        this.owner = owner;
        String[] fields = StringUtil.splitRange(serialized, 0, serialized.length());
        // A line with fewer than four fields gets the fixed placeholder texts. Every other field
        // keeps its default, and that includes modifiers, which stays 0 here, not -1.
        if (fields.length < 4) {
            this.name = strings[5];
            this.descriptor = strings[6];
            return;
        }
        this.name = fields[0];
        this.descriptor = fields[1];
        // A descriptor that starts with '(' is a method, as in "(I)V"; "I" is a field.
        this.isMethod = descriptor.length() > 0 && descriptor.charAt(0) == '(';
        this.isClassRef = fields[2].length() > 0 && fields[2].charAt(0) == 'c';
        // Starts at -1 and changes only if field 3 holds an integer; "abc" or an empty field
        // leaves -1.
        this.modifiers = -1;
        if (fields[3].length() > 0) {
            try {
                modifiers = Integer.parseInt(fields[3]);
            } catch (NumberFormatException e) {
            }
        }
        if (fields.length > 4 && fields[4].length() > 0) {
            // Field 4 holds a whole serialized item of its own, which is parsed recursively.
            this.superItem = new DocItem(owner, fields[4]);
        }
        if (fields.length > 5 && fields[5].length() > 0) {
            this.alias = fields[5];
        }
        if (fields.length > 6 && fields[6].length() > 0) {
            this.className = fields[6];
        }
    }

    public String serialize() {
        String[] fields = new String[7];
        fields[0] = name;
        fields[1] = descriptor;
        fields[2] = isClassRef ? "" : "";
        // -1 is written as an empty field, which the string constructor reads back as -1, so
        // unknown modifiers survive a round trip.
        fields[3] = modifiers != -1 ? Integer.toString(modifiers) : "";
        fields[4] = "";
        // Only a superItem without a superItem of its own is written, so one level of nesting
        // survives; for a deeper chain, field 4 stays empty.
        if (superItem != null && superItem.superItem == null) {
            fields[4] = superItem.serialize();
        }
        fields[5] = alias == null ? "" : alias;
        fields[6] = className == null ? "" : className;
        return StringUtil.escapeAll(fields);
    }

    @Override
    public String toString() {
        // Items built by the five-argument constructor have no descriptor, so only the name is
        // shown.
        if (descriptor == null) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        if (superItem != null) {
            sb.append(superItem.toString());
            sb.append(strings[1] + name + "");
            return sb.toString();
        }
        if (modifiers != -1) {
            int flag = 1;
            int idx = 0;
            // Walks the bits from low to high while doubling flag, adding a label for each set bit
            // that has a non-null name. With modifiers 9, labelNames[0] and labelNames[3] are
            // added. The loop stops once flag passes modifiers or the label table ends.
            while (flag <= modifiers && idx < DependencyView.labelNames.length) {
                if ((modifiers & flag) != 0 && DependencyView.labelNames[idx] != null) {
                    sb.append(DependencyView.labelNames[idx]);
                    sb.append(" ");
                }
                flag <<= 1;
                idx++;
            }
        }
        // An alias, when present, is shown in place of the raw descriptor.
        String sig = alias == null ? descriptor : alias;
        List paramNames = null;
        // Type parameter names come from the declaring class's FileRecord; a class missing from
        // nodeMap gives null.
        FileRecord nodeInfo = (FileRecord)owner.nodeMap.get(className);
        if (nodeInfo != null) {
            paramNames = nodeInfo.typeParameters;
        }
        SignatureFormatter.appendSignature(sig, 0, sig.length(), name, sb, null, isClassRef, paramNames, 1);
        boolean isPublicField = modifiers != -1 && (modifiers & 4096) != 0;
        // The name comes first, then strings[2] for a method or strings[3] otherwise, then the
        // labels and the signature.
        return (isPublicField ? "" : "")
            + name
            + (isMethod ? strings[2] : strings[3])
            + sb.toString();
    }

    public String findDocUrl() {
        // Returns null when there is no declaring class, no project, no output folder or no
        // matching file.
        if (className == null || owner.project == null) {
            return null;
        }
        File docDir = owner.project.getOutputFolder();
        if (docDir == null) {
            return null;
        }
        // Class a.b.C maps to a/b/C with strings[4] appended, under the output folder, using the
        // platform's separator.
        String relativePath = className.replace('.', File.separatorChar) + strings[4];
        File candidate = new File(docDir, relativePath);
        if (!candidate.exists()) {
            return null;
        }
        URL url;
        // Either failure of the URL conversion gives null instead of an exception.
        try {
            url = candidate.toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
        String sig = alias == null ? descriptor : alias;
        StringBuilder sb = new StringBuilder();
        // Mode 2 of appendSignature builds the text that follows the file URL.
        SignatureFormatter.appendSignature(sig, 0, sig.length(), name, sb, null, isClassRef, null, 2);
        return url.toString() + "" + sb;
    }

    private DocItem(DependencyView owner, String name, boolean isMethod, boolean isClassRef) {
        // Passes isPublic as false.
        this(owner, name, isMethod, isClassRef, false);
    }

    DocItem(DependencyView owner, String name, boolean isMethod, boolean isClassRef, boolean isPublic) {
        this.owner = owner;
        this.name = name;
        this.isMethod = isMethod;
        this.isClassRef = isClassRef;
        this.isPublic = isPublic;
    }

    public DocItem(DependencyView owner, String name, String descriptor, String className) {
        this(owner, name, descriptor, className, -1, null);
    }

    public DocItem(DependencyView owner, String name, String descriptor, String className, int modifiers, String alias) {
        this.owner = owner;
        // A name that starts with strings[0] marks a class reference, and its name is replaced by
        // the declaring class name. The descriptor must not be null, because its length is read.
        isClassRef = name.startsWith(strings[0]);
        this.className = className;
        if (isClassRef) {
            this.name = className;
        } else {
            this.name = name;
        }
        this.modifiers = modifiers;
        this.descriptor = descriptor;
        isMethod = descriptor.length() > 0 && descriptor.charAt(0) == '(';
        this.alias = alias;
    }

    public boolean isMethod() {
        // Delegating keeps a derived entry's kind the same as its base item's.
        return superItem != null ? superItem.isMethod : isMethod;
    }

    public boolean isClassRef() {
        return superItem != null ? superItem.isClassRef : isClassRef;
    }

    public int compareTo(Object other) {
        return compareWith((DocItem)other);
    }

    public int compareWith(DocItem other) {
        // Order is kind first, then name, then descriptor, so methods with the same name sort by
        // descriptor.
        int cmp = compareFlags(other);
        if (cmp != 0) {
            return cmp;
        }
        cmp = name.compareTo(other.name);
        if (cmp != 0) {
            return cmp;
        }
        return this.descriptor.compareTo(other.descriptor);
    }

    public int compareFlags(DocItem other) {
        // Either side's superItem is followed first, so a derived item sorts as its base.
        // Non-methods come before methods (field vs method gives -1), and among items of the same
        // method kind, class references come first.
        if (superItem != null) {
            return superItem.compareFlags(other);
        }
        if (other.superItem != null) {
            return compareFlags(other.superItem);
        }
        if (isMethod != other.isMethod) {
            return isMethod ? 1 : -1;
        }
        if (isClassRef != other.isClassRef) {
            return isClassRef ? -1 : 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DocItem)) {
            return false;
        }
        // Equality is compareWith returning 0, so it agrees with the sort order; modifiers and
        // alias are ignored.
        return compareWith((DocItem)other) == 0;
    }

    @Override
    public int hashCode() {
        return 16 * name.hashCode()
            + 8 * descriptor.hashCode()
            + 4 * modifiers
            + (isMethod ? 1 : 0)
            + (isClassRef ? 2 : 0);
    }

    private static char[] xorChars(String s) { char[] c = s.toCharArray(); if (c.length == 1) c[0] ^= 68; return c; }
    private static String xorDecode(char[] c) { for (int i = c.length, j = 0; i > j; ++j) c[j] ^= switch (j % 5) { case 0 -> 73; case 1 -> 64; case 2 -> 3; case 3 -> 99; default -> 68; }; return new String(c).intern(); }
}
