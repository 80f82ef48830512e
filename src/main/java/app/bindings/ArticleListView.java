package app.bindings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The views of an issue's article list: its root and the list. */
public final class ArticleListView {
    public final View root;
    public final RecyclerView list;

    public ArticleListView(View root, RecyclerView list) {
        this.root = root;
        this.list = list;
    }
}
