/*
 * Applies a freshly loaded article to the details view as an RxJava consumer. The incoming
 * article's fields are copied into the article object the view already holds, so anything
 * referencing that object sees the new data. The view then re-renders its image, title and
 * content, refreshes the feed loader and notifies the profiles provider. The forceRefresh flag set
 * at construction decides whether content is rebuilt even when full text is already loaded.
 */
package app.articledetails;

import android.text.TextUtils;

import app.di2.AppContainer;
import app.issue.Article;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import feeds.SubscriptionsLoader;

public final class ArticleDetailsUpdater implements io.reactivex.functions.Consumer {

    public final ArticleDetailsView view;
    public final boolean forceRefresh;

    public ArticleDetailsUpdater(ArticleDetailsView articleDetailsView,
            boolean forceRefresh) {
        this.view = articleDetailsView;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void accept(Object obj) {
        Article article = (Article) obj;
        ArticleDetailsView articleDetailsView = this.view;
        // Marks the load as finished before any re-rendering begins.
        articleDetailsView.loadingStarted = false;
        // Copy the loaded data into the article shown by the view
        Article currentArticle = articleDetailsView.article;
        // Reading progress goes back to zero whenever new content arrives, whatever its earlier
        // value.
        currentArticle.readProgress = 0.0f;
        currentArticle.title = article.title;
        currentArticle.subtitle = article.subtitle;
        currentArticle.byline = article.byline;
        currentArticle.authors = article.authors;
        currentArticle.section = article.section;
        currentArticle.textBlocks = article.textBlocks;
        currentArticle.images = article.images;
        currentArticle.source = article.source;
        currentArticle.language = article.language;
        currentArticle.originalLanguage = article.originalLanguage;
        currentArticle.webUrl = article.webUrl;
        currentArticle.commentCount = article.commentCount;
        currentArticle.likeCount = article.likeCount;
        currentArticle.shareCount = article.shareCount;
        // Annotation and description keep their current values when the loaded ones are null or
        // empty, so a sparser response does not blank them. Every other field is overwritten
        // unconditionally.
        if (!TextUtils.isEmpty(article.annotation)) {
            currentArticle.annotation = article.annotation;
        }
        if (!TextUtils.isEmpty(article.description)) {
            currentArticle.description = article.description;
        }
        currentArticle.flags = article.flags;
        currentArticle.isRestricted = article.isRestricted;
        // These run after the copy so they read the updated article. The header is sized from the
        // view's current maximum image width.
        articleDetailsView.setCurrentImage(articleDetailsView.article, articleDetailsView.baseImage);
        articleDetailsView.loadHeaderImage(articleDetailsView.getImageMaxWidth());
        articleDetailsView.updateTitle();
        articleDetailsView.bindContent();
        SubscriptionsLoader previewController = articleDetailsView.feedLoader;
        // When the view has no feed loader, no refresh happens.
        if (previewController != null) {
            previewController.refresh();
        }
        // Content is rebuilt when full text is not loaded yet, and always when forceRefresh is
        // true. For example, full text already loaded with forceRefresh false skips the rebuild.
        if (!articleDetailsView.isFullTextLoaded() || this.forceRefresh) {
            articleDetailsView.buildContent();
        }
        AppContainer.getInstance().customProfilesProvider.get().onArticleLoaded(article);
        // Publishes the same, now updated, article object to LiveData observers. Controls are
        // refreshed last so they reflect the final state.
        articleDetailsView.articleLiveData.setValue(articleDetailsView.article);
        articleDetailsView.updateControls();
    }
}
