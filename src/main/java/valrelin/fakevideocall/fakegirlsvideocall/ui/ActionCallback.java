package valrelin.fakevideocall.fakegirlsvideocall.ui;

/**
 * Callback invoked when an action is to be performed
 */
public interface ActionCallback {

    /**
     * Called when an action is performed
     */
    void onAction();
}
