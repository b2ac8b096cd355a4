/*
 * Checks that appendSignature, given a JVM method descriptor with generic parts, writes the name
 * followed by the erased parameter types in source form, the form a documentation anchor uses.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The method chooser's documentation link (JdiMethodMember.getDocUrl) names a method by its
 * erased parameter types: type arguments dropped, nested classes joined with $.
 */
class SignatureFormatterTest {
    private static String anchor(String signature, String name) {
        StringBuilder out = new StringBuilder();
        SignatureFormatter.appendSignature(signature, 0, signature.length(), name, out, null, false, null,
                SignatureFormatter.FLAG_NO_PARAMS);
        return out.toString();
    }

    @Test
    void aDocumentationAnchorNamesTheErasedParameterTypes() {
        // List<String> becomes java.util.List, and the return type after the closing parenthesis
        // is not written.
        assertEquals("get(java.util.List)", anchor("(Ljava/util/List<Ljava/lang/String;>;)Ljava/lang/Object;", "get"));
        // The inner class Entry of the generic Map loses both type argument lists and is joined to
        // Map with $.
        assertEquals("put(java.util.Map$Entry)", anchor("(Ljava/util/Map<TK;TV;>.Entry<TK;TV;>;)V", "put"));
    }
}
