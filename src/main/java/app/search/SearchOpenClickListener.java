/*
 * Opens the advanced search dialog from the advanced-search row. It closes the drop-down, creates
 * the search view's TextViewDialog and links it back to the view with a SearchSubmitListener, then
 * shows advanced search filled in with the current query.
 */
package app.search;

import android.view.View;

import com.evsanor.pressreader.android.search.SearchView;

import app.di2.AppContainer;
import textview.TextViewDialog;

public final class SearchOpenClickListener implements android.view.View.OnClickListener {
    public final AdvancedSearchItemBinder owner;

    public SearchOpenClickListener(AdvancedSearchItemBinder advancedSearchItemBinder) {
        owner = advancedSearchItemBinder;
    }

    @Override
    public void onClick(final View v) {
        SearchView searchView = owner.adapter.searchView;
        searchView.dismissDropDown();
        // The dialog is kept on the search view, so later clicks reuse it, together with its
        // listener, instead of building a new one.
        if (searchView.dialog == null) {
            searchView.dialog = new TextViewDialog(searchView.getActivity(), null, AppContainer.getInstance().getCacheController().getCurrent());
            TextViewDialog dialog = searchView.dialog;
            dialog.searchView = searchView;
            dialog.listener = new SearchSubmitListener(searchView);
        }
        searchView.dialog.showAdvSearch(searchView.getQuery());
    }
}
