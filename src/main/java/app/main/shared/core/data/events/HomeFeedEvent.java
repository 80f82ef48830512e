package app.main.shared.core.data.events;

/**
 * The home feed's settings changed; a home feed list hands them to its source and, when they ask
 * for it, loads the feed again.
 */
public final class HomeFeedEvent {

    public static final class Settings {
        // The change alters what the feed holds, so what is shown must be loaded again.
        public final boolean reload;

        public Settings(boolean reload) {
            this.reload = reload;
        }
    }

    public final Settings settings;

    public HomeFeedEvent(Settings settings) {
        this.settings = settings;
    }
}
