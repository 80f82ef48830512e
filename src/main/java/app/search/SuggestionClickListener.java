/*
 * Click handler for a suggestion row. It reports the click to the ads framework, tagged
 * "suggestion" with the suggestion text. It then puts that text into the adapter's search view
 * with the flag true.
 */
package app.search;

import android.view.View;

import app.api.SearchApi;
import app.di2.AppContainer;
import navigation.ActivityHelper;

public final class SuggestionClickListener implements View.OnClickListener {

    public final SuggestionItem item;
    public final SearchApi.Suggestion suggestion;

    public SuggestionClickListener(SuggestionItem item, SearchApi.Suggestion suggestion) {
        this.item = item;
        this.suggestion = suggestion;
    }

    @Override
    public void onClick(View v) {
        AppContainer.getInstance().adsFramework.trackSearchClick(
                ActivityHelper.ActivityLauncher.getActivity(item.adapter.searchView.getContext()),
                "suggestion", suggestion.text);
        item.adapter.searchView.setQuery(suggestion.text, true);
    }
}
