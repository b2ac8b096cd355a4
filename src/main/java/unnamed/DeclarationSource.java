/*
 * Immutable pairing of a LocalVariableDeclarer with the AbstractContextProvider it came from, read
 * only through static accessors that take the instance as an argument.
 */
package unnamed;

public class DeclarationSource {
    private LocalVariableDeclarer declarer;
    private AbstractContextProvider source;
    
    public DeclarationSource(LocalVariableDeclarer declarer, AbstractContextProvider source) {
        final LocalVariableDeclarer declarer2 = declarer;
        final AbstractContextProvider source2 = source;
        this.declarer = declarer2;
        this.source = source2;
    }
    
    static LocalVariableDeclarer getDeclarer(DeclarationSource declarationSource) {
        return declarationSource.declarer;
    }
    
    static AbstractContextProvider getSource(DeclarationSource declarationSource) {
        return declarationSource.source;
    }
}
