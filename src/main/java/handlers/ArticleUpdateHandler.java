package handlers;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.issue.Article;
import events.ArticleUpdated;
import io.reactivex.functions.Consumer;

/**
 * When the article an open page shows was updated elsewhere, the page shows the new version with
 * what it was last given (mode, service, issue, language, picture).
 */
public final class ArticleUpdateHandler implements Consumer<ArticleUpdated> {
    public final ArticleDetailsView view;
    public final int kind;

    public ArticleUpdateHandler(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void accept(ArticleUpdated event) {
        Article shown = view.article;
        if (shown != null && event.article.getId().equals(shown.getId())) {
            view.refresh(event.article, view.displayMode, view.service, view.issue, view.language, view.options);
        }
    }
}
