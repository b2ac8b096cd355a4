/*
 * Holds a field list and a method list, created empty and filled through the lists that the
 * getters or static accessors return, plus a name and signature set through static setters that
 * return the value they store.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Holds a list of fields and a list of methods, along with a name
 * and a signature.
 */
public class NamedMembers {

    private List fields = new ArrayList();
    private List methods = new ArrayList();
    private String name;
    private String signature;

    public List getFields() {
        return fields;
    }

    public List getMethods() {
        return methods;
    }

    /**
     * Builds a new list with fields first, then methods, so changing it leaves the stored lists
     * untouched.
     */
    public List getAllMembers() {
        List result = new ArrayList(fields);
        result.addAll(methods);
        return result;
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }

    static String setName(NamedMembers members, String name) {
        members.name = name;
        return name;
    }

    static List fieldsOf(NamedMembers members) {
        return members.fields;
    }

    static List methodsOf(NamedMembers members) {
        return members.methods;
    }

    static String setSignature(NamedMembers members, String signature) {
        members.signature = signature;
        return signature;
    }
}
