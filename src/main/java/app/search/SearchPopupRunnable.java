/*
 * Action that refreshes the search view's suggestion drop-down, which it reaches through a
 * ClearHistoryItemBinder's adapter.
 */
package app.search;

import com.evsanor.pressreader.android.search.SearchView;

import io.reactivex.functions.Action;

public final class SearchPopupRunnable implements Action {
    public final ClearHistoryItemBinder owner;

    public SearchPopupRunnable(ClearHistoryItemBinder clearHistoryItemBinder) {
        owner = clearHistoryItemBinder;
    }

    @Override
    public void run() {
        SearchView searchView = owner.adapter.searchView;
        // The combined test is true exactly when the editor is focused, whatever the iconified
        // flag. The refresh then happens only while its popup is showing.
        if ((!searchView.iconified || searchView.queryEditor.isFocused()) && searchView.queryEditor.isFocused()) {
            if (searchView.queryEditor.isPopupShowing()) {
                searchView.refreshDropDown(true);
            }
        }
    }
}
