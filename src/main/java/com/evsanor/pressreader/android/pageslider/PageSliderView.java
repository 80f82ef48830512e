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

import java.util.List;

import app.issue.Page;
import app.issue.parse.MyLibraryItem;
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
    private final PageAdapter adapter = new PageAdapter();
    private int currentPage = 1;
    private boolean active;

    public PageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Once its pages are loaded the strip is fully bound, so its cells answer taps.
        state.onLoaded = () -> {
            active = true;
            post(new app.pageslider.DeferredTask(0, new Listener(this)));
        };
    }

    /** Binds the issue whose pages the strip lists and starts loading them. */
    public void bind(MyLibraryItem issue) {
        // Pages come in reading order already (IssueLayout.getPagesOrdered), so no reversal here.
        state.disposables.clear();
        state.source = issue;
        state.result = null;
        if (issue != null) {
            state.disposables.add(state.createRequest());
        }
        post(new app.pageslider.DeferredTask(0, new Listener(this)));
    }

    /** An inactive strip ignores taps, so a half-bound issue cannot be navigated. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCurrentPage(int number) {
        int old = positionOf(currentPage);
        currentPage = number;
        int position = positionOf(number);
        if (old >= 0) {
            adapter.notifyItemChanged(old);
        }
        if (position >= 0) {
            adapter.notifyItemChanged(position);
            list.scrollToPosition(position);
        }
    }

    /** Rebuilds the cells from the bound issue's layout. */
    public void updatePages() {
        adapter.notifyDataSetChanged();
        int position = positionOf(currentPage);
        if (position >= 0) {
            list.scrollToPosition(position);
        }
    }

    private Page pageAt(int position) {
        List<Page> pages = state.result;
        return pages == null || position >= pages.size() ? null : pages.get(position);
    }

    /** Adapter position of a page number; differs from number - 1 in right-to-left issues. */
    private int positionOf(int number) {
        List<Page> pages = state.result;
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).number == number) {
                    return i;
                }
            }
        }
        return -1;
    }

    private final class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return state.result == null ? 0 : state.result.size();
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
            boolean current = page != null && page.number == currentPage;
            label.setSelected(current);
            label.setAlpha(current ? 1f : 0.6f);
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
