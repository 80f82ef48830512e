/*
 * Editor-action handler for the query field. Any action or key event submits the search view's
 * query, and returning true marks the event as consumed.
 */
package app.search;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evsanor.pressreader.android.search.SearchView;

public final class SearchEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    public final SearchView searchView;

    public SearchEditorActionListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        searchView.submitQuery();
        return true;
    }
}
