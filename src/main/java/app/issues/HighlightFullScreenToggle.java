/*
 * Menu handler for a NewspaperView that closes the menu, flips the highlight full-screen setting,
 * saves it and redraws the current page.
 */
package app.issues;

import android.view.View;

import com.evsanor.pressreader.android.NewspaperView;

import app.di.providers.AppSettings;
import app.list2.ListItem;
import requests.ArticleRequest;

public final class HighlightFullScreenToggle implements ListItem.OnItemSelectedListener {
    public final NewspaperView activity;
    public final ArticleRequest request;

    public HighlightFullScreenToggle(NewspaperView newspaperView, ArticleRequest articleRequest) {
        this.activity = newspaperView;
        this.request = articleRequest;
    }

    @Override
    public final void onItemSelected(int i) {
        String pendingId = NewspaperView.pendingArticleId;
        ArticleRequest articleRequest = this.request;
        NewspaperView newspaperView = this.activity;
        newspaperView.hideMenu(articleRequest);
        AppSettings appSettings = newspaperView.settings;
        // The in-memory value is toggled first and the saved key is written from it, so the two
        // stay equal.
        appSettings.showHighlightFullScreen = !appSettings.showHighlightFullScreen;
        appSettings.preferences.edit().putBoolean("show_highlight_full_screen", appSettings.showHighlightFullScreen).apply();
        View pageView = newspaperView.getPageView();
        // Without a page view nothing is redrawn now; the new value then applies only when the
        // page is next drawn.
        if (pageView != null) {
            pageView.invalidate();
        }
    }
}
