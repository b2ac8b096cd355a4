package unnamed;

class StringRecord extends BaseRecord {
    public StringRecord(String left, String right, char begin, int start, int end) {
        super('s', left, begin, start, end, right);
        
    }
    
}
