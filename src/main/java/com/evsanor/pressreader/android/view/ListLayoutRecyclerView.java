package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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

    private AdapterFactory adapterFactory;
    private Listener listener;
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

    /** A line shown over the list while its adapter has no items (null: none). */
    public void setEmptyHint(String hint) {
        if (emptyHint == null) {
            emptyHint = new android.widget.TextView(getContext());
            emptyHint.setGravity(android.view.Gravity.CENTER);
            stateParent.addView(emptyHint, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        emptyHint.setText(hint);
        updateEmptyHint();
    }

    private android.widget.TextView emptyHint;

    private void updateEmptyHint() {
        if (emptyHint != null) {
            RecyclerView.Adapter adapter = list.getAdapter();
            emptyHint.setVisibility(adapter != null && adapter.getItemCount() == 0 && emptyHint.length() > 0 ? VISIBLE : GONE);
        }
    }

    private void notifyListener() {
        updateEmptyHint();
        if (listener != null) {
            listener.onChanged();
        }
    }
}
