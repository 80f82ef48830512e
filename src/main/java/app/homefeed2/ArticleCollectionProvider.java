/*
 * Serves one issue's articles as a feed page grouped under section headers. loadPage either
 * fetches the articles in the set language from the server or takes the ones the issue already
 * holds. ArticleListMapper (kind 0) then turns the list into header and article rows and sets
 * loaded. ArticleMerger calls inIssue so each fetched article gets the issue's page and issue.
 */
package app.homefeed2;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import app.api.ArticleRequests;
import app.di2.AppContainer;
import lq.Article;
import app.issue.IssueLayout;
import app.network.RetryPolicy;

public final class ArticleCollectionProvider extends FeedDataSource {
    public boolean loaded;
    public final IssueLayout owner;

    public ArticleCollectionProvider(Service service, IssueLayout issue) {
        super(service);
        this.owner = issue;
    }

    @Override
    public final io.reactivex.Observable<List<Article>> loadPage() {
        IssueLayout owner = this.owner;
        io.reactivex.Single reporter;
        if (this.language != null) {
            // articles are requested in pages of 40 keys
            ArrayList list = new ArrayList<>();
            // The loop walks the long key list in steps of 40 and asks the issue for the page of
            // keys at each offset; 95 keys make three requests, at 0, 40 and 80, each retried
            // under RetryPolicy(3, 2000).
            for (int i2 = 0; i2 < owner.getArticleLongKeys().size(); i2 += 40) {
                HashSet keys = new HashSet<>(owner.getArticleKeysPage(i2));
                Service service = AppContainer.getInstance().getAppProvider().getService(owner.getIssue().getServiceName());
                String lang = this.language;
                HashMap map = new HashMap<>();
                map.put("language", lang);
                list.add(ArticleRequests.articleRequest(service, keys, "text", map).retryWhen(new RetryPolicy(3, 2000)));
            }
            // All page requests are zipped, so the merged list is built only after every request
            // succeeds, and an error from any of them fails the page.
            reporter = new io.reactivex.internal.operators.single.SingleZipIterable<>(list, new ArticleMerger(this));
        } else {
            Callable callable = owner::getArticles;
            reporter = new io.reactivex.internal.operators.single.SingleFromCallable<>(callable);
        }
        return new io.reactivex.internal.operators.mixed.SingleFlatMapObservable<>(reporter, new ArticleListMapper(0, this));
    }

    /**
     * An article the server sent (a translation) takes the place of the issue's own one: it sits
     * on the same page of the same issue.
     */
    public final app.issue.Article inIssue(app.issue.Article sent) {
        app.issue.Article own = owner.findArticle(sent.getId());
        // When the issue has no article with that id, the sent article keeps its own page and
        // issue.
        if (own != null) {
            sent.page = own.page;
            sent.issue = own.issue;
        }
        return sent;
    }

    @Override
    public final String getFeedName() {
        return "";
    }

    @Override
    public final boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public final io.reactivex.Observable<List<Article>> withItems(List<Article> items) {
        // Items are passed on exactly as given, without the base class's withItems.
        return io.reactivex.Observable.just(items);
    }

    @Override
    public final void reset() {
        // Only the loaded flag is cleared; the next loadPage rebuilds the whole list anyway.
        this.loaded = false;
    }
}
