/*
 * Receives start, stop and reset notices and typed-key events.
 */
package unnamed;

public interface ActionSink
{

    void onStart();

    void onStop();

    void onReset();

    void onKeyTyped(String type, int dateStamp, char timeStamp);
}
