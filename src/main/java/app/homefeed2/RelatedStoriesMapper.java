package app.homefeed2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import app.blocks.ContentBlockParser;
import app.books.BookItemsMapper;

/**
 * Builds related-story items from a response that must hold both an "items" and a "relatedStories"
 * array.
 */
public final class RelatedStoriesMapper implements vv.i_2 {
    public final HomeFeedProvider homeFeedProvider;
    public final int direction;

    public RelatedStoriesMapper(HomeFeedProvider provider, int direction) {
        this.homeFeedProvider = provider;
        this.direction = direction;
    }

    @Override
    public final Object apply(Object obj) {
        JsonElement element = (JsonElement) obj;
        HomeFeedProvider provider = this.homeFeedProvider;
        RelatedItemsCallable itemsCallable = new RelatedItemsCallable(provider, element);
        fw.p_2 itemsSource = new fw.p_2<>(itemsCallable);
        // This read happens at mapping time. The "items" array is only read when the source runs,
        // which also marks the provider refreshed.
        JsonArray relatedStories = element.getAsJsonObject().get("relatedStories").getAsJsonArray();
        ContentBlockParser parser = new ContentBlockParser();
        JsonItemsMapper itemsMapper = new JsonItemsMapper(provider, this.direction, parser);
        fw.r_2 items = new fw.r_2<>(itemsSource, itemsMapper);
        BookItemsMapper relatedMapper = new BookItemsMapper(1, relatedStories);
        return new fw.r_2<>(items, relatedMapper).s();
    }
}
