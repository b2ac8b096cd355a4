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

    static String _access$002(NamedMembers members, String name) {
        members.name = name;
        return name;
    }

    static List _access$200(NamedMembers members) {
        return members.fields;
    }

    static List _access$300(NamedMembers members) {
        return members.methods;
    }

    static String _access$402(NamedMembers members, String signature) {
        members.signature = signature;
        return signature;
    }
}
