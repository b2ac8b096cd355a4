package unnamed;

import com.sun.jdi.Value;

public class NameValuePair {

    // name of NameValuePair
    public String name;

    // value of NameValuePair
    public Value value;

    // constructor method
    public NameValuePair( String name, Value value ) {
        this.name = name;
        this.value = value;
    }
}
