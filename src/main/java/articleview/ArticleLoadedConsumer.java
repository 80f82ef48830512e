package articleview;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.issue.Article;
import io.reactivex.functions.Consumer;

/** The whole article arrived: the page shows it in place of the part it had, as it was shown. */
public final class ArticleLoadedConsumer implements Consumer<Article> {
    public final ArticleDetailsView view;
    public final boolean noCache;

    public ArticleLoadedConsumer(ArticleDetailsView view, boolean noCache) {
        this.view = view;
        this.noCache = noCache;
    }

    @Override
    public void accept(Article article) {
        view.loadingStarted = false;
        view.showArticle(article, view.service, view.currentLanguage, view.pinnedBase, view.viewMode, view.translationRequest);
    }
}
