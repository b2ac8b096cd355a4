package solsavo.viewer;

/**
 * Additional data about an update of a viewer.
 */
public interface ViewerUpdateData {
    /**
     * Returns the type code of this update.
     */
    int getUpdateType();

    /**
     * Returns true if the viewer's state should be reset.
     */
    boolean isReset();

    /**
     * Requests that all current animations be killed.
     */
    void killAnimations();

    /**
     * Sets the length of time between animation frames.
     */
    void setDelay(int delay);

    /**
     * Sets the delay period before animating a step.
     */
    void setInitialDelay(int initialDelay);

    /**
     * Sets the number of animation frames to split each step into.
     */
    void setAnimationSteps(int animationSteps);
}
