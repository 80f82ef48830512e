package app.events;

/** Posted on the app's EventBus when the feed is reloaded; cards showing page images refresh. */
public final class ReloadEvent {
}
