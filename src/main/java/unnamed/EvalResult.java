package unnamed;

import java.util.EnumSet;

/** The text of an interactions-pane evaluation with its flags. */
public class EvalResult {
    private final String text;
    private final EnumSet flags;

    public EvalResult(String text, EnumSet flags) {
        this.text = text;
        this.flags = flags;
    }

    public String getText() {
        return text;
    }

    public EnumSet getFlags() {
        return flags;
    }
}
