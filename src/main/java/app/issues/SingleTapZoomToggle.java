/*
 * Menu handler for a NewspaperView that flips single-tap zoom, saves it, sets the issue's view
 * model to the current page and recreates the screen.
 */
package app.issues;

import com.evsanor.pressreader.android.NewspaperView;

import app.di.providers.AppSettings;
import app.list2.ListItem;
import requests.ArticleRequest;

public final class SingleTapZoomToggle implements ListItem.OnItemSelectedListener {
    public final NewspaperView activity;
    public final ArticleRequest request;

    public SingleTapZoomToggle(NewspaperView newspaperView, ArticleRequest articleRequest) {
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
        appSettings.singleTapZoom = !appSettings.singleTapZoom;
        appSettings.preferences.edit().putBoolean("single_tap_zoom", appSettings.singleTapZoom).apply();
        String string = newspaperView.getIntent().getExtras().getString("issue_id");
        // The view model for the issue named by the intent's issue_id extra is set to the current
        // page before recreate, so the rebuilt screen can start from that page.
        newspaperView.viewModels.get(string).setPage(newspaperView.libraryItem.getCurrentPage(), true);
        newspaperView.recreate();
    }
}
