package app.homefeed2;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import app.blocks.ContentBlockParser;
import io.reactivex.Observable;
import lq.Article;

/**
 * Shows another source's rows under rows of its own, such as a header above a collection. The
 * wrapped source still does the paging, so a screen that needs it (the collection behind the
 * rows) reads it from source.
 */
public class ContentProvider<T extends FeedDataSource> extends FeedDataSource {

    public final T source;
    // Names the feed, such as "collection_<user id>", for what is kept per feed.
    public final String key;
    // Rows shown above the source's first page.
    public final List<Article> blocks = new ArrayList<>();

    public ContentProvider(T source, String key) {
        super(source.service);
        this.source = source;
        this.key = key;
    }

    /**
     * A fetched page of raw blocks that heads the feed (pageIndex of pages): the first page's rows
     * become the rows shown above the source's first page; a block that does not parse is left out.
     */
    public void processPage(JsonArray page, int pages, int pageIndex) {
        if (pageIndex != 0) {
            return;
        }
        blocks.clear();
        for (JsonElement block : page) {
            Article row = ContentBlockParser.parseBlock(block.getAsJsonObject(), false);
            if (row != null) {
                blocks.add(row);
            }
        }
    }

    @Override
    public Observable<List<Article>> loadPage() {
        // Decided when the load starts, so a page that lands after a reset is not taken for the
        // first.
        boolean firstPage = items.isEmpty();
        return source.loadItems().map(page -> {
            if (!firstPage || blocks.isEmpty()) {
                return page;
            }
            List<Article> rows = new ArrayList<>(blocks.size() + page.size());
            rows.addAll(blocks);
            rows.addAll(page);
            return rows;
        });
    }

    @Override
    public String getFeedName() {
        return source.getFeedName();
    }

    @Override
    public boolean isLoaded() {
        return source.isLoaded();
    }

    @Override
    public boolean isComplete() {
        return source.isComplete();
    }

    @Override
    public String getQuery() {
        return source.getQuery();
    }

    @Override
    public void onArticleSelected(app.issue.Article article) {
        source.onArticleSelected(article);
    }

    @Override
    public void removeItem(String key) {
        super.removeItem(key);
        source.removeItem(key);
    }

    @Override
    public void reset() {
        super.reset();
        source.reset();
    }

    @Override
    public void release() {
        source.release();
    }
}
