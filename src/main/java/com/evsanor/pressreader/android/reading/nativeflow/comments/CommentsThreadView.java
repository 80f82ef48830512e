package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.arkansas.android.R;

/**
 * An article's whole comment thread as a scrolling list under a title bar whose close button
 * tells the listener (the popup that holds the view closes itself).
 */
public class CommentsThreadView extends BaseCommentsThreadView {

    public interface Listener {
        void onClose();
    }

    public final TextView titleView;
    public final RecyclerView recyclerView;
    public Listener listener;
    // A tap on the thread's retry area loads the thread again; it runs on the view's next frame.
    public final Runnable pendingAction = () -> loadComments(service, getArticleId(), parentId);

    public CommentsThreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        ImageButton close = new ImageButton(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setBackground(null);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        bar.addView(close);
        titleView = new TextView(context);
        titleView.setText(R.string.comments_title);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        recyclerView.setPadding(padding, 0, padding, 0);
        content.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        progressView = createProgressView();
        progressView.setVisibility(View.GONE);
    }

    /** Back closes the add-comment screen open over the thread; false when none is open. */
    public boolean handleBack() {
        if (viewSwitcher == null) {
            return false;
        }
        navigator.goBack();
        return true;
    }

    /** A picture the reader picked goes to the comment being written, if one is open. */
    public void addAttachment(android.net.Uri uri) {
        View editor = viewSwitcher != null ? viewSwitcher.getRootView().findViewById(R.id.add_comment_view) : null;
        if (editor instanceof AddCommentView) {
            ((AddCommentView) editor).onFileSelected(uri);
        }
    }

    /** Queues action on the view's thread; false when the view is not attached to run it. */
    public boolean schedule(Runnable action) {
        return post(action);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the loading state; the caller fetches the thread and binds it when it arrives. */
    public void load() {
        thread = null;
        commentsAdapter = null;
        recyclerView.setAdapter(null);
        showProgress();
    }

    @Override
    public void bindAdapter() {
        commentsAdapter.service = service;
        recyclerView.setAdapter(commentsAdapter);
        titleView.setText(getResources().getString(R.string.comments_title) + " (" + thread.totalCount + ")");
    }

    @Override
    public void scrollTo(int position) {
        recyclerView.scrollToPosition(position);
    }
}
