package app.articledetails;

import app.issue.Article;
import app.catalog.IssueSource;

import java.util.Set;

/**
 * RxJava completion action run after LoadArticleTask's zipped load finishes. It copies the popup's
 * current page sets onto the article, then opens the page set dialog for that article.
 */
public final class SetMediaTask implements io.reactivex.functions.Action {

    public final SmartPopupWindow presenter;
    public final Article article;
    public final Set ids;
    public final IssueSource dataLoader;

    public SetMediaTask(Article article, SmartPopupWindow displayOptionsPopupWindow,
            IssueSource dataLoader, Set set) {
        this.presenter = displayOptionsPopupWindow;
        this.article = article;
        this.ids = set;
        this.dataLoader = dataLoader;
    }

    @Override
    public final void run() {
        // Page sets are attached before the dialog opens so the dialog sees them on this article.
        // The final false flag matches the call in JsonResultConsumer's no-article path.
        this.article.setPageSets(this.presenter.pageSets);
        this.presenter.showPageSetDialog(this.article, this.ids, this.dataLoader, false);
    }
}
