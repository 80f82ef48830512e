package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.Service;

import adapters.CommentsAdapter;
import app.catalog.loader.CallbackAdapter;
import app.issue.Article;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import tq.Comment;

/**
 * The first comments of an article, laid out inline under its text (inside the article's own
 * scroll view, so no list of its own). More than ten comments add a footer that opens the
 * whole thread.
 */
public class RawCommentsThreadView extends BaseCommentsThreadView {
    // The inline list holds at most this many comments.
    public static final int INLINE_LIMIT = 10;

    /** What the inline thread asks of the article around it. */
    public interface Listener {
        // addLevel 100004 makes the new comment a reply to cmt and 100003 a quote of it.
        void showAddCommentView(Comment cmt, int addLevel);

        void showAllComments();
    }

    public final Listener listener;

    // The comment row's add button reaches the listener under this name.
    public Listener getCallbacks() {
        return listener;
    }
    // The views of the add-comment screen while one is open (set by the article page's callbacks).
    public AddCommentView addCommentView;
    public android.widget.TextView postButton;
    public android.widget.TextView toolbarTitle;
    public final LinearLayout commentsContainer;
    // The thread's "new comment" row: app.onboarding2.ClickDispatchListener (any kind but 0) opens the editor.
    public final android.widget.TextView addButton;

    public RawCommentsThreadView(Context context, AttributeSet attrs, Listener listener, Service service) {
        super(context, attrs);
        this.listener = listener;
        this.service = service;
        adapterOptions.limit = INLINE_LIMIT;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addButton = new android.widget.TextView(context);
        addButton.setText(com.evsanor.arkansas.android.R.string.new_comment);
        addButton.setOnClickListener(new app.onboarding2.ClickDispatchListener(1, this));
        column.addView(addButton);
        commentsContainer = new LinearLayout(context);
        commentsContainer.setOrientation(LinearLayout.VERTICAL);
        column.addView(commentsContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressView = createProgressView();
        progressView.setVisibility(View.GONE);
    }

    /** Loads the article's comments from service, then opens comment (may be null). */
    public void load(Service service, Article article, Comment comment) {
        this.service = service;
        this.article = article;
        showProgress();
        disposables.add(commentsRepository.fetchComments(service, article)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    hideProgress();
                    thread = loaded;
                    commentsAdapter = new CommentsAdapter(loaded, adapterListener, adapterOptions, source.settings.replyMode);
                    bindAdapter();
                    navigator.open(comment);
                }, error -> showError()));
    }

    /**
     * Rebuilds the inline rows: the holders come from CallbackAdapter (at most ten comments, then
     * a footer), each bound here and added in order.
     */
    @Override
    public void bindAdapter() {
        commentsContainer.removeAllViews();
        commentsAdapter.service = service;
        Observable<Pair<Integer, RecyclerView.ViewHolder>> holders = Observable.create(new CallbackAdapter(0, this));
        disposables.add(holders.subscribe(pair -> {
            RecyclerView.ViewHolder holder = pair.second;
            if (holder instanceof CommentsAdapter.CommentViewHolder) {
                int position = pair.first;
                ((CommentsAdapter.CommentViewHolder) holder).bind(new CommentsAdapter.CommentItem(thread.comments.get(position), position), commentsAdapter);
            }
            commentsContainer.addView(holder.itemView);
        }));
    }

    @Override
    public void refreshViews() {
        if (commentsAdapter != null) {
            bindAdapter();
        }
    }

    @Override
    public void onReply(Comment comment) {
        listener.showAddCommentView(comment, 100004);
    }

    @Override
    public void onQuote(Comment comment) {
        listener.showAddCommentView(comment, 100003);
    }

    /** The add-comment screen's post button: the comment goes to the server, then the screen closes and the thread reloads. */
    public void postComment() {
        addCommentView.post(service, article.id, () -> {
            navigator.goBack();
            load(service, article, null);
        });
    }

    /** The footer's "show more": the whole thread opens. */
    public void showAllComments() {
        listener.showAllComments();
    }
}
