/*
 * On click, expands the search view, moves focus to its query editor and asks the input method
 * manager to show the soft keyboard for that editor.
 */
package app.search;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evsanor.pressreader.android.search.SearchView;

public final class SearchFocusClickListener implements android.view.View.OnClickListener {
    public final SearchView searchView;

    public SearchFocusClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View view) {
        SearchView searchView = this.searchView;
        searchView.setIconified(false);
        // Focus is requested before showSoftInput so the keyboard is shown for the editor that now
        // has focus.
        searchView.queryEditor.requestFocus();
        ((InputMethodManager) searchView.getContext().getSystemService("input_method")).showSoftInput(searchView.queryEditor, 0);
    }
}
