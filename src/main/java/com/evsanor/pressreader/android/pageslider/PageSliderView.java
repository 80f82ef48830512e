package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.issue.Page;
import app.issue.parse.ActionListener;
import app.navigation.PageSelector;

/**
 * The reader's horizontal page strip: one cell per page of the bound issue. A tap hands the page
 * to {@link #listener}; the reader moves the strip along with {@link #setCurrentPage(int)}.
 */
public class PageSliderView extends FrameLayout {

    /** Display options set by the reader; hidden strips show no tips. */
    public static final class Config {
        public boolean hidden;
    }

    /**
     * Posted through app.pageslider.DeferredTask so the cells are rebuilt after the current
     * layout pass rather than inside it.
     */
    public static final class Listener {
        public final PageSliderView outer;

        public Listener(PageSliderView outer) {
            this.outer = outer;
        }
    }

    public final Config config = new Config();
    public final PageSliderState state = new PageSliderState();
    public PageSelector.ArticleSelectListener listener;

    private final RecyclerView list;
    private final LinearLayoutManager layoutManager;
    private final PageAdapter adapter = new PageAdapter();
    private ActionListener issue;
    private int currentPage = 1;
    private boolean active;

    public PageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        list = new RecyclerView(context);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Binds the issue whose pages the strip lists; right-to-left issues run backwards. */
    public void bind(ActionListener issue) {
        this.issue = issue;
        layoutManager.setReverseLayout(issue != null && issue.isRightToLeft());
        post(new app.pageslider.DeferredTask(0, new Listener(this)));
    }

    /** An inactive strip ignores taps, so a half-bound issue cannot be navigated. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCurrentPage(int number) {
        int old = currentPage;
        currentPage = number;
        adapter.notifyItemChanged(old - 1);
        adapter.notifyItemChanged(number - 1);
        if (number >= 1 && number <= adapter.getItemCount()) {
            list.scrollToPosition(number - 1);
        }
    }

    /** Rebuilds the cells from the bound issue's layout. */
    public void updatePages() {
        adapter.notifyDataSetChanged();
        if (currentPage >= 1 && currentPage <= adapter.getItemCount()) {
            list.scrollToPosition(currentPage - 1);
        }
    }

    private Page pageAt(int position) {
        if (issue == null || issue.layout == null) {
            return null;
        }
        return issue.layout.getPage(position + 1);
    }

    private final class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return (issue == null || issue.layout == null) ? 0 : issue.getPageCount();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView label = new TextView(parent.getContext());
            int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
            label.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
            label.setGravity(Gravity.CENTER);
            return new RecyclerView.ViewHolder(label) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Page page = pageAt(position);
            TextView label = (TextView) holder.itemView;
            label.setText(String.valueOf(page == null ? position + 1 : page.number));
            label.setSelected(position + 1 == currentPage);
            label.setAlpha(position + 1 == currentPage ? 1f : 0.6f);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (active && page != null && listener != null) {
                        listener.onSelected(page);
                    }
                }
            });
        }
    }
}
