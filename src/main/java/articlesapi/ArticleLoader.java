package articlesapi;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.issue.Article;
import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * Fetches one article whole from the service (the article page's full text), and keeps the
 * translations the page already fetched, so switching back and forth costs no new request.
 */
public final class ArticleLoader {

    /** One fetched translation: the article as it reads in language. */
    public static final class CachedTranslation {
        public final String language;
        public final Article article;

        public CachedTranslation(String language, Article article) {
            this.language = language;
            this.article = article;
        }
    }

    // Filled on the computation thread, read on the main thread.
    public static final List<CachedTranslation> translationCache = Collections.synchronizedList(new ArrayList<CachedTranslation>());

    // The flow lists' loader (AppContainer.getArticleLoader()): fetches an article they show.
    public static final ArticleLoader instance = new ArticleLoader();

    private ArticleLoader() {
    }

    /** A fresh copy of the article from the current account's service. */
    public Single<Article> load(Article article) {
        return load(session.CurrentSession.getService(), article.getId());
    }

    public static Single<Article> load(Service service, String articleId) {
        ApiRequest request = new ApiRequest(service, "articles/GetArticle");
        request.addParam("key", articleId);
        request.addParam("options", "1");
        request.addParam("useContentProxy", "true");
        return request.execute().map(parser(articleId));
    }

    /** Reads the service's answer into an article with the id it was asked for (the answer does not repeat it). */
    public static Function<JsonElement, Article> parser(final String articleId) {
        return new Function<JsonElement, Article>() {
            @Override
            public Article apply(JsonElement json) {
                Article article = new Article();
                article.id = articleId;
                article.applyJson(json.getAsJsonObject());
                return article;
            }
        };
    }
}
