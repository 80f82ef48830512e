/*
 * Menu selection handler with two behaviors chosen by kind, whose fields must match the kind or
 * the casts fail. Kind 0 flips the new-article-view setting on a NewspaperView, stores an article
 * to reopen in NewspaperView.pendingArticleId, then recreates the screen so the setting takes
 * effect. Any other kind closes a SmartPopupWindow and opens the given article in an
 * ArticleDialog.
 */
package app.issues;

import android.content.SharedPreferences;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.ArticleDialog;

import java.util.List;

import app.articledetails.SmartPopupWindow;
import app.di.providers.AppSettings;
import app.issue.Article;
import app.issue.IssueLayout;
import app.issue.Page;
import app.issue.parse.MyLibraryItem;
import app.list2.ListItem;
import preferences.PreferenceUtils;
import theme.ReadingContext;
import requests.ArticleRequest;

public final class ReaderActionCallback implements ListItem.OnItemSelectedListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ReaderActionCallback(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onItemSelected(int i) {
        boolean enabled = true;
        switch (this.kind) {
            case 0:
                NewspaperView newspaperView = (NewspaperView) this.first;
                ArticleRequest articleRequest = (ArticleRequest) this.second;
                String pendingId = NewspaperView.pendingArticleId;
                newspaperView.hideMenu(articleRequest);
                AppSettings appSettings = newspaperView.settings;
                // enabled becomes the opposite of the current setting: if the new view is on,
                // false is stored.
                if (appSettings.isNewArticleView()) {
                    enabled = false;
                }
                SharedPreferences sharedPreferences = appSettings.preferences;
                PreferenceUtils.putBoolean(sharedPreferences, "new_article_view", enabled);
                Article currentArticle = newspaperView.readerController.getState().currentArticle;
                Page page;
                // The current article is kept only if it lies on the page now shown; otherwise the
                // first article of that page is used, and if the page has none, pendingArticleId
                // is left unchanged.
                if (currentArticle == null || (page = currentArticle.page) == null
                        || page.number != newspaperView.libraryItem.getCurrentPage()) {
                    currentArticle = null;
                }
                if (currentArticle == null) {
                    MyLibraryItem libraryItem = newspaperView.libraryItem;
                    IssueLayout issueLayout = libraryItem.layout;
                    List<Article> articles = issueLayout.getPage(libraryItem.getCurrentPage()).articles;
                    if (articles != null && !articles.isEmpty()) {
                        currentArticle = articles.get(0);
                    }
                }
                if (currentArticle != null) {
                    NewspaperView.pendingArticleId = currentArticle.getArticleId();
                }
                // recreate comes last so that the saved id is in place when the screen is rebuilt.
                newspaperView.recreate();
                return;
            default:
                SmartPopupWindow smartPopupWindow = (SmartPopupWindow) this.first;
                Article article = (Article) this.second;
                int flag = SmartPopupWindow.initialFlag;
                smartPopupWindow.dismiss();
                smartPopupWindow.dismiss();
                ReadingContext readingContext = smartPopupWindow.context;
                // Without a reading context the popup only closes and no dialog opens.
                if (readingContext != null) {
                    new ArticleDialog(readingContext, article).show();
                    return;
                }
                return;
        }
    }
}
