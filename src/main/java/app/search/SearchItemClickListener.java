/*
 * Item-click handler for the suggestion list. It closes the search view's drop-down when the
 * clicked row is a SearchHeaderListItem and ignores clicks on any other row.
 */
package app.search;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.search.SearchHeaderListItem;
import com.evsanor.pressreader.android.search.SearchView;

public final class SearchItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final SearchView searchView;

    public SearchItemClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        SearchView searchView = this.searchView;
        if (view instanceof SearchHeaderListItem) {
            searchView.dismissDropDown();
        }
    }
}
