/*
 * Feed of stories similar to one article, paged by offset rather than token. loadPage asks for up
 * to 20 similars of article starting at offset. It passes the response to PagedItemsMapper kind 0,
 * which advances offset and sets exhausted. article must be set before loadPage is called.
 */
package app.homefeed2;


import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import app.di2.AppContainer;
import app.issue.Article;
import io.reactivex.schedulers.Schedulers;
import shared.SharedState;

import java.util.List;

public final class SimilarStoriesFeed extends BaseFeed implements Cloneable {
    public Article article;
    public int offset;

    public SimilarStoriesFeed(Service service) {
        super(service);
    }

    @Override
    public final io.reactivex.Observable<List<lq.Article>> loadPage() {
        Service service = this.service;
        int offset = this.offset;
        String articleId = article.getId();
        Object shared = SharedState.instance;

        ApiRequest request = new ApiRequest(service,
                "articles/" + articleId + "/similars");
        request.addParam("limit", String.valueOf(20));
        // The offset starts at 0, and that first page is the one that gets the article itself on
        // top.
        request.addParam("offset", String.valueOf(offset));
        io.reactivex.Single source = request.execute().observeOn(Schedulers.computation());
        return source.flatMap(new PagedItemsMapper(0, this)).toObservable();
    }

    @Override
    public final String getFeedName() {
        return "profile";
    }

    public final String getTitle() {
        // With no article, the title shows a count of 0.
        int count = article == null ? 0 : article.similarStoriesCount;
        String string = AppContainer.getInstance().context.getString(R.string.similar_stories, count);
        return string;
    }
}
