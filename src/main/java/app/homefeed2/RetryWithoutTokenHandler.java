/*
 * Handles a failed resume from the persisted home feed token: it clears the token and loads again
 * with the caller's token, direction and startOver.
 */
package app.homefeed2;

import app.di2.AppContainer;

public final class RetryWithoutTokenHandler implements io.reactivex.functions.Function {
    public final HomeFeedProvider homeFeedProvider;
    public final int direction;
    public final String token;
    public final boolean startOver;

    public RetryWithoutTokenHandler(HomeFeedProvider provider, int direction, String token, boolean startOver) {
        this.homeFeedProvider = provider;
        this.direction = direction;
        this.token = token;
        this.startOver = startOver;
    }

    @Override
    public final Object apply(Object obj) {
        HomeFeedProvider provider = this.homeFeedProvider;
        // the stored token did not work: forget it and load again
        provider.lastToken = null;
        AppContainer.getInstance().getAppSettings().preferences.edit().putString("last_home_feed_token", null).apply();
        // With the preference cleared, this load finds no stored token and goes straight to
        // loadFromNetwork, so the retry does not repeat itself.
        return provider.load(token, direction, startOver);
    }
}
