package unnamed;

import java.util.EventListener;

/** Interface for objects listening to an url event*/
public interface ValueListener4 extends EventListener {
    /** Response to an url event*/
    public void onEvent(UrlEvent evt);
}
