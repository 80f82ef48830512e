package app.issues;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.bindings.ArticleListView;
import app.issue.Article;

/**
 * The article list of the older issue screen: the loaded articles, the list's measured width and
 * its adapter, which AdapterLayoutListener sets once the list is laid out.
 */
public class ArticleListAdapterHost {
    public final MutableLiveData<ArrayList<Article>> articles = new MutableLiveData<>();
    public int listWidth;
    public int itemCount;
    private final ArticleListView binding;

    public ArticleListAdapterHost(ArticleListView binding) {
        this.binding = binding;
    }

    public ArticleListView getBinding() {
        return binding;
    }

    /** One row per article, its title, as wide as the list was measured. */
    public final class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Article> items;

        public ArticleListAdapter(ArrayList<Article> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(listWidth > 0 ? listWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position).title());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
