/*
 * LabelledValue fixed to tag 's', with the right string passed last.
 */
package unnamed;

class StringRecord extends LabelledValue {
    public StringRecord(String left, String right, char begin, int start, int end) {
        super('s', left, begin, start, end, right);
        
    }
    
}
