/*
 * Pages a category's feed from the categories API by offset and limit. loadPage fetches from the
 * server only once the offset has reached the number of held items; otherwise it hands back the
 * held items. withItems adds CategoryItemsMapper, which fills in missing preview pictures while
 * online.
 */
package app.homefeed2;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.util.List;
import java.util.Locale;

import app.di2.AppContainer;
import app.di2.ComponentHolder;
import lq.Article;
import layout.ArticlePreviewLayoutManager;
import app.profile.FeedItemsMapper;
import app.profile.FeedPageMapper;
import session.CurrentSession;
import app.utils.StringUtils;

public final class CategoryFeedProvider extends BaseFeed {
    public final String categoryId;
    /**
     * Read by CategoryImagePrefetch; nothing in this class assigns it.
     */
    public ArticlePreviewLayoutManager cacheStore;
    public HomeFeedSection category;
    public final String locale;
    public final String localeName;
    public int offset;
    public final int pageSize;
    public final String sectionId;

    public CategoryFeedProvider(Service service, HomeFeedSection category, String categoryId, int pageSize) {
        super(service);
        String categoryName = category.title;
        AppContainer.getInstance();
        ComponentHolder.component.injectArticleFooter(this);
        this.categoryId = categoryId;
        this.locale = category.locale;
        if (this.locale != null) {
            // A locale such as "en-GB" splits into language and country, and localeName becomes
            // the country's display name in the device locale, such as "United Kingdom". A locale
            // without a dash, or no locale, leaves it null.
            String[] toks = this.locale.split("-");
            if (toks.length > 1) {
                Locale l = new Locale(toks[0], toks[1]);
                this.localeName = l.getDisplayCountry();
                StringUtils.joinParts(categoryName, " | ", this.localeName);
            } else {
                this.localeName = null;
            }
        } else {
            this.localeName = null;
        }
        this.sectionId = category.id;
        this.category = category;
        this.pageSize = pageSize;
    }

    @Override
    public final void onItemsLoaded(List<Article> items) {
        // Items reach the base class only when the offset has caught up with the held items.
        // Otherwise the offset jumps to the item count: with 30 items held and offset 10 it
        // becomes 30, so the next loadPage goes to the server.
        if (this.offset >= this.items.size()) {
            super.onItemsLoaded(items);
        } else {
            this.offset = this.items.size();
        }
    }

    @Override
    public final io.reactivex.Observable<List<Article>> withItems(List<Article> items) {
        return super.withItems(items).flatMap(new CategoryItemsMapper(this, items));
    }

    @Override
    public final io.reactivex.Observable<List<Article>> loadPage() {
        io.reactivex.Single loadArticles;
        if (this.offset >= this.items.size()) {
            int offset = this.offset;
            // With no locale, the path leaves out the locales segment.
            String path = TextUtils.isEmpty(this.locale)
                    ? "v1/categories/" + this.categoryId + "/feed/items"
                    : "v1/categories/" + this.categoryId + "/locales/" + this.locale + "/feed/items";
            ApiRequest request = new ApiRequest(CurrentSession.getService(), path);
            request.addParam("limit", String.valueOf(this.pageSize));
            request.addParam("offset", String.valueOf(offset));
            request.addParam("articleFields", Integer.toString(3439));
            // The response is handled on the computation scheduler before FeedItemsMapper runs.
            io.reactivex.Single response = request.execute().observeOn(io.reactivex.schedulers.Schedulers.computation());
            loadArticles = new io.reactivex.internal.operators.single.SingleFlatMap<>(response, new FeedItemsMapper(1, this));
        } else {
            loadArticles = io.reactivex.Single.just(this.items);
        }
        return new io.reactivex.internal.operators.single.SingleFlatMap<>(loadArticles, new FeedPageMapper(1, this)).toObservable();
    }

    @Override
    public final String getFeedName() {
        return "categories";
    }
}
