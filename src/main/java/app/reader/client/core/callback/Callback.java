package app.reader.client.core.callback;

/**
 * A screen's receiver of results that may arrive after the screen paused; once detached it drops
 * them, so a result never reaches a screen that is no longer shown.
 */
public abstract class Callback {

    private boolean detached;

    public void detach() {
        detached = true;
    }

    public boolean isDetached() {
        return detached;
    }
}
