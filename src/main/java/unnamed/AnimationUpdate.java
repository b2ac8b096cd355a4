package unnamed;

import solsavo.viewer.ViewerUpdateData;

/**
 * Viewer update data carrying animation settings or an animation key.
 */
public class AnimationUpdate implements ViewerUpdateData {
    
    /** Type code of this update: 0 for settings, 1 for a key. */
    private int updateType;
    
    /** If animation control updates should be reset. */
    private boolean reset;
    
    /*
     * Script controls.
     */
    
    /** The length of time between animation frames. */
    private int delay;

    /** The delay period before animating a step. */
    private int initialDelay;

    /** The delay period to wait after animating a step. */
    private int finalDelay;
    
    /** The number of animation frames to split each step into. */
    private int animationSteps;
    
    /** The animation key. */
    private Object animationKey;
    
    /** If animations should be killed. */
    private boolean animationsKilled;
    
    /**
     * Creates a new animation settings update.
     *
     * @param reset if animation control updates should be reset
     */
    public AnimationUpdate(boolean reset) {
        this.updateType = 0;
        this.reset = reset;
    }
    
    /**
     * Creates a new animation key update.
     *
     * @param animationKey the animation key
     */
    public AnimationUpdate(Object animationKey) {
        this.updateType = 1;
        this.animationKey = animationKey;
    }
    
    /** {@inheritDoc} */
    public int getUpdateType() {
        return updateType;
    }
    
    /**
     * Sets the length of time between animation frames.
     *
     * @param delay the delay time
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Gets the length of time between animation frames.
     *
     * @return the delay time
     */
    public int getDelay() {
        return delay;
    }
    
    /**
     * Sets the delay period before animating a step.
     *
     * @param initialDelay the delay time
     */
    public void setInitialDelay(int initialDelay) {
        this.initialDelay = initialDelay;
    }

    /**
     * Gets the delay period to wait before animating a step.
     *
     * @return the delay time
     */
    public int getInitialDelay() {
        return initialDelay;
    }
    
    /**
     * Sets the delay period to wait after animating a step.
     *
     * @param finalDelay the delay time
     */
    public void setFinalDelay(int finalDelay) {
        this.finalDelay = finalDelay;
    }

    /**
     * Gets the delay period to wait after animating a step.
     *
     * @return the delay time
     */
    public int getFinalDelay() {
        return finalDelay;
    }
    
    /**
     * Sets the number of animation frames to split each step into.
     *
     * @param animationSteps the number of steps per animation phase
     */
    public void setAnimationSteps(int animationSteps) {
        this.animationSteps = animationSteps;
    }
    
    /**
     * Gets the number of animation frames to split each step into.
     *
     * @return the number of steps per animation phase
     */
    public int getAnimationSteps() {
        return animationSteps;
    }
    
    /**
     * Sets the animation key.
     *
     * @param animationKey the animation key
     */
    public void setAnimationKey(Object animationKey) {
        this.animationKey = animationKey;
    }

    /**
     * Gets the animation key.
     *
     * @return the animation key
     */
    public Object getAnimationKey() {
        return animationKey;
    }
    
    /**
     * Gets if animation control updates should be reset.
     *
     * @return true if updates should be reset; false otherwise
     */
    public boolean isReset() {
        return reset;
    }
    
    /**
     * Requests that all current animations be killed.
     */
    public void killAnimations() {
        animationsKilled = true;
    }

    /**
     * Gets if animations should be killed.
     *
     * @return true if animations should be killed; false otherwise
     */
    public boolean isAnimationsKilled() {
        return animationsKilled;
    }
}
