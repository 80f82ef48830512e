/*
 * Click handler for a history row. It first reports the click to the ads framework, tagged
 * "history" with the saved query text. It then puts that text into the adapter's search view,
 * passing the flag true.
 */
package app.search;

import android.view.View;

import app.di2.AppContainer;
import navigation.ActivityHelper;

public final class HistoryClickListener implements View.OnClickListener {
    public final HistoryItem item;
    public final QueryHolder history;

    public HistoryClickListener(HistoryItem item, QueryHolder history) {
        this.item = item;
        this.history = history;
    }

    @Override
    public void onClick(View v) {
        AppContainer.getInstance().adsFramework.trackSearchClick(
                ActivityHelper.ActivityLauncher.getActivity(item.adapter.searchView.getContext()),
                "history", history.queryText);
        item.adapter.searchView.setQuery(history.queryText, true);
    }
}
