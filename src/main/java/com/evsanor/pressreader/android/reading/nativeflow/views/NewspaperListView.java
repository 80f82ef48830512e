package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.issue.Article;
import layout.ArticlePreviewLayoutManager;
import listeners.ArticleListener;

/**
 * A publication card's horizontal list of its latest articles, each a tile of the size the card
 * sets (itemWidth by itemHeight) showing the article's title; a tap opens the article.
 */
public class NewspaperListView extends RecyclerView {

    /** Kept for the card that owns the list; the list itself reports taps to articleListener. */
    public interface Listener {
    }

    public int itemWidth;
    public int itemHeight;
    public ArticleListener articleListener;
    // The feed's layout spec the card was bound with (not the RecyclerView's layout manager).
    public ArticlePreviewLayoutManager layoutManager;
    public Listener listener;

    public NewspaperListView(Context context) {
        this(context, null);
    }

    public NewspaperListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public class NewspaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // The card's articles; rows that are not articles show empty tiles.
        public ArrayList items;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tile = new TextView(parent.getContext());
            tile.setGravity(Gravity.BOTTOM);
            tile.setMaxLines(4);
            tile.setEllipsize(TextUtils.TruncateAt.END);
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            tile.setPadding(padding, padding, padding, padding);
            tile.setLayoutParams(new RecyclerView.LayoutParams(
                    itemWidth > 0 ? itemWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                    itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView tile = (TextView) holder.itemView;
            Object item = items.get(position);
            if (item instanceof Article) {
                final Article article = (Article) item;
                tile.setText(article.getTitle());
                tile.setOnClickListener(v -> {
                    if (articleListener != null) {
                        articleListener.onArticleClick(article);
                    }
                });
            } else {
                tile.setText(null);
                tile.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
