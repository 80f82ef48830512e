package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the store and library pages: a list of covers whose adapter is made by a factory, so
 * the page can rebuild a row's content when the catalogue changes. Its listener hears every change
 * of the row's content (a new adapter, items added, removed or reloaded).
 */
public class ListLayoutRecyclerView extends LinearLayout {

    /** Makes the row's adapter; called again on every reload of the row. */
    public abstract static class AdapterFactory {
        public abstract RecyclerView.Adapter createAdapter();

        /** The new adapter is in the row: the page updates what depends on it. */
        public void bindAdapter(RecyclerView.Adapter adapter) {
        }
    }

    /** A factory that also hears when the adapter it made changed its content. */
    public abstract static class AdapterProvider extends AdapterFactory {
        public abstract void onDataChanged(RecyclerView.Adapter adapter);
    }

    public interface Listener {
        void onChanged();
    }

    // The pages name the same listener after what they do with it.
    public interface ContentListener extends Listener {
        void onContentChanged();

        @Override
        default void onChanged() {
            onContentChanged();
        }
    }

    public interface OnLoadListener extends Listener {
        void onLoad();

        @Override
        default void onChanged() {
            onLoad();
        }
    }

    public final RecyclerViewEx list;
    /** Holds the list; the pages move it (its margins) without moving the extra views below. */
    public final FrameLayout stateParent;

    // The row's title bar (a title and "see all"), shown once the page gives the row a title.
    private final LinearLayout toolbar;
    private final TextView title;
    private final TextView seeAll;
    private boolean hideWhenEmpty;

    private AdapterFactory adapterFactory;
    // Shown in place of the list while its adapter has no items.
    private android.widget.TextView emptyHint;
    private Listener listener;
    // The listener set by setAdapterProvider, and the one it passes changes on to.
    private Listener providerListener;
    private Listener providerBase;
    private RecyclerView.Adapter observed;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyListener();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyListener();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyListener();
        }
    };

    public ListLayoutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        toolbar = new LinearLayout(context);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setVisibility(GONE);
        title = new TextView(context);
        toolbar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        seeAll = new TextView(context);
        seeAll.setText(R.string.see_all);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        seeAll.setPadding(padding, padding, padding, padding);
        toolbar.addView(seeAll, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        stateParent = new FrameLayout(context);
        addView(stateParent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list = new RecyclerViewEx(context);
        // A row scrolls sideways unless its page gives it another layout manager.
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        stateParent.addView(list, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public RecyclerView getCurrentList() {
        return list;
    }

    public View getStateParent() {
        return stateParent;
    }

    public RecyclerView.Adapter getAdapter() {
        return list.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (observed != null) {
            observed.unregisterAdapterDataObserver(observer);
        }
        observed = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        list.setAdapter(adapter);
        notifyListener();
    }

    /** Fills the row from the factory now; a later reload asks the factory again. */
    public void setAdapterFactory(AdapterFactory factory) {
        adapterFactory = factory;
        setAdapter(factory != null ? factory.createAdapter() : null);
        if (factory != null) {
            // Once the row is in its window (the page is built), as the page reads its siblings then.
            post(() -> {
                if (adapterFactory == factory) {
                    factory.bindAdapter(list.getAdapter());
                }
            });
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTitle(String text) {
        title.setText(text);
        toolbar.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    /** A title by its string resource; 0 leaves the row untitled. */
    public void setTitle(int textId) {
        setTitle(textId == 0 ? null : getContext().getString(textId));
    }

    /** Lines the title up with the covers below it. */
    public void setToolbarTitleMarginLeft(int margin) {
        ((LinearLayout.LayoutParams) title.getLayoutParams()).leftMargin = margin;
        title.requestLayout();
    }

    public TextView getSeeAll() {
        return seeAll;
    }

    /** The title row, which the store page lines up with its covers. */
    public View getToolbarTitle() {
        return title;
    }

    /** The title row's height (0 while hidden), which the page adds to a list's cover height. */
    public int getToolbarHeight() {
        if (toolbar.getVisibility() == GONE) {
            return 0;
        }
        if (toolbar.getHeight() == 0) {
            toolbar.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return toolbar.getMeasuredHeight();
        }
        return toolbar.getHeight();
    }

    public void setOnSeeAllClickListener(View.OnClickListener listener) {
        seeAll.setOnClickListener(listener);
    }

    /** The list's own height, e.g. a featured strip of a fixed size. */
    public void setHeight(int height) {
        list.getLayoutParams().height = height;
        list.requestLayout();
    }

    /** A row with nothing to show takes no room on its page. */
    public void setHideWhenEmpty(boolean hide) {
        hideWhenEmpty = hide;
        updateEmptyState();
    }

    /** A view below the row's list, such as a gap under it. */
    public void addExtraView(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Lets go of the adapter and the factory when the page goes away. */
    public void release() {
        setListener(null);
        setAdapter(null);
        adapterFactory = null;
    }

    /** The text shown over an empty list (the list's adapter has no items). */
    public void setEmptyHint(String hint) {
        if (emptyHint == null) {
            emptyHint = new android.widget.TextView(getContext());
            emptyHint.setGravity(android.view.Gravity.CENTER);
            emptyHint.setVisibility(GONE);
            stateParent.addView(emptyHint, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        emptyHint.setText(hint);
        updateEmptyHint();
    }

    public void setEmptyHintVisible(boolean visible) {
        if (emptyHint != null) {
            emptyHint.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** The list is loaded: it shows, with the empty hint only when it has nothing. */
    public void showList() {
        list.setVisibility(VISIBLE);
        RecyclerView.Adapter adapter = list.getAdapter();
        setEmptyHintVisible(adapter != null && adapter.getItemCount() == 0);
    }

    /** Puts the factory's adapter in the row again (a row whose items came or went); animated fades it in. */
    public void resetAdapter(AdapterFactory factory, boolean animated) {
        setAdapterFactory(factory);
        if (animated) {
            list.setAlpha(0f);
            list.animate().alpha(1f);
        }
    }

    /** Like setAdapterFactory; the provider also hears each change of its adapter's content. */
    public void setAdapterProvider(final AdapterProvider provider) {
        final Listener previous = listener == providerListener ? providerBase : listener;
        providerBase = previous;
        providerListener = () -> {
            if (previous != null) {
                previous.onChanged();
            }
            provider.onDataChanged(getAdapter());
        };
        setListener(providerListener);
        setAdapterFactory(provider);
    }


    private void updateEmptyHint() {
        if (emptyHint != null) {
            RecyclerView.Adapter adapter = list.getAdapter();
            emptyHint.setVisibility(adapter != null && adapter.getItemCount() == 0 && emptyHint.length() > 0 ? VISIBLE : GONE);
        }
    }

    private void updateEmptyState() {
        if (hideWhenEmpty) {
            RecyclerView.Adapter adapter = list.getAdapter();
            setVisibility(adapter != null && adapter.getItemCount() > 0 ? VISIBLE : GONE);
        }
    }

    private void notifyListener() {
        updateEmptyHint();
        updateEmptyState();
        if (listener != null) {
            if (inParentLayout()) {
                // A row filled while the page's list binds or lays it out (not yet placed in it):
                // the page may drop the row then, which a list may not be told while it computes
                // its layout.
                post(() -> {
                    if (listener != null) {
                        listener.onChanged();
                    }
                });
            } else {
                listener.onChanged();
            }
        }
    }

    private boolean inParentLayout() {
        if (getParent() == null) {
            return true;
        }
        for (android.view.ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof RecyclerView && ((RecyclerView) parent).isComputingLayout()) {
                return true;
            }
        }
        return false;
    }
}
