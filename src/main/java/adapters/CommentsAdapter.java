package adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;

import java.util.List;

import model.CommentsThread;
import tq.Comment;

/**
 * The comments of a thread as rows. View types: 0 a comment, 2 the "show more" footer (its button
 * is R.id.show_more_comments), 3 the footer shown when the thread has no comment.
 */
public final class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_MORE = 2;
    public static final int TYPE_EMPTY = 3;

    /** What a row's clicks ask of the thread view. */
    public interface Listener {
        void onReply(CommentItem item);

        // A quote answers the comment and starts with its text.
        default void onQuote(CommentItem item) {
        }

        // Another reader's comment can be reported as abuse.
        default void onReport(CommentItem item) {
        }
    }

    /** How the rows show: at most limit comments (0 shows all). */
    public static final class Options {
        public int limit;
    }

    /** A comment and the row it is shown in, for updates after a vote or a delete. */
    public static final class CommentItem {
        public final Comment comment;
        public final int position;

        public CommentItem(Comment comment, int position) {
            this.comment = comment;
            this.position = position;
        }
    }

    public final CommentsThread thread;
    public final List<Comment> items;
    public final Listener listener;
    public final Options options;
    // 0: replies are plain comments; otherwise a reply button shows on each row.
    public final int replyMode;
    // The service the comments were loaded from; replies go to it.
    public Service service;

    public CommentsAdapter(CommentsThread thread, Listener listener, Options options, int replyMode) {
        this.thread = thread;
        this.items = thread.comments;
        this.listener = listener;
        this.options = options;
        this.replyMode = replyMode;
    }

    public int commentCount() {
        int count = items.size();
        return options != null && options.limit > 0 ? Math.min(count, options.limit) : count;
    }

    @Override
    public int getItemCount() {
        int count = commentCount();
        // A footer follows when comments were left out, or stands alone when there are none.
        return count == 0 || count < items.size() ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return TYPE_EMPTY;
        }
        return position < commentCount() ? TYPE_COMMENT : TYPE_MORE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == TYPE_COMMENT) {
            return new CommentViewHolder(context);
        }
        return new FooterViewHolder(context, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).bind(new CommentItem(items.get(position), position), this);
        }
    }

    public static final class CommentViewHolder extends RecyclerView.ViewHolder {
        public final TextView authorView;
        public final TextView dateView;
        public final TextView textView;
        public final TextView votesView;
        public final TextView replyView;
        public final TextView quoteView;
        public final TextView reportView;

        public CommentViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = dp(context, 8);
            layout.setPadding(0, padding, 0, padding);
            authorView = add(layout, new TextView(context));
            authorView.setTypeface(authorView.getTypeface(), android.graphics.Typeface.BOLD);
            dateView = add(layout, new TextView(context));
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView = add(layout, new TextView(context));
            votesView = add(layout, new TextView(context));
            votesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            replyView = add(layout, new TextView(context));
            replyView.setText(R.string.comments_reply);
            quoteView = add(layout, new TextView(context));
            quoteView.setText(R.string.comments_quote);
            reportView = add(layout, new TextView(context));
            reportView.setText(R.string.comments_report);
        }

        public void bind(CommentItem item, CommentsAdapter adapter) {
            Comment comment = item.comment;
            authorView.setText(comment.author != null ? comment.author.nickname : null);
            dateView.setText(comment.createdAt > 0 ? DateUtils.getRelativeTimeSpanString(comment.createdAt) : null);
            dateView.setVisibility(comment.createdAt > 0 ? View.VISIBLE : View.GONE);
            textView.setText(comment.text);
            votesView.setText("+" + comment.likes + "  -" + comment.dislikes);
            // A tap on the row answers the comment, whatever the reply mode shows.
            itemView.setOnClickListener(adapter.listener != null ? v -> adapter.listener.onReply(item) : null);
            boolean canReply = adapter.replyMode != 0 && adapter.listener != null;
            replyView.setVisibility(canReply ? View.VISIBLE : View.GONE);
            replyView.setOnClickListener(canReply ? v -> adapter.listener.onReply(item) : null);
            // A quote stands as a comment of its own, so it shows whatever the reply mode.
            boolean canQuote = adapter.listener != null;
            quoteView.setVisibility(canQuote ? View.VISIBLE : View.GONE);
            quoteView.setOnClickListener(canQuote ? v -> adapter.listener.onQuote(item) : null);
            boolean canReport = adapter.listener != null && !comment.isMine;
            reportView.setVisibility(canReport ? View.VISIBLE : View.GONE);
            reportView.setOnClickListener(canReport ? v -> adapter.listener.onReport(item) : null);
        }
    }

    public static final class FooterViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public FooterViewHolder(Context context, int viewType) {
            super(new TextView(context));
            textView = (TextView) itemView;
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            int padding = dp(context, 12);
            textView.setPadding(padding, padding, padding, padding);
            if (viewType == TYPE_MORE) {
                // The thread view finds the button by this id to hook its click.
                textView.setId(R.id.show_more_comments);
                textView.setText(R.string.comments_show_more);
            } else {
                textView.setText(R.string.comments_empty);
            }
        }
    }

    static <V extends View> V add(LinearLayout layout, V view) {
        layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
