/*
 * Runs when subscribed: marks the provider refreshed, which lets isLoaded report true while
 * offline, and returns the cached JSON's "items" array.
 */
package app.homefeed2;

import com.google.gson.JsonElement;

import java.util.concurrent.Callable;

public final class RelatedItemsCallable implements Callable {
    public final HomeFeedProvider homeFeedProvider;
    public final JsonElement json;

    public RelatedItemsCallable(HomeFeedProvider provider, JsonElement json) {
        this.homeFeedProvider = provider;
        this.json = json;
    }

    @Override
    public final Object call() {
        homeFeedProvider.refreshed = true;
        return json.getAsJsonObject().get("items").getAsJsonArray();
    }
}
