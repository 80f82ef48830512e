/*
 * Maps the cached home feed JSON on the offline path. Its "items" go through RelatedItemsCallable
 * and HomeFeedParser, then BookItemsMapper (kind 1) combines the parsed rows with the
 * "relatedStories" array.
 */
package app.homefeed2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import app.blocks.ContentBlockParser;
import app.books.BookItemsMapper;

public final class RelatedStoriesMapper implements io.reactivex.functions.Function {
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
        io.reactivex.internal.operators.single.SingleFromCallable itemsSource = new io.reactivex.internal.operators.single.SingleFromCallable<>(itemsCallable);
        // relatedStories is read as soon as apply runs and must be an array, while items are read
        // only when the returned stream is subscribed.
        JsonArray relatedStories = element.getAsJsonObject().get("relatedStories").getAsJsonArray();
        ContentBlockParser parser = new ContentBlockParser();
        HomeFeedParser itemsMapper = new HomeFeedParser(provider, this.direction, parser);
        io.reactivex.internal.operators.single.SingleMap items = new io.reactivex.internal.operators.single.SingleMap<>(itemsSource, itemsMapper);
        BookItemsMapper relatedMapper = new BookItemsMapper(1, relatedStories);
        return new io.reactivex.internal.operators.single.SingleMap<>(items, relatedMapper).toObservable();
    }
}
