package com.evsanor.pressreader.android.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsanor.arkansas.android.R;

import app.search.SearchAdapter;
import app.search.SearchEditorActionListener;
import app.search.SearchFocusClickListener;
import app.search.SearchHistoryWriter;
import app.search.SearchItemClickListener;
import app.search.SearchQuery;
import textview.TextViewDialog;

/**
 * The old-style search box: a search icon, a query editor with a suggestion dropdown and a clear
 * button. Collapsed ("iconified") it shows only the icon; expanded it shows the editor. Screens
 * add getShadowView() and getTintView() to their own layouts, so those two views are never
 * children of this one.
 */
public class SearchView extends FrameLayout {

    /**
     * Screen callbacks. All have empty defaults because each screen overrides only the ones it
     * needs.
     */
    public interface Listener {
        default void onClose() {
        }

        default void onBackClicked() {
        }

        default void onFocusChanged(boolean focused) {
        }
    }

    /** A Listener for screens that only handle the back arrow. */
    public interface OnBackListener extends Listener {
        void onBack();

        @Override
        default void onBackClicked() {
            onBack();
        }
    }

    /** Fired by the delayed clear check once the query text has become empty. */
    public interface OnClearListener {
        void onClear();
    }

    /**
     * Query callbacks. Screens override different names for the same two events, so each default
     * hands on to the next name: a text change reaches onQueryChanged then onQueryTextChange, and
     * a submit reaches onSubmit, onQueryTextSubmit, then onQuerySubmitted. Returning true marks
     * the event handled.
     */
    public abstract static class QueryListener {
        public boolean onQueryChanged(String query) {
            return onQueryTextChange(query);
        }

        public boolean onQueryTextChange(String query) {
            return false;
        }

        public boolean onSubmit(String query) {
            return onQueryTextSubmit(query);
        }

        public boolean onQueryTextSubmit(String query) {
            return onQuerySubmitted(query);
        }

        public boolean onQuerySubmitted(String query) {
            return false;
        }
    }

    /**
     * Passes each text change to the query listener, and re-arms a delayed check that reports an
     * emptied query to the clear listener (see SearchClearRunnable).
     */
    public final class QueryTextWatcher implements TextWatcher {
        public final SearchView searchView = SearchView.this;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateClearButton();
            // setQuery with submit=false and the listener swaps done by screens must not echo a
            // text change back to the screen.
            if (!suppressTextEvents && queryListener != null) {
                queryListener.onQueryChanged(s.toString());
            }
            if (pendingRunnable != null) {
                removeCallbacks(pendingRunnable);
            }
            pendingRunnable = new app.callbacks.SearchClearRunnable(1, this);
            postDelayed(pendingRunnable, CLEAR_CHECK_DELAY_MS);
        }
    }

    /**
     * Where submitted queries go first: a screen showing content (an article view) installs a
     * queryHandler to search inside it; returning true keeps the query from the QueryListener.
     */
    public static final class SearchController {
        public interface QueryHandler {
            boolean onQuery(SearchQuery query);
        }

        public QueryHandler queryHandler;

        /** A reading flow's search: a submitted query opens the flow's search results. */
        public interface OnSearchListener {
            boolean onSearch(modes.ModeParams params);
        }

        public OnSearchListener searchListener;
    }

    /** The reading flow this search box searches in (set by the flow's view). */
    public app.shared.android.core.reading.SmartFlowView smartFlowView;

    public void setSmartFlowView(app.shared.android.core.reading.SmartFlowView smartFlowView) {
        this.smartFlowView = smartFlowView;
    }

    // The native flow that hosts this box (its lists set it); its searches go through the box's
    // listener.
    public com.reader.app.core.flow.FlowHost flowHost;

    public void setSmartFlowView(com.reader.app.core.flow.FlowHost flowHost) {
        this.flowHost = flowHost;
    }

    private static final long CLEAR_CHECK_DELAY_MS = 300L;

    public final SearchAutoComplete queryEditor;
    /** Collapsed to the search icon. */
    public boolean iconified;
    /** The advanced search dialog, built on first use by SearchOpenClickListener. */
    public TextViewDialog dialog;
    public Runnable pendingRunnable;
    public OnClearListener clearListener;

    private final LinearLayout searchBar;
    private final ImageView backButton;
    private final ImageView searchIcon;
    private final ImageView clearButton;
    private final View shadowView;
    private View tintView;
    private final SearchAdapter adapter;

    private final SearchController controller = new SearchController();
    private Listener listener;
    private QueryListener queryListener;
    private boolean iconifiedByDefault;
    private boolean autoExpand = true;
    private boolean collapsible = true;
    private boolean resetTextOnBack;
    private boolean suppressTextEvents;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        searchBar = new LinearLayout(context);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        searchBar.setGravity(Gravity.CENTER_VERTICAL);
        searchBar.setBackgroundResource(R.drawable.search_white_bg);

        // Shown instead of the search icon while expanded; it closes the search.
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.ic_arrow_back_black_24dp);
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });
        searchBar.addView(backButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        searchIcon = new ImageView(context);
        searchIcon.setImageResource(R.drawable.ic_search);
        searchIcon.setOnClickListener(new SearchFocusClickListener(this));
        searchBar.addView(searchIcon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        queryEditor = new SearchAutoComplete(context, null);
        queryEditor.setSingleLine(true);
        queryEditor.setBackground(null);
        queryEditor.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryEditor.setThreshold(0);
        queryEditor.setOnEditorActionListener(new SearchEditorActionListener(this));
        queryEditor.setOnItemClickListener(new SearchItemClickListener(this));
        queryEditor.addTextChangedListener(new QueryTextWatcher());
        queryEditor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onEditorFocusChanged(hasFocus);
            }
        });
        searchBar.addView(queryEditor, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        clearButton = new ImageView(context);
        clearButton.setImageResource(R.drawable.ic_close);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuery("", false);
                queryEditor.requestFocus();
            }
        });
        searchBar.addView(clearButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(searchBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        shadowView = new View(context);
        tintView = new View(context);
        tintView.setVisibility(View.GONE);
        tintView.setBackgroundResource(R.color.search_tint_color);

        adapter = new SearchAdapter(this);
        queryEditor.setAdapter(adapter);
        updateButtons();
    }

    public Activity getActivity() {
        // The view may sit in a themed ContextWrapper, so the wrappers are unwound to the activity.
        Context context = getContext();
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public View getSearchBar() {
        return searchBar;
    }

    public EditText getTextView() {
        return queryEditor;
    }

    public EditText getInput() {
        return queryEditor;
    }

    public View getShadowView() {
        return shadowView;
    }

    public View getTintView() {
        return tintView;
    }

    public void setTintView(View tintView) {
        this.tintView = tintView;
    }

    public SearchController getController() {
        return controller;
    }

    public SearchController getSearchController() {
        return controller;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnQueryTextListener(QueryListener queryListener) {
        this.queryListener = queryListener;
    }

    public void setHint(CharSequence hint) {
        queryEditor.setHint(hint);
    }

    public void setSearchIcon(int color) {
        searchIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        backButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        if (!collapsible) {
            setIconified(false);
        }
    }

    public void setResetTextOnBack(boolean resetTextOnBack) {
        this.resetTextOnBack = resetTextOnBack;
    }

    public String getQuery() {
        return queryEditor.getText().toString();
    }

    /**
     * Replaces the text without a change callback; with submit the new query is then submitted.
     */
    public void setQuery(CharSequence query, boolean submit) {
        suppressTextEvents = true;
        try {
            queryEditor.setText(query == null ? "" : query);
            queryEditor.setSelection(queryEditor.length());
        } finally {
            suppressTextEvents = false;
        }
        if (submit && !TextUtils.isEmpty(query)) {
            submitQuery();
        }
    }

    /** Sends the trimmed query to the listener; an empty query is not submitted. */
    public void submitQuery() {
        String query = getQuery().trim();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // Each submitted query goes to the local search history the dropdown lists.
        SearchHistoryWriter.saveQuery(new SearchQuery(query));
        SearchController.QueryHandler handler = controller.queryHandler;
        boolean handled = handler != null && handler.onQuery(new SearchQuery(query));
        if (!handled && controller.searchListener != null) {
            handled = controller.searchListener.onSearch(modes.ModeParams.forSearch(query));
        }
        if (!handled && queryListener != null) {
            queryListener.onSubmit(query);
        }
        onQuerySubmitted();
    }

    /** After a submit the dropdown and the keyboard go away so the results can be seen. */
    public void onQuerySubmitted() {
        dismissDropDown();
        hideKeyboard();
    }

    public void resetSearch() {
        setQuery("", false);
        dismissDropDown();
    }

    /** Before a picked result opens: the text goes, and with it the focus and the keyboard. */
    public void clear() {
        resetSearch();
        releaseFocus();
    }

    public void setIconifiedByDefault(boolean iconifiedByDefault) {
        this.iconifiedByDefault = iconifiedByDefault;
        setIconified(iconifiedByDefault && getQuery().length() == 0 && !queryEditor.isFocused());
    }

    public void setIconified(boolean iconify) {
        if (iconify && !collapsible) {
            return;
        }
        boolean wasIconified = iconified;
        iconified = iconify;
        if (iconify) {
            if (resetTextOnBack) {
                setQuery("", false);
            }
            dismissDropDown();
            queryEditor.clearFocus();
            hideKeyboard();
            // A box that is not iconified by default keeps its editor on screen when collapsed;
            // it only loses focus and the dropdown.
            queryEditor.setVisibility(iconifiedByDefault ? View.GONE : View.VISIBLE);
            updateTint(false);
            if (!wasIconified && listener != null) {
                listener.onClose();
            }
        } else {
            queryEditor.setVisibility(View.VISIBLE);
        }
        updateButtons();
    }

    public boolean isExpanded() {
        return !iconified;
    }

    /** True while the box is expanded or being typed into. */
    public boolean isActive() {
        return !iconified || queryEditor.isFocused();
    }

    /** Collapses an expanded box; returns whether there was anything to collapse (back handled). */
    public boolean collapse() {
        if (iconified || !collapsible) {
            return releaseFocus();
        }
        setIconified(true);
        return true;
    }

    /** Drops editor focus and the keyboard; returns whether the editor had focus. */
    public boolean releaseFocus() {
        if (!queryEditor.isFocused()) {
            return false;
        }
        dismissDropDown();
        queryEditor.clearFocus();
        hideKeyboard();
        return true;
    }

    public void dismissDropDown() {
        queryEditor.dismissDropDown();
    }

    /** Asks the adapter for fresh suggestions for the current text and shows them. */
    public void refreshDropDown(boolean show) {
        queryEditor.requestSuggestions(queryEditor.getText());
        if (show && queryEditor.isFocused() && getWindowToken() != null) {
            queryEditor.showDropDown();
        }
    }

    /** Reloads suggestions only while the dropdown is open (account or network changed). */
    public void updateResults() {
        if (queryEditor.isPopupShowing()) {
            refreshDropDown(true);
        }
    }

    public void pause() {
        dismissDropDown();
        hideKeyboard();
    }

    public void release() {
        if (pendingRunnable != null) {
            removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        adapter.release();
    }

    private void onEditorFocusChanged(boolean hasFocus) {
        if (hasFocus && autoExpand && iconified) {
            setIconified(false);
        }
        updateTint(hasFocus);
        if (hasFocus) {
            refreshDropDown(true);
        }
        if (listener != null) {
            listener.onFocusChanged(hasFocus);
        }
    }

    private void updateTint(boolean focused) {
        if (tintView != null) {
            tintView.setVisibility(focused && !iconified ? View.VISIBLE : View.GONE);
        }
    }

    private void updateButtons() {
        backButton.setVisibility(iconified ? View.GONE : View.VISIBLE);
        searchIcon.setVisibility(iconified ? View.VISIBLE : View.GONE);
        updateClearButton();
    }

    private void updateClearButton() {
        clearButton.setVisibility(!iconified && queryEditor.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(queryEditor.getWindowToken(), 0);
        }
    }
}
