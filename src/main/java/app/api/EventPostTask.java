/*
 * Rx Action that posts a TextEvent carrying the stored url on the shared EventBus each time it
 * runs.
 */
package app.api;

import io.reactivex.functions.Action;

import events.EventBus;
import messages.TextEvent;

public final class EventPostTask implements Action {
    public final String url;

    public EventPostTask(final String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        EventBus.INSTANCE.post(new TextEvent(this.url));
    }
}
