package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;

import adapters.CommentsAdapter;
import app.di.providers.AppConfiguration;
import app.di2.AppContainer;
import app.issue.Article;
import io.reactivex.disposables.CompositeDisposable;
import model.CommentsThread;
import oq.CommentsRepository;
import tq.Comment;

/**
 * What the full comments screen and the inline comments of an article share: the loaded thread,
 * its adapter, the service the comments come from and the loading state. Subclasses lay the rows
 * out (bindAdapter).
 */
public abstract class BaseCommentsThreadView extends FrameLayout {
    public final CommentsRepository commentsRepository = new CommentsRepository();
    // Owned by the view: release() ends whatever is still loading.
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final CommentsAdapter.Options adapterOptions = new CommentsAdapter.Options();
    public final CommentsAdapter.Listener adapterListener = new CommentsAdapter.Listener() {
        @Override
        public void onReply(CommentsAdapter.CommentItem item) {
            BaseCommentsThreadView.this.onReply(item.comment);
        }

        @Override
        public void onQuote(CommentsAdapter.CommentItem item) {
            BaseCommentsThreadView.this.onQuote(item.comment);
        }

        @Override
        public void onReport(CommentsAdapter.CommentItem item) {
            BaseCommentsThreadView.this.onReport(item.comment);
        }
    };
    public final Navigator navigator = new Navigator();
    // Where the comment settings (reply mode) come from.
    public final AppConfiguration source;

    public View progressView;
    // The switcher of the add-comment screen while one is open.
    public android.widget.ViewFlipper viewSwitcher;
    public CommentsThread thread;
    public CommentsAdapter commentsAdapter;
    public Service service;
    public Article article;
    // The report dialog while it is open; its cancel (CommentsCancelListener 0) clears it.
    public android.app.Dialog activeDialog;
    // The comment the thread was opened at (a reply's parent); it is opened again after a reload.
    public String parentId;

    public BaseCommentsThreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = AppContainer.getInstance().getAppConfiguration();
    }

    /** The adapter of the loaded thread; null until a thread is bound. */
    public CommentsAdapter getAdapter() {
        return commentsAdapter;
    }

    /** The service the thread is loaded from; the service-change consumers name it so. */
    public Service getCurrentService() {
        return service;
    }

    public void setCurrentService(Service service) {
        this.service = service;
    }

    /** Follows a service change: replies and reloads go to the new service. */
    public void setService(Service service) {
        this.service = service;
        if (commentsAdapter != null) {
            commentsAdapter.service = service;
        }
    }

    public String getArticleId() {
        return article != null ? article.id : null;
    }

    /** Loads the shown article's thread again from service, then opens the comment parentId names. */
    public void loadComments(Service service, String articleId, String parentId) {
        if (article == null || articleId == null || !articleId.equals(article.id)) {
            return;
        }
        this.parentId = parentId;
        showProgress();
        disposables.add(commentsRepository.fetchComments(service, article)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    hideProgress();
                    thread = loaded;
                    commentsAdapter = new CommentsAdapter(loaded, adapterListener, adapterOptions, source.settings.replyMode);
                    bindAdapter();
                    navigator.open(parentId != null ? loaded.commentsById.get(parentId) : null);
                }, error -> showError()));
    }

    /** A spinner over the view, shown while comments load. */
    public View createProgressView() {
        ProgressBar progress = new ProgressBar(getContext());
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return progress;
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    /** The load failed: the spinner goes and the reader is told the server could not be reached. */
    public void showError() {
        hideProgress();
        Toast.makeText(getContext(), R.string.error_contacting_server, Toast.LENGTH_LONG).show();
    }

    /** The thread's load failed (ViewActionConsumer's error branch names it so). */
    public void onLoadFailed() {
        showError();
    }

    /** Puts the adapter's rows on screen. */
    public abstract void bindAdapter();

    /** Redraws the rows after the thread changed in place. */
    public void refreshViews() {
        if (commentsAdapter != null) {
            commentsAdapter.notifyDataSetChanged();
        }
    }

    /** Redraws a comment's row after its counts changed (a vote). */
    public void updateComment(CommentsAdapter.CommentItem item) {
        refreshViews();
    }

    /** Scrolls to a comment's row; nothing by default. */
    public void scrollTo(int position) {
    }

    /** A row's reply button: the base view has no editor, so nothing happens. */
    public void onReply(Comment comment) {
    }

    /** A row's quote button: as onReply, nothing without an editor. */
    public void onQuote(Comment comment) {
    }

    /**
     * A row's report button: the reader picks a reason (ReportReasons' order) and
     * CommentDialogClickListener sends the report.
     */
    public void onReport(Comment comment) {
        activeDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setTitle(R.string.comments_report)
                .setItems(R.array.comments_report_reasons, new app.comments.handlers.CommentDialogClickListener(0, this, comment))
                .setOnCancelListener(new app.comments.handlers.CommentsCancelListener(this, 0))
                .show();
    }

    /** The service the report dialog sends to (CommentDialogClickListener's host). */
    public Service getHost() {
        return service;
    }

    /** Where the dialogs' requests join the view's others, so release() ends them too. */
    public CompositeDisposable getViewScope() {
        return disposables;
    }

    public void release() {
        disposables.clear();
    }

    /** Opens a comment named by a link (or by the caller) once the thread is bound. */
    public final class Navigator {
        /** Closes the add-comment screen that is open over the thread, if any. */
        public void goBack() {
            if (viewSwitcher == null) {
                return;
            }
            android.view.ViewParent parent = viewSwitcher.getParent();
            while (parent != null && !(parent instanceof AddCommentViewFlow)) {
                parent = parent.getParent();
            }
            if (parent != null && parent.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) parent.getParent()).removeView((View) parent);
            }
            viewSwitcher = null;
        }

        public void open(Comment comment) {
            if (comment == null || thread == null) {
                return;
            }
            Comment loaded = comment.id != null ? thread.commentsById.get(comment.id) : null;
            int position = thread.comments.indexOf(loaded != null ? loaded : comment);
            if (position >= 0) {
                scrollTo(position);
            }
        }
    }
}
