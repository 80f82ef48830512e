package ads;

import adevents.AdPlacement;
import adevents.ArticleViewEvent;

/**
 * Passes a screen's view events to the ads provider for targeting. Without a provider (a build
 * with no ads SDK) the events go nowhere.
 */
public final class AdTracker {
    public final AdPlacement placement;
    private AdProvider provider;

    public AdTracker(AdPlacement placement, AdProvider provider) {
        this.placement = placement;
        this.provider = provider;
    }

    public void track(ArticleViewEvent event) {
        if (provider != null) {
            provider.onArticleViewed(event);
        }
    }

    /** The screen is gone: later events are dropped. */
    public void release() {
        provider = null;
    }
}
