package jz.jzdb.toast;

/**
 * Listener told when a toast appears on the screen and when it leaves.
 */
public interface LifecycleCallback {
    /**
     * Called when toast displayed on the screen.
     */
    void onDisplayed();

    /**
     * Called when toast were removed from the screen.
     */
    void onRemoved();
}
