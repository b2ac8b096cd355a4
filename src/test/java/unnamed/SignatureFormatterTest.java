/*
 * Passes JVM generic signatures to SignatureFormatter.appendSignature and checks the text it
 * writes: erased parameter types for documentation anchors, and class type bindings applied inside
 * a generic method.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The method chooser's documentation link (JdiMethodMember.getDocUrl) names a method by its
 * erased parameter types: type arguments dropped, nested classes joined with $.
 */
class SignatureFormatterTest {
    /**
     * Formats the whole signature with FLAG_NO_PARAMS, which gives the name followed by the erased
     * parameter types used as the anchor.
     */
    private static String anchor(String signature, String name) {
        StringBuilder out = new StringBuilder();
        SignatureFormatter.appendSignature(signature, 0, signature.length(), name, out, null, false, null,
                SignatureFormatter.FLAG_NO_PARAMS);
        return out.toString();
    }

    @Test
    void aDocumentationAnchorNamesTheErasedParameterTypes() {
        assertEquals("get(java.util.List)", anchor("(Ljava/util/List<Ljava/lang/String;>;)Ljava/lang/Object;", "get"));
        // Map<K,V>.Entry is the nested Entry class, so it is written as Map$Entry with its type
        // arguments dropped.
        assertEquals("put(java.util.Map$Entry)", anchor("(Ljava/util/Map<TK;TV;>.Entry<TK;TV;>;)V", "put"));
    }

    @Test
    void aGenericMethodOfAGenericClassKeepsTheClassBindings() {
        String signature = "<T:Ljava/lang/Object;>(TT;)TE;";
        StringBuilder out = new StringBuilder();
        // The binding maps the class variable E to java.lang.String, so the return type TE; prints
        // as java.lang.String while the method's own T stays T.
        SignatureFormatter.appendSignature(signature, 0, signature.length(), "get", out, null, false,
                List.of(new NamedValue("E", "java.lang.String", null)), 0);
        assertEquals("java.lang.String get(T)", out.toString());
    }
}
