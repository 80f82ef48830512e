package app.feed;

import um.RequestHelper;

/** The feed's network source: feed requests go out through the user's request helper. */
public final class FeedSource {
    public final RequestHelper requestHelper;

    public FeedSource(RequestHelper requestHelper) {
        this.requestHelper = requestHelper;
    }
}
