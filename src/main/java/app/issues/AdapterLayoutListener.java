/*
 * Builds the article list adapter only after the list has been laid out, so the holder records the
 * measured list width and the current article count before it creates the adapter.
 */
package app.issues;

import android.view.ViewTreeObserver;

import app.bindings.ArticleListView;

import java.util.ArrayList;

/**
 * Sets up the article list adapter once the layout has been measured
 */
public final class AdapterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ArticleListAdapterHost holder;
    public final ArticleListView binding;

    public AdapterLayoutListener(ArticleListView binding, ArticleListAdapterHost holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first so this runs once; if the articles are still null at that point, no later
        // layout retries.
        binding.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        holder.listWidth = binding.list.getWidth();
        ArrayList articles = (ArrayList) holder.articles.getValue();
        if (articles != null) {
            holder.itemCount = articles.size();
            // Shadows the field: the adapter goes onto the holder's current binding.
            ArticleListView binding = (ArticleListView) holder.getBinding();
            ArticleListAdapterHost.ArticleListAdapter adapter = holder.new ArticleListAdapter(articles);
            binding.list.setAdapter(adapter);
        }
    }
}
