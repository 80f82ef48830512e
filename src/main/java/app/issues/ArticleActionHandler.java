/*
 * Carries article actions from ArticleActionBase to a NewspaperView; each override reads or
 * changes state on that view, its library item or its router. Opening an article builds a bundle
 * from the library item and adds either the article id or, with no article, the page position. It
 * then marks the view busy and starts a flow. Subtitle and priority updates change every matching
 * article in the loaded layout and notify the top flow fragment's adapter. Clearing a highlight
 * resets the highlighter and removes any article overlay view.
 */
package app.issues;

import android.os.Bundle;
import android.view.View;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import app.articledetails.DisplayMode;
import app.issue.Article;
import actions.ArticleActionBase;
import navigation.ActivityHelper;
import reader.BaseFragment;

import java.util.ArrayList;

public final class ArticleActionHandler extends ArticleActionBase {

    public final NewspaperView view;

    /**
     * May be null; openArticle then opens by page position instead, and clearHighlight passes it
     * on as is.
     */
    public final Article article;

    /**
     * Page index that openArticle sends only when article is null.
     */
    public final int position;

    public ArticleActionHandler(NewspaperView view, Article article, int position) {
        this.view = view;
        this.article = article;
        this.position = position;
    }

    @Override
    public void openArticle() {
        final NewspaperView view = this.view;
        final Bundle args = ActivityHelper.createBundle(view.libraryItem.getTitle(), view.libraryItem.getCid(),
                view.libraryItem.getIssue().getIssueDate(), true, view.libraryItem.getServiceName());

        // The bundle gets exactly one locator: issue_article_id when an article is known,
        // otherwise issue_page.
        if (article != null) {
            args.putString("issue_article_id", article.getId());
        } else {
            args.putInt("issue_page", position);
        }

        view.setBusy(true);

        CatalogEntry entry = view.libraryItem.getItem();
        view.analytics.trackCatalogEntry(view, entry);

        view.activityHelper.startFlow(view.router, args, 3);
    }

    @Override
    public void clearHighlight() {
        final NewspaperView view = this.view;

        view.articleHighlighter.reset();
        view.display.setHighlightCurrentArticle(false, article);

        // The toolbar is hidden only when the full-screen highlight setting is on.
        if (view.settings.showHighlightFullScreen) {
            view.setToolbarVisible(false);
        }

        // Nulling articleView after removal makes a repeated clear skip the removal.
        if (view.articleView != null) {
            view.container.removeView(view.articleView);
            view.articleView = null;
        }
    }

    @Override
    public void openArticleLayout(Article article) {
        view.openArticleLayout(article);
    }

    @Override
    public void showArticleDetails(Article article) {
        view.showArticleDetails(article);
    }

    @Override
    public void setArticleSubtitle(String articleId, String subtitle) {
        final NewspaperView view = this.view;

        // Nothing changes until the issue layout is loaded.
        if (view.libraryItem.layout != null) {
            // findArticles may return several articles for one id, and each of them gets the new
            // subtitle.
            ArrayList<Article> articles = new ArrayList<>(view.libraryItem.layout.findArticles(articleId));
            for (Article article : articles) {
                article.subtitle = new app.issue.TextBlock(subtitle);

                // The adapter is notified once per matching article, not once after the loop.
                if (view.router != null) {
                    final BaseFragment fragment = view.router.getTopBaseFragment();
                    if (fragment instanceof FlowFragment) {
                        ((FlowFragment) fragment).getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void setArticlePriority(int priority, String articleId) {
        final NewspaperView view = this.view;

        if (view.libraryItem.layout != null) {
            ArrayList<Article> articles = new ArrayList<>(view.libraryItem.layout.findArticles(articleId));
            for (Article article : articles) {
                article.priority = priority;

                if (view.router != null) {
                    final BaseFragment fragment = view.router.getTopBaseFragment();
                    if (fragment instanceof FlowFragment) {
                        ((FlowFragment) fragment).getAdapter().notifyDataSetChanged();
                    }
                }
            }

            // After the priorities change, the current render view's display box is refreshed and
            // a redraw is posted with postInvalidate, which may be called off the UI thread.
            BaseRenderView roadBlock = view.getCurrentRenderView();
            if (roadBlock != null) {
                roadBlock.getDisplayBox().refresh();
                roadBlock.postInvalidate();
            }
        }
    }

    @Override
    public void onArticleReload() {
        view.reloadIssue();
    }

    @Override
    public void onArticleSelected(View view, Article article) {
        final NewspaperView activity = this.view;

        // Applies the pending page first, then opens the article in text mode without animation,
        // shows the translation dialog and marks the view busy.
        activity.applyPendingPage(activity.pendingPage);

        boolean animateViewFlipper = false;

        activity.router.openArticleInFlow(null, article, null, DisplayMode.TextView, animateViewFlipper);
        activity.router.showTranslationDialog(article);
        activity.setBusy(true);
    }

}
