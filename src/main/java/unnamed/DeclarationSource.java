package unnamed;

public class DeclarationSource {
    private LocalVariableDeclarer declarer;
    private ValueSourceBase source;
    
    public DeclarationSource(LocalVariableDeclarer declarer, ValueSourceBase source) {
        final LocalVariableDeclarer declarer2 = declarer;
        final ValueSourceBase source2 = source;
        this.declarer = declarer2;
        this.source = source2;
    }
    
    static LocalVariableDeclarer getDeclarer(DeclarationSource declarationSource) {
        return declarationSource.declarer;
    }
    
    static ValueSourceBase getSource(DeclarationSource declarationSource) {
        return declarationSource.source;
    }
}
