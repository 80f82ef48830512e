package app.reader.client.core.registry;

import app.reader.client.core.callback.Callback;

/** Holds the one callback a screen has installed while it is resumed; null while paused. */
public class CallbackRegistry {

    public Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
